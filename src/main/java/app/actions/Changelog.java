/*
 * Holds the built-in release notes and the two steps around them: recording the version code the
 * user has seen, and showing entries in a centred panel over the home screen. show joins every
 * entry's lines into one list in order and adds a LauncherMenuView to the activity's drag layer,
 * so the context passed in must be a LauncherActivity.
 */
package app.actions;

import android.content.Context;

import android.view.Gravity;
import android.widget.FrameLayout;

import app.setup.ActionCallable;
import app.setup.LauncherMenuView;

import com.norrera.meridian.ui.LauncherActivity;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public abstract class Changelog {

    /**
     * A single entry; its lines appear in the panel in the order written here.
     */
    public static final List<ChangelogEntry> ENTRIES = CollectionsKt.listOf(new ChangelogEntry(ArraysKt.asList(new String[] {
        "First release.",
        "Home screen with a sub-grid layout, up to 16\u00d716, and 15 scroll effects.",
        "App drawer with tabs, folders, hidden apps and fuzzy search.",
        "Paged dock, folder styles, icon packs and themed icons.",
        "Gestures for every trigger, all free.",
        "Global search with an inline calculator.",
        "Feed page with weather, calendar and media cards.",
        "Backup and restore, plus import from other launchers."
    })));

    public static void markVersionSeen(LauncherActivity activity) {
        LauncherPrefs prefs = LauncherPrefs.defaultsFactory.getSettingsSource(activity);
        // Defaults to 1, so a failed package lookup still records a value instead of skipping the
        // write.
        int code = 1;
        try {
            code = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        }
        catch(Exception e) {}

        // In this putInt the value comes first and the key second.
        prefs.putInt(code, "last_seen_version");
    }

    /**
     * Shows the given entries' lines in the changelog panel (LauncherMenuView), centred over the
     * home screen; its close control fades it out and removes it.
     */
    public static void show(Context context, List<ChangelogEntry> entries) {
        List<String> lines = new ArrayList<>();
        for (ChangelogEntry entry : entries) {
            lines.addAll(entry.lines);
        }
        LauncherActivity activity = (LauncherActivity) context;
        activity.dragLayer.addView(new LauncherMenuView(activity, lines, new ActionCallable(activity, 0)),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
