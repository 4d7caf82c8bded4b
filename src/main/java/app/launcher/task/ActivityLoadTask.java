/*
 * Walks every installed package with its activity list and keeps each exported activity as a
 * label-plus-component entry. The whole list is stored in one call once the walk ends. The
 * scanning flag is cleared in finally, so a throw during the walk still clears it, but in that
 * case scanned keeps its previous value.
 */
package app.launcher.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.launcher.helpers.LauncherHelpers;
import app.search.results.AppEntry;

import java.util.ArrayList;

/**
 * Scans the exported activities of every installed app for the search's activity section, then
 * publishes them in {@link LauncherHelpers#scanned}.
 */
public final class ActivityLoadTask implements Runnable {
    private final Context context;

    public ActivityLoadTask(Context context) {
        // Holding the application context keeps no reference to a shorter-lived context that the
        // caller passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        PackageManager pm = context.getPackageManager();
        ArrayList<AppEntry> entries = new ArrayList<>();
        try {
            for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_ACTIVITIES)) {
                // The platform leaves activities null, not empty, for a package that has none, so
                // without this skip the inner loop would throw.
                if (info.activities == null) {
                    continue;
                }
                for (ActivityInfo activity : info.activities) {
                    // Other apps cannot start an activity that is not exported, so such activities
                    // are left out.
                    if (activity.exported) {
                        // loadLabel returns a CharSequence; String.valueOf turns it into the
                        // String that AppEntry is given.
                        entries.add(new AppEntry(String.valueOf(activity.loadLabel(pm)),
                                new ComponentName(activity.packageName, activity.name)));
                    }
                }
            }
            // Publishing once at the end means readers never see a partly filled list.
            LauncherHelpers.Companion.setScanned(entries);
        } finally {
            LauncherHelpers.Companion.setScanning(false);
        }
    }
}
