package app.search.results;

import android.content.Intent;

/** The web search entry: its text and the search engine's intent (LauncherTask 6). */
public final class HintResult {
    public final String text;
    /**
     * Carried with the text so a tap can start it directly.
     */
    public final Intent intent;

    public HintResult(String text, Intent intent) {
        this.text = text;
        this.intent = intent;
    }
}
