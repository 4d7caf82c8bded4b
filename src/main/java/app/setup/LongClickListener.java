/*
 * Handles long presses in three ways, picked by mode. Mode 0 treats the target as the activity and
 * the item as a folder. Unless the launcher menu already took the press, it opens a two-entry
 * popup (configure and remove) at the view and starts dragging the folder from the anchor's
 * center. Mode 1 asks the activity for the item menu at the view's window center. Any other mode
 * passes an app and the view's screen center to the drawer adapter's app long-click callback.
 * Every path that returns gives true, so the press is consumed.
 */
package app.setup;

import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.view.View;

import app.actions.ListItemMapper;
import app.drag.DragController;
import app.drag.DragLayer;
import app.launcher.popup.PopupItem;
import app.launcher.popup.ShortcutPopupView;
import app.model.AppItem;
import app.model.FolderItem;
import app.model.LauncherItem;
import app.drawer.DrawerAdapter;
import com.norrera.meridian.R;
import com.norrera.meridian.ui.LauncherActivity;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class LongClickListener implements View.OnLongClickListener {
    // Selects which of the bundled listeners runs.
    public final int mode;
    /**
     * The object's runtime type depends on mode: LauncherActivity for modes 0 and 1, DrawerAdapter
     * otherwise. A mismatch fails the cast with ClassCastException.
     */
    public final Object target;
    public final LauncherItem item;

    public LongClickListener(Object target, LauncherItem item, int mode) {
        this.mode = mode;
        this.target = target;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (mode) {
            case 0:
            {
                LauncherActivity activity = (LauncherActivity) this.target;
                // If showLauncherMenu returns true, the press is consumed and no folder popup or
                // drag starts.
                if (activity.showLauncherMenu()) {
                    return true;
                }
                // Mode 0 needs the item to be a FolderItem; the cast throws otherwise.
                FolderItem folder = (FolderItem) this.item;
                Intrinsics.checkNotNull(view);
                // Any popup already open is closed before the new one is built.
                activity.dismissPopup();
                ShortcutPopupView popup = new ShortcutPopupView(activity);
                LauncherApps launcherApps = activity.launcherApps;
                if (launcherApps == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("launcherApps");
                    throw null;
                }
                // LauncherDragAction codes 0 and 1 back the configure and remove entries, both
                // bound to the same folder.
                PopupItem[] items = new PopupItem[]{
                    new PopupItem(
                        activity.getString(R.string.action_configure),
                        R.drawable.ic_settings_small,
                        new LauncherDragAction(activity, folder, 0)
                    ),
                    new PopupItem(
                        activity.getString(R.string.action_remove),
                        R.drawable.ic_delete_small,
                        new LauncherDragAction(activity, folder, 1)
                    )
                };
                popup.bindItems(launcherApps, null, ArraysKt.asList(items), new ListItemMapper(2));
                Rect anchorRect = new Rect();
                // The anchor is the view's visible rectangle in global coordinates. It is used
                // both to place the popup and as the starting point of the drag.
                view.getGlobalVisibleRect(anchorRect);
                DragLayer dragLayer = activity.dragLayer;
                if (dragLayer != null) {
                    popup.showAtAnchor(dragLayer, anchorRect);
                    activity.setPopupMenu(popup);
                    activity.updateBackCallback();
                    DragController dragController = activity.dragController;
                    if (dragController != null) {
                        // The drag starts at the anchor's center. For example, a rect from
                        // (100,200) to (196,296) gives (148.0, 248.0).
                        dragController.beginDrag(view, folder, anchorRect.exactCenterX(), anchorRect.exactCenterY());
                        return true;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("dragController");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dragLayer");
                throw null;
            }

            case 1:
            {
                LauncherActivity activity = (LauncherActivity) this.target;
                LauncherItem item = this.item;
                int[] xy = new int[2];
                // This uses window coordinates. For example, a 96x96 view at (40,500) gives a
                // center of (88.0, 548.0).
                view.getLocationInWindow(xy);
                float clickX = (view.getWidth() / 2.0f) + xy[0];
                float clickY = (view.getHeight() / 2.0f) + xy[1];
                activity.showItemMenu(item, view, clickX, clickY, false);
                return true;
            }

            default:
            {
                // The default mode needs the item to be an AppItem and the target to be a
                // DrawerAdapter.
                AppItem app = (AppItem) this.item;
                int[] xy = new int[2];
                // This uses screen coordinates, unlike mode 1, which uses window coordinates; the
                // two differ whenever the window is not at the screen origin.
                view.getLocationOnScreen(xy);
                ActionQuadFunction function = ((DrawerAdapter) this.target).appLongClickListener;
                float clientX = (view.getWidth() / 2.0f) + xy[0];
                float clientY = (view.getHeight() / 2.0f) + xy[1];
                function.invoke(app, view, clientX, clientY);
                return true;
            }
        }
    }
}
