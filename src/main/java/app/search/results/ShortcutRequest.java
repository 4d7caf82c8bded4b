/*
 * SearchActivity shows label as a shortcut row's title and packageName as its second line, and
 * passes the whole object to LauncherTask 8 when tapped.
 */
package app.search.results;

import android.os.UserHandle;

/** A shortcut of a matching app, started through LauncherApps (LauncherTask 8). */
public final class ShortcutRequest {
    public final String label;
    public final String packageName;
    public final String shortcutId;
    public final UserHandle user;

    public ShortcutRequest(String label, String packageName, String shortcutId, UserHandle user) {
        this.label = label;
        this.packageName = packageName;
        this.shortcutId = shortcutId;
        this.user = user;
    }
}
