/*
 * Reacts to each preference change on the launcher by refreshing what that key affects. Key groups
 * are tested one after another, so one key can trigger several refreshes. Settings and insets are
 * reapplied for every non-null key, and the drawer rebuild, when it applies, comes last. A null
 * key is ignored entirely.
 */
package app.setup;

import android.content.SharedPreferences;
import android.graphics.Rect;

import app.ui.actions.FeedView;
import app.ui.AnimationUtils;
import com.norrera.meridian.ui.LauncherActivity;
import app.drawer.AppDrawerView;
import app.launcher.LayoutMetrics;
import app.launcher.helpers.LauncherHelpers;
import app.model.WorkspaceSnapshot;
import kotlin.text.StringsKt;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final LauncherActivity activity;

    public PreferenceChangeListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LauncherActivity launcherActivity = this.activity;
        if (key != null) {
            // Icon appearance keys clear the icon cache before notifying the model, so icons are
            // rebuilt rather than taken from the cache.
            if (key.equals("themed_icons") || key.equals("icon_pack") || key.equals("icon_shape") || StringsKt.startsWith(key, "legacy_wrap", false) || key.equals("normalize_icons") || key.equals("icon_shadow") || key.equals("force_theme_unthemed")) {
                launcherActivity.getMeridianApp().iconCache.clearCaches();
                launcherActivity.getLauncherModel().notifyChanged();
            }
            if (StringsKt.startsWith(key, "accent_", false)) {
                // Clearing the flag makes the accent be computed again before the workspace and
                // the drawer tabs are redrawn.
                AnimationUtils.accentCached = false;
                launcherActivity.invalidateWorkspace();
                launcherActivity.drawer.buildTabs();
            }
            if (StringsKt.startsWith(key, "badge_", false)) {
                launcherActivity.invalidateWorkspace();
            }
            // Feed keys and weather keys both repopulate the feed, if ensureFeed returns one.
            if (StringsKt.startsWith(key, "feed_", false) || StringsKt.startsWith(key, "weather_", false)) {
                if (StringsKt.startsWith(key, "weather_", false)) {
                    // The kept reading is of the old city or unit; the feed fetches anew.
                    LauncherHelpers.cachedWeather = null;
                }
                FeedView feed = launcherActivity.ensureFeed();
                if (feed != null) {
                    feed.populateFeed();
                }
            }
            if (StringsKt.startsWith(key, "dark_", false)) {
                AnimationUtils.applyNightMode(launcherActivity);
                launcherActivity.scheduleThemeUpdate();
            }
            // Runs after the group refreshes above and before the dock rebind, so a rebound
            // snapshot uses the new settings.
            launcherActivity.applySettings();
            LayoutMetrics layoutMetrics = launcherActivity.getDeviceProfile();
            launcherActivity.applyInsets(layoutMetrics != null ? layoutMetrics.bounds : new Rect());
            // Dock layout changes rebind the last workspace snapshot; if none is kept, nothing is
            // rebound.
            if (key.equals("dock_pages") || key.equals("dock_page_indicator")) {
                WorkspaceSnapshot snapshot = launcherActivity.getLastSnapshot();
                if (snapshot != null) {
                    launcherActivity.bindSnapshot(snapshot);
                }
            }
            // Keys for drawer appearance, sorting, search, hidden apps and show_ rebuild the
            // drawer layout, restyle it and reload its apps, in that order.
            if ((key.equals("drawer_search_top") || key.equals("drawer_card") || StringsKt.startsWith(key, "drawer_bg", false) || key.equals("drawer_material_you") || key.equals("drawer_corner_radius") || key.equals("drawer_style") || key.equals("drawer_sort") || key.equals("drawer_scrollbar") || key.equals("hidden_apps") || key.equals("t9_search") || key.equals("drawer_suggestions")) || StringsKt.startsWith(key, "show_", false)) {
                AppDrawerView drawer = launcherActivity.drawer;
                drawer.rebuildLayout(drawer.contentFrame);
                drawer.applyStyle();
                drawer.refreshApps();
                return;
            }
        }
    }
}
