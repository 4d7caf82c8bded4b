package app.actions;

import com.norrera.meridian.ui.LauncherActivity;

import java.util.List;

public abstract class Changelog {

    public static final List ENTRIES = B.c_2.B(new ChangelogEntry(C0.h.b0(new String[] {
        "First release.",
        "Home screen with a sub-grid layout, up to 16\u00d716, and 15 scroll effects.",
        "App drawer with tabs, folders, hidden apps and fuzzy search.",
        "Paged dock, folder styles, icon packs and themed icons.",
        "Gestures for every trigger, all free.",
        "Global search with an inline calculator.",
        "Feed page with weather, calendar and media cards.",
        "Backup and restore, plus import from other launchers."
    })));

    /**
     * Stores the installed versionCode under last_seen_version; if the package lookup throws, 1 is
     * stored instead.
     */
    public static void markVersionSeen(LauncherActivity activity) {
        LauncherPrefs prefs = LauncherPrefs.defaultsFactory.i(activity);
        int code = 1;
        // Exceptions are swallowed so that marking the version can never abort the caller.
        try {
            code = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        }
        catch(Exception e) {}

        prefs.putInt(code, "last_seen_version");
    }
}
