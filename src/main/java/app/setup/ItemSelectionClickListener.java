/*
 * Handles a dialog button press for a multi-select app list, where checked holds one flag per
 * entry of items in the same order. The mode chosen by the constructor decides the result. Mode 0
 * saves the checked apps' search keys as badge_disabled. Mode 1 queues a model-thread task with
 * the checked apps. Any other mode saves the keys as hidden_apps and then queues a workspace task.
 * The which argument is not read.
 */
package app.setup;

import android.content.DialogInterface;

import app.actions.LauncherPrefs;
import app.model.AllAppsModel;
import app.model.AppItem;
import app.model.WorkspaceTask;
import app.ui.actions.LauncherTask;
import app.ui.actions.WeatherCallback;
import com.norrera.meridian.ui.SetupWizardActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class ItemSelectionClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final SetupWizardActivity activity;
    public final List items;
    public final boolean[] checked;

    public ItemSelectionClickListener(SetupWizardActivity activity, List items, boolean[] checked, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.items = items;
        this.checked = checked;
    }

    /**
     * This constructor fixes mode 1, and its parameter order (items before activity) is what sets
     * it apart from the four-argument constructor.
     */
    public ItemSelectionClickListener(List items, SetupWizardActivity activity, boolean[] checked) {
        mode = 1;
        this.items = items;
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean[] checked = this.checked;
        int i = 0;
        Iterable<AppItem> entries = this.items;
        SetupWizardActivity activity = this.activity;
        switch (mode) {
            case 0: {
                LauncherPrefs prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                ArrayList selected = new ArrayList();
                int index = 0;
                for (Object element : entries) {
                    // The guard throws only if the int counter has overflowed. checked must be at
                    // least as long as items, otherwise the lookup throws
                    // ArrayIndexOutOfBoundsException.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    if (checked[index]) selected.add(element);
                    index++;
                }
                ArrayList keys = new ArrayList(CollectionsKt.collectionSizeOrDefault(selected, 10));
                int position = 0;
                int size = selected.size();
                while (position < size) {
                    Object element = selected.get(position);
                    position++;
                    AppItem item = (AppItem) element;
                    keys.add(item.searchKey);
                }
                // Duplicate keys collapse into one entry in the set. With nothing checked, an
                // empty set is stored and replaces the earlier badge_disabled value. Example:
                // checked [true, false, true] over three apps stores the first and third apps'
                // search keys.
                Set disabled = CollectionsKt.toSet(keys);
                prefs.prefs.edit().putStringSet("badge_disabled", disabled).apply();
                return;
            }
            case 1: {
                ArrayList chosen = new ArrayList();
                int index = i;
                for (Object element : entries) {
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    if (checked[index]) chosen.add(element);
                    index++;
                }
                // With nothing checked no task is queued, unlike the other modes, which write even
                // an empty selection.
                if (!chosen.isEmpty()) {
                    // This mode never reads prefs, so it works while prefs is unset.
                    AllAppsModel appsModel = activity.getAppComponent();
                    WeatherCallback setDockApps = new WeatherCallback(4, chosen);
                    AllAppsModel.runOnModelThread(new LauncherTask(setDockApps, 1, appsModel));
                    return;
                }
                return;
            }
            default: {
                LauncherPrefs prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                ArrayList selected = new ArrayList();
                int index = 0;
                for (Object element : entries) {
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    if (checked[index]) selected.add(element);
                    index++;
                }
                ArrayList keys = new ArrayList(CollectionsKt.collectionSizeOrDefault(selected, 10));
                int position = 0;
                int size = selected.size();
                while (position < size) {
                    Object element = selected.get(position);
                    position++;
                    AppItem item = (AppItem) element;
                    keys.add(item.searchKey);
                }
                // The filtering is the same as in mode 0, but the set is stored under hidden_apps.
                Set hidden = CollectionsKt.toSet(keys);
                prefs.prefs.edit().putStringSet("hidden_apps", hidden).apply();
                AllAppsModel appsModel = activity.getAppComponent();
                // The workspace task is queued only after the new hidden set has been put in
                // prefs.
                AllAppsModel.runOnModelThread(new WorkspaceTask(appsModel, 1));
                return;
            }
        }
    }
}
