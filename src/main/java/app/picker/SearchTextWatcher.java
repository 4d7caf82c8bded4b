/*
 * Routes edits of a search field to one of three screens chosen by mode: 0 feeds the widget
 * picker, 1 the search activity, and any other value the app drawer. afterTextChanged stores the
 * new text as the target's query and then asks the target to refresh. The target must be the type
 * its mode expects, or the cast fails. The before and on change callbacks do nothing.
 */
package app.picker;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import app.drawer.AppDrawerView;

import com.norrera.meridian.search.SearchActivity;

import java.util.Locale;

import kotlin.text.StringsKt;

public final class SearchTextWatcher implements TextWatcher {
    /**
     * Picks the target type in afterTextChanged: 0 is WidgetPickerView, 1 is SearchActivity, and
     * any other value is AppDrawerView.
     */
    public final int mode;
    /**
     * The view or activity whose query is overwritten; it is held as KeyEvent.Callback so one
     * field fits all three targets.
     */
    public final KeyEvent.Callback target;

    public SearchTextWatcher(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    public final void afterTextChanged(Editable editable) {
        KeyEvent.Callback callback = this.target;
        switch (this.mode) {
            case 0:
                // The widget picker query is normalized with StringsKt.trim and lowercased in
                // Locale.ROOT, because rebuildList compares it against labels that are lowercased
                // the same way.
                String pickerQuery = (editable == null || (pickerQuery = editable.toString()) == null || (pickerQuery = StringsKt.trim((CharSequence) pickerQuery).toString()) == null) ? null : pickerQuery.toLowerCase(Locale.ROOT);
                // A null Editable yields an empty query, which rebuildList treats as showing every
                // provider.
                if (pickerQuery == null) {
                    pickerQuery = "";
                }
                WidgetPickerView widgetPickerView = (WidgetPickerView) callback;
                // The query must be set before rebuildList runs, because rebuildList reads it.
                widgetPickerView.query = pickerQuery;
                widgetPickerView.rebuildList();
                return;
            case 1:
                // Search text is passed as typed, without trimming or lowercasing, unlike the
                // other two modes; a null Editable becomes empty.
                String searchText = (editable == null || (searchText = editable.toString()) == null) ? null : searchText;
                if (searchText == null) {
                    searchText = "";
                }
                SearchActivity searchActivity = (SearchActivity) callback;
                searchActivity.query = searchText;
                searchActivity.refreshResults();
                return;
            default:
                // Drawer queries are trimmed and lowercased in Locale.ROOT like the picker's; for
                // example "  Maps " becomes "maps".
                String drawerQuery = (editable == null || (drawerQuery = editable.toString()) == null || (drawerQuery = StringsKt.trim((CharSequence) drawerQuery).toString()) == null) ? null : drawerQuery.toLowerCase(Locale.ROOT);
                if (drawerQuery == null) {
                    drawerQuery = "";
                }
                AppDrawerView appDrawerView = (AppDrawerView) callback;
                appDrawerView.searchQuery = drawerQuery;
                appDrawerView.refreshApps();
                return;
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (this.mode) {
        }
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.mode) {
        }
    }

    private final void ignoreBeforeTextChangedPicker(int start, int count, int after, CharSequence s) {
    }

    private final void ignoreOnTextChangedPicker(int start, int before, int count, CharSequence s) {
    }

    private final void ignoreBeforeTextChangedSearch(int start, int count, int after, CharSequence s) {
    }

    private final void ignoreOnTextChangedSearch(int start, int before, int count, CharSequence s) {
    }

    private final void ignoreBeforeTextChangedDrawer(int start, int count, int after, CharSequence s) {
    }

    private final void ignoreOnTextChangedDrawer(int start, int before, int count, CharSequence s) {
    }
}
