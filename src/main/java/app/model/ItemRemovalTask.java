package app.model;

import app.data.entity.ItemEntity;
import app.data.entity.LauncherDao;
import app.data.entity.ModelTransaction;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Model tasks that remove rows for one id; [kind] selects which. */
public final class ItemRemovalTask implements Function0<Object> {
    /**
     * Selects the branch in invoke: 0 removes the screen if it is empty, 1 removes the screen and
     * its desktop items, any other value deletes the drawer group and its members.
     */
    public final int kind;
    public final AllAppsModel owner;
    public final long itemId;

    /** Deletes the screen with this id unless a desktop item (container -100) is still on it. */
    void removeScreenIfEmpty() {
        ModelTransaction modelTransaction = this.owner.repository;
        // The last screen is kept, as the edit menu keeps the last page.
        if (modelTransaction.screenIds().size() <= 1) return;
        java.util.ArrayList allItems = modelTransaction.dao.getAllItems();
        boolean isEmpty = allItems.isEmpty();
        long j2 = this.itemId;
        // With no items at all, nothing can still be on the screen, so it is deleted without
        // scanning.
        if (isEmpty) {
            modelTransaction.dao.deleteScreen(j2);
            this.owner.publishModel();
            return;
        }
        java.util.Iterator<Object> iterator = allItems.iterator();
        while (iterator.hasNext()) {
            ItemEntity itemEntity = (ItemEntity) iterator.next();
            // One item with container -100 on this screen is enough to keep it, so the scan stops
            // at the first match.
            if (itemEntity.screenId == j2 && itemEntity.container == -100) {
                return;
            }
        }
        modelTransaction.dao.deleteScreen(j2);
        // Published so the dropped screen's page goes too.
        this.owner.publishModel();
    }

    /** Removes the desktop items (container -100) on this screen, then the screen row. */
    void deleteScreenWithItems() {
        AllAppsModel allAppsModel = this.owner;
        java.util.ArrayList result = allAppsModel.repository.dao.getAllItems();
        java.util.ArrayList destination = new java.util.ArrayList();
        java.util.Iterator<Object> iterator = result.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            ItemEntity itemEntity = (ItemEntity) next;
            // Matches are collected before removal, so the list returned by getAllItems is only
            // read while it is being iterated.
            if (itemEntity.screenId == this.itemId && itemEntity.container == -100) {
                destination.add(next);
            }
        }
        java.util.Iterator<Object> iterator5 = destination.iterator();
        while (iterator5.hasNext()) {
            allAppsModel.repository.delete(((ItemEntity) iterator5.next()).id);
        }
        ModelTransaction modelTransaction = allAppsModel.repository;
        // The screen is deleted only after the items on it are gone.
        modelTransaction.dao.deleteScreen(this.itemId);
        // Publishes once, after every removal, rather than once per item.
        allAppsModel.publishModel();
    }

    public ItemRemovalTask(AllAppsModel allAppsModel, long itemId, int n) {
        this.kind = n;
        this.owner = allAppsModel;
        this.itemId = itemId;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.removeScreenIfEmpty();
                return Unit.INSTANCE;
            case 1:
                this.deleteScreenWithItems();
                return Unit.INSTANCE;
            default:
                {
                    AllAppsModel allAppsModel = this.owner;
                    ModelTransaction modelTransaction = allAppsModel.repository;
                    LauncherDao launcherDao = modelTransaction.dao;
                    long j = this.itemId;
                    launcherDao.deleteGroupMembers(j);
                    // The group's members are deleted before the group row, and the snapshot is
                    // retaken only after both deletes.
                    modelTransaction.dao.deleteDrawerGroup(j);
                    allAppsModel.snapshot = modelTransaction.takeSnapshot();
                    allAppsModel.updateQuietState();
                    return Unit.INSTANCE;
                }
        }
    }
}
