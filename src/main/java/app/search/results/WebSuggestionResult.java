package app.search.results;

/** A recent search; a tap searches for it again. */
public final class WebSuggestionResult {
    public final String text;

    public WebSuggestionResult(String text) {
        this.text = text;
    }
}
