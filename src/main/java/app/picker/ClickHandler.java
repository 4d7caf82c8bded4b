/*
 * Routes taps from many unrelated views through one View.OnClickListener: the int kind picks a
 * branch, and that branch casts target and payload to the types it expects. Branches open a
 * calendar event, copy a calculator result to the clipboard, pick an app in search, choose a
 * gesture action or a wizard mode in setup, undo from a banner, switch drawer tabs, or forward a
 * widget provider or folder to its owner's callback. The three fields are final, so each
 * instance's branch and objects are fixed at construction.
 */
package app.picker;

import app.actions.ChoiceDialogListener;
import app.actions.LauncherPrefs;
import app.drawer.AppDrawerView;
import app.drawer.FolderCellItem;
import app.drawer.DrawerAdapter;
import app.gesture.Gesture;
import app.gesture.GestureAction;
import app.model.AppItem;
import app.prefs.PrefsEditor;
import app.search.results.CalculatorResult;
import app.setup.UndoBannerView;
import app.ui.actions.Event;
import app.wizard.PrefsHolder;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.norrera.meridian.search.SearchActivity;
import com.norrera.meridian.ui.SetupWizardActivity;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 7 each have a case, and any other value falls to the
     * folder-click branch. Because target and payload are cast there, a kind paired with the wrong
     * objects fails with ClassCastException only when the view is tapped.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Argument order is target, kind, payload, which differs from the field order.
     */
    public ClickHandler(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        Object payload = this.payload;
        switch (this.kind) {
            // Widget picker: hands the tapped provider info to the picker's onProviderClick
            // callback.
            case 0:
                ((WidgetPickerView) target).onProviderClick.invoke((AppWidgetProviderInfo) payload);
                return;
            case 1:
                LinearLayout linearLayout = (LinearLayout) target;
                Event event = (Event) payload;
                // Any exception from building or starting the intent is swallowed, so a tap that
                // no app can handle does nothing.
                try {
                    Context context = linearLayout.getContext();
                    Intrinsics.checkNotNullParameter(event, "event");
                    // Appends the event id to the Events content URI, so id 42 gives the row URI
                    // ending in /events/42.
                    Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.id);
                    Intrinsics.checkNotNullExpressionValue(uri, "withAppendedId(...)");
                    // beginTime carries the occurrence start for the calendar app. NEW_TASK is
                    // needed because the layout's context need not be an Activity, and starting an
                    // activity from a non-Activity context requires it.
                    Intent intent = new Intent("android.intent.action.VIEW", uri).putExtra("beginTime", event.begin)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");
                    context.startActivity(intent);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 2:
                CalculatorResult calculatorResult = (CalculatorResult) payload;
                SearchActivity searchActivity = (SearchActivity) target;
                // Copies the result text as a plain-text clip labelled result, then shows a short
                // toast from a string resource.
                ClipboardManager clipboardManager = searchActivity.getSystemService(ClipboardManager.class);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("result", calculatorResult.result));
                Toast.makeText(searchActivity, 2131624362, Toast.LENGTH_SHORT).show();
                return;
            case 3:
                ((SearchActivity) target).onAppSelected((AppItem) payload);
                return;
            case 4:
                Gesture gesture = (Gesture) payload;
                SetupWizardActivity setupWizardActivity = (SetupWizardActivity) target;
                // Gesture setup: builds one label per GestureAction entry in entry order, so list
                // positions match entry indexes.
                EnumEntries entries = GestureAction.ENTRIES;
                ArrayList labelList = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));
                Iterator it = entries.iterator();
                while (it.hasNext()) {
                    labelList.add(setupWizardActivity.getString(((GestureAction) it.next()).labelRes));
                }
                String[] labels = (String[]) labelList.toArray(new String[0]);
                Iterator actionIterator = entries.iterator();
                // Finds the index of the action stored for this gesture. The loop stops on the
                // first entry whose key matches, so a match on the third entry leaves 2. No match
                // sets -1, which shows the list with nothing checked. A null prefs throws before
                // any dialog is built.
                int selected = 0;
                while (true) {
                    if (!actionIterator.hasNext()) {
                        selected = -1;
                        break;
                    }
                    String actionId = ((GestureAction) actionIterator.next()).key;
                    LauncherPrefs launcherPrefs = setupWizardActivity.prefs;
                    if (launcherPrefs != null) {
                        if (actionId.equals(launcherPrefs.gestureAction(gesture.key))) {
                            break;
                        } else {
                            selected++;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(setupWizardActivity);
                dialogBuilder.setTitle(gesture.titleRes);
                // The picked index is handled by ChoiceDialogListener, which gets the activity,
                // the gesture and the same entries list; Cancel only closes the dialog.
                dialogBuilder.setSingleChoiceItems(labels, selected, new ChoiceDialogListener(setupWizardActivity, gesture, entries));
                dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                dialogBuilder.show();
                return;
            case 5:
                // Wizard mode: stores the chosen string under mode, resets the page index to 0 and
                // re-renders, so the wizard restarts at its first step. If wizard was never set,
                // it throws instead of writing.
                String mode = (String) payload;
                SetupWizardActivity wizardActivity = (SetupWizardActivity) target;
                PrefsHolder prefsHolder = wizardActivity.wizard;
                if (prefsHolder != null) {
                    PrefsEditor.putString(prefsHolder.wizardPrefs, "mode", mode);
                    PrefsHolder currentHolder = wizardActivity.wizard;
                    if (currentHolder != null) {
                        currentHolder.setPageIndex(0);
                        wizardActivity.renderStep();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("run");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("run");
                throw null;
            case 6:
                // Banner undo: drops any pending hideRunnable queued on the tapped view before the
                // listener runs and animateOut dismisses the banner.
                UndoBannerView undoBannerView = (UndoBannerView) payload;
                ((TextView) target).removeCallbacks(undoBannerView.hideRunnable);
                // The first tap ends the button, so a second one during the fade restores nothing.
                ((TextView) target).setOnClickListener(null);
                undoBannerView.listener.invoke();
                undoBannerView.animateOut();
                return;
            case 7:
                // Drawer tab: selectedTab is assigned before buildTabs and refreshApps, so both
                // calls run with the newly chosen tab.
                AppDrawerView appDrawerView = (AppDrawerView) target;
                appDrawerView.selectedTab = (String) payload;
                appDrawerView.buildTabs();
                appDrawerView.refreshApps();
                return;
            default:
                ((DrawerAdapter) target).folderClickListener.invoke(((FolderCellItem) payload).folder);
                return;
        }
    }
}
