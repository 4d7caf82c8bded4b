/*
 * Runs as a deferred callback that hands a prepared WorkspaceSnapshot to the launcher activity
 * held by the AllAppsModel, then returns Unit. WorkspaceTask creates it with kind 0 and posts it
 * to the main thread once a cached snapshot exists.
 */
package app.model;

import com.norrera.meridian.ui.LauncherActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActivityRefreshTask implements Function0<Object> {

    public final WorkspaceSnapshot result;
    public final AllAppsModel model;
    public final int kind;

    public ActivityRefreshTask(AllAppsModel model, WorkspaceSnapshot result, int kind) {
        this.kind = kind;
        this.model = model;
        this.result = result;
    }

    @Override
    public final Object invoke() {
        // Every kind value, 0 or any other, does the same binding.
        switch (this.kind) {
            case 0:
                LauncherActivity activity = this.model.activity;
                // The activity is read from the model when the task runs, not when it is built, so
                // a null activity at run time simply skips the bind.
                if (activity != null) {
                    activity.bindSnapshot(this.result);
                }
                return Unit.INSTANCE;
            default:
                LauncherActivity activity2 = this.model.activity;
                if (activity2 != null) {
                    activity2.bindSnapshot(this.result);
                }
                return Unit.INSTANCE;
        }
    }
}
