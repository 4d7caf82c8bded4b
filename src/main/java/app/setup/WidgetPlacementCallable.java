/*
 * Opens the widget placement view over a workspace page for one hosted widget. It first dismisses
 * the popup and any earlier placement view. It then sizes the new view to the target page and
 * places it at the page's window position inside the drag layer. The view is told whether the
 * desktop is locked and receives close action 4, which calls dismissPlacementView.
 */
package app.setup;

import android.widget.FrameLayout;

import com.norrera.meridian.ui.LauncherActivity;
import com.norrera.meridian.widgets.MeridianWidgetHostView;
import app.model.WidgetItem;
import app.pager.CellLayout;
import app.picker.WidgetPlacementView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WidgetPlacementCallable implements Function0 {
    public final LauncherActivity activity;
    public final CellLayout target;
    public final MeridianWidgetHostView hostView;
    public final WidgetItem widgetInfo;

    public WidgetPlacementCallable(LauncherActivity activity, CellLayout target, MeridianWidgetHostView hostView, WidgetItem widgetInfo) {
        this.activity = activity;
        this.target = target;
        this.hostView = hostView;
        this.widgetInfo = widgetInfo;
    }

    @Override
    public final Object invoke() {
        LauncherActivity launcherActivity = this.activity;
        launcherActivity.dismissPopup();
        launcherActivity.dismissPlacementView();
        boolean desktopLocked = launcherActivity.getPrefs().isLockDesktop();
        // Mode 1 is passed when the resize_below_min preference is on and mode 2 otherwise; the
        // preference defaults to off.
        WidgetPlacementView widgetPlacementView = new WidgetPlacementView(launcherActivity, this.target, this.hostView, this.widgetInfo, desktopLocked, launcherActivity.getPrefs().prefs.getBoolean("resize_below_min", false) ? 1 : 2, new LauncherActionHandler(launcherActivity, 1), new ActionCallable(launcherActivity, 4));
        int[] location = new int[2];
        this.target.getLocationInWindow(location);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.target.getWidth(), this.target.getHeight());
        layoutParams.leftMargin = location[0];
        // The margins copy the page's window location, so a page at (0, 240) sized 1080 by 1600
        // gets a view of that size at left 0, top 240.
        layoutParams.topMargin = location[1];
        launcherActivity.dragLayer.addView(widgetPlacementView, layoutParams);
        // Stored as the widget sheet so that back and dismissPlacementView (used by id 4 on close)
        // can find it.
        launcherActivity.setPlacementView(widgetPlacementView);
        launcherActivity.updateBackCallback();
        return Unit.INSTANCE;
    }
}
