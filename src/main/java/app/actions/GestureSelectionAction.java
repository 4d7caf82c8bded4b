/*
 * Holds three unrelated callbacks, picked by mode. Mode 0 saves the gesture action chosen in
 * settings and refreshes that gesture's preference summary. For any action other than none, it
 * also warns about another gesture already holding that action and asks whether to keep it. Modes
 * 1 and 2 run inside a ModelTransaction. Mode 1 stores a new folder holding two launcher items,
 * and mode 2 stores a widget group holding two widgets, each child placed by rank under the new
 * container's id.
 */
package app.actions;

import android.widget.Toast;

import androidx.preference.Preference;

import com.norrera.meridian.R;
import com.norrera.meridian.settings.SettingsActivity;

import app.data.entity.ModelTransaction;

import androidx.appcompat.app.AlertDialog;

import app.gesture.Gesture;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.model.FolderItem;
import app.model.LauncherItem;
import app.model.WidgetGroupItem;
import app.model.WidgetItem;

public final class GestureSelectionAction implements Function1 {
    public final int mode;
    public final Object host;
    public final Object item;
    public final Object extra;

    /**
     * The field roles depend on the mode. For mode 0, host is the settings fragment, item is the
     * Gesture and extra is its Preference. For modes 1 and 2, host is the container, and item and
     * extra are its two children.
     */
    public GestureSelectionAction(Object host, Object item, Object extra, int mode) {
        this.mode = mode;
        this.host = host;
        this.item = item;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.mode) {
            case 0:
                String chosen = (String) arg;
                Intrinsics.checkNotNullParameter(chosen, "chosen");
                SettingsActivity.SettingsFragment settingsFragment = (SettingsActivity.SettingsFragment) host;
                LauncherPrefs prefs = settingsFragment.prefs;
                if (prefs == null)
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                else {
                    Gesture gesture = (Gesture) item;
                    // The value is saved before the conflict scan, and the scan skips this gesture
                    // by identity, not by its stored value.
                    prefs.prefs.edit().putString("gesture_" + gesture.key, chosen).apply();
                    String summary = settingsFragment.labelFor(chosen);
                    ((Preference) extra).setSummary(summary);
                    if (!chosen.equals("none")) {
                        // This finds the first other gesture in Gesture.ALL whose stored action
                        // equals chosen, and next ends as null when none matches. It throws if
                        // prefs is unset.
                        Iterator iterator = Gesture.ALL.iterator();
                        Object next;
                        while (true) {
                            if (!iterator.hasNext()) {
                                next = null;
                                break;
                            }
                            next = iterator.next();
                            Gesture candidate = (Gesture) next;
                            if (candidate != gesture) {
                                LauncherPrefs prefs2 = settingsFragment.prefs;
                                if (prefs2 == null)
                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                else {
                                    if (Intrinsics.areEqual(prefs2.gestureAction(candidate.key), chosen))
                                        break;
                                    continue;
                                }
                                throw null;
                            }
                        }
                        Gesture other = (Gesture) next;
                        if (other != null) {
                            // The message names the chosen action's label and the conflicting
                            // gesture's label, and it is shown in a long toast.
                            Object[] args = {settingsFragment.labelFor(chosen), settingsFragment.getString(other.labelRes)};
                            String message = settingsFragment.requireContext().getResources().getString(R.string.gesture_conflict, args);
                            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                            Toast.makeText(settingsFragment.requireContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                    // This check does not depend on whether a conflicting gesture was found. The
                    // keep button passes chosen to DialogClickListener mode 5, and the remove
                    // button only closes the dialog.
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
                ModelTransaction transaction = (ModelTransaction) arg;
                Intrinsics.checkNotNullParameter(transaction, "$this$runAndReload");
                FolderItem folder = (FolderItem) host;
                // The folder is inserted first, and its id is read afterwards as each child's
                // screenId.
                transaction.insertItem(folder);
                int index = 0;
                for (LauncherItem child : CollectionsKt.listOf(new LauncherItem[]{(LauncherItem) item, (LauncherItem) extra})) {
                    // item gets rank 0 and extra gets rank 1.
                    int rank = index++;
                    child.screenId = folder.id;
                    child.itemRank = rank;
                    // An id of -1 marks a child not yet stored, so that child is inserted. Any
                    // other id is updated in place.
                    if (child.id == -1) {
                        transaction.insertItem(child);
                    } else {
                        transaction.update(child);
                    }
                }
                return Unit.INSTANCE;
            default:
                ModelTransaction groupTransaction = (ModelTransaction) arg;
                Intrinsics.checkNotNullParameter(groupTransaction, "$this$runAndReload");
                WidgetGroupItem group = (WidgetGroupItem) host;
                groupTransaction.insertItem(group);
                int widgetIndex = 0;
                for (WidgetItem widgetItem : ArraysKt.asList(new WidgetItem[]{(WidgetItem) item, (WidgetItem) extra})) {
                    int widgetRank = widgetIndex++;
                    widgetItem.screenId = group.id;
                    widgetItem.itemRank = widgetRank;
                    // Both widgets take the group's spanX and spanY, and each widget is updated
                    // before it is saved.
                    widgetItem.spanX = group.spanX;
                    widgetItem.spanY = group.spanY;
                    groupTransaction.update(widgetItem);
                    // Writes each widget's new span after the position update.
                    groupTransaction.saveWidget(widgetItem);
                }
                return Unit.INSTANCE;
        }
    }
}
