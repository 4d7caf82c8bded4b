/*
 * Deferred LauncherActivity updates chosen by id. Id 0 reapplies insets, and any other id
 * reapplies night mode and schedules a theme update, the same steps a change to a dark_ preference
 * triggers.
 */
package app.setup;

import android.graphics.Rect;

import app.ui.AnimationUtils;
import com.norrera.meridian.ui.LauncherActivity;
import app.launcher.LayoutMetrics;

public final class LauncherRunnable implements Runnable {
    public final int actionId;
    public final LauncherActivity activity;

    public LauncherRunnable(LauncherActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LauncherActivity launcherActivity = this.activity;
        switch (this.actionId) {
            case 0:
                LayoutMetrics layoutMetrics = launcherActivity.getDeviceProfile();
                // Falls back to an empty Rect when no layout metrics exist yet.
                launcherActivity.applyInsets(layoutMetrics != null ? layoutMetrics.bounds : new Rect());
                return;
            default:
                AnimationUtils.applyNightMode(launcherActivity);
                launcherActivity.scheduleThemeUpdate();
                return;
        }
    }
}
