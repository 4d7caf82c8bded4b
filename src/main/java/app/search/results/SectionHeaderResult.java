package app.search.results;

/** A section title in the search results (apps, shortcuts, contacts, settings...). */
public final class SectionHeaderResult {
    /**
     * Display text only; the header carries no items itself.
     */
    public final String title;

    public SectionHeaderResult(String title) {
        this.title = title;
    }
}
