package app.database;

public interface OpenHelperProvider {
    /**
     * Returns the Z.a_2 instance this provider exposes to callers.
     */
    Z.a_2 getOpenHelper();
}
