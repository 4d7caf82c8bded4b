package app.model;

import android.view.View;
import android.view.ViewGroup;
import app.data.entity.DrawerGroupEntity;
import app.data.entity.ModelTransaction;
import app.launcher.Threads;
import app.launcher.helpers.LauncherHelpers;
import app.setup.LauncherActionHandler;
import com.norrera.meridian.ui.LauncherActivity;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import launcher.folder.FolderSheet;

import java.util.ArrayList;

/** Model and UI tasks sharing one class; [kind] selects which one runs. */
public final class DispatchTask implements Function0<Object> {
    /**
     * Selects the branch in invoke. The meaning of owner, value and callback depends on which
     * constructor set this kind.
     */
    public final int kind;
    public final Object callback;
    public final Object owner;
    public final Object value;

    /**
     * Deletes a launcher item and its children, then hands them to the callback (the undo banner)
     * on the main thread.
     */
    void removeItem(LauncherItem item) {
        java.util.List list;
        LauncherActionHandler handler = (LauncherActionHandler) this.callback;
        if (item instanceof FolderItem) {
            // The children are copied, so the callback gets a list that later changes to the
            // folder do not affect.
            list = new ArrayList(((FolderItem) item).children);
        } else {
            list = EmptyList.INSTANCE;
        }
        AllAppsModel allAppsModel = (AllAppsModel) this.owner;
        // The item is deleted and the model published before the main-thread callback, so the
        // callback sees a model without the item; undo inserts the item and children again.
        allAppsModel.repository.delete(item);
        allAppsModel.publishModel();
        // Kind 1 reads the handler from callback, the item from value and the children from owner.
        Threads.runOnMainThread(new DispatchTask(handler, item, list));
    }

    void dispatchPackageChanged() {
        String pkg = (String) this.value;
        CallbackDispatcher callbackDispatcher = (CallbackDispatcher) this.owner;
        Object argument = this.callback;
        // The callback runs only when the package equals LauncherHelpers.memoizedDrawerKey. Any other
        // package is ignored.
        if (pkg.equals(LauncherHelpers.memoizedDrawerKey)) {
            callbackDispatcher.invoke(argument);
        }
    }

    /** Creates a drawer group with the captured components and the next free position. */
    void createGroup(String label) {
        AllAppsModel allAppsModel = (AllAppsModel) this.owner;
        // The current group count becomes the new group's position. For example, with 3 groups the
        // new one gets position 3, the end.
        int size = ((java.util.List) allAppsModel.drawerGroups).size();
        ModelTransaction modelTransaction = allAppsModel.repository;
        modelTransaction.getClass();
        DrawerGroupEntity drawerGroupEntity = new DrawerGroupEntity(0, 0, label, 0, size, 33);
        long groupId = modelTransaction.dao.insertDrawerGroup(drawerGroupEntity);
        // The new group's row id must exist before members can be attached to it.
        modelTransaction.setGroupMembers(groupId, (ArrayList) this.callback);
        allAppsModel.drawerGroups = modelTransaction.loadDrawerGroups();
        allAppsModel.updateQuietState();
    }

    /** Removes the folder sheet, and the extra view if there is one, from the drag layer. */
    void removeFolderView() {
        LauncherActivity launcherActivity = (LauncherActivity) this.value;
        ViewGroup viewGroup = launcherActivity.dragLayer;
        // A dragLayer that has not been set throws instead of being skipped.
        if (viewGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dragLayer");
            throw null;
        }
        viewGroup.removeView((FolderSheet) this.owner);
        // The extra view is optional. A null callback leaves only the folder sheet removed.
        if (this.callback != null) {
            ViewGroup viewGroup2 = launcherActivity.dragLayer;
            if (viewGroup2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dragLayer");
                throw null;
            }
            viewGroup2.removeView((View) this.callback);
        }
    }

    public DispatchTask(AllAppsModel model, String label, ArrayList members) {
        // In this constructor, owner is the model, value is the label and callback is the
        // component list used by createGroup.
        this.kind = 2;
        this.owner = model;
        this.value = label;
        this.callback = members;
    }

    public DispatchTask(LauncherActionHandler handler, LauncherItem item, java.util.List<?> children) {
        this.kind = 1;
        this.callback = handler;
        this.value = item;
        this.owner = children;
    }

    /**
     * General constructor for kinds 0, 3 and other values. What value, owner and callback hold
     * depends on kind.
     */
    public DispatchTask(Object value, Object owner, Object callback, int kind) {
        this.kind = kind;
        this.value = value;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.removeItem((LauncherItem) this.value);
                return Unit.INSTANCE;
            case 1:
                LauncherActionHandler handler = (LauncherActionHandler) this.callback;
                handler.invoke(new ItemEntry((LauncherItem) this.value, (java.util.List) this.owner));
                return Unit.INSTANCE;
            case 2:
                this.createGroup((String) this.value);
                return Unit.INSTANCE;
            case 3:
                this.dispatchPackageChanged();
                return Unit.INSTANCE;
            // Any kind other than 0 to 3 removes the folder view.
            default:
                this.removeFolderView();
                return Unit.INSTANCE;
        }
    }
}
