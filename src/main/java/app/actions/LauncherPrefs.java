/*
 * Reads and writes launcher settings in the SharedPreferences file "meridian_prefs". Each getter
 * supplies its own default, and many integers are passed to LauncherHelpers.clampInt with fixed
 * bounds. Enum settings are stored by name and mapped back with valueOf, with a fixed constant for
 * unknown names. Grid and drawer column keys get layoutMode as a suffix, so "compact" and
 * "expanded" keep separate values. Label font, size and colour come from per-container keys only
 * while that container's "label_override_" flag is set, and otherwise from the "_global" keys.
 */
package app.actions;

import android.content.Context;
import android.content.SharedPreferences;

import app.launcher.helpers.LauncherHelpers;
import app.prefs.PrefsEditor;
import app.launcher.helpers2.IconPackProvider;

import java.util.ArrayList;
import java.util.List;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Typed wrapper over the single prefs file. Provides safe fallbacks for
 * corrupt values.
 */
public final class LauncherPrefs {

    public final SharedPreferences prefs;
    /**
     * Both fields refer to the same SharedPreferences object, so a write through one is seen
     * through the other.
     */
    public final SharedPreferences preferences;

    public LauncherPrefs(Context context) {
        SharedPreferences raw = context.getSharedPreferences("meridian_prefs", Context.MODE_PRIVATE);
        prefs = raw;
        preferences = raw;

        // Until layoutMode changes, layoutKey yields keys such as "grid_cols_compact".
        layoutMode = "compact";
    }

    public static volatile LauncherPrefs instance;

    public static final IconPackProvider defaultsFactory = new IconPackProvider(27);

    public volatile String layoutMode;

    /**
     * The label size used when neither the per-container key nor "label_size_global" is stored.
     */
    static final int LABEL_TEXT_SIZE_DEFAULT = 12;

    public final String readString(final String key, final String defaultValue) {
        String raw = prefs.getString(key, defaultValue);
        // A null from getString is turned into defaultValue.
        return (raw == null) ? defaultValue : raw;
    }

    public final String gestureAction(final String triggerKey) {
        // The key is "gesture_" plus the trigger, for example "gesture_double_tap". Defaults:
        // swipe_up and dock_swipe_up open "drawer", swipe_down "notifications", double_tap "lock",
        // pinch_in "manage_screens", and any other trigger "none".
        return readString("gesture_" + triggerKey, (triggerKey.equals("swipe_up") || triggerKey.equals("dock_swipe_up"))
                ? "drawer"
                : (triggerKey.equals("swipe_down") ? "notifications"
                    : (triggerKey.equals("double_tap") ? "lock"
                        : (triggerKey.equals("pinch_in") ? "manage_screens" : "none"))));
    }

    public final int iconScale(final Container target) {
        // Read from "icon_scale_" plus the container key, for example "icon_scale_dock",
        // defaulting to 100, and passed to clampInt with the bounds 50 and 200.
        return LauncherHelpers.clampInt(prefs.getInt("icon_scale_" + target.key, 100), 50, 200);
    }

    public final boolean isShowLabels(final Container target) {
        // Labels default to shown everywhere except in the dock.
        return prefs.getBoolean("show_labels_" + target.key, target != Container.DOCK);
    }

    public final void setShowLabels(final Container target, final boolean value) {
        putBoolean2("show_labels_" + target.key, value);
    }

    public final String labelFont(final Container target) {
        // With "label_override_dock" false, the global font is used even if "label_font_dock" is
        // stored. With it true, a missing "label_font_dock" still falls back to
        // "label_font_global" and then to "system".
        return isLabelOverridden(target)
                ? readString("label_font_" + target.key, readString("label_font_global", "system"))
                : readString("label_font_global", "system");
    }

    public final int labelSize(final Container target) {
        return isLabelOverridden(target)
                ? prefs.getInt("label_size_" + target.key, prefs.getInt("label_size_global", LABEL_TEXT_SIZE_DEFAULT))
                : prefs.getInt("label_size_global", LABEL_TEXT_SIZE_DEFAULT);
    }

    public final int labelColor(final Container target) {
        // -1 is the colour int 0xFFFFFFFF, opaque white.
        return isLabelOverridden(target)
                ? prefs.getInt("label_color_" + target.key, prefs.getInt("label_color_global", -1))
                : prefs.getInt("label_color_global", -1);
    }

    public final boolean isLabelShadow(final Container target) {
        // Unlike font, size and colour, shadow and multiline have only per-container keys and
        // ignore the override flag.
        return prefs.getBoolean("label_shadow_" + target.key, true);
    }

    public final boolean isLabelMultiline(final Container target) {
        return prefs.getBoolean("label_multiline_" + target.key, false);
    }

    public final boolean isLabelOverridden(final Container target) {
        return prefs.getBoolean("label_override_" + target.key, false);
    }

    // ---- Launcher ----
    public final int dockPages() {
        // Defaults to one dock page; the bounds passed to clampInt are 1 and 5.
        return LauncherHelpers.clampInt(prefs.getInt("dock_pages", 1), 1, 5);
    }

    public final boolean isLockDesktop() {
        return prefs.getBoolean("lock_desktop", false);
    }

    public final String layoutKey(final String base) {
        // For example, layoutKey("grid_rows") is "grid_rows_expanded" while layoutMode is
        // "expanded".
        return base + "_" + layoutMode;
    }

    public final void setGridCols(final int cols) {
        // Bounded with the same 2 and 16 that gridCols uses when reading. The key is the current
        // layout's key, and putInt2 takes the value first and the key second.
        putInt2(LauncherHelpers.clampInt(cols, 2, 16), layoutKey("grid_cols"));
    }

    public final void setGridRows(final int rows) {
        putInt2(LauncherHelpers.clampInt(rows, 2, 16), layoutKey("grid_rows"));
    }

    public final int hotseatCount() {
        // Defaults to five hotseat slots, with the bounds 1 and 7.
        return LauncherHelpers.clampInt(prefs.getInt("hotseat_count", 5), 1, 7);
    }

    public final void setHotseatCount(final int count) {
        putInt2(LauncherHelpers.clampInt(count, 1, 7), "hotseat_count");
    }

    public final SearchbarShape searchbarShape() {
        Object result;
        try {
            // valueOf throws IllegalArgumentException for any name that is not a constant, and the
            // match is case-sensitive. The catch turns that into a Result.Failure marker, which
            // the return maps to PILL, so a stored "pill" or "OVAL" reads as PILL.
            result = SearchbarShape.valueOf(readString("searchbar_shape", "PILL"));
        } catch (Throwable t) {
            result = new Result.Failure(t);
        }
        return (SearchbarShape) (result instanceof Result.Failure ? SearchbarShape.PILL : result);
    }

    public final IndicatorStyle pageIndicator() {
        Object result;
        try {
            // Same fallback: any unknown name reads as DOTS.
            result = IndicatorStyle.valueOf(readString("page_indicator", "DOTS"));
        } catch (Throwable t) {
            result = new Result.Failure(t);
        }
        return (IndicatorStyle) (result instanceof Result.Failure ? IndicatorStyle.DOTS : result);
    }

    public final boolean isAllowOverlap() {
        return prefs.getBoolean("allow_overlap", false);
    }

    public final String webSearchEngine() {
        // An empty string means no engine is stored; AppDrawerView passes the value to
        // SearchHelper.engineName.
        return readString("web_search_engine", "");
    }

    public final int gridCols() {
        // "expanded" defaults to 6 columns and any other mode to 4; areEqual also copes with a
        // null layoutMode.
        int defaultValue = Intrinsics.areEqual(layoutMode, "expanded") ? 6 : 4;
        return LauncherHelpers.clampInt(prefs.getInt(layoutKey("grid_cols"), defaultValue), 2, 16);
    }

    public final int gridRows() {
        // Five rows by default in either layout mode.
        return LauncherHelpers.clampInt(prefs.getInt(layoutKey("grid_rows"), 5), 2, 16);
    }

    // ---- Misc ----
    public final int badgeSize() {
        // Defaults to 22, with the bounds 14 and 34.
        return LauncherHelpers.clampInt(prefs.getInt("badge_size", 22), 14, 34);
    }

    public final String darkMode() {
        return readString("dark_mode", "system");
    }

    public final boolean isLabsEnabled() {
        return prefs.getBoolean("labs_enabled", false);
    }

    public final String iconPack() {
        return readString("icon_pack", "");
    }

    public final String iconShape() {
        return readString("icon_shape", "system");
    }

    public final int drawerCols() {
        // Defaults to 6 columns for "expanded" and 5 otherwise, and is returned as stored, with no
        // bounds.
        int defaultValue = Intrinsics.areEqual(layoutMode, "expanded") ? 6 : 5;
        return prefs.getInt(layoutKey("drawer_cols"), defaultValue);
    }

    public final ScrollEffect drawerScrollEffect() {
        Object result;
        try {
            // Kept apart from "scroll_effect", so the drawer and the workspace can use different
            // effects; unknown names read as NONE.
            result = ScrollEffect.valueOf(readString("drawer_scroll_effect", "NONE"));
        } catch (Throwable t) {
            result = new Result.Failure(t);
        }
        return (ScrollEffect) (result instanceof Result.Failure ? ScrollEffect.NONE : result);
    }

    public final String drawerSort() {
        return readString("drawer_sort", "alphabetical");
    }

    public final void setDrawerStyle(final String style) {
        PrefsEditor.putString(prefs, "drawer_style", style);
    }

    public final void setIconShape(final String shape) {
        PrefsEditor.putString(prefs, "icon_shape", shape);
    }

    public final void setIconScaleDesktop(final int scale) {
        // Writes the value as given; iconScale bounds it when it is read back.
        putInt2(scale, "icon_scale_desktop");
    }

    public final void setBadgeStyle(final String style) {
        PrefsEditor.putString(prefs, "badge_style", style);
    }

    public final ScrollEffect scrollEffect() {
        Object result;
        try {
            result = ScrollEffect.valueOf(readString("scroll_effect", "NONE"));
        } catch (Throwable t) {
            result = new Result.Failure(t);
        }
        return (ScrollEffect) (result instanceof Result.Failure ? ScrollEffect.NONE : result);
    }

    public final void putBoolean2(final String key, final boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting a failure.
        prefs.edit().putBoolean(key, value).apply();
    }

    public final void putInt2(final int value, final String key) {
        prefs.edit().putInt(key, value).apply();
    }

    public final String getString(final String key, final String defaultValue) {
        // getString, putBoolean and putInt only forward to readString, putBoolean2 and putInt2.
        return readString(key, defaultValue);
    }

    public final void putBoolean(final String key, final boolean value) {
        putBoolean2(key, value);
    }

    public final void putInt(final int value, final String key) {
        putInt2(value, key);
    }

    /**
     * Splits on the unit separator U+001F and leaves out the blank parts.
     */
    public final ArrayList<String> recentSearches() {
        String raw = readString("recent_searches", "");
        // Splitting an empty string yields one empty part, which the blank check drops, so nothing
        // stored gives an empty list. An entry, a blank and another entry joined by the separator
        // give a list of the two entries.
        Iterable parts = StringsKt.split(raw, new char[]{'\u001f'}, false, 0);
        ArrayList<String> dest = new ArrayList<>();
        for (Object part : parts) {
            if (!StringsKt.isBlank((String) part)) {
                dest.add((String) part);
            }
        }
        return dest;
    }

    // keeps at most 8 entries, joined with the unit separator
    public final void setRecentSearches(final List searches) {
        // Of twelve entries, only the first eight in list order are stored. A limit of -1 means
        // joinToString never truncates, so the "..." is never added.
        prefs.edit().putString("recent_searches", CollectionsKt.joinToString(CollectionsKt.take(searches, 8), "\u001f", "", "", -1, "...", null)).apply();
    }
}
