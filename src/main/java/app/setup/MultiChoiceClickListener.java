/*
 * Handles a dialog button press for three multi-select lists, where the constructor fixes both the
 * mode and what the shared fields hold. In modes 0 and 1, items is a list of group names, target
 * is the setup wizard, and extra maps each name to its apps. In mode 2, items is a DrawerGroup,
 * target is its candidate apps, and extra is the settings fragment. Mode 0 lays the checked names
 * out as folders on a new screen, mode 1 dispatches one task per checked name, and mode 2 rewrites
 * the group's members. checked holds one flag per entry, in the same order.
 */
package app.setup;

import android.content.DialogInterface;
import android.widget.Toast;

import app.actions.LauncherPrefs;
import app.model.AllAppsModel;
import app.model.AppItem;
import app.model.DispatchTask;
import app.model.DrawerGroup;
import app.ui.actions.LauncherTask;
import com.norrera.meridian.R;
import com.norrera.meridian.settings.SettingsActivity.SettingsFragment;
import com.norrera.meridian.ui.SetupWizardActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class MultiChoiceClickListener implements DialogInterface.OnClickListener {
    /**
     * Set only by the constructors, to 0, 1 or 2, and mode 2 is handled by the default branch.
     */
    public final int mode;
    public final Object items;
    public final Object target;
    public final boolean[] checked;
    public final Object extra;

    /**
     * The first two constructors take the same types; only the argument order (activity before or
     * after checked) selects mode 0 or mode 1.
     */
    public MultiChoiceClickListener(List items, SetupWizardActivity target, boolean[] checked, LinkedHashMap appsByLabel) {
        mode = 0;
        this.items = items;
        this.target = target;
        this.checked = checked;
        extra = appsByLabel;
    }

    public MultiChoiceClickListener(List items, boolean[] checked, SetupWizardActivity target, LinkedHashMap appsByLabel) {
        mode = 1;
        this.items = items;
        this.checked = checked;
        this.target = target;
        extra = appsByLabel;
    }

    public MultiChoiceClickListener(DrawerGroup group, ArrayList apps, SettingsFragment fragment, boolean[] checked) {
        mode = 2;
        items = group;
        target = apps;
        extra = fragment;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object extra = this.extra;
        boolean[] checked = this.checked;
        int i = 0;
        Object target = this.target;
        Object items = this.items;
        switch (mode) {
            case 0: {
                ArrayList selected = new ArrayList();
                int index = 0;
                for (Object element : (List) items) {
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    if (checked[index]) selected.add(element);
                    index++;
                }
                if (!selected.isEmpty()) {
                    SetupWizardActivity wizard = (SetupWizardActivity) target;
                    LauncherPrefs prefs = wizard.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // The column count is read at click time, so the folders follow the grid width
                    // in effect at that moment.
                    int cols = prefs.gridCols();
                    AllAppsModel appsModel = wizard.getAppComponent();
                    InsertAppsIntoGridAction action = new InsertAppsIntoGridAction(selected, cols, (LinkedHashMap) extra);
                    AllAppsModel.runOnModelThread(new LauncherTask(action, 1, appsModel));
                    // The toast follows the runOnModelThread call directly, and nothing here waits
                    // for the insert to finish.
                    Toast.makeText(wizard, R.string.add_apps_added, Toast.LENGTH_LONG).show();
                    return;
                }
                // With nothing checked, no screen is added and no toast is shown.
                return;
            }
            case 1: {
                int index = 0;
                for (Object element : (List) items) {
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    String name = (String) element;
                    if (checked[index]) {
                        AllAppsModel appsModel = ((SetupWizardActivity) target).getAppComponent();
                        // Every checked name must be a key in the map; MapsKt.getValue is used for
                        // the lookup.
                        Iterable apps = (Iterable) MapsKt.getValue((LinkedHashMap) extra, name);
                        // Example: checked [true, false, true] over names A, B and C queues two
                        // DispatchTasks, one for A and one for C, each carrying the search keys of
                        // that name's apps.
                        ArrayList searchKeys = new ArrayList(CollectionsKt.collectionSizeOrDefault(apps, 10));
                        for (Object entry : apps) {
                            AppItem app = (AppItem) entry;
                            searchKeys.add(app.searchKey);
                        }
                        Intrinsics.checkNotNullParameter(name, "name");
                        AllAppsModel.runOnModelThread(new DispatchTask(appsModel, name, searchKeys));
                    }
                    index++;
                }
                return;
            }
            default: {
                DrawerGroup group = (DrawerGroup) items;
                Set members = group.members;
                // The member set is cleared in place first, so any unchecked app drops out and the
                // set ends up holding only the checked apps' search keys.
                members.clear();
                ArrayList apps = (ArrayList) target;
                int size = apps.size();
                int position = 0;
                while (position < size) {
                    Object element = apps.get(position);
                    position++;
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    AppItem app = (AppItem) element;
                    if (checked[i]) members.add(app.searchKey);
                    i++;
                }
                SettingsFragment fragment = (SettingsFragment) extra;
                // The group object passed in is the one changed here, and that same object is then
                // handed to updateGroup.
                fragment.getAppContainer().updateGroup(group);
                return;
            }
        }
    }
}
