/*
 * Holds the widget's frame in bounds and edits it from touch events. ACTION_DOWN chooses a handle,
 * a move, or closing, by nearness to each edge's midpoint. ACTION_MOVE shifts one edge, or the
 * whole frame, by the finger's movement since the previous event. Release or cancel calls
 * snapAndCommit, which turns the free frame into a cell position and span and rewrites bounds to
 * that grid rectangle. Only when those cell values differ from the item's does it update the
 * WidgetItem and the host view's params and call onCommit.
 */
package app.picker;

import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.model.WidgetItem;
import app.pager.CellLayout;
import app.pager.CellLayoutParams;

import com.norrera.meridian.ui.LauncherActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Overlay laid exactly over a page to resize or move one widget. Dragging an edge handle resizes,
 * dragging inside the frame moves (not while the layout is locked). Each release snaps the frame
 * to the page's cells and saves the widget through onCommit; a tap outside the frame closes the
 * overlay through onClose. Mode 1 lets the widget shrink to one cell, mode 2 keeps it at least its
 * provider's minimum resize size.
 */
public final class WidgetPlacementView extends View {
    /**
     * Snapping uses this page's cell size, padding, cols and rows.
     */
    public final CellLayout target;
    public final View targetView;
    public final WidgetItem item;
    public final boolean lockEnabled;
    public final int mode;
    public final Function1 onCommit;
    public final Function0 onClose;
    /** The widget's frame in this view's coordinates, which are the page's. */
    public final RectF bounds = new RectF();
    public final Paint framePaint;
    public final Paint handlePaint;
    /**
     * 8 dp. The touch reach around a handle is three times this, and an edge cannot be dragged
     * closer than twice this to the opposite edge.
     */
    public final float handleRadius;
    /** 0 none, 1 left, 2 top, 3 right, 4 bottom, 5 move. */
    public int dragEdge;
    /**
     * The previous event's position, so that each move applies only the delta since then.
     */
    public float lastX;
    public float lastY;

    public WidgetPlacementView(LauncherActivity activity, CellLayout target, View hostView, WidgetItem item, boolean lockEnabled, int mode, Function1 onCommit, Function0 onClose) {
        super(activity);
        this.target = target;
        this.targetView = hostView;
        this.item = item;
        this.lockEnabled = lockEnabled;
        this.mode = mode;
        this.onCommit = onCommit;
        this.onClose = onClose;
        float density = activity.getResources().getDisplayMetrics().density;
        this.handleRadius = 8.0f * density;
        Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2.0f * density);
        frame.setColor(0xFFFFFFFF);
        this.framePaint = frame;
        Paint handle = new Paint(Paint.ANTI_ALIAS_FLAG);
        handle.setColor(0xFFFFFFFF);
        this.handlePaint = handle;
        // The frame is copied from the widget once it has been laid out.
        post(new TaskRunnable(1, this));
    }

    @Override
    public void onDraw(Canvas canvas) {
        RectF r = this.bounds;
        // bounds stays empty until the frame is copied from the widget, so nothing is drawn before
        // that.
        if (r.isEmpty()) {
            return;
        }
        canvas.drawRect(r, this.framePaint);
        // Handles sit at the midpoint of each edge, the same points that onTouchEvent tests
        // against.
        canvas.drawCircle(r.left, r.centerY(), this.handleRadius, this.handlePaint);
        canvas.drawCircle(r.right, r.centerY(), this.handleRadius, this.handlePaint);
        canvas.drawCircle(r.centerX(), r.top, this.handleRadius, this.handlePaint);
        canvas.drawCircle(r.centerX(), r.bottom, this.handleRadius, this.handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        RectF r = this.bounds;
        // With an 8 dp radius the reach is 24 dp on each axis around a handle.
        float reach = this.handleRadius * 3.0f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tested before the inside of the frame, so a touch near an edge
                // midpoint resizes even when it is inside. On a frame small enough for handle
                // areas to overlap, the earlier test wins (left, then top, right, bottom).
                if (Math.abs(x - r.left) < reach && Math.abs(y - r.centerY()) < reach) {
                    this.dragEdge = 1;
                } else if (Math.abs(y - r.top) < reach && Math.abs(x - r.centerX()) < reach) {
                    this.dragEdge = 2;
                } else if (Math.abs(x - r.right) < reach && Math.abs(y - r.centerY()) < reach) {
                    this.dragEdge = 3;
                } else if (Math.abs(y - r.bottom) < reach && Math.abs(x - r.centerX()) < reach) {
                    this.dragEdge = 4;
                } else if (r.contains(x, y)) {
                    // While the layout is locked, a touch inside leaves dragEdge at 0, so moves do
                    // nothing and release commits nothing, yet the overlay stays open.
                    this.dragEdge = this.lockEnabled ? 0 : 5;
                } else {
                    this.dragEdge = 0;
                    // The stream ends here for this overlay, with dragEdge 0, so no later release
                    // can commit.
                    this.onClose.invoke();
                    return true;
                }
                this.lastX = x;
                this.lastY = y;
                // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = x - this.lastX;
                float dy = y - this.lastY;
                this.lastX = x;
                this.lastY = y;
                switch (this.dragEdge) {
                    case 1:
                        // The left edge stops twice the handle radius short of the right edge.
                        // With right at 500 and a radius of 8 px, left can go no further than 484.
                        r.left = Math.min(r.left + dx, r.right - this.handleRadius * 2.0f);
                        break;
                    case 2:
                        r.top = Math.min(r.top + dy, r.bottom - this.handleRadius * 2.0f);
                        break;
                    case 3:
                        r.right = Math.max(r.right + dx, r.left + this.handleRadius * 2.0f);
                        break;
                    case 4:
                        r.bottom = Math.max(r.bottom + dy, r.top + this.handleRadius * 2.0f);
                        break;
                    case 5:
                        // A move is not clamped to the page here; snapAndCommit pulls the frame
                        // back inside.
                        r.offset(dx, dy);
                        break;
                    default:
                        // With no active drag there is nothing to redraw.
                        return true;
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real drag snaps and commits; taps that left dragEdge at 0 skip this.
                if (this.dragEdge != 0) {
                    this.dragEdge = 0;
                    snapAndCommit();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Rounds the frame to whole cells inside the page, moves the widget there and saves it.
     */
    public final void snapAndCommit() {
        CellLayout page = this.target;
        float cellW = page.cellWidth();
        float cellH = page.cellHeight();
        // Before the page is laid out its cells have no size, so nothing is snapped or saved.
        if (cellW <= 0.0f || cellH <= 0.0f) {
            return;
        }
        int minSpanX = 1;
        int minSpanY = 1;
        AppWidgetProviderInfo info = this.item.providerInfo;
        // In mode 2 the minimum span is the provider's minimum resize size rounded up to whole
        // cells: 250 px over 260 px cells gives 1, and 300 px gives 2. In any other mode, or
        // without provider info, the minimum is 1 by 1.
        if (this.mode == 2 && info != null) {
            minSpanX = Math.max(1, (int) Math.ceil(info.minResizeWidth / cellW));
            minSpanY = Math.max(1, (int) Math.ceil(info.minResizeHeight / cellH));
        }
        RectF r = this.bounds;
        // The span is rounded to the nearest whole cell and raised to the minimum. The grid limit
        // is applied last, so it beats the minimum. Example: 650 / 260 = 2.5, which rounds to 3.
        int spanX = Math.min(page.cols, Math.max(minSpanX, Math.round(r.width() / cellW)));
        int spanY = Math.min(page.rows, Math.max(minSpanY, Math.round(r.height() / cellH)));
        // The position is rounded from the frame's edge relative to the page padding, then clamped
        // so that the span stays on the grid.
        int cellX = Math.max(0, Math.min(page.cols - spanX, Math.round((r.left - page.getPaddingLeft()) / cellW)));
        int cellY = Math.max(0, Math.min(page.rows - spanY, Math.round((r.top - page.getPaddingTop()) / cellH)));
        float left = page.getPaddingLeft() + cellX * cellW;
        float top = page.getPaddingTop() + cellY * cellH;
        // bounds is set to the exact grid rectangle even when nothing changes, so the frame shows
        // where the widget really sits.
        r.set(left, top, left + spanX * cellW, top + spanY * cellH);
        invalidate();
        WidgetItem widget = this.item;
        // A drag that snaps back onto the same cells saves nothing.
        if (widget.cellX == cellX && widget.cellY == cellY && widget.spanX == spanX && widget.spanY == spanY) {
            return;
        }
        widget.cellX = cellX;
        widget.cellY = cellY;
        widget.spanX = spanX;
        widget.spanY = spanY;
        // setLayoutParams makes the host view lay out again at its new cells; params of any other
        // type are left untouched.
        if (this.targetView.getLayoutParams() instanceof CellLayoutParams) {
            this.targetView.setLayoutParams(new CellLayoutParams(cellX, cellY, spanX, spanY));
        }
        // onCommit receives the same item instance, already holding the new cells.
        this.onCommit.invoke(widget);
    }
}
