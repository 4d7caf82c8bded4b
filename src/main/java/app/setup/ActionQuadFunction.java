/*
 * Four-argument long-press callbacks keyed by an action id. The first two arguments are the item
 * and its view, and the last two are boxed Float touch coordinates. Ids 0 to 2 cast the target to
 * LauncherActivity and show the item menu, while the default casts it to AppDrawerView and
 * forwards all four arguments to its onAppLongClick callback. Every branch returns Unit.
 */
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

public final class ActionQuadFunction implements Function4 {
    public final int actionId;
    /**
     * Holds either the activity or the drawer view, both of which are KeyEvent.Callback; pairing
     * an id with the wrong target fails at the cast.
     */
    public final KeyEvent.Callback target;

    public ActionQuadFunction(KeyEvent.Callback target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3, Object arg4) {
        KeyEvent.Callback callback = this.target;
        switch (this.actionId) {
            case 0:
                AppItem app = (AppItem) arg1;
                View anchor = (View) arg2;
                float x = ((Float) arg3).floatValue();
                float y = ((Float) arg4).floatValue();
                ((LauncherActivity) callback).showItemMenu(app, anchor, x, y, true);
                return Unit.INSTANCE;
            case 1:
                LauncherItem launcherItem = (LauncherItem) arg1;
                AppIconView appIconView = (AppIconView) arg2;
                float touchX = ((Float) arg3).floatValue();
                float touchY = ((Float) arg4).floatValue();
                LauncherActivity launcherActivity = (LauncherActivity) callback;
                // The folder sheet's long-press path: the folder closes without animation before
                // the menu is shown.
                launcherActivity.dismissFolder(false);
                launcherActivity.showItemMenu(launcherItem, appIconView, touchX, touchY, true);
                return Unit.INSTANCE;
            case 2:
                LauncherItem item = (LauncherItem) arg1;
                AppIconView icon = (AppIconView) arg2;
                float pressX = ((Float) arg3).floatValue();
                float pressY = ((Float) arg4).floatValue();
                LauncherActivity activity = (LauncherActivity) callback;
                activity.dismissFolder(false);
                // Same as id 1, except that the last flag passed to showItemMenu is false.
                activity.showItemMenu(item, icon, pressX, pressY, false);
                return Unit.INSTANCE;
            default:
                AppItem appItem = (AppItem) arg1;
                View view = (View) arg2;
                Float boxedX = (Float) arg3;
                Float boxedY = (Float) arg4;
                ((AppDrawerView) callback).onAppLongClick.invoke(appItem, view, boxedX, boxedY);
                return Unit.INSTANCE;
        }
    }
}
