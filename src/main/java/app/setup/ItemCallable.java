/*
 * Two popup actions on a widget group item, chosen by id; both dismiss the popup first and return
 * Unit. Id 0 queues a model-thread task built from the item and the workspace's current page, and
 * any other id deletes the stack through the activity.
 */
package app.setup;

import app.ui.actions.LauncherTask;
import com.norrera.meridian.ui.LauncherActivity;
import app.model.AllAppsModel;
import app.model.CallbackDispatcher;
import app.model.WidgetGroupItem;
import app.pager.CellLayout;
import app.pager.PagedLayout;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ItemCallable implements Function0 {
    public final int actionId;
    public final LauncherActivity activity;
    /**
     * The group item that both actions work on, fixed at construction.
     */
    public final WidgetGroupItem item;

    public ItemCallable(LauncherActivity activity, WidgetGroupItem item, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        LauncherActivity launcherActivity = this.activity;
        WidgetGroupItem widgetGroupItem = this.item;
        switch (this.actionId) {
            case 0:
                launcherActivity.dismissPopup();
                PagedLayout workspace = launcherActivity.workspace;
                CellLayout page = workspace.getPageAt(workspace.currentPage);
                // If there is no page at the current index, only the popup closes and no task is
                // queued.
                if (page != null) {
                    AllAppsModel model = launcherActivity.getLauncherModel();
                    CallbackDispatcher callbackDispatcher = new CallbackDispatcher(widgetGroupItem, 3, page);
                    // The model update runs on the model thread through the dispatcher with the
                    // current page as its target.
                    AllAppsModel.runOnModelThread(new LauncherTask(callbackDispatcher, 1, model));
                }
                return Unit.INSTANCE;
            default:
                launcherActivity.dismissPopup();
                // Deletion runs at once on the calling thread, unlike the queued task of id 0.
                launcherActivity.deleteStack(widgetGroupItem);
                return Unit.INSTANCE;
        }
    }
}
