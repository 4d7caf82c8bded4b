/*
 * Dispatches two-argument launcher callbacks by an integer action id, so one class can serve as
 * the touch, launch, folder, drawer-release and widget-drag callbacks that the launcher hands to
 * its views. The id and target are fixed at construction, and invoke casts both arguments to the
 * types that id expects; a mismatch throws ClassCastException. Ids 0 to 6 treat the target as
 * LauncherActivity, and the default treats it as AppDrawerView. Id 0 returns a Boolean saying
 * whether the touch was consumed, and every other id returns Unit. Id 2 creates new instances of
 * this class and of the sibling action classes to serve as the folder sheet's callbacks.
 */
package app.setup;

import android.animation.ValueAnimator;
import android.appwidget.AppWidgetProviderInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ui.AnimationUtils;
import com.norrera.meridian.ui.LauncherActivity;
import app.drawer.AppDrawerView;
import launcher.folder.FolderSheet;
import app.launcher.LayoutMetrics;
import app.model.AppItem;
import app.model.CallbackDispatcher;
import app.model.DrawerGroup;
import app.model.FolderItem;
import app.model.LauncherItem;
import app.model.WidgetItem;
import app.pager.AppIconView;
import app.picker.WidgetPickerView;
import app.launcher.popup.ShortcutPopupView;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ActionBiFunction implements Function2 {
    /**
     * Selects the branch in invoke; any id other than 0 to 6 takes the default branch.
     */
    public final int actionId;
    /**
     * Typed as KeyEvent.Callback so one field can hold either the activity or the drawer view;
     * each branch casts it to the type it needs.
     */
    public final KeyEvent.Callback target;

    public ActionBiFunction(KeyEvent.Callback target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        boolean consumed = false;
        KeyEvent.Callback callback = this.target;
        switch (this.actionId) {
            case 0:
                float x = ((Float) arg1).floatValue();
                float y = ((Float) arg2).floatValue();
                LauncherActivity launcherActivity = (LauncherActivity) callback;
                ShortcutPopupView popup = launcherActivity.getPopupMenu();
                // Handles a touch at (x, y). A touch outside the shortcut popup closes it; without
                // a popup, a touch outside the widget picker closes the picker. Returns true when
                // the touch was consumed.
                if (popup != null) {
                    if (LauncherActivity.isOutside(popup, x, y)) {
                        launcherActivity.dismissPopup();
                        consumed = true;
                    }
                } else {
                    WidgetPickerView picker = launcherActivity.getWidgetPicker();
                    if (picker != null && LauncherActivity.isOutside(picker, x, y)) {
                        launcherActivity.dismissWidgetPicker();
                        consumed = true;
                    }
                }
                return Boolean.valueOf(consumed);
            case 1:
                AppItem app = (AppItem) arg1;
                View view = (View) arg2;
                ((LauncherActivity) callback).launchItem(app, view);
                return Unit.INSTANCE;
            case 2:
                FolderItem folder = (FolderItem) arg1;
                DrawerGroup group = (DrawerGroup) arg2;
                LauncherActivity launcherActivity3 = (LauncherActivity) callback;
                LayoutMetrics layoutMetrics = launcherActivity3.getDeviceProfile();
                // Without layout metrics the folder cannot be sized, so nothing is added and the
                // folder stays closed.
                if (layoutMetrics != null) {
                    View scrim = new View(launcherActivity3);
                    scrim.setBackgroundColor(1711276032);
                    // A tap on the scrim (click id 3) dismisses the folder with its animation.
                    scrim.setOnClickListener(new ActionClickListener(launcherActivity3, 3));
                    // The scrim is added before the sheet, so the sheet is drawn above it and taps
                    // outside the sheet land on the scrim.
                    launcherActivity3.dragLayer.addView(scrim, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    CallbackDispatcher callbackDispatcher = new CallbackDispatcher(group, 4, launcherActivity3);
                    // The sheet launches an item on tap (id 4). On long press (quad id 1) it
                    // closes the folder without animation and then shows the item menu.
                    FolderSheet folderSheet = new FolderSheet(launcherActivity3, folder, layoutMetrics, false, new ActionBiFunction(launcherActivity3, 4), new ActionQuadFunction(launcherActivity3, 1), callbackDispatcher);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    launcherActivity3.dragLayer.addView(folderSheet, layoutParams);
                    launcherActivity3.setFolderView(folderSheet);
                    launcherActivity3.setFolderScrim(scrim);
                    // Called last, after the folder view and the scrim are both recorded on the
                    // activity.
                    launcherActivity3.updateBackCallback();
                }
                return Unit.INSTANCE;
            case 3:
                float progress = ((Float) arg1).floatValue();
                float velocity = ((Float) arg2).floatValue();
                LauncherActivity launcherActivity4 = (LauncherActivity) callback;
                // Release rule: a fast fling (velocity above 1200) or a drawer less than three
                // quarters open closes the drawer, and otherwise it settles open. For example,
                // progress 0.8 at velocity 500 opens, and progress 0.8 at velocity 1500 closes.
                if (velocity > 1200.0f || progress < 0.75f) {
                    // Any drawer animation still running is cancelled and cleared before the close
                    // animation starts.
                    ValueAnimator running = launcherActivity4.getDrawerAnimator();
                    if (running != null) {
                        running.cancel();
                    }
                    launcherActivity4.setDrawerAnimator(null);
                    ValueAnimator closeAnimator = ValueAnimator.ofFloat(progress, 0.0f);
                    // Close time scales with how far the drawer must travel and is floored at 90
                    // ms before scaling. Progress 0.7 gives 140 ms, while progress 0.3 gives 60
                    // ms, which is raised to 90.
                    long duration = (long) (progress * 200.0f);
                    if (duration < 90) {
                        duration = 90;
                    }
                    closeAnimator.setDuration(AnimationUtils.scaledDuration(launcherActivity4, duration));
                    closeAnimator.addUpdateListener(new DrawerAnimationListener(launcherActivity4, 5));
                    // Action 17, which closes the drawer and refreshes the back callback, is
                    // registered as this animation's listener callback.
                    AnimationUtils.addAnimationListener(closeAnimator, new ActionCallable(launcherActivity4, 17));
                    closeAnimator.start();
                } else {
                    ValueAnimator openAnimator = ValueAnimator.ofFloat(progress, 1.0f);
                    // Opening always takes 160 ms before scaling, and action 11, which opens the
                    // drawer, is registered through the same listener hook.
                    openAnimator.setDuration(AnimationUtils.scaledDuration(launcherActivity4, 160L));
                    openAnimator.addUpdateListener(new DrawerAnimationListener(launcherActivity4, 1));
                    AnimationUtils.addAnimationListener(openAnimator, new ActionCallable(launcherActivity4, 11));
                    openAnimator.start();
                }
                return Unit.INSTANCE;
            case 4:
                LauncherItem launcherItem = (LauncherItem) arg1;
                AppIconView appIconView = (AppIconView) arg2;
                ((LauncherActivity) callback).launchItem(launcherItem, appIconView);
                return Unit.INSTANCE;
            case 5:
                AppWidgetProviderInfo info = (AppWidgetProviderInfo) arg1;
                View preview = (View) arg2;
                LauncherActivity launcherActivity6 = (LauncherActivity) callback;
                LayoutMetrics metrics = launcherActivity6.getDeviceProfile();
                if (metrics != null) {
                    // The picker is closed before the drag begins; without layout metrics none of
                    // this happens.
                    launcherActivity6.dismissWidgetPicker();
                    WidgetItem widgetItem = new WidgetItem();
                    widgetItem.provider = info.provider;
                    // Cell spans come from the provider info measured against the current layout
                    // metrics.
                    widgetItem.spanX = launcherActivity6.computeWidgetWidth(info, metrics);
                    widgetItem.spanY = launcherActivity6.computeWidgetHeight(info, metrics);
                    // The provider info is kept as pending on the activity, alongside the item
                    // handed to the drag controller.
                    launcherActivity6.setPendingWidgetInfo(info);
                    int[] location = new int[2];
                    preview.getLocationInWindow(location);
                    // The drag starts from the preview's center in window coordinates: a preview
                    // at (100, 200) sized 80 by 40 starts at (140, 220).
                    launcherActivity6.dragController.beginDrag(preview, widgetItem, location[0] + (preview.getWidth() / 2.0f), location[1] + (preview.getHeight() / 2.0f));
                }
                return Unit.INSTANCE;
            case 6:
                LauncherItem item = (LauncherItem) arg1;
                AppIconView icon = (AppIconView) arg2;
                ((LauncherActivity) callback).launchItem(item, icon);
                return Unit.INSTANCE;
            default:
                AppItem drawerApp = (AppItem) arg1;
                View drawerView = (View) arg2;
                ((AppDrawerView) callback).onAppClick.invoke(drawerApp, drawerView);
                return Unit.INSTANCE;
        }
    }
}
