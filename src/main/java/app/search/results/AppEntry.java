package app.search.results;

import android.content.ComponentName;

/** An activity of an installed app, from the background activity scan. */
public final class AppEntry {
    public final String label;
    /**
     * Names the exact activity to launch, not just its package.
     */
    public final ComponentName component;

    public AppEntry(String label, ComponentName component) {
        this.label = label;
        this.component = component;
    }
}
