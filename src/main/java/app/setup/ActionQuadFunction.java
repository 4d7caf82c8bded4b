package app.setup;

import android.view.KeyEvent;
import android.view.View;

import com.norrera.meridian.ui.LauncherActivity;
import app.drawer.AppDrawerView;
import app.model.AppItem;
import app.model.LauncherItem;
import app.pager.AppIconView;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * Four-argument long-press handlers taking (item, view, x, y). The target is a LauncherActivity
 * for ids 0 to 2 and an AppDrawerView otherwise.
 */
public final class ActionQuadFunction implements Function4 {
    public final int actionId;
    public final KeyEvent.Callback target;

    public ActionQuadFunction(KeyEvent.Callback callback, int i) {
        this.actionId = i;
        this.target = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        KeyEvent.Callback callback = this.target;
        switch (this.actionId) {
            case 0:
                AppItem appItem2 = (AppItem) obj;
                View view2 = (View) obj2;
                float floatValue5 = ((Float) obj3).floatValue();
                float floatValue6 = ((Float) obj4).floatValue();
                ((LauncherActivity) callback).showItemMenu(appItem2, view2, floatValue5, floatValue6, true);
                return Unit.INSTANCE;
            case 1:
                LauncherItem launcherItem = (LauncherItem) obj;
                AppIconView appIconView = (AppIconView) obj2;
                float floatValue = ((Float) obj3).floatValue();
                float floatValue2 = ((Float) obj4).floatValue();
                LauncherActivity launcherActivity = (LauncherActivity) callback;
                // For ids 1 and 2 the folder is closed without animation first, so the menu is not
                // shown over it. The ids differ only in the last flag passed to showItemMenu.
                launcherActivity.dismissFolder(false);
                launcherActivity.showItemMenu(launcherItem, appIconView, floatValue, floatValue2, true);
                return Unit.INSTANCE;
            case 2:
                LauncherItem launcherItem2 = (LauncherItem) obj;
                AppIconView appIconView2 = (AppIconView) obj2;
                float floatValue3 = ((Float) obj3).floatValue();
                float floatValue4 = ((Float) obj4).floatValue();
                LauncherActivity launcherActivity2 = (LauncherActivity) callback;
                launcherActivity2.dismissFolder(false);
                launcherActivity2.showItemMenu(launcherItem2, appIconView2, floatValue3, floatValue4, false);
                return Unit.INSTANCE;
            default:
                AppItem appItem = (AppItem) obj;
                View view = (View) obj2;
                Float f = (Float) obj3;
                Float f2 = (Float) obj4;
                AppDrawerView appDrawerView = (AppDrawerView) callback;
                // Drawer long-presses are forwarded unchanged to the drawer's own handler.
                appDrawerView.onAppLongClick.invoke(appItem, view, f, f2);
                return Unit.INSTANCE;
        }
    }
}
