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
    public final long userId;

    public ComponentUpdateTask(AllAppsModel allAppsModel, String str, long j) {
        this.owner = allAppsModel;
        this.component = str;
        this.userId = j;
    }

    @Override
    public final Object invoke() {
        AllAppsModel allAppsModel = this.owner;
        ModelTransaction modelTransaction = allAppsModel.repository;
        String component = this.component;
        modelTransaction.getClass();
        // A null component fails here, before any delete runs.
        Intrinsics.checkNotNullParameter(component, "component");
        modelTransaction.dao.deleteOverride(component, this.userId);
        // The model is rebuilt after the override row is gone, so it no longer reflects that
        // override, then published.
        allAppsModel.rebuildFromCache();
        allAppsModel.publishModel();
        allAppsModel.updateQuietState();
        return Unit.INSTANCE;
    }
}
