/*
 * A binder interface that receives the names of invalidated tables; its descriptor replaces each
 * '$' with '.' when the class loads.
 */
package app.database;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteInvalidationCallback extends IInterface {
    public static final String DESCRIPTOR = "androidx$room$IMultiInstanceInvalidationCallback".replace('$', '.');

    void onInvalidation(String[] tables) throws RemoteException;
}
