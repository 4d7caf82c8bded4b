/*
 * A binder interface that declares only a descriptor, built by replacing each '$' with '.'.
 */
package app.database;

import android.os.IInterface;

public interface RemoteInvalidationService extends IInterface {
    public static final String DESCRIPTOR = "androidx$room$IMultiInstanceInvalidationService".replace('$', '.');
}
