package app.search;

import android.view.View;
import android.widget.EditText;

import com.norrera.meridian.search.SearchActivity;

/**
 * A tap on a suggested or recent search; kind 0, the only one, puts its text into the search
 * field, which searches for it.
 */
public final class SuggestionClickListener implements View.OnClickListener {
    public final SearchActivity activity;
    public final String text;
    public final int kind;

    public SuggestionClickListener(SearchActivity activity, String text, int kind) {
        this.activity = activity;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // kind is not read, so every tap sets the text.
        EditText field = activity.searchField;
        field.setText(text);
        // The cursor is placed at the end so further typing appends to the suggestion.
        field.setSelection(text.length());
    }
}
