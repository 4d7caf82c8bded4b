package app.search.results;

/** A recent search; a tap searches for it again. */
public final class RecentSearchResult {
    /**
     * The exact text that will be searched again.
     */
    public final String text;

    public RecentSearchResult(String text) {
        this.text = text;
    }
}
