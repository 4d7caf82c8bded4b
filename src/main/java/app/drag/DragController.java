/*
 * Tracks one drag at a time for launcher items: beginDrag records the origin in a DragStart,
 * moveDragView centres the floating DragPreview under the finger, and endDrag, completeDrag or
 * resetDrag tear the drag down. The pending, dragView and dragging fields are shared state that
 * every exit path clears through resetDrag, which also makes the source view visible again.
 */
package app.drag;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewConfiguration;

import com.norrera.meridian.ui.LauncherActivity;

import app.ui.AnimationUtils;
import app.launcher.DragMode;
import app.ui.actions.LauncherTask;
import app.model.LauncherItem;
import app.pager.CellLayout;
import app.pager.PagedLayout;
import app.setup.AppContextMenu;

import kotlin.jvm.internal.Intrinsics;

public final class DragController {
    public LauncherActivity launcher;
    public DragPreview dragView;
    public boolean dragging;
    public final DragLayer host;
    public DragStart pending;
    public final PointF downPoint = new PointF();
    /**
     * Pickup slop is the platform touch slop scaled by 1.5, so a device slop of 8 px gives 12 px.
     */
    public final float touchSlop;

    public DragController(DragLayer host) {
        this.host = host;
        this.touchSlop = ViewConfiguration.get(host.getContext()).getScaledTouchSlop() * 1.5f;
    }

    public final void beginDrag(View view, LauncherItem item, float x, float y) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(item, "item");
        // A second pickup while one is still recorded is ignored, so the first origin is kept
        // until a reset clears pending.
        if (this.pending != null) {
            return;
        }
        this.pending = new DragStart(item, view, item.screenId, item.containerId);
        this.dragging = true;
        this.downPoint.set(x, y);
        AnimationUtils.performHaptic(view, DragMode.PICKUP);
    }

    public final void endDrag() {
        DragStart pendingDrag = this.pending;
        // The launcher cleanup runs only when a drag is recorded and dragging is false; right
        // after beginDrag dragging is true, so this branch is skipped and only resetDrag runs.
        if (pendingDrag != null && !this.dragging) {
            LauncherActivity activity = this.launcher;
            if (activity != null) {
                LauncherTask task = activity.pageSnapper;
                if (task != null) {
                    View dragLayer = activity.dragLayer;
                    if (dragLayer == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dragLayer");
                        throw null;
                    }
                    // Removing the queued page-snap task keeps it from firing after the drag has
                    // ended.
                    dragLayer.removeCallbacks(task);
                }
                activity.pageSnapper = null;
                PagedLayout workspace = activity.workspace;
                if (workspace == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("workspace");
                    throw null;
                }
                CellLayout page = workspace.getPageAt(workspace.currentPage);
                if (page != null) {
                    page.clearHighlight();
                }
                AppContextMenu dropTargetBar = activity.dropTargetBar;
                if (dropTargetBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dropTargetBar");
                    throw null;
                }
                dropTargetBar.dismiss();
                pendingDrag.sourceView.setVisibility(View.VISIBLE);
            }
        }
        // resetDrag runs on every path, even with nothing pending, so the fields always end
        // cleared.
        resetDrag();
    }

    public final void completeDrag() {
        resetDrag();
    }

    public final void resetDrag() {
        DragPreview preview = this.dragView;
        if (preview != null) {
            this.host.removeView(preview);
        }
        this.dragView = null;
        DragStart dragStart = this.pending;
        // pending is read into a local before being nulled so the source view can still be
        // restored.
        this.pending = null;
        this.dragging = false;
        if (dragStart == null) {
            return;
        }
        View view = dragStart.sourceView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public final void moveDragView(float x, float y) {
        DragPreview dragPreview = this.dragView;
        if (dragPreview != null) {
            // Subtracting half the size centres the preview on the point: a 100 px wide preview at
            // x = 300 gets translationX 250.
            dragPreview.setTranslationX(x - (dragPreview.getWidth() / 2.0f));
            dragPreview.setTranslationY(y - (dragPreview.getHeight() / 2.0f));
        }
    }
}
