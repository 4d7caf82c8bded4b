/*
 * Applies one change to every named package of one user, and the constructor used picks the kind.
 * The first constructor (kind 0) removes from the model's app list whatever a CallbackDispatcher
 * built from the user and names matches. The second (kind 1) reloads each package's apps in array
 * order. Both kinds end with updateQuietState.
 */
package app.model;

import kotlin.collections.CollectionsKt;
import android.os.UserHandle;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Applies a change to several packages of one user; [kind] selects the change. */
public final class PackagesTask implements Function0<Object> {
    public final int kind;
    public final AllAppsModel owner;
    public final String[] packageNames;
    public final UserHandle user;

    public PackagesTask(AllAppsModel owner, UserHandle user, String[] packageNames) {
        this.kind = 0;
        this.owner = owner;
        this.user = user;
        this.packageNames = packageNames;
    }

    /**
     * The parameter types are those of the first constructor in a different order; that order
     * alone selects kind 1.
     */
    public PackagesTask(String[] packageNames, AllAppsModel owner, UserHandle user) {
        this.kind = 1;
        this.packageNames = packageNames;
        this.owner = owner;
        this.user = user;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                CollectionsKt.removeAll(this.owner.apps, new CallbackDispatcher(this.user, 0, this.packageNames));
                this.owner.updateQuietState();
                return Unit.INSTANCE;
            default:
                String[] strArr = this.packageNames;
                int length = strArr.length;
                // An empty array loads nothing, but the quiet state is still updated.
                for (int index = 0; index < length; index++) {
                    AllAppsModel.loadPackageApps(this.owner, strArr[index], this.user);
                }
                this.owner.updateQuietState();
                return Unit.INSTANCE;
        }
    }
}
