/*
 * Inserts a drawer group row whose position is the current number of drawer groups, so it follows
 * the existing ones. It then reloads the model's drawerGroups from the repository and updates the
 * quiet state.
 */
package app.model;

import app.data.entity.DrawerGroupEntity;
import app.data.entity.ModelTransaction;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adds a new, empty drawer group after the existing ones.
 */
public final class DrawerGroupAddTask implements Function0<Object> {
    public final AllAppsModel owner;
    public final String name;
    public final boolean isFolder;

    public DrawerGroupAddTask(AllAppsModel owner, String name, boolean isFolder) {
        this.owner = owner;
        this.name = name;
        this.isFolder = isFolder;
    }

    @Override
    public final Object invoke() {
        // Example: with three groups loaded, size is 3 and the new group takes position 3.
        int size = ((java.util.List) owner.drawerGroups).size();
        ModelTransaction modelTransaction = owner.repository;
        modelTransaction.getClass();
        // A null name throws before anything is inserted.
        Intrinsics.checkNotNullParameter(name, "name");
        // isFolder is stored as group type 1 or 0.
        DrawerGroupEntity group = new DrawerGroupEntity(0, this.isFolder ? 1 : 0, name, 0, size, 33);
        modelTransaction.dao.insertDrawerGroup(group);
        owner.drawerGroups = modelTransaction.loadDrawerGroups();
        owner.updateQuietState();
        return Unit.INSTANCE;
    }
}
