/*
 * Saves the result of one of two checklist dialogs over apps. Mode 0 stores the checked apps as
 * hidden, and any other mode stores them as apps with badges turned off. Both modes build a set of
 * searchKey values from the checked rows and write it to shared preferences. Then they queue a
 * WorkspaceTask mode 1 on the model thread with the host's app container.
 */
package app.actions;

import android.content.DialogInterface;

import com.norrera.meridian.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.model.AllAppsModel;
import app.model.AppItem;
import app.model.WorkspaceTask;

public final class HiddenAppsSaveListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * apps and checked are parallel lists: checked[i] is the state of the row for apps.get(i).
     * Both must keep the dialog's order, and checked must be at least as long as apps.
     */
    public final ArrayList apps;
    public final SettingsActivity.SettingsFragment host;
    public final boolean[] checked;

    public HiddenAppsSaveListener(ArrayList apps, SettingsActivity.SettingsFragment host, boolean[] checked, int mode) {
        this.mode = mode;
        this.apps = apps;
        this.host = host;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                // LinkedHashSet keeps the apps' order and folds duplicate keys into one. With
                // nothing checked, an empty set is written, which clears the stored list.
                LinkedHashSet hiddenKeys = new LinkedHashSet();
                Iterator iterator = apps.iterator();
                int checkedIndex = 0;
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    int indexCheckedItem = checkedIndex++;
                    // This guards the running index against int overflow on very large
                    // collections.
                    if (indexCheckedItem < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }

                    AppItem current = (AppItem) next;
                    if (checked[indexCheckedItem])
                        hiddenKeys.add(current.searchKey);
                }
                LauncherPrefs prefs = host.prefs;
                if (prefs == null)
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                else {
                    // The new set replaces whatever hidden_apps held before, and the refresh task
                    // is queued only after the edit has been applied.
                    prefs.prefs.edit().putStringSet("hidden_apps", hiddenKeys).apply();
                    AllAppsModel.runOnModelThread(new WorkspaceTask(host.getAppContainer(), 1));
                    return;
                }
                throw null;
            default:
                // These are the same steps as mode 0, but the result is written to badge_disabled.
                LinkedHashSet badgeDisabledKeys = new LinkedHashSet();
                Iterator iterator2 = apps.iterator();
                int checkedIndex2 = 0;
                while (iterator2.hasNext()) {
                    Object next = iterator2.next();
                    int indexCheckedItem = checkedIndex2++;
                    if (indexCheckedItem < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }

                    AppItem current = (AppItem) next;
                    if (checked[indexCheckedItem])
                        badgeDisabledKeys.add(current.searchKey);
                }
                LauncherPrefs prefs2 = host.prefs;
                if (prefs2 == null)
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                else {
                    prefs2.prefs.edit().putStringSet("badge_disabled", badgeDisabledKeys).apply();
                    AllAppsModel.runOnModelThread(new WorkspaceTask(host.getAppContainer(), 1));
                    return;
                }
                throw null;
        }
    }
}
