package com.norrera.meridian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norrera.meridian.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.appcompat.app.AlertDialog;

import app.launcher.CrashHandler;
import app.pager.AppIconView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class LauncherHomeTest {

    @org.junit.After
    public void tearDown() {
        TestApps.reset();
    }

    /** H2: a tap on an icon launches its app with the chosen animation; a failed launch shows a
     * toast with the label. */
    @Test
    public void tapLaunchesAppAndFailureShowsToast() {
        // The dock from startWithDock is expected to hold both com.example.dialer and
        // com.example.sms, and this test and others look up icons by those names.
        LauncherActivity activity = TestApps.startWithDock();
        AppIconView phone = TestApps.findIcon(activity.dock, "com.example.dialer");
        assertNotNull(phone);
        activity.getSharedPreferences("meridian_prefs", 0).edit().putString("launch_animation", "fade").commit();
        phone.performClick();
        // The IntentForResult form is used because it also carries the options Bundle that holds
        // the enter and exit animation resources.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
        Intent launched = started.intent;
        assertEquals("com.example.dialer.MainActivity", launched.getComponent().getClassName());
        // With "launch_animation" set to "fade", the options must name launch_fade_in for the app
        // coming in and launch_stay for the launcher staying under it.
        assertEquals(com.norrera.meridian.R.anim.launch_fade_in, started.options.getInt("android:activity.animEnterRes"));
        assertEquals(com.norrera.meridian.R.anim.launch_stay, started.options.getInt("android:activity.animExitRes"));

        // The app goes away without the launcher hearing of it, so its icon is still there.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.sms");
        AppIconView messages = TestApps.findIcon(activity.dock, "com.example.sms");
        messages.performClick();
        // The failure toast shows exactly the item's label, with nothing added around it.
        assertEquals(messages.info.label.toString(), ShadowToast.getTextOfLatestToast());
    }

    /** H1: the all-apps button shows once its row in the settings' desktop section is on, and opens the drawer. */
    @Test
    public void allAppsButtonShowsOnceItsRowIsOn() {
        LauncherActivity activity = TestApps.startWithDock();
        com.norrera.meridian.settings.SettingsActivity settings = Robolectric.buildActivity(com.norrera.meridian.settings.SettingsActivity.class).setup().get();
        settings.showSection("desktop", false);
        // Settling lets the fragment transaction from showSection commit, so the last fragment in
        // the list is the desktop section just shown.
        TestApps.settle();
        java.util.List<androidx.fragment.app.Fragment> fragments = settings.getSupportFragmentManager().getFragments();
        ((androidx.preference.PreferenceFragmentCompat) fragments.get(fragments.size() - 1)).findPreference("all_apps_button").performClick();
        // Settling again lets the preference write reach the launcher before its button is
        // checked.
        TestApps.settle();
        assertEquals(View.VISIBLE, activity.getAllAppsButton().getVisibility());
        activity.getAllAppsButton().performClick();
        // A second of idle time lets the drawer's opening run to its end before isOpen is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(activity.drawer.isOpen);
    }

    /** H9: back closes the open drawer, one layer per press; with nothing open back is not taken. */
    @Test
    public void backClosesOneLayerAtATime() {
        LauncherActivity activity = TestApps.startWithDock();
        activity.openDrawer(0f);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(activity.drawer.isOpen);
        // An open layer must keep a back callback enabled, or back would never reach the launcher.
        assertTrue(activity.getOnBackPressedDispatcher().hasEnabledCallbacks());
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(activity.drawer.isOpen);
        // With every layer closed no callback may stay enabled, so back falls through to the
        // default handling.
        assertFalse(activity.getOnBackPressedDispatcher().hasEnabledCallbacks());
    }

    /** H11: a start writes an automatic backup off the main thread and keeps the newest K. */
    @Test
    public void startWritesAutomaticBackupKeepingNewest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("meridian_prefs", 0).edit().putInt("auto_backup_keep", 2).commit();
        File dir = new File(app.getFilesDir(), "auto-backups");
        dir.mkdirs();
        for (int i = 0; i < 3; i++) {
            File old = new File(dir, "meridian-" + i + ".mbk");
            old.createNewFile();
            // The times are 1,000,000, 2,000,000 and 3,000,000 ms, so meridian-2 is the newest of
            // the three old files and must survive a keep of 2.
            old.setLastModified(1_000_000L * (i + 1));
        }
        TestApps.startWithDock();
        File[] kept = dir.listFiles();
        assertEquals(2, kept.length);
        assertTrue(new File(dir, "meridian-2.mbk").exists());
        long last = app.getSharedPreferences("meridian_prefs", 0).getLong("last_auto_backup", 0L);
        assertTrue(last > 0L);

        // Within the interval a second start writes nothing.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        TestApps.settle();
        assertEquals(last, app.getSharedPreferences("meridian_prefs", 0).getLong("last_auto_backup", 0L));
    }

    /** H6: a changed setting takes effect at once: the dock hides, and gets a second page. */
    @Test
    public void changedSettingsTakeEffectAtOnce() {
        LauncherActivity activity = TestApps.startWithDock();
        android.content.SharedPreferences prefs = activity.getSharedPreferences("meridian_prefs", 0);
        prefs.edit().putInt("dock_pages", 2).commit();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, activity.dock.pageView.getPageCount());
        prefs.edit().putBoolean("dock_enabled", false).commit();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.dock.getVisibility());
    }

    /** H8: the dark-mode schedule switches the theme by the time of day; a manual accent is used. */
    @Test
    public void darkScheduleAndManualAccent() {
        LauncherActivity activity = TestApps.startWithDock();
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Minutes since local midnight, 0 to 1439; 14:30 gives 870.
        int minutes = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE);
        android.content.SharedPreferences prefs = activity.getSharedPreferences("meridian_prefs", 0);
        // A window around now, written so that it wraps past midnight (start after end).
        prefs.edit().putInt("dark_start", (minutes + 1430) % 1440).putInt("dark_end", (minutes + 10) % 1440).commit();
        prefs.edit().putString("dark_mode", "schedule").commit();
        // There is no idle here, so the commit itself must switch the night mode, since a commit
        // on the main thread calls preference listeners before it returns.
        assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES, androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode());
        // A window that does not hold now (start before end) leaves it light.
        int start = minutes < 1400 ? minutes + 20 : minutes - 30;
        prefs.edit().putInt("dark_end", start + 10).putInt("dark_start", start).commit();
        assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO, androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode());

        prefs.edit().putString("accent_mode", "manual").putInt("accent_manual", 0xFF336699).commit();
        // A manual accent must come back exactly as stored, alpha included.
        assertEquals(0xFF336699, app.ui.AnimationUtils.resolveAccentColor(activity));
    }

    /** H7: new insets give new layout metrics, and the layout is bound again with them. */
    @Test
    public void insetsGiveNewMetricsAndRebind() {
        LauncherActivity activity = TestApps.startWithDock();
        AppIconView before = TestApps.findIcon(activity.dock, "com.example.dialer");
        androidx.core.view.WindowInsetsCompat insets = new androidx.core.view.WindowInsetsCompat.Builder()
                .setInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars(), androidx.core.graphics.Insets.of(0, 80, 0, 120))
                .build();
        // The insets are 80 px at the top and 120 px at the bottom, and the profile's bounds must
        // take exactly these values.
        androidx.core.view.ViewCompat.dispatchApplyWindowInsets(activity.dragLayer, insets);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(80, activity.getDeviceProfile().bounds.top);
        assertEquals(120, activity.getDeviceProfile().bounds.bottom);
        AppIconView after = TestApps.findIcon(activity.dock, "com.example.dialer");
        assertNotNull(after);
        // Comparing references proves the dock was bound again with new views, not merely laid out
        // anew.
        assertTrue(after != before);
    }

    /** H7: after a rotation the metrics are made again for the layer's new, landscape size. */
    @Test
    public void rotationGivesLandscapeMetrics() {
        org.robolectric.android.controller.ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        TestApps.settle();
        // "+land" adds landscape to the current qualifiers, and configurationChange delivers it to
        // the running activity instead of building a new one.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        TestApps.settle();
        LauncherActivity activity = controller.get();
        assertTrue(activity.dragLayer.getWidth() > activity.dragLayer.getHeight());
        // The profile height must equal the drag layer's height after rotation, so the metrics
        // come from the layer's new size.
        assertEquals(activity.dragLayer.getHeight(), activity.getDeviceProfile().height);
    }

    /** H5: the dock follows its colour, opacity and page settings, shows its own indicator with two
     * pages, and its swipe up opens the drawer. */
    @Test
    public void dockStyleIndicatorAndSwipeUp() {
        LauncherActivity activity = TestApps.startWithDock();
        activity.getSharedPreferences("meridian_prefs", 0).edit()
                .putInt("dock_bg_color", 0xFF102030).putInt("dock_bg_opacity", 40).putInt("dock_pages", 2).commit();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An opacity of 40 percent gives an alpha of 0.4 × 255 = 102, that is 0x66, over the
        // stored RGB 0x102030.
        assertEquals(0x66102030, activity.dock.fillPaint.getColor());
        // The dock's own indicator shows only now that it has two pages.
        assertEquals(View.VISIBLE, activity.dock.pageIndicator.getVisibility());
        activity.dock.getOnSwipeUp().invoke();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(activity.drawer.isOpen);
    }

    /** H4: with a second screen the pager snaps to it, the indicator follows and the page is kept;
     * the indicator style follows its setting. */
    @Test
    public void pagerSnapsAndIndicatorFollows() {
        LauncherActivity activity = TestApps.startWithTwoScreens();
        assertEquals(2, activity.workspace.getPageCount());
        app.pager.PagedLayout.scrollToPage(activity.workspace, 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, activity.pageIndicator.page);
        assertEquals(2, activity.pageIndicator.pageCount);
        // The page reached is stored as "current_page", so a later start can return to it.
        assertEquals(1, activity.getSharedPreferences("meridian_prefs", 0).getInt("current_page", 0));
        activity.getSharedPreferences("meridian_prefs", 0).edit().putString("page_indicator", "BARS").commit();
        // As with the theme, the new style must be applied within the commit's listener call, with
        // no idle.
        assertEquals(app.actions.IndicatorStyle.BARS, activity.pageIndicator.style);
    }

    /** H4: the wallpaper follows the pages only while the "wallpaper scroll" switch is on. */
    @Test
    public void wallpaperScrollFollowsItsSwitch() throws Exception {
        LauncherActivity activity = TestApps.startWithTwoScreens();
        java.util.List<Float> offsets = new java.util.ArrayList<>();
        // The real session is read before the proxy is installed, because the proxy forwards every
        // call to it.
        Object session = android.view.WindowManagerGlobal.getWindowSession();
        Class<?> api = Class.forName("android.view.IWindowSession");
        // The proxy records the second argument of each setWallpaperPosition call and passes every
        // call on, so the window keeps working.
        org.robolectric.util.ReflectionHelpers.setStaticField(org.robolectric.shadows.ShadowWindowManagerGlobal.class, "windowSession",
                java.lang.reflect.Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
                    if (method.getName().equals("setWallpaperPosition")) {
                        offsets.add((Float) args[1]);
                    }
                    return method.invoke(session, args);
                }));
        activity.getSharedPreferences("meridian_prefs", 0).edit().putBoolean("wallpaper_scroll", false).commit();
        app.pager.PagedLayout.scrollToPage(activity.workspace, 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // With the switch off, a full scroll must make no wallpaper call at all.
        assertTrue(offsets.isEmpty());
        activity.getSharedPreferences("meridian_prefs", 0).edit().putBoolean("wallpaper_scroll", true).commit();
        app.pager.PagedLayout.scrollToPage(activity.workspace, 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Only the last offset counts, which must be 0 once the pager is back on its first page.
        assertEquals(0f, offsets.get(offsets.size() - 1), 0f);
    }

    /** H3: an icon offers Edit and Remove to accessibility services; Remove takes it off the dock. */
    @Test
    public void iconAccessibilityActionsEditAndRemove() {
        LauncherActivity activity = TestApps.startWithDock();
        AppIconView phone = TestApps.findIcon(activity.dock, "com.example.dialer");
        android.view.accessibility.AccessibilityNodeInfo node = phone.createAccessibilityNodeInfo();
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction action : node.getActionList()) {
            if (action.getLabel() != null) {
                labels.add(action.getLabel().toString());
            }
        }
        assertEquals(java.util.Arrays.asList(activity.getString(2131623981), activity.getString(2131623982)), labels);
        assertTrue(phone.performAccessibilityAction(1296385074, null));
        TestApps.settle();
        assertEquals(null, TestApps.findIcon(activity.dock, "com.example.dialer"));
        assertNotNull(TestApps.findIcon(activity.dock, "com.example.sms"));
    }

    /** H9: a home press first closes the open drawer; the next one goes to the default screen. */
    @Test
    public void homePressClosesLayerThenGoesToDefaultScreen() {
        LauncherActivity activity = TestApps.startWithTwoScreens();
        app.pager.PagedLayout.scrollToPage(activity.workspace, 1);
        activity.openDrawer(0f);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // The first home press only closes the drawer, and the pager stays on page 1.
        activity.onNewIntent(home);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(activity.drawer.isOpen);
        assertEquals(1, activity.workspace.getCurrentPage());
        // With no layer left open, a home press goes back to page 0.
        activity.onNewIntent(home);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, activity.workspace.getCurrentPage());
    }

    /** H10: crashes are logged (five kept); three within 60 s set safe mode, noticed once on start. */
    @Test
    public void threeCrashesSetSafeModeNoticedOnNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app installs its CrashHandler as the default handler when it starts.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // A separate handler is built so the test can feed it crashes itself, with an empty lambda
        // as its second argument.
        CrashHandler handler = new CrashHandler(app, (thread, error) -> { });
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("one"));
        // The short sleeps give each crash a later time than the one before.
        Thread.sleep(2);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("two"));
        // Two crashes are not enough to set safe mode.
        assertFalse(app.getSharedPreferences("meridian_crash_guard", 0).getBoolean("safe_mode_pending", false));
        for (int i = 0; i < 5; i++) {
            Thread.sleep(2);
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("more"));
        }
        // Seven crashes are logged, but only five logs are kept.
        assertEquals(5, new File(app.getFilesDir(), "crash-logs").listFiles().length);

        Robolectric.buildActivity(LauncherActivity.class).setup();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        android.widget.TextView title = notice.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(app.getString(2131624360), title.getText().toString());
        // Showing the notice clears the pending flag, so it is noticed only once.
        assertFalse(app.getSharedPreferences("meridian_crash_guard", 0).getBoolean("safe_mode_pending", false));
    }
}
