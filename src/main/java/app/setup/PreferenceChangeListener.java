package app.setup;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.widget.FrameLayout;

import app.ui.actions.FeedView;
import app.ui.AnimationUtils;
import com.norrera.meridian.ui.LauncherActivity;
import app.drawer.AppDrawerView;
import app.icons.IconCache;
import app.launcher.LayoutMetrics;
import app.launcher.helpers.LauncherHelpers;
import app.model.WorkspaceSnapshot;
import kotlin.text.StringsKt;

/**
 * Reacts to preference changes by refreshing only what the changed key affects. Settings and
 * insets are re-applied for every non-null key.
 */
public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final LauncherActivity activity;

    public PreferenceChangeListener(LauncherActivity launcherActivity) {
        this.activity = launcherActivity;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        LauncherActivity launcherActivity = this.activity;
        // A null key is skipped; it is what the callback gives when preferences are cleared.
        if (str != null) {
            if (str.equals("themed_icons") || str.equals("icon_pack") || str.equals("icon_shape") || StringsKt.startsWith(str, "legacy_wrap", false) || str.equals("normalize_icons") || str.equals("icon_shadow") || str.equals("force_theme_unthemed")) {
                IconCache iconCache = launcherActivity.getMeridianApp().iconCache;
                // Icon settings make cached icons stale, so the caches are cleared before the
                // model is told to redraw.
                iconCache.clearCaches();
                launcherActivity.getLauncherModel().notifyChanged();
            }
            if (StringsKt.startsWith(str, "accent_", false)) {
                // Clearing the flag forces the accent colour to be read again on the next lookup.
                AnimationUtils.accentCached = false;
                launcherActivity.invalidateWorkspace();
                launcherActivity.drawer.buildTabs();
            }
            if (StringsKt.startsWith(str, "badge_", false)) {
                launcherActivity.invalidateWorkspace();
            }
            if (StringsKt.startsWith(str, "feed_", false) || StringsKt.startsWith(str, "weather_", false)) {
                if (StringsKt.startsWith(str, "weather_", false)) {
                    // The kept reading is of the old city or unit; the feed fetches anew.
                    LauncherHelpers.cachedWeather = null;
                }
                FeedView updateFeed = launcherActivity.ensureFeed();
                if (updateFeed != null) {
                    updateFeed.populateFeed();
                }
            }
            if (StringsKt.startsWith(str, "dark_", false)) {
                AnimationUtils.applyNightMode(launcherActivity);
                launcherActivity.scheduleThemeUpdate();
            }
            launcherActivity.applySettings();
            LayoutMetrics layoutMetrics = launcherActivity.getDeviceProfile();
            launcherActivity.applyInsets(layoutMetrics != null ? layoutMetrics.bounds : new Rect());
            // Dock page changes restore the pending snapshot, if there is one, after the new
            // insets are applied.
            if (str.equals("dock_pages") || str.equals("dock_page_indicator")) {
                WorkspaceSnapshot dockIndicator = launcherActivity.getLastSnapshot();
                if (dockIndicator != null) {
                    launcherActivity.bindSnapshot(dockIndicator);
                }
            }
            // Drawer keys rebuild the drawer layout, then its style, then its app list. The return
            // only skips code that comes after it.
            if ((str.equals("drawer_search_top") || str.equals("drawer_card") || StringsKt.startsWith(str, "drawer_bg", false) || str.equals("drawer_material_you") || str.equals("drawer_corner_radius") || str.equals("drawer_style") || str.equals("drawer_sort") || str.equals("drawer_scrollbar") || str.equals("hidden_apps") || str.equals("t9_search") || str.equals("drawer_suggestions")) || StringsKt.startsWith(str, "show_", false)) {
                AppDrawerView appDrawerView = launcherActivity.drawer;
                FrameLayout frameLayout = appDrawerView.contentFrame;
                appDrawerView.rebuildLayout(frameLayout);
                appDrawerView.applyStyle();
                appDrawerView.refreshApps();
                return;
            }
        }
    }
}
