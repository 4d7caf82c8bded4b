/*
 * Holds a LocaleList and forwards equality, hashing and string form to it.
 */
package compat;

import android.os.LocaleList;

public final class LocaleListWrapper {
    public final LocaleList list;

    public LocaleListWrapper(LocaleList localeList) {
        this.list = localeList;
    }

    public final boolean equals(Object obj) {
        // The cast is unchecked, so callers must pass a LocaleListWrapper. LocaleListCompat.equals
        // only calls this after its own instanceof check.
        LocaleList localeList = ((LocaleListWrapper) obj).list;
        return this.list.equals(localeList);
    }

    public final int hashCode() {
        return this.list.hashCode();
    }

    public final String toString() {
        return this.list.toString();
    }
}
