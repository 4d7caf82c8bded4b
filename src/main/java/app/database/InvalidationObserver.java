/*
 * Defines the abstract callback that receives the set of invalidated tables.
 */
package app.database;

import java.util.Set;

public abstract class InvalidationObserver {
    public abstract void onInvalidated(Set tables);
}
