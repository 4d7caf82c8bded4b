package app.database;

import com.norrera.meridian.data.LauncherDatabase;

public abstract class InsertionAdapterBase extends V.s_2 {
    public InsertionAdapterBase(LauncherDatabase launcherDatabase) {
        super(launcherDatabase);
    }

    public abstract void bind(a0.j_2 statement, Object obj);

    /**
     * The statement from a() is always handed to d(), even when bind or b() throws.
     */
    public long insertAndReturnId(Object obj) {
        a0.j_2 statement = a();
        try {
            bind(statement, obj);
            return statement.b();
        } finally {
            d(statement);
        }
    }
}
