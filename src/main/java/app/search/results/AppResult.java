package app.search.results;

import app.model.AppItem;

/** An app that matches the query. */
public final class AppResult {
    /**
     * The model's item; the constructor stores it as given.
     */
    public final AppItem app;

    public AppResult(AppItem app) {
        this.app = app;
    }
}
