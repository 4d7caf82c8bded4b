/*
 * Deletes one component's override row for a user serial through the repository's DAO, then has
 * the owning AllAppsModel rebuild from its cache, publish the model and update its quiet state,
 * and returns Unit.
 */
package app.model;

import app.data.entity.ModelTransaction;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Deletes a component's override row, then rebuilds and publishes the model.
 */
public final class ComponentUpdateTask implements Function0<Object> {
    public final AllAppsModel owner;
    public final String component;
    public final long userSerial;

    public ComponentUpdateTask(AllAppsModel owner, String component, long userSerial) {
        this.owner = owner;
        this.component = component;
        this.userSerial = userSerial;
    }

    @Override
    public final Object invoke() {
        ModelTransaction modelTransaction = owner.repository;
        modelTransaction.getClass();
        // A null component throws here, before any row is deleted.
        Intrinsics.checkNotNullParameter(component, "component");
        modelTransaction.dao.deleteOverride(component, this.userSerial);
        owner.rebuildFromCache();
        owner.publishModel();
        owner.updateQuietState();
        return Unit.INSTANCE;
    }
}
