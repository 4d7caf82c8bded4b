/*
 * Places children on a cols-by-rows grid, where each cell is an equal share of the padded area,
 * and answers drag-and-drop queries: which cell a point maps to, the nearest free area for a span,
 * and which child lies under a point. highlight and mergeTarget hold drop feedback. onDraw paints
 * it, and because onDraw runs before the children are drawn, it appears beneath them.
 * clearHighlight and setMergeTarget redraw only when the value actually changes. setSubCols and
 * setSubRows request a new layout, so sizes follow the new grid.
 */
package app.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Pair;

/**
 * One grid page. Each child is placed by the cell position and span of its CellLayoutParams.
 */
public class CellLayout extends ViewGroup {
    /** Read by callers as a marker only. */
    public static final int DEFAULT_STATE = 0;

    /**
     * cols and rows divide the padded size. Every division wraps them in Math.max(1, …), so a zero
     * never divides by zero.
     */
    public int cols;
    public int rows;
    /**
     * Stays -1 until setScreenId assigns a page id.
     */
    public long screenId = -1L;
    /** cellX, cellY, spanX and spanY of the cells a drop would take, or null. */
    public int[] highlight;
    /** The child a drop would merge with, drawn with a ring, or null. */
    public View mergeTarget;
    public final Paint highlightPaint;
    public final Paint mergePaint;

    public CellLayout(Context context, int cols, int rows) {
        super(context);
        this.cols = cols;
        this.rows = rows;
        float density = context.getResources().getDisplayMetrics().density;
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        // White with alpha 0x33, about 20% opacity.
        fill.setColor(0x33FFFFFF);
        this.highlightPaint = fill;
        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(2.0f * density);
        // White with alpha 0x99, about 60% opacity, drawn as a 2 dp stroke.
        ring.setColor(0x99FFFFFF);
        this.mergePaint = ring;
        // The highlight and the merge ring are drawn in onDraw.
        setWillNotDraw(false);
    }

    public final long getScreenId() {
        return this.screenId;
    }

    public final void setScreenId(long screenId) {
        this.screenId = screenId;
    }

    public final void setSubCols(int cols) {
        this.cols = cols;
        requestLayout();
    }

    public final void setSubRows(int rows) {
        this.rows = rows;
        requestLayout();
    }

    public final float cellWidth() {
        // Example: width 1080, padding 20 on each side and 4 columns give (1080 - 40) / 4 = 260.0
        // px per cell. The division is done in float, so fractions are kept.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) Math.max(1, this.cols);
    }

    public final float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) Math.max(1, this.rows);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // getWidth is not final during measure, so this repeats the cellWidth and cellHeight
        // formulas using the spec sizes.
        float cellW = (w - getPaddingLeft() - getPaddingRight()) / (float) Math.max(1, this.cols);
        float cellH = (h - getPaddingTop() - getPaddingBottom()) / (float) Math.max(1, this.rows);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
            // Sizes are truncated to whole pixels: a span of 2 over 260.5 px cells gives 521. A
            // negative span is clamped to 0.
            int childW = Math.max(0, (int) (lp.spanX * cellW));
            int childH = Math.max(0, (int) (lp.spanY * cellH));
            // EXACTLY forces each child to its span size and overrides the WRAP_CONTENT in its
            // params.
            child.measure(MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childH, MeasureSpec.EXACTLY));
        }
        // The page takes the spec sizes as given, whatever their mode.
        setMeasuredDimension(w, h);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        float cellW = cellWidth();
        float cellH = cellHeight();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
            // Children sit at their cell origin. The margins held in CellLayoutParams are not
            // applied here.
            int left = getPaddingLeft() + (int) (lp.cellX * cellW);
            int top = getPaddingTop() + (int) (lp.cellY * cellH);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /**
     * The cell whose span of spanX by spanY is centred nearest to the point, kept inside the grid.
     */
    public final Pair<Integer, Integer> pointToCell(float x, float y, int spanX, int spanY) {
        // Subtracting half the span centres the span on the point. Example with 260 px cells, no
        // padding, x = 600 and spanX = 2: 600 / 260 = 2.31, minus 1 is 1.31, which rounds to 1, so
        // the span covers cells 1 and 2.
        int cellX = Math.round((x - getPaddingLeft()) / cellWidth() - spanX / 2.0f);
        int cellY = Math.round((y - getPaddingTop()) / cellHeight() - spanY / 2.0f);
        // The clamp makes the whole span fit: with 4 columns and spanX 2, cellX stays in 0..2. If
        // the span is wider than the grid, the result is 0.
        cellX = Math.max(0, Math.min(cellX, this.cols - spanX));
        cellY = Math.max(0, Math.min(cellY, this.rows - spanY));
        return new Pair<>(Integer.valueOf(cellX), Integer.valueOf(cellY));
    }

    /**
     * The free area of spanX by spanY nearest to (cellX, cellY), or null when the page has none.
     * The ignored child (the one being dragged) does not occupy its cells.
     */
    public final Pair<Integer, Integer> findVacantCell(View ignore, int cellX, int cellY, int spanX, int spanY) {
        // A span larger than the grid can never fit, and this also catches a zero-sized grid.
        if (spanX > this.cols || spanY > this.rows) {
            return null;
        }
        // The array is indexed [x][y], column first.
        boolean[][] occupied = new boolean[this.cols][this.rows];
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == ignore) {
                continue;
            }
            CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
            // Each child's cells are clipped to the grid, so a child lying partly outside it
            // cannot index past the array.
            for (int x = Math.max(0, lp.cellX); x < Math.min(this.cols, lp.cellX + lp.spanX); x++) {
                for (int y = Math.max(0, lp.cellY); y < Math.min(this.rows, lp.cellY + lp.spanY); y++) {
                    occupied[x][y] = true;
                }
            }
        }
        Pair<Integer, Integer> best = null;
        int bestDistance = Integer.MAX_VALUE;
        // The scan runs row by row, left to right, and the strict < keeps the first hit among
        // ties. Example: for a request at (1,1), free cells (1,0), (0,1) and (2,1) are all at
        // distance 1, and (1,0) wins because its row is scanned first.
        for (int y = 0; y <= this.rows - spanY; y++) {
            for (int x = 0; x <= this.cols - spanX; x++) {
                boolean free = true;
                for (int i = x; i < x + spanX && free; i++) {
                    for (int j = y; j < y + spanY; j++) {
                        if (occupied[i][j]) {
                            free = false;
                            break;
                        }
                    }
                }
                // Squared distance in cells; leaving out the square root does not change which
                // cell is nearest.
                int distance = (x - cellX) * (x - cellX) + (y - cellY) * (y - cellY);
                if (free && distance < bestDistance) {
                    bestDistance = distance;
                    best = new Pair<>(Integer.valueOf(x), Integer.valueOf(y));
                }
            }
        }
        return best;
    }

    /**
     * The child, other than exclude, whose frame holds the point, or null.
     */
    public final View findChildNear(View exclude, float x, float y) {
        // Children are checked in child order and the first hit is returned, so among overlapping
        // children the lowest index wins. Left and top edges count as inside; right and bottom
        // edges do not.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != exclude && x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public final void clearHighlight() {
        if (this.highlight != null) {
            // Redraws only when a highlight was actually shown.
            this.highlight = null;
            invalidate();
        }
    }

    public final void setMergeTarget(View view) {
        // Compared by reference, so setting the same view again costs no redraw.
        if (this.mergeTarget != view) {
            this.mergeTarget = view;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        int[] cells = this.highlight;
        if (cells != null) {
            float cellW = cellWidth();
            float cellH = cellHeight();
            // highlight is read as [cellX, cellY, spanX, spanY] and must hold at least four
            // entries.
            float left = getPaddingLeft() + cells[0] * cellW;
            float top = getPaddingTop() + cells[1] * cellH;
            // Corner radius of 12 dp.
            float radius = 12.0f * getResources().getDisplayMetrics().density;
            canvas.drawRoundRect(left, top, left + cells[2] * cellW, top + cells[3] * cellH, radius, radius, this.highlightPaint);
        }
        View target = this.mergeTarget;
        if (target != null) {
            float cx = (target.getLeft() + target.getRight()) / 2.0f;
            float cy = (target.getTop() + target.getBottom()) / 2.0f;
            // The radius is half the shorter side, so the ring touches the target's shorter edges,
            // centred on its frame.
            canvas.drawCircle(cx, cy, Math.min(target.getWidth(), target.getHeight()) / 2.0f, this.mergePaint);
        }
    }
}
