/*
 * Runs zero-argument launcher actions, chosen by an integer id, against one LauncherActivity, so a
 * single class can back menu entries, gestures, drawer animation end hooks and other callbacks.
 * Most ids return Unit, but id 6 returns a Boolean. Ids 10, 19 to 23 and the default first dismiss
 * the popup menu before acting. Several ids run the same steps: 9, 14 and 17 all close the drawer
 * and refresh the back callback. Ids 11 and 12 change the drawer without that refresh.
 */
package app.setup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.norrera.meridian.R;
import com.norrera.meridian.search.SearchActivity;
import com.norrera.meridian.settings.SettingsActivity;
import com.norrera.meridian.ui.LauncherActivity;
import app.gesture.Gesture;
import app.model.AllAppsModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionCallable implements Function0 {
    /**
     * Fixed at construction; any id outside 0 to 23 runs the default branch, which unlocks the
     * desktop.
     */
    public final int actionId;
    public final LauncherActivity activity;

    public ActionCallable(LauncherActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        LauncherActivity launcherActivity = this.activity;
        switch (this.actionId) {
            case 0:
                // No-op.
                return Unit.INSTANCE;
            case 1:
                try {
                    // Opens a content picker for any image type, and the result comes back through
                    // onActivityResult with request code 43. If no app can handle it, a short
                    // toast is shown instead of the exception propagating.
                    Intent intent = new Intent("android.intent.action.GET_CONTENT").setType("image/*");
                    launcherActivity.startActivityForResult(intent, 43);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(launcherActivity, R.string.no_app_to_handle_action, Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            case 2:
                launcherActivity.dismissItemEditor();
                return Unit.INSTANCE;
            case 3:
                // Swipe-down, like swipe-up in id 7, is ignored while the edit menu is open.
                if (!launcherActivity.isEditMenuOpen()) {
                    launcherActivity.handleGesture(Gesture.SWIPE_DOWN);
                }
                return Unit.INSTANCE;
            case 4:
                launcherActivity.dismissPlacementView();
                return Unit.INSTANCE;
            case 5:
                launcherActivity.handleGesture(Gesture.DOCK_SWIPE_UP);
                return Unit.INSTANCE;
            case 6:
                // True when any overlay is showing, such as the drawer, widget panel, folder,
                // popup, picker or item editor. Callers can use it to decide whether back or a
                // gesture is consumed.
                return Boolean.valueOf((!launcherActivity.drawer.isOpen && !launcherActivity.isEditMenuOpen() && launcherActivity.getFolderView() == null && launcherActivity.getPopupMenu() == null && launcherActivity.getWidgetPicker() == null && launcherActivity.getItemEditor() == null) ? false : true);
            case 7:
                if (!launcherActivity.isEditMenuOpen()) {
                    launcherActivity.handleGesture(Gesture.SWIPE_UP);
                }
                return Unit.INSTANCE;
            case 8:
                launcherActivity.invalidateWorkspace();
                return Unit.INSTANCE;
            case 9:
                // Ids 9, 14 and 17 run identical steps; 17 is the hook registered on the drawer
                // close animation.
                launcherActivity.drawer.close();
                launcherActivity.updateBackCallback();
                return Unit.INSTANCE;
            case 10:
                launcherActivity.dismissPopup();
                launcherActivity.dragController.endDrag();
                launcherActivity.getLauncherModel();
                // The quiet-mode update (id 18) is queued on the model thread after the drag has
                // ended and the popup is closed.
                AllAppsModel.runOnModelThread(new ActionCallable(launcherActivity, 18));
                return Unit.INSTANCE;
            case 11:
                // Unlike id 16, this leaves the back callback untouched; id 11 is the hook
                // registered on the drawer open animation.
                launcherActivity.drawer.open();
                return Unit.INSTANCE;
            case 12:
                // Closes the drawer without refreshing the back callback, unlike ids 9, 14 and 17.
                launcherActivity.drawer.close();
                return Unit.INSTANCE;
            case 13:
                // Search opens in its own task.
                Intent intent = new Intent(launcherActivity, SearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launcherActivity.startActivity(intent);
                return Unit.INSTANCE;
            case 14:
                launcherActivity.drawer.close();
                launcherActivity.updateBackCallback();
                return Unit.INSTANCE;
            case 15:
                // Same as id 23, but without dismissing the popup.
                launcherActivity.startActivity(new Intent(launcherActivity, SettingsActivity.class));
                return Unit.INSTANCE;
            case 16:
                launcherActivity.drawer.open();
                launcherActivity.updateBackCallback();
                return Unit.INSTANCE;
            case 17:
                launcherActivity.drawer.close();
                launcherActivity.updateBackCallback();
                return Unit.INSTANCE;
            case 18:
                launcherActivity.getLauncherModel().setQuietMode(true);
                return Unit.INSTANCE;
            case 19:
                launcherActivity.dismissPopup();
                launcherActivity.showWidgetPicker();
                return Unit.INSTANCE;
            case 20:
                launcherActivity.dismissPopup();
                try {
                    // If no app handles the wallpaper intent, the exception is caught and nothing
                    // is shown.
                    launcherActivity.startActivity(new Intent("android.intent.action.SET_WALLPAPER"));
                } catch (ActivityNotFoundException ignored) {
                }
                return Unit.INSTANCE;
            case 21:
                launcherActivity.dismissPopup();
                launcherActivity.openEditMenu();
                return Unit.INSTANCE;
            case 22:
                launcherActivity.dismissPopup();
                // Toggles the stored lock flag by reading its current value and writing the
                // inverse.
                launcherActivity.getPrefs().putBoolean2("lock_desktop", !launcherActivity.getPrefs().isLockDesktop());
                return Unit.INSTANCE;
            case 23:
                launcherActivity.dismissPopup();
                launcherActivity.startActivity(new Intent(launcherActivity, SettingsActivity.class));
                return Unit.INSTANCE;
            default:
                launcherActivity.dismissPopup();
                // Unlike id 22, which toggles, this can only clear the lock.
                launcherActivity.getPrefs().putBoolean2("lock_desktop", false);
                return Unit.INSTANCE;
        }
    }
}
