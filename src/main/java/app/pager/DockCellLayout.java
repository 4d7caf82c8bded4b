/*
 * A CellLayout subclass that only passes its columns and rows to CellLayout.
 */
package app.pager;

import android.content.Context;

public final class DockCellLayout extends CellLayout {

    public DockCellLayout(Context context, int cols, int rows) {
        super(context, cols, rows);
    }
}
