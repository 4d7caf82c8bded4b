/*
 * onReceive branches on kind, and the owner's type must match it. For kind 0 the owner is an
 * AllAppsModel that reacts to wallpaper, date, time zone and time-set broadcasts. For kind 1 it is
 * an AllAppsModel that posts workspace task 5 to the model thread for any broadcast. Any other
 * kind forwards to a BroadcastTarget owner. An owner of another type throws ClassCastException at
 * the cast.
 */
package app.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import app.events.BroadcastTarget;
import app.launcher.Threads;
import app.ui.AnimationUtils;
import kotlin.jvm.internal.Intrinsics;

/** System receiver that observes broadcasts delivered by Android. */
public final class LauncherReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public LauncherReceiver(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                String action = intent.getAction();
                // An intent with no action is ignored.
                if (action != null) {
                    switch (action) {
                        case "android.intent.action.WALLPAPER_CHANGED":
                            // After a wallpaper change the cached wallpaper accent is dropped
                            // before the workspace task is posted to the main thread.
                            AnimationUtils.accentCached = false;
                            // Task 4 runs on the main thread, while kind 1's task 5 runs on the
                            // model thread.
                            Threads.runOnMainThread(new WorkspaceTask((AllAppsModel) this.owner, 4));
                            break;
                        // Actions not listed here are ignored; where the default sits among the
                        // cases does not change which case matches.
                        default:
                            break;
                        // Date, time zone and time-set broadcasts are handled the same way: the
                        // model's icon caches are cleared, then notifyChanged is called.
                        case "android.intent.action.DATE_CHANGED":
                            ((AllAppsModel) this.owner).iconCache.clearCaches();
                            ((AllAppsModel) this.owner).notifyChanged();
                            break;
                        case "android.intent.action.TIMEZONE_CHANGED":
                            ((AllAppsModel) this.owner).iconCache.clearCaches();
                            ((AllAppsModel) this.owner).notifyChanged();
                            break;
                        case "android.intent.action.TIME_SET":
                            ((AllAppsModel) this.owner).iconCache.clearCaches();
                            ((AllAppsModel) this.owner).notifyChanged();
                            break;
                    }
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                AllAppsModel allAppsModel = (AllAppsModel) this.owner;
                WorkspaceTask task = new WorkspaceTask(allAppsModel, 5);
                allAppsModel.getClass();
                // For kind 1, any broadcast runs workspace task 5 on the model thread.
                AllAppsModel.runOnModelThread(task);
                return;
            // Context and intent are neither checked nor used on this path.
            default:
                ((BroadcastTarget) this.owner).onBroadcastReceived();
                return;
        }
    }
}
