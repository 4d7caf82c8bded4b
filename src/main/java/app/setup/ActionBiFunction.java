package app.setup;

import android.animation.ValueAnimator;
import android.appwidget.AppWidgetProviderInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ui.AnimationUtils;
import com.norrera.meridian.ui.LauncherActivity;
import app.drag.DragController;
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

/**
 * Two-argument callbacks chosen by actionId. The target is a LauncherActivity for ids 0 to 6 and
 * an AppDrawerView otherwise; a mismatch throws ClassCastException.
 */
public final class ActionBiFunction implements Function2 {
    public final int actionId;
    public final KeyEvent.Callback target;

    public ActionBiFunction(KeyEvent.Callback callback, int i) {
        this.actionId = i;
        this.target = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        boolean z = false;
        KeyEvent.Callback callback = this.target;
        switch (this.actionId) {
            case 0:
                float floatValue = ((Float) obj).floatValue();
                float floatValue2 = ((Float) obj2).floatValue();
                LauncherActivity launcherActivity = (LauncherActivity) callback;
                ShortcutPopupView shortcutPopupView = launcherActivity.getPopupMenu();
                // Handles a touch at (x, y). A touch outside the shortcut popup closes it; without
                // a popup, a touch outside the widget picker closes the resizer. Returns true when
                // the touch was consumed.
                if (shortcutPopupView != null) {
                    if (LauncherActivity.isOutside(shortcutPopupView, floatValue, floatValue2)) {
                        launcherActivity.dismissPopup();
                        z = true;
                    }
                } else {
                    WidgetPickerView widgetPickerView = launcherActivity.getPendingWidgetResizer();
                    if (widgetPickerView != null && LauncherActivity.isOutside(widgetPickerView, floatValue, floatValue2)) {
                        launcherActivity.dismissWidgetResizer();
                        z = true;
                    }
                }
                return Boolean.valueOf(z);
            case 1:
                AppItem appItem2 = (AppItem) obj;
                View view = (View) obj2;
                LauncherActivity launcherActivity2 = (LauncherActivity) callback;
                launcherActivity2.launchItem(appItem2, view);
                return Unit.INSTANCE;
            case 2:
                FolderItem folderItem = (FolderItem) obj;
                DrawerGroup drawerGroup = (DrawerGroup) obj2;
                LauncherActivity launcherActivity3 = (LauncherActivity) callback;
                LayoutMetrics layoutMetrics = launcherActivity3.getDeviceProfile();
                // A folder can only be shown once layout metrics exist; before that the request is
                // dropped.
                if (layoutMetrics != null) {
                    View view2 = new View(launcherActivity3);
                    // Semi-transparent black scrim. Tapping it dismisses the folder through click
                    // id 3.
                    view2.setBackgroundColor(1711276032);
                    view2.setOnClickListener(new ActionClickListener(launcherActivity3, 3));
                    ViewGroup viewGroup = launcherActivity3.dragLayer;
                    // The scrim is added before the folder sheet so it sits beneath it.
                    viewGroup.addView(view2, new FrameLayout.LayoutParams(-1, -1));
                    CallbackDispatcher callbackDispatcher2 = new CallbackDispatcher(drawerGroup, 4, launcherActivity3);
                    FolderSheet folderSheet = new FolderSheet(launcherActivity3, folderItem, layoutMetrics, false, new ActionBiFunction(launcherActivity3, 4), new ActionQuadFunction(launcherActivity3, 1), callbackDispatcher2);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                    layoutParams.gravity = 17;
                    ViewGroup viewGroup2 = launcherActivity3.dragLayer;
                    viewGroup2.addView(folderSheet, layoutParams);
                    launcherActivity3.setFolderView(folderSheet);
                    launcherActivity3.setFolderScrim(view2);
                    launcherActivity3.updateBackCallback();
                }
                return Unit.INSTANCE;
            case 3:
                float floatValue3 = ((Float) obj).floatValue();
                float floatValue4 = ((Float) obj2).floatValue();
                LauncherActivity launcherActivity4 = (LauncherActivity) callback;
                // Drawer release with (progress, velocity). The drawer closes on a fast fling
                // above 1200 or when it is less than 75% open; otherwise it settles open.
                if (floatValue4 > 1200.0f || floatValue3 < 0.75f) {
                    ValueAnimator valueAnimator = launcherActivity4.getDrawerAnimator();
                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                    }
                    // Any running drawer animation is cancelled first so two animators never drive
                    // the drawer at once.
                    launcherActivity4.setDrawerAnimator(null);
                    ValueAnimator ofFloat = ValueAnimator.ofFloat(floatValue3, 0.0f);
                    // Close time scales with the remaining progress and never drops below 90 ms.
                    // For example, progress 0.6 gives 120 ms and progress 0.3 gives 60, which is
                    // raised to 90.
                    long j = (long) (floatValue3 * 200.0f);
                    if (j < 90) {
                        j = 90;
                    }
                    ofFloat.setDuration(AnimationUtils.scaledDuration(launcherActivity4, j));
                    ofFloat.addUpdateListener(new DrawerAnimationListener(launcherActivity4, 5));
                    AnimationUtils.addAnimationListener(ofFloat, new ActionCallable(launcherActivity4, 17));
                    ofFloat.start();
                } else {
                    ValueAnimator ofFloat2 = ValueAnimator.ofFloat(floatValue3, 1.0f);
                    ofFloat2.setDuration(AnimationUtils.scaledDuration(launcherActivity4, 160L));
                    ofFloat2.addUpdateListener(new DrawerAnimationListener(launcherActivity4, 1));
                    AnimationUtils.addAnimationListener(ofFloat2, new ActionCallable(launcherActivity4, 11));
                    ofFloat2.start();
                }
                return Unit.INSTANCE;
            case 4:
                LauncherItem launcherItem = (LauncherItem) obj;
                AppIconView appIconView = (AppIconView) obj2;
                LauncherActivity launcherActivity5 = (LauncherActivity) callback;
                launcherActivity5.launchItem(launcherItem, appIconView);
                return Unit.INSTANCE;
            case 5:
                AppWidgetProviderInfo appWidgetProviderInfo = (AppWidgetProviderInfo) obj;
                View view3 = (View) obj2;
                LauncherActivity launcherActivity6 = (LauncherActivity) callback;
                LayoutMetrics layoutMetrics2 = launcherActivity6.getDeviceProfile();
                // Widget drags need metrics to size the widget in cells; without them nothing
                // happens.
                if (layoutMetrics2 != null) {
                    launcherActivity6.dismissWidgetResizer();
                    WidgetItem widgetItem = new WidgetItem();
                    widgetItem.provider = appWidgetProviderInfo.provider;
                    widgetItem.spanX = launcherActivity6.computeWidgetWidth(appWidgetProviderInfo, layoutMetrics2);
                    widgetItem.spanY = launcherActivity6.computeWidgetHeight(appWidgetProviderInfo, layoutMetrics2);
                    // The provider info is kept for a later step in the widget flow.
                    launcherActivity6.setPendingWidgetInfo(appWidgetProviderInfo);
                    int[] iArr = new int[2];
                    view3.getLocationInWindow(iArr);
                    DragController dragController = launcherActivity6.dragController;
                    // The drag starts at the centre of the preview view in window coordinates.
                    dragController.beginDrag(view3, widgetItem, iArr[0] + (view3.getWidth() / 2.0f), iArr[1] + (view3.getHeight() / 2.0f));
                }
                return Unit.INSTANCE;
            case 6:
                LauncherItem launcherItem2 = (LauncherItem) obj;
                AppIconView appIconView2 = (AppIconView) obj2;
                LauncherActivity launcherActivity7 = (LauncherActivity) callback;
                launcherActivity7.launchItem(launcherItem2, appIconView2);
                return Unit.INSTANCE;
            default:
                AppItem appItem3 = (AppItem) obj;
                View view4 = (View) obj2;
                AppDrawerView appDrawerView = (AppDrawerView) callback;
                appDrawerView.onAppClick.invoke(appItem3, view4);
                return Unit.INSTANCE;
        }
    }
}
