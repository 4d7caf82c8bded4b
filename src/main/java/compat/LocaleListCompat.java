/*
 * Builds an Android LocaleList from comma-separated language tags and wraps it. Null or empty
 * input returns one shared EMPTY instance. Equality goes through the wrapper, while hash and
 * string come from the underlying list.
 */
package compat;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    public static final LocaleListCompat EMPTY;
    public final LocaleListWrapper wrapper;

    static {
        LocaleList list = new LocaleList(new Locale[0]);
        EMPTY = new LocaleListCompat(new LocaleListWrapper(list));
    }

    public LocaleListCompat(LocaleListWrapper localeListWrapper) {
        this.wrapper = localeListWrapper;
    }

    public static LocaleListCompat forLanguageTags(String tags) {
        // Null and "" both return the same EMPTY object rather than a new list.
        if (tags == null || tags.isEmpty()) {
            return EMPTY;
        }
        // A limit of -1 keeps trailing empty segments. "en-US,fr" gives two tags, and "en,," keeps
        // three array elements.
        String[] split = tags.split(",", -1);
        int length = split.length;
        Locale[] locales = new Locale[length];
        for (int i = 0; i < length; i++) {
            String tag = split[i];
            locales[i] = Locale.forLanguageTag(tag);
        }
        // LocaleList rejects duplicate locales with IllegalArgumentException, so input such as
        // "en,en" throws here.
        LocaleList list = new LocaleList(locales);
        return new LocaleListCompat(new LocaleListWrapper(list));
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof LocaleListCompat)) {
            return false;
        }
        LocaleListCompat localeListCompat = (LocaleListCompat) obj;
        return this.wrapper.equals(localeListCompat.wrapper);
    }

    public final int hashCode() {
        return this.wrapper.list.hashCode();
    }

    public final String toString() {
        return this.wrapper.list.toString();
    }
}
