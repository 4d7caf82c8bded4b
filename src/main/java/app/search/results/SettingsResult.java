package app.search.results;

/** A system settings screen that matches, opened by its intent action (LauncherTask 11). */
public final class SettingsResult {
    public final String label;
    /**
     * An intent action, not a component; the system resolves which screen opens.
     */
    public final String action;

    public SettingsResult(String label, String action) {
        this.label = label;
        this.action = action;
    }
}
