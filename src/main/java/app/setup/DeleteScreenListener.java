/*
 * Deletes one home screen by id as a dialog button listener. On click it reads the activity's
 * workspace. If more than one page remains, it queues an ItemRemovalTask for that screen on the
 * model thread.
 */
package app.setup;

import android.content.DialogInterface;

import app.model.AllAppsModel;
import app.model.ItemRemovalTask;
import app.pager.PagedLayout;
import com.norrera.meridian.ui.LauncherActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DeleteScreenListener implements DialogInterface.OnClickListener {
    public final LauncherActivity activity;
    /**
     * The id is fixed when the dialog is built. At click time only the page count is checked, not
     * whether this id still matches a page.
     */
    public final long screenId;

    public DeleteScreenListener(LauncherActivity activity, long screenId) {
        this.activity = activity;
        this.screenId = screenId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LauncherActivity activity = this.activity;
        long screenId = this.screenId;
        PagedLayout workspace = activity.workspace;
        if (workspace != null) {
            // The last remaining screen is never removed.
            if (workspace.getPageCount() > 1) {
                AllAppsModel model = activity.getLauncherModel();
                // Removal is queued on the model thread through the model, not done on the layout
                // directly.
                AllAppsModel.runOnModelThread(new ItemRemovalTask(model, screenId, 1));
                return;
            }
            return;
        }
        // Reached only when the activity's workspace was never set; the throw null after it never
        // runs.
        Intrinsics.throwUninitializedPropertyAccessException("workspace");
        throw null;
    }
}
