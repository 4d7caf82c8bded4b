/*
 * A zero-argument callback with a fixed result: mode 0 returns Unit and every other mode returns
 * Boolean.FALSE, without touching any state.
 */
package app.setup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConstantResultAction implements Function0 {
    // Selects which of the bundled actions runs.
    public final int mode;

    public ConstantResultAction(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
            {
                return Unit.INSTANCE;
            }

            default:
            {
                // Any nonzero mode lands here, so the result is a boxed false, not Unit.
                return Boolean.FALSE;
            }
        }
    }
}
