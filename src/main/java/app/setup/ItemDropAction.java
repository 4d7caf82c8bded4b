/*
 * Backs an item's popup entries as a zero-argument callback. Both modes dismiss the popup and end
 * the active drag first. Mode 0 then opens the item editor for the captured item, and any other
 * mode removes that item through the activity. Each branch returns Unit once its work is handed to
 * the activity.
 */
package app.setup;

import app.drag.DragController;
import app.model.LauncherItem;
import com.norrera.meridian.ui.LauncherActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ItemDropAction implements Function0 {
    // Selects which of the bundled actions runs.
    public final int mode;
    public final LauncherActivity activity;
    public final LauncherItem item;

    public ItemDropAction(LauncherActivity activity, LauncherItem item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
            {
                LauncherActivity activity = this.activity;
                LauncherItem item = this.item;
                // Both branches keep the same order, popup first and drag second, before they act
                // on the item.
                activity.dismissPopup();
                DragController dragController = activity.dragController;
                // dragController is late-initialized on the activity; if it is unset this throws
                // UninitializedPropertyAccessException, and the throw null is never reached.
                if (dragController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dragController");
                    throw null;
                }
                dragController.endDrag();
                activity.showItemEditor(item);
                return Unit.INSTANCE;
            }

            default:
            {
                LauncherActivity activity = this.activity;
                LauncherItem item = this.item;
                activity.dismissPopup();
                DragController dragController = activity.dragController;
                if (dragController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dragController");
                    throw null;
                }
                dragController.endDrag();
                // removeItem gets the exact item instance captured when this action was built.
                activity.removeItem(item);
                return Unit.INSTANCE;
            }
        }
    }
}
