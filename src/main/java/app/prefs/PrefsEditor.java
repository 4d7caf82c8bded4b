/*
 * Static helpers: putString writes one string preference and calls apply, so the disk write
 * finishes in the background; prefixed just concatenates prefix and value.
 */
package app.prefs;

import android.content.SharedPreferences;

/**
 * Small helpers for writing string prefs.
 */
public final class PrefsEditor {

    private PrefsEditor() {
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static String prefixed(String prefix, String value) {
        return prefix + value;
    }
}
