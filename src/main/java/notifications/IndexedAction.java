package notifications;

import app.pager.DockView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A no-argument action picked by kind; target is cast per kind. Kind 0 runs every Function0 in a
 * list (the notification store's listeners); kind 2 runs the swipe-up action of a DockView, if one
 * is set.
 */
public final class IndexedAction implements Function0 {
    public final int kind;
    public final Object target;

    public IndexedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Kind 1 and any other kind reach default and do nothing. A target of the wrong type for
        // its kind throws ClassCastException.
        switch (this.kind) {
            case 0: {
                // The store passes a copy taken under its lock, so listeners added or removed
                // meanwhile do not disturb this loop.
                for (Object listener : (List) this.target) {
                    ((Function0) listener).invoke();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Function0 onSwipeUp = ((DockView) this.target).onSwipeUp;
                if (onSwipeUp != null) {
                    onSwipeUp.invoke();
                }
                return Unit.INSTANCE;
            }
            default:
                return Unit.INSTANCE;
        }
    }
}
