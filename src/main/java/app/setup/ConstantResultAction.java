package app.setup;

import app.action.Action;
import app.drag.DragLayer;
import com.norrera.meridian.ui.LauncherActivity;
import kotlin.Unit;

/**
 * Returns a fixed result: Unit for mode 0, Boolean.FALSE for any other mode.
 */
public final class ConstantResultAction implements Action {
    // Selects which of the bundled actions runs.
    public final int mode;

    public ConstantResultAction(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object run() {
        switch (mode) {
            case 0:
            {
                int defaultFlags = LauncherActivity.defaultFlags;
                return Unit.INSTANCE;
            }

            default:
            {
                // The local is unused; only the returned value matters.
                int defaultFlags = DragLayer.IDLE;
                return Boolean.FALSE;
            }
        }
    }
}
