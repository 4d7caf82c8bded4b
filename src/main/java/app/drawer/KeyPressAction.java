/*
 * Runs one deferred action for the drawer screen each time it is invoked: either editing the
 * screen's search input for a keypad key, or launching a web search. The key text and the screen
 * are fixed at construction, kind picks the branch in invoke, and invoke always returns Unit.
 */
package app.drawer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.widget.EditText;

/** Kind 0 applies a keypad key to the search input, kind 1 opens a web search for the key text. */
public final class KeyPressAction implements Function0 {
    public final int kind;
    public final String key;
    public final AppDrawerView screen;

    /**
     * Kind 0 edits the search input with the given keypad key.
     */
    public KeyPressAction(String key, AppDrawerView appDrawerView) {
        this.kind = 0;
        this.key = key;
        this.screen = appDrawerView;
    }

    /**
     * Kind 1 runs a web search for query. The swapped parameter order is the only thing telling the
     * two constructors apart.
     */
    public KeyPressAction(AppDrawerView appDrawerView, String query) {
        this.kind = 1;
        this.screen = appDrawerView;
        this.key = query;
    }

    @Override
    public final Object invoke() {
        String key = this.key;
        AppDrawerView appDrawerView = this.screen;
        switch (this.kind) {
            case 0: {
                // DEL removes the last character and CLR empties the input. Any other key string
                // is appended as literal text.
                if (Intrinsics.areEqual(key, "DEL")) {
                    EditText editText = appDrawerView.searchInput;
                    CharSequence text = editText.getText();
                    Intrinsics.checkNotNullExpressionValue(text, "getText(...)");
                    // The target length is one less than the current length, clamped at 0, so DEL
                    // on empty input leaves it empty; for example, "abc" gives 2 and "" gives 0.
                    int length = text.length() - 1;
                    if (length < 0) {
                        length = 0;
                    }
                    if (length < 0) {
                        throw new IllegalArgumentException("Requested character count " + length + " is less than zero.");
                    }
                    // The length is also capped at the text length before the prefix is taken, so
                    // "abc" becomes "ab".
                    int textLength = text.length();
                    if (length <= textLength) {
                        textLength = length;
                    }
                    editText.setText(text.subSequence(0, textLength));
                } else if (Intrinsics.areEqual(key, "CLR")) {
                    appDrawerView.searchInput.setText("");
                } else {
                    appDrawerView.searchInput.append(key);
                }
                EditText input = appDrawerView.searchInput;
                // Places the cursor after the last character, whichever of the three edits ran.
                input.setSelection(input.getText().length());
                return Unit.INSTANCE;
            }
            default: {
                // The engine id comes from the screen's preferences. An id that engineIntent does
                // not know yields null, and then no activity is started.
                Intent intent = SearchHelper.engineIntent(appDrawerView.prefs.webSearchEngine(), key);
                if (intent != null) {
                    appDrawerView.getContext().startActivity(intent);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
