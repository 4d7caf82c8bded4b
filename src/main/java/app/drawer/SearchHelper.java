/*
 * Static search helpers for the drawer: settings-pane lookup by label, a graded score of how well
 * a query matches an app label, phone-keypad digit matching, and web search engine names and view
 * intents. matchScore falls through tiers in order: label prefix, word prefix, joined words,
 * characters in order, and one-edit word prefixes. The last tier relies on isOneEditAway.
 * engineName and engineIntent accept the same three engine ids and return null for any other id.
 */
package app.drawer;

import app.actions.ListItemMapper;
import app.model.AppItem;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norrera.meridian.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class SearchHelper {
    // Letters printed on each digit key of a phone keypad.
    public static final Object keypadMap = MapsKt.mapOf(new Pair[]{
            new Pair('2', "abc"), new Pair('3', "def"),
            new Pair('4', "ghi"), new Pair('5', "jkl"),
            new Pair('6', "mno"), new Pair('7', "pqrs"),
            new Pair('8', "tuv"), new Pair('9', "wxyz")
    });

    /**
     * Fixed list of settings screens the search can offer. Each entry pairs a display label with
     * an Android settings intent action string.
     */
    public static final List settingsPanes = CollectionsKt.listOf(new SettingsPane[]{
            new SettingsPane("Wi-Fi", "android.settings.WIFI_SETTINGS"),
            new SettingsPane("Bluetooth", "android.settings.BLUETOOTH_SETTINGS"),
            new SettingsPane("Display", "android.settings.DISPLAY_SETTINGS"),
            new SettingsPane("Sound", "android.settings.SOUND_SETTINGS"),
            new SettingsPane("Battery", "android.settings.BATTERY_SAVER_SETTINGS"),
            new SettingsPane("Storage", "android.settings.INTERNAL_STORAGE_SETTINGS"),
            new SettingsPane("Apps", "android.settings.APPLICATION_SETTINGS"),
            new SettingsPane("Notifications", "android.settings.NOTIFICATION_SETTINGS"),
            new SettingsPane("Security", "android.settings.SECURITY_SETTINGS"),
            new SettingsPane("Location", "android.settings.LOCATION_SOURCE_SETTINGS"),
            new SettingsPane("Accessibility", "android.settings.ACCESSIBILITY_SETTINGS"),
            new SettingsPane("Date and time", "android.settings.DATE_SETTINGS"),
            new SettingsPane("Languages", "android.settings.LOCALE_SETTINGS"),
            new SettingsPane("Network", "android.settings.WIRELESS_SETTINGS")
    });

    public static List<SettingsPane> searchSettings(String query) {
        Intrinsics.checkNotNullParameter(query, "query");
        // Queries shorter than two characters return an empty list, so a single typed letter
        // offers no settings panes.
        if (query.length() < 2) {
            return EmptyList.INSTANCE;
        }
        ArrayList matches = new ArrayList();
        for (Object pane : settingsPanes) {
            // Only the label is lowercased, with the root locale, and the contains test is
            // case-sensitive. The query must therefore already be lowercase to match; for example,
            // "blue" matches "Bluetooth".
            String label = ((SettingsPane) pane).label.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(label, "toLowerCase(...)");
            if (StringsKt.contains(label, query, false)) {
                matches.add(pane);
            }
        }
        // Keeps at most the first three matches, in list order.
        return CollectionsKt.take(matches, 3);
    }

    /** Scores how well the query matches the app label; -1 means no match. */
    public static int matchScore(AppItem app, String query) {
        Intrinsics.checkNotNullParameter(app, "app");
        Intrinsics.checkNotNullParameter(query, "query");
        // searchLabel is compared exactly as stored, and case-sensitively, in every tier below.
        String label = app.searchLabel;
        if (label.length() == 0 || query.length() == 0) {
            return -1;
        }
        // Each tier returns on its first hit, so a label that starts with the query scores 100
        // even when later tiers would also match.
        if (StringsKt.startsWith(label, query, false)) {
            return 100;
        }
        // The label is split on space, hyphen and underscore. For "photo-editor pro", the word
        // "editor" starts with query "ed", so the score is 90.
        List words = StringsKt.split(label, new char[]{' ', '-', '_'}, false, 0);
        if (!words.isEmpty()) {
            Iterator it = words.iterator();
            while (it.hasNext()) {
                if (StringsKt.startsWith((String) it.next(), query, false)) {
                    return 90;
                }
            }
        }
        // Empty pieces left by doubled separators are dropped. The remaining words pass through
        // ListItemMapper(9) and are joined with no separator, and the query is then checked as a
        // prefix of the result.
        ArrayList nonEmptyWords = new ArrayList();
        for (Object word : words) {
            if (((String) word).length() > 0) {
                nonEmptyWords.add(word);
            }
        }
        String joined = CollectionsKt.joinToString(nonEmptyWords, "", "", "", -1, "...", new ListItemMapper(9));
        if (StringsKt.startsWith(joined, query, false)) {
            return 80;
        }
        // The query's characters appear in order somewhere in the label.
        int length = label.length();
        int matched = 0;
        // Greedy scan: each label character advances matched only when it equals the next
        // unmatched query character. For label "calendar" and query "cdr", matched reaches 3 and
        // the score is 60.
        for (int i = 0; i < length; i++) {
            char c = label.charAt(i);
            if (matched < query.length() && query.charAt(matched) == c) {
                matched++;
            }
        }
        if (matched == query.length()) {
            return 60;
        }
        // The typo tier runs only for queries of three or more characters. Each word's prefix of
        // query length, and of one character more, is tested for at most one edit; for example,
        // query "clox" passes against word "clock" through its prefix "cloc".
        if (query.length() >= 3 && !words.isEmpty()) {
            for (String word : (List<String>) words) {
                String prefix = StringsKt.take(word, query.length() + 1);
                if (isOneEditAway(query, StringsKt.take(prefix, query.length())) || isOneEditAway(query, prefix)) {
                    return 40;
                }
            }
        }
        return -1;
    }

    /**
     * True when each digit is a keypad key whose letters include the text character at the same
     * index, so "43" matches "hello". Only the first digits.length() characters of text are
     * checked. A 0, a 1 or a non-digit returns false, letters are matched case-sensitively against
     * lowercase sets, and empty digits match any text.
     */
    public static final boolean matchesKeypad(String digits, String text) {
        if (text.length() < digits.length()) {
            return false;
        }
        int length = digits.length();
        int i = 0;
        while (i < length) {
            String letters = (String) ((Map) keypadMap).get(digits.charAt(i));
            if (letters == null || !StringsKt.contains(letters, text.charAt(i), false)) {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * Picks a branch by hashCode and confirms it with equals, so a different id with the same hash
     * still returns null. google, bing and duckduckgo fill the web_engine_label string resource
     * with a display name.
     */
    public static String engineName(Context context, String engineId) {
        Intrinsics.checkNotNullParameter(engineId, "engineId");
        int hash = engineId.hashCode();
        if (hash == -1240244679) {
            if (engineId.equals("google")) {
                return context.getString(R.string.web_engine_label, "Google");
            }
            return null;
        }
        if (hash != 3023936) {
            if (hash == 696911194 && engineId.equals("duckduckgo")) {
                return context.getString(R.string.web_engine_label, "DuckDuckGo");
            }
            return null;
        }
        if (engineId.equals("bing")) {
            return context.getString(R.string.web_engine_label, "Bing");
        }
        return null;
    }

    /**
     * True when the strings are equal or differ by one substitution, insertion or deletion. The
     * shorter string is walked against the longer one. For "cat" and "cart", the only mismatch is
     * t against r, j skips the r, and the rest match, so the result is true.
     */
    public static boolean isOneEditAway(String first, String second) {
        if (Intrinsics.areEqual(first, second)) {
            return true;
        }
        Pair pair;
        if (first.length() <= second.length()) {
            pair = new Pair(first, second);
        } else {
            pair = new Pair(second, first);
        }
        String shorter = (String) pair.getFirst();
        String longer = (String) pair.getSecond();
        // A length gap of more than one needs at least two edits, so the method fails at once.
        if (longer.length() - shorter.length() > 1) {
            return false;
        }
        int i = 0;
        int j = 0;
        int edits = 0;
        while (i < shorter.length() && j < longer.length()) {
            if (shorter.charAt(i) != longer.charAt(j)) {
                edits++;
                if (edits > 1) {
                    return false;
                }
                // Lengths differ: skip the extra character of the longer string.
                if (shorter.length() != longer.length()) {
                    j++;
                    continue;
                }
            }
            i++;
            j++;
        }
        // Adds the characters left over in both strings to edits, which catches a trailing extra
        // character. For "ab" and "abc", the loop ends at i=2, j=2, giving 0+1+0=1, which is still
        // one edit.
        if ((shorter.length() - i) + (longer.length() - j) + edits > 1) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same engine id dispatch as engineName and returns null for an unknown id, in which
     * case KeyPressAction starts nothing.
     */
    public static Intent engineIntent(String engineId, String query) {
        String baseUrl;
        Intrinsics.checkNotNullParameter(engineId, "engineId");
        Intrinsics.checkNotNullParameter(query, "query");
        int hash = engineId.hashCode();
        if (hash != -1240244679) {
            if (hash != 3023936) {
                if (hash != 696911194 || !engineId.equals("duckduckgo")) {
                    return null;
                }
                baseUrl = "https://duckduckgo.com/?q=";
            } else {
                if (!engineId.equals("bing")) {
                    return null;
                }
                baseUrl = "https://www.bing.com/search?q=";
            }
        } else {
            if (!engineId.equals("google")) {
                return null;
            }
            baseUrl = "https://www.google.com/search?q=";
        }
        // The query is URL-encoded before it goes into the address. FLAG_ACTIVITY_NEW_TASK lets the
        // intent start from a non-activity context.
        return new Intent("android.intent.action.VIEW", Uri.parse(baseUrl + Uri.encode(query))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
