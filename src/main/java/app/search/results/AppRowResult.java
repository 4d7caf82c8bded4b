package app.search.results;

import java.util.List;

/** The row of recently used apps shown for an empty query, as package names. */
public final class AppRowResult {
    /**
     * Package names only; the list is stored as given, not copied.
     */
    public final List<String> packages;

    public AppRowResult(List<String> packages) {
        this.packages = packages;
    }
}
