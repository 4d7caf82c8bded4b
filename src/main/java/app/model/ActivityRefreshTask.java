package app.model;

import app.ui.DockIndicator;

import com.norrera.meridian.ui.LauncherActivity;

public final class ActivityRefreshTask implements O0.a_2 {

    public final DockIndicator result;
    public final AllAppsModel workspace;
    public final int kind;

    public ActivityRefreshTask(AllAppsModel workspace, DockIndicator result, int i) {
        this.kind = i;
        this.workspace = workspace;
        this.result = result;
    }

    @Override
    public final Object b() {
        // Both kinds do the same thing: restore the snapshot on the activity if one is attached.
        switch (this.kind) {
            case 0:
                AllAppsModel workspace = this.workspace;
                DockIndicator snapshot = this.result;
                LauncherActivity default_activity = workspace.activity;
                // No activity attached means the snapshot is dropped.
                if (default_activity != null) {
                    default_activity.restoreSnapshot(snapshot);
                }
                return B0.g_2.c;
            default:
                AllAppsModel workspace2 = this.workspace;
                DockIndicator snapshot2 = this.result;
                LauncherActivity default_activity2 = workspace2.activity;
                if (default_activity2 != null) {
                    default_activity2.restoreSnapshot(snapshot2);
                }
                return B0.g_2.c;
        }
    }
}
