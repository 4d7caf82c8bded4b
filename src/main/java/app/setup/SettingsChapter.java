package app.setup;

import kotlin.jvm.functions.Function0;

/**
 * Holds a settings chapter: its key, its title and description resources, and the callback run
 * when the chapter is shown, which builds its rows.
 */
public final class SettingsChapter {
    /**
     * Chapter n of the list is shown on wizard page 2000 + n, as read by PrefsHolder.getPageIndex.
     */
    public final String key;
    public final int titleRes;
    public final int bodyRes;
    public final Function0 buildPage;

    public SettingsChapter(String key, int titleRes, int bodyRes, Function0 buildPage) {
        this.key = key;
        this.titleRes = titleRes;
        this.bodyRes = bodyRes;
        this.buildPage = buildPage;
    }
}
