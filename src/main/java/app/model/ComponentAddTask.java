package app.model;

import app.data.entity.DrawerGroupEntity;
import app.data.entity.ModelTransaction;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adds a new, empty drawer group after the existing ones.
 */
public final class ComponentAddTask implements Function0<Object> {
    public final AllAppsModel owner;
    public final String name;
    public final boolean enabled;

    public ComponentAddTask(AllAppsModel allAppsModel, String str, boolean z) {
        this.owner = allAppsModel;
        this.name = str;
        this.enabled = z;
    }

    @Override
    public final Object invoke() {
        AllAppsModel allAppsModel = this.owner;
        // The existing group count becomes the new group's position, so with 5 groups the new
        // group is placed at 5.
        int size = ((java.util.List) allAppsModel.snapshot).size();
        ModelTransaction modelTransaction = allAppsModel.repository;
        modelTransaction.getClass();
        String label = this.name;
        Intrinsics.checkNotNullParameter(label, "name");
        // enabled is stored as 1 or 0.
        DrawerGroupEntity group = new DrawerGroupEntity(0, this.enabled ? 1 : 0, label, 0, size, 33);
        modelTransaction.dao.insertDrawerGroup(group);
        allAppsModel.snapshot = modelTransaction.takeSnapshot();
        allAppsModel.updateQuietState();
        return Unit.INSTANCE;
    }
}
