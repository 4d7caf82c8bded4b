package app.search.actions;

import com.norrera.meridian.search.SearchActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Posted to the main thread by the search's model-thread work; kind 1, the only one, closes the
 * search once an app was put on the home screen.
 */
public final class SearchAction implements Function0 {
    public final int kind;
    public final SearchActivity activity;

    public SearchAction(int kind, SearchActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // kind is not read; invoke always closes the search.
        activity.closeSearch();
        // Unit is returned because this implements Kotlin's Function0.
        return Unit.INSTANCE;
    }
}
