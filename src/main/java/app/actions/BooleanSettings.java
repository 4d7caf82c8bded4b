/*
 * Reads feature flags by key from the wrapped LauncherPrefs store and treats unset keys as
 * enabled. A volatile static INSTANCE slot and a static LOCK object sit beside it.
 */
package app.actions;

import app.launcher.helpers2.IconPackProvider;

public final class BooleanSettings {

    public static volatile BooleanSettings INSTANCE;

    public static final IconPackProvider LOCK;

    public final LauncherPrefs store;

    public BooleanSettings(LauncherPrefs store) {
        this.store = store;
    }

    // Flags default to enabled when unset.
    public final boolean readBoolean(FeatureFlag flag) {
        return this.store.prefs.getBoolean(flag.key, true);
    }

    static {
        LOCK = new IconPackProvider(26);
    }
}
