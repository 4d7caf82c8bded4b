package app.setup;

import app.action.Action;
import com.norrera.meridian.ui.LauncherActivity;
import kotlin.Unit;

/**
 * Switches the launcher model's quiet mode on or off to the value fixed at construction.
 */
public final class ToggleSettingAction implements Action {
    public final LauncherActivity activity;
    public final boolean enabled;

    public ToggleSettingAction(LauncherActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final Object run() {
        int defaultFlags = LauncherActivity.defaultFlags;
        activity.getLauncherModel().setQuietMode(enabled);
        return Unit.INSTANCE;
    }
}
