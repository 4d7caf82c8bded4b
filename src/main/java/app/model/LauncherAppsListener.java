/*
 * Turns each LauncherApps package or availability event into a task for the model, carrying the
 * model, the user and the package name or names. Single-package events all use one task type told
 * apart by a mode number, and availability events use a second task type. The model reference is
 * the only state the listener keeps, and shortcut events produce no task.
 */
package app.model;

import android.content.pm.LauncherApps;
import android.os.UserHandle;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards package events to the model by posting tasks on the model thread, so model changes run
 * there and not on the binder callback thread.
 */
public final class LauncherAppsListener extends LauncherApps.Callback {
    /**
     * Every task posted by this listener gets this model.
     */
    public final AllAppsModel model;

    public LauncherAppsListener(AllAppsModel model) {
        super();
        this.model = model;
    }

    @Override // android.content.pm.LauncherApps.Callback
    public final void onPackageAdded(String packageName, UserHandle user) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(user, "user");
        // Added, changed and removed use modes 0, 1 and 2 of the same task type, and that number
        // decides what the task does.
        AllAppsModel.runOnModelThread(new PackageChangeTask(this.model, packageName, user, 0));
    }

    @Override // android.content.pm.LauncherApps.Callback
    public final void onPackageChanged(String packageName, UserHandle user) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(user, "user");
        AllAppsModel.runOnModelThread(new PackageChangeTask(this.model, packageName, user, 1));
    }

    @Override // android.content.pm.LauncherApps.Callback
    public final void onPackageRemoved(String packageName, UserHandle user) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(user, "user");
        AllAppsModel.runOnModelThread(new PackageChangeTask(this.model, packageName, user, 2));
    }

    @Override // android.content.pm.LauncherApps.Callback
    public final void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
        Intrinsics.checkNotNullParameter(packageNames, "packageNames");
        Intrinsics.checkNotNullParameter(user, "user");
        // Available and unavailable pass the same values in a different argument order, which
        // selects different constructors. Neither passes on the replacing flag.
        AllAppsModel.runOnModelThread(new PackagesTask(packageNames, this.model, user));
    }

    @Override // android.content.pm.LauncherApps.Callback
    public final void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
        Intrinsics.checkNotNullParameter(packageNames, "packageNames");
        Intrinsics.checkNotNullParameter(user, "user");
        AllAppsModel.runOnModelThread(new PackagesTask(this.model, user, packageNames));
    }

    @Override // android.content.pm.LauncherApps.Callback
    public final void onShortcutsChanged(String packageName, List shortcuts, UserHandle user) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(shortcuts, "shortcuts");
        Intrinsics.checkNotNullParameter(user, "user");
    }
}
