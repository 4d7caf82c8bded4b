/*
 * Callback for a popup entry about a folder item. It dismisses the popup, ends the current drag,
 * and then opens the item editor for action 0 or removes the item for any other action. Both
 * branches throw if the activity's dragController is not set. The popup has already been dismissed
 * by then.
 */
package app.setup;

import com.norrera.meridian.ui.LauncherActivity;

import app.drag.DragController;
import app.model.FolderItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class LauncherDragAction implements Function0 {
    public final LauncherActivity activity;
    public final FolderItem item;
    public final int action;

    public LauncherDragAction(LauncherActivity activity, FolderItem item, int action) {
        this.action = action;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        FolderItem item = this.item;
        LauncherActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.dismissPopup();
                DragController dragController = activity.dragController;
                if (dragController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dragController");
                    throw null;
                }
                // The drag must end before the item editor opens, so the item isn't dropped on
                // top of it.
                dragController.endDrag();
                activity.showItemEditor(item);
                return Unit.INSTANCE;
            default:
                activity.dismissPopup();
                DragController dragController2 = activity.dragController;
                if (dragController2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dragController");
                    throw null;
                }
                // Same order as the edit branch: the drag ends before the item is removed.
                dragController2.endDrag();
                activity.removeItem(item);
                return Unit.INSTANCE;
        }
    }
}
