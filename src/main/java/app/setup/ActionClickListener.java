/*
 * Click listener that maps a fixed action id to a LauncherActivity call. Ids 0 and 1 open the
 * drawer with argument 0, id 2 closes the item editor, and id 3 or any other id dismisses the
 * folder with its animation.
 */
package app.setup;

import android.view.View;

import com.norrera.meridian.ui.LauncherActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final int actionId;
    public final LauncherActivity activity;

    public ActionClickListener(LauncherActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LauncherActivity launcherActivity = this.activity;
        switch (actionId) {
            case 0:
                launcherActivity.openDrawer(0.0f);
                return;
            case 1:
                launcherActivity.openDrawer(0.0f);
                return;
            case 2:
                launcherActivity.dismissItemEditor();
                return;
            case 3:
                // Id 3 is the tap handler of the scrim added when a folder opens.
                launcherActivity.dismissFolder(true);
                return;
            default:
                launcherActivity.dismissFolder(true);
                return;
        }
    }
}
