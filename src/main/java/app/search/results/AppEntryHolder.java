package app.search.results;

/** An activity that matches the query (LauncherTask 10). */
public final class AppEntryHolder {
    /**
     * The matched activity; the constructor stores it as given.
     */
    public final AppEntry entry;

    public AppEntryHolder(AppEntry entry) {
        this.entry = entry;
    }
}
