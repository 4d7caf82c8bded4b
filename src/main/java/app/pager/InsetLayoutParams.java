package app.pager;

import android.view.ViewGroup;

public final class InsetLayoutParams extends ViewGroup.MarginLayoutParams {

    public int insetBottom;
    public int insetLeft;
    public int insetRight;
    public int insetTop;

    /**
     * The insets are stored separately from the margins; width and height are WRAP_CONTENT (-2).
     */
    public InsetLayoutParams(int left, int top, int right, int bottom) {
        super(-2, -2);
        this.insetLeft = left;
        this.insetTop = top;
        this.insetRight = right;
        this.insetBottom = bottom;
    }
}
