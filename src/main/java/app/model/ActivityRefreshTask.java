package app.model;

import com.norrera.meridian.ui.LauncherActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActivityRefreshTask implements Function0<Object> {

    public final WorkspaceSnapshot result;
    public final AllAppsModel workspace;
    public final int kind;

    public ActivityRefreshTask(AllAppsModel workspace, WorkspaceSnapshot result, int i) {
        this.kind = i;
        this.workspace = workspace;
        this.result = result;
    }

    @Override
    public final Object invoke() {
        // Both kinds do the same thing: restore the snapshot on the activity if one is attached.
        switch (this.kind) {
            case 0:
                AllAppsModel workspace = this.workspace;
                WorkspaceSnapshot snapshot = this.result;
                LauncherActivity default_activity = workspace.activity;
                // No activity attached means the snapshot is dropped.
                if (default_activity != null) {
                    default_activity.bindSnapshot(snapshot);
                }
                return Unit.INSTANCE;
            default:
                AllAppsModel workspace2 = this.workspace;
                WorkspaceSnapshot snapshot2 = this.result;
                LauncherActivity default_activity2 = workspace2.activity;
                if (default_activity2 != null) {
                    default_activity2.bindSnapshot(snapshot2);
                }
                return Unit.INSTANCE;
        }
    }
}
