package app.model;

import app.data.entity.ItemEntity;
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
    public final long id;

    /** Deletes the screen with this id unless a desktop item (container -100) is still on it. */
    void removeScreenIfEmpty() {
        ModelTransaction modelTransaction = this.owner.repository;
        // The last screen is kept, as the edit menu keeps the last page.
        if (modelTransaction.screenIds().size() <= 1) return;
        java.util.ArrayList allItems = modelTransaction.dao.getAllItems();
        boolean isEmpty = allItems.isEmpty();
        long screenId = this.id;
        // With no items at all, nothing can still be on the screen, so it is deleted without
        // scanning.
        if (isEmpty) {
            modelTransaction.dao.deleteScreen(screenId);
            this.owner.publishModel();
            return;
        }
        java.util.Iterator<Object> iterator = allItems.iterator();
        while (iterator.hasNext()) {
            ItemEntity itemEntity = (ItemEntity) iterator.next();
            // One item with container -100 on this screen is enough to keep it, so the scan stops
            // at the first match.
            if (itemEntity.screenId == screenId && itemEntity.container == -100) {
                return;
            }
        }
        modelTransaction.dao.deleteScreen(screenId);
        // Published so the dropped screen's page goes too.
        this.owner.publishModel();
    }

    /** Removes the desktop items (container -100) on this screen, then the screen row. */
    void deleteScreenWithItems() {
        AllAppsModel allAppsModel = this.owner;
        java.util.ArrayList allItems = allAppsModel.repository.dao.getAllItems();
        java.util.ArrayList onScreen = new java.util.ArrayList();
        java.util.Iterator<Object> iterator = allItems.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            ItemEntity itemEntity = (ItemEntity) next;
            // Matches are collected before removal, so the list returned by getAllItems is only
            // read while it is being iterated.
            if (itemEntity.screenId == this.id && itemEntity.container == -100) {
                onScreen.add(next);
            }
        }
        java.util.Iterator<Object> toDelete = onScreen.iterator();
        while (toDelete.hasNext()) {
            allAppsModel.repository.delete(((ItemEntity) toDelete.next()).id);
        }
        ModelTransaction modelTransaction = allAppsModel.repository;
        // The screen is deleted only after the items on it are gone.
        modelTransaction.dao.deleteScreen(this.id);
        // Publishes once, after every removal, rather than once per item.
        allAppsModel.publishModel();
    }

    public ItemRemovalTask(AllAppsModel owner, long id, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.id = id;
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
                    long groupId = this.id;
                    modelTransaction.dao.deleteGroupMembers(groupId);
                    // The group's members are deleted before the group row, and the drawer groups
                    // are reloaded only after both deletes.
                    modelTransaction.dao.deleteDrawerGroup(groupId);
                    allAppsModel.drawerGroups = modelTransaction.loadDrawerGroups();
                    allAppsModel.updateQuietState();
                    return Unit.INSTANCE;
                }
        }
    }
}
