/*
 * Defers one of several small UI jobs through a single Runnable: kind chooses the job, and target
 * is cast to the object it acts on. The jobs refresh a widget host view, copy a view's bounds for
 * redraw, fire a widget stack's callback, or show the keyboard. Others hide or detach menus and
 * popups, run queued actions, or recreate an activity.
 */
package app.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

import app.launcher.popup.ShortcutPopupView;
import app.model.DispatchTask;
import app.setup.ActionCallable;
import app.setup.AppContextMenu;
import app.setup.LauncherMenuView;
import app.ui.actions.MediaControlAction;

import com.norrera.meridian.widgets.MeridianWidgetHostView;

import kotlin.jvm.functions.Function1;

public final class TaskRunnable implements Runnable {
    /**
     * Handled values are 0 to 3 and 10 to 14; anything else, including 4 to 9, takes the
     * popup-removal branch.
     */
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MeridianWidgetHostView.onPostedRun((MeridianWidgetHostView) this.target);
                return;
            case 1:
                WidgetPlacementView widgetPlacementView = (WidgetPlacementView) this.target;
                // Copies the target view's left, top, right and bottom, which are relative to its
                // parent, into bounds, then invalidates so the next draw uses them.
                View view = widgetPlacementView.targetView;
                float left = view.getLeft();
                float top = view.getTop();
                float right = view.getRight();
                float bottom = view.getBottom();
                widgetPlacementView.bounds.set(left, top, right, bottom);
                widgetPlacementView.invalidate();
                return;
            case 2:
                WidgetStackView widgetStackView = (WidgetStackView) this.target;
                // posted is cleared before the callback runs, so it already reads false inside the
                // callback; with a null callback the flag is still cleared.
                widgetStackView.posted = false;
                Function1 callback = widgetStackView.callback;
                if (callback != null) {
                    callback.invoke(widgetStackView);
                    return;
                }
                return;
            case 3:
                View inputView = (View) this.target;
                // Flags 0 passes no show hint.
                InputMethodManager inputMethodManager = (InputMethodManager) inputView.getContext().getSystemService("input_method");
                inputMethodManager.showSoftInput(inputView, 0);
                return;
            case 10:
                ((AppContextMenu) this.target).setVisibility(View.GONE);
                return;
            case 11:
                ((MediaControlAction) this.target).invoke();
                return;
            case 12:
                ((DispatchTask) this.target).invoke();
                return;
            case 13:
                LauncherMenuView menuView = (LauncherMenuView) this.target;
                // Detaches the menu only if its parent is a ViewGroup, then invokes the owner
                // callback whether or not the menu was attached.
                ViewParent parent = menuView.getParent();
                ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (viewGroup != null) {
                    viewGroup.removeView(menuView);
                }
                ((ActionCallable) menuView.owner).invoke();
                return;
            case 14:
                Activity activity = (Activity) this.target;
                // Skips recreation when the activity is already finishing.
                if (activity.isFinishing()) {
                    return;
                }
                ActivityCompat.recreate(activity);
                return;
            default:
                // Removes the popup from its parent if that parent is a ViewGroup; otherwise
                // nothing happens.
                ShortcutPopupView popupView = (ShortcutPopupView) this.target;
                ViewParent popupParent = popupView.getParent();
                ViewGroup popupGroup = popupParent instanceof ViewGroup ? (ViewGroup) popupParent : null;
                if (popupGroup != null) {
                    popupGroup.removeView(popupView);
                    return;
                }
                return;
        }
    }
}
