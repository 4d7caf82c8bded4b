package app.pager;

import android.view.ViewGroup;

/**
 * Grid position and span in cells for a CellLayout child; snapAndCommit builds these from snapped
 * cell indices.
 */
public final class CellLayoutParams extends ViewGroup.MarginLayoutParams {

    public int spanY;
    public int cellX;
    public int spanX;
    public int cellY;

    /**
     * The cell position and span are stored separately from the margins; width and height are
     * WRAP_CONTENT.
     */
    public CellLayoutParams(int cellX, int cellY, int spanX, int spanY) {
        super(WRAP_CONTENT, WRAP_CONTENT);
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
    }
}
