package app.pager;

import android.content.Context;

public final class LauncherWidget extends CellLayout {

    /**
     * cols and rows are passed straight to CellLayout.
     */
    public LauncherWidget(Context context, int cols, int rows) {
        super(context, cols, rows);
    }
}
