/*
 * Routes long presses from several views through one listener: kind picks the branch, which casts
 * target and payload and calls the owner's callback. Every branch returns true, which consumes the
 * press. Except for the widget-picker branch, each branch also passes the pressed view's centre in
 * screen coordinates.
 */
package app.picker;

import android.appwidget.AppWidgetProviderInfo;
import android.view.View;
import android.widget.LinearLayout;

import app.drawer.AppDrawerView;
import app.drawer.DrawerAdapter;
import app.model.AppItem;
import app.model.LauncherItem;
import app.pager.AppIconView;
import launcher.folder.FolderSheet;

public final class LongClickHandler implements View.OnLongClickListener {
    /**
     * Cases 0 to 3 are explicit; any other value takes the folder-sheet branch.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    public final View view;

    /**
     * Argument order is target, payload, view, kind.
     */
    public LongClickHandler(Object target, Object payload, View view, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.view = view;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                ((WidgetPickerView) this.target).onProviderLongClick.invoke((AppWidgetProviderInfo) this.payload, (LinearLayout) this.view);
                return true;
            case 1:
                // The centre is the screen position of the view's top-left corner plus half its
                // size, so a view at (100, 400) sized 80 by 120 gives (140, 460). The position is
                // read from the view passed to onLongClick, while the stored view is the one
                // forwarded.
                int[] drawerLocation = new int[2];
                view.getLocationOnScreen(drawerLocation);
                ((AppDrawerView) this.target).onAppLongClick.invoke((AppItem) this.payload, (AppIconView) this.view, Float.valueOf((view.getWidth() / 2.0f) + drawerLocation[0]), Float.valueOf((view.getHeight() / 2.0f) + drawerLocation[1]));
                return true;
            case 2:
                int[] cellLocation = new int[2];
                view.getLocationOnScreen(cellLocation);
                ((DrawerAdapter) this.target).appLongClickListener.invoke((AppItem) this.payload, this.view, Float.valueOf((view.getWidth() / 2.0f) + cellLocation[0]), Float.valueOf((view.getHeight() / 2.0f) + cellLocation[1]));
                return true;
            case 3:
                int[] iconLocation = new int[2];
                view.getLocationOnScreen(iconLocation);
                ((DrawerAdapter) this.target).appLongClickListener.invoke((AppItem) this.payload, (AppIconView) this.view, Float.valueOf((view.getWidth() / 2.0f) + iconLocation[0]), Float.valueOf((view.getHeight() / 2.0f) + iconLocation[1]));
                return true;
            default:
                int[] sheetLocation = new int[2];
                view.getLocationOnScreen(sheetLocation);
                float x = sheetLocation[0];
                Float centerX = Float.valueOf(x + (view.getWidth() / 2.0f));
                float y = sheetLocation[1];
                ((FolderSheet) this.target).itemLongClickListener.invoke((LauncherItem) this.payload, (AppIconView) this.view, centerX, Float.valueOf(y + (view.getHeight() / 2.0f)));
                return true;
        }
    }
}
