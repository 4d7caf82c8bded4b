package app.picker;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import app.drawer.AppDrawerView;

import com.norrera.meridian.search.SearchActivity;

import java.util.Locale;

import kotlin.text.StringsKt;

/**
 * One watcher class serves three screens; mode picks the target type, and the target must match it
 * or the cast in afterTextChanged throws ClassCastException.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final int mode;
    public final KeyEvent.Callback target;

    public SearchTextWatcher(KeyEvent.Callback callback, int i) {
        this.mode = i;
        this.target = callback;
    }

    /**
     * Every edit reruns the whole filter on the target, and a null editable becomes an empty query
     * rather than a null field.
     */
    public final void afterTextChanged(Editable editable) {
        int i = this.mode;
        KeyEvent.Callback callback = this.target;
        switch (i) {
            case 0:
                // The widget picker query is normalized with StringsKt.trim and lowercased in
                // Locale.ROOT, because rebuildList compares it against labels that are lowercased
                // the same way.
                String obj = (editable == null || (obj = editable.toString()) == null || (obj = StringsKt.trim((CharSequence) obj).toString()) == null) ? null : obj.toLowerCase(Locale.ROOT);
                if (obj == null) {
                    obj = "";
                }
                WidgetPickerView widgetPickerView = (WidgetPickerView) callback;
                widgetPickerView.query = obj;
                widgetPickerView.rebuildList();
                return;
            case 1:
                // Search mode passes the raw text through unchanged, so refreshResults sees the
                // user's casing and surrounding spaces.
                String obj2 = (editable == null || (obj2 = editable.toString()) == null) ? null : obj2;
                if (obj2 == null) {
                    obj2 = "";
                }
                SearchActivity searchActivity = (SearchActivity) callback;
                searchActivity.query = obj2;
                searchActivity.refreshResults();
                return;
            // Every mode other than 0 and 1 lands here, so any unlisted value is treated as the
            // app drawer.
            default:
                String obj3 = (editable == null || (obj3 = editable.toString()) == null || (obj3 = StringsKt.trim((CharSequence) obj3).toString()) == null) ? null : obj3.toLowerCase(Locale.ROOT);
                if (obj3 == null) {
                    obj3 = "";
                }
                AppDrawerView appDrawerView = (AppDrawerView) callback;
                appDrawerView.searchQuery = obj3;
                appDrawerView.refreshApps();
                return;
        }
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {
        }
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {
        }
    }

    private final void ignoreBeforeTextChangedPicker(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreOnTextChangedPicker(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreBeforeTextChangedSearch(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreOnTextChangedSearch(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreBeforeTextChangedDrawer(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreOnTextChangedDrawer(int i, int i2, int i3, CharSequence charSequence) {
    }
}
