package app.actions;

import android.widget.Toast;

import androidx.preference.Preference;

import com.norrera.meridian.R;
import com.norrera.meridian.settings.SettingsActivity;
import com.norrera.meridian.ui.LauncherActivity;

import app.data.entity.ModelTransaction;

import androidx.appcompat.app.AlertDialog;

import app.gesture.Gesture;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.model.FolderItem;
import app.model.LauncherItem;
import app.model.WidgetGroupItem;
import app.model.WidgetItem;

/**
 * Mode 0 assigns a gesture action; mode 1 builds a folder from two items; any other mode builds a
 * widget group from two widgets.
 */
public final class GestureSelectionAction implements Function1 {
    public final int mode;
    public final Object host;
    public final Object item;
    public final Object extra;

    public GestureSelectionAction(Object host, Object item, Object extra, int i) {
        this.mode = i;
        this.host = host;
        this.item = item;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                String chosen = (String) obj;
                Intrinsics.checkNotNullParameter(chosen, "chosen");
                SettingsActivity.SettingsFragment settingsFragment = (SettingsActivity.SettingsFragment) host;
                LauncherPrefs prefs = settingsFragment.prefs;
                if (prefs == null)
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                else {
                    Gesture gesture = (Gesture) item;
                    String str = gesture.key;
                    // Stores under "gesture_" plus the gesture key, the same scheme the setup
                    // wizard uses.
                    prefs.prefs.edit().putString("gesture_" + str, chosen).apply();
                    String summary = settingsFragment.labelFor(chosen);
                    ((Preference) extra).setSummary(summary);
                    // Finds the first other gesture already bound to the same action so the user
                    // can be warned about the duplicate.
                    if (!chosen.equals("none")) {
                        Iterator iterator = Gesture.ALL.iterator();
                        Object next;
                        Object next2;
                        while (true) {
                            if (!iterator.hasNext()) {
                                next = null;
                                break;
                            }
                            next2 = iterator.next();
                            next = next2;
                            Gesture gesture3 = (Gesture) next;
                            // Skips the gesture being edited, so its own new value never counts as
                            // a conflict.
                            if (gesture3 != gesture) {
                                LauncherPrefs prefs2 = settingsFragment.prefs;
                                if (prefs2 == null)
                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                else {
                                    if (Intrinsics.areEqual(prefs2.gestureAction(gesture3.key), chosen))
                                        break;
                                    continue;
                                }
                                throw null;
                            }
                        }
                        Gesture other = (Gesture) next;
                        // next is null when the loop found no conflict, so no toast is shown.
                        if (other != null) {
                            Object[] objArr = {settingsFragment.labelFor(chosen), settingsFragment.getString(other.labelRes)};
                            String message = settingsFragment.requireContext().getResources().getString(R.string.gesture_conflict, objArr);
                            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                            Toast.makeText(settingsFragment.requireContext(), message, 1).show();
                        }
                    }
                    // The keep/remove dialog appears for every action except "none", whether or
                    // not a conflict was found.
                    if (!chosen.equals("none")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(settingsFragment.requireContext());
                        builder.setMessage(R.string.gesture_conflict_msg);
                        builder.setPositiveButton(R.string.gesture_keep, new DialogClickListener(settingsFragment, 5, chosen));
                        builder.setNegativeButton(R.string.gesture_remove, null);
                        builder.show();
                    }
                    return Unit.INSTANCE;
                }
                throw null;
            case 1:
                ModelTransaction runAndReload = (ModelTransaction) obj;
                int i = LauncherActivity.defaultFlags;
                Intrinsics.checkNotNullParameter(runAndReload, "$this$runAndReload");
                FolderItem folder = (FolderItem) host;
                // The folder is inserted first so that its id is set before the children point at
                // it.
                runAndReload.insertItem(folder);
                int index = 0;
                // The children get ranks 0 and 1 in the order item, then extra.
                for (LauncherItem child : (List<LauncherItem>) CollectionsKt.listOf(new LauncherItem[]{(LauncherItem) item, (LauncherItem) extra})) {
                    int i3 = index++;
                    child.screenId = folder.id;
                    child.itemRank = i3;
                    // An id of -1 marks an item that is not stored yet, so it is inserted rather
                    // than updated.
                    if (child.id == -1) {
                        runAndReload.insertItem(child);
                    } else {
                        runAndReload.update(child);
                    }
                }
                return Unit.INSTANCE;
            default:
                ModelTransaction runAndReload2 = (ModelTransaction) obj;
                int i4 = LauncherActivity.defaultFlags;
                Intrinsics.checkNotNullParameter(runAndReload2, "$this$runAndReload");
                WidgetGroupItem group = (WidgetGroupItem) host;
                runAndReload2.insertItem(group);
                int index2 = 0;
                for (WidgetItem widgetItem : (List<WidgetItem>) ArraysKt.asList(new WidgetItem[]{(WidgetItem) item, (WidgetItem) extra})) {
                    int i5 = index2++;
                    widgetItem.screenId = group.id;
                    widgetItem.itemRank = i5;
                    // Each widget takes the group's span so that all members fill the same cell
                    // area.
                    widgetItem.spanX = group.spanX;
                    widgetItem.spanY = group.spanY;
                    runAndReload2.update(widgetItem);
                    // Writes each widget's new span after the position update.
                    runAndReload2.saveWidget(widgetItem);
                }
                return Unit.INSTANCE;
        }
    }
}
