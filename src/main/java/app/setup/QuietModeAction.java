/*
 * Forwards the flag captured at construction to the launcher model's setQuietMode, looking up the
 * model from the activity on each call, and returns Unit.
 */
package app.setup;

import com.norrera.meridian.ui.LauncherActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class QuietModeAction implements Function0 {
    public final LauncherActivity activity;
    public final boolean enabled;

    public QuietModeAction(LauncherActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke() {
        activity.getLauncherModel().setQuietMode(enabled);
        return Unit.INSTANCE;
    }
}
