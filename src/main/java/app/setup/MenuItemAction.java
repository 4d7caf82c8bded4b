/*
 * Runs the five home screen menu buttons as zero-argument actions, each taking the
 * LauncherActivity from the menu's owner field. Mode 0 and the default branch shift the current
 * screen by -1 and +1. Mode 1 stores the current screen as the default. Mode 2 queues a model
 * task. Mode 3 deletes the current screen, asking first if it holds items. Screen removal and the
 * model task go through the model thread, and each branch that returns yields Unit.
 */
package app.setup;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;


import app.actions.ListItemMapper;
import app.model.AllAppsModel;
import app.model.ItemRemovalTask;
import app.model.LauncherItem;
import app.model.WorkspaceSnapshot;
import app.pager.CellLayout;
import app.pager.PagedLayout;
import app.ui.actions.LauncherTask;
import com.norrera.meridian.R;
import com.norrera.meridian.ui.LauncherActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class MenuItemAction implements Function0 {
    // Selects which of the bundled menu actions runs.
    public final int mode;
    /**
     * The menu's owner must be a LauncherActivity, which means a menu built with the second
     * LauncherMenuView constructor; otherwise every branch fails its cast.
     */
    public final LauncherMenuView menu;

    public MenuItemAction(LauncherMenuView menu, int mode) {
        this.mode = mode;
        this.menu = menu;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
            {
                LauncherActivity activity = (LauncherActivity) this.menu.owner;
                // Mode 0 moves by -1. Mode 4 from the menu falls through to the default branch,
                // which moves by +1.
                activity.changeScreenPosition(-1);
                return Unit.INSTANCE;
            }

            case 1:
            {
                LauncherActivity activity = (LauncherActivity) this.menu.owner;
                PagedLayout workspace = activity.workspace;
                if (workspace != null) {
                    CellLayout cell = workspace.getPageAt(workspace.getCurrentPage());
                    // -1 means there is no page at the current index; the check below then skips
                    // the preference write and the toast.
                    long screenId = cell != null ? cell.getScreenId() : -1;
                    if (screenId >= 0) {
                        // apply writes the preference asynchronously, and the toast appears only
                        // when a valid screen id was found.
                        activity.getPrefs().prefs.edit().putLong("default_screen", screenId).apply();
                        Toast.makeText(activity, R.string.default_screen_set, Toast.LENGTH_SHORT).show();
                    }
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("workspace");
                throw null;
            }

            case 2:
            {
                AllAppsModel model = ((LauncherActivity) this.menu.owner).getLauncherModel();
                // Mode 2 queues a model task with mapper 6 on the model thread.
                ListItemMapper mapper = new ListItemMapper(6);
                // The mapper and the flag 1 are handed to LauncherTask as they are; the task runs
                // later on the model thread, not inside this call.
                AllAppsModel.runOnModelThread(new LauncherTask(mapper, 1, model));
                return Unit.INSTANCE;
            }

            case 3:
            {
                LauncherActivity activity = (LauncherActivity) this.menu.owner;
                PagedLayout workspace = activity.workspace;
                if (workspace != null) {
                    CellLayout cell = workspace.getPageAt(workspace.getCurrentPage());
                    long screenId = cell != null ? cell.getScreenId() : -1;
                    if (screenId >= 0) {
                        WorkspaceSnapshot snapshot = activity.getLastSnapshot();
                        boolean hasItems = false;
                        // The scan stops at the first item whose containerId equals the screen id.
                        // A missing or empty snapshot counts as no items, so the screen is removed
                        // without asking.
                        if (snapshot != null && !snapshot.workspaceItems.isEmpty()) {
                            Iterator iterator = snapshot.workspaceItems.iterator();
                            while (true) {
                                if (iterator.hasNext()) {
                                    if (((LauncherItem) iterator.next()).containerId == screenId) {
                                        hasItems = true;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                        // A screen that still holds items is only removed after confirmation.
                        if (hasItems) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(R.string.delete_screen_confirm);
                            // The positive button passes the same screen id to
                            // DeleteScreenListener, which checks the page count again when
                            // clicked.
                            builder.setPositiveButton(R.string.action_remove, new DeleteScreenListener(activity, screenId));
                            builder.setNegativeButton(android.R.string.cancel, null);
                            builder.show();
                        } else {
                            PagedLayout workspace2 = activity.workspace;
                            if (workspace2 != null) {
                                // This is the same rule as DeleteScreenListener: with one page
                                // left, nothing is removed and no message is shown.
                                if (workspace2.getPageCount() > 1) {
                                    AllAppsModel model = activity.getLauncherModel();
                                    AllAppsModel.runOnModelThread(new ItemRemovalTask(model, screenId, 1));
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("workspace");
                                throw null;
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("workspace");
                throw null;
            }

            default:
            {
                LauncherActivity activity = (LauncherActivity) this.menu.owner;
                activity.changeScreenPosition(1);
                return Unit.INSTANCE;
            }
        }
    }
}
