/*
 * Robolectric tests that run a LauncherActivity over four installed test apps and check the app
 * drawer: opening and closing by button, swipe and back, the sort orders, the letter strip, the
 * group and work-profile tabs, search (fuzzy, settings panes, web, T9), and tapping or dragging
 * its icons. Each test builds its settings through prefs(), then start() installs the apps,
 * commits those settings, builds the activity and lets background work settle. dropSingletons
 * resets the TestApps singletons after every test. rows() and find() read the drawer's adapter
 * items and its view tree. The StartingLauncherApps shadow keeps the last component asked to start
 * in a static field, so tests that read it set it to null first.
 */
package app.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrera.meridian.TestApps;
import com.norrera.meridian.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.pager.AppIconView;

/**
 * Both shadows apply to every test in the class, so no test here starts a real activity through
 * LauncherApps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppDrawerTest.StartingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class AppDrawerTest {

    /** The process-wide singletons outlive Robolectric's per-test application: the next test starts anew. */
    @org.junit.After
    public void dropSingletons() {
        TestApps.reset();
    }

    // The order matters: the apps are installed and the settings committed before the activity is
    // built, so its first load already sees them. The settle after setup lets background loading
    // finish before any assertion. The tests expect each app's component as
    // "<name>/<name>.MainActivity", for example "Zebra/Zebra.MainActivity".
    private LauncherActivity start(SharedPreferences.Editor settings) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's LauncherActivityInfo.getLabel falls back to the package name, so the
        // package names are the labels.
        for (String name : new String[] {"Zebra", "Notes", "Browser", "Alarm"}) {
            TestApps.install(app, name, name, null, null);
        }
        // commit writes synchronously, so the values are in place when the activity reads them
        // during setup.
        settings.commit();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();
        return activity;
    }

    /** The settings the launcher reads, cleared of any earlier test's. */
    private static SharedPreferences.Editor prefs() {
        // The pending clear() is applied before the puts when the editor is committed, whatever
        // the call order, so each test sees only its own settings.
        return ((com.norrera.meridian.MeridianApp) RuntimeEnvironment.getApplication()).prefs.prefs.edit().clear();
    }

    private static void animate() {
        // One second of looper time runs every task and frame due in that span; the open and close
        // assertions after it rely on the animation having ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The labels of the drawer's rows, in order (apps by label, letter headers, text rows). */
    private static List<String> rows(AppDrawerView drawer) {
        List<String> out = new ArrayList<>();
        // This walks the adapter's items, not the views, so rows that are off screen count too.
        // Item types other than the three below, such as AppListItem or FolderCellItem, add
        // nothing; in the paged style the result is empty.
        for (DrawerItem item : drawer.appAdapter.items) {
            if (item instanceof AppItem) {
                out.add(String.valueOf(((AppItem) item).info.label));
            } else if (item instanceof LetterItem) {
                out.add("#" + ((LetterItem) item).letter);
            } else if (item instanceof LabelItem) {
                out.add("> " + ((LabelItem) item).label);
            }
        }
        return out;
    }

    /** A1: the all-apps button opens the drawer A-Z with letter headers and no hidden app; back closes it. */
    @Test
    public void allAppsButtonOpensSortedDrawerAndBackClosesIt() {
        // Notes is hidden by its component plus "#0". So the expected rows lack Notes and its "#N"
        // header, and each letter header comes just before its apps.
        LauncherActivity activity = start(prefs().putBoolean("all_apps_button", true)
                .putString("drawer_style", "vertical_fast")
                .putStringSet("hidden_apps", Collections.singleton("Notes/Notes.MainActivity#0")));
        AppDrawerView drawer = activity.drawer;
        assertFalse(drawer.isOpen);

        activity.getAllAppsButton().performClick();
        animate();
        assertTrue(drawer.isOpen);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals(java.util.Arrays.asList("#A", "Alarm", "#B", "Browser", "#Z", "Zebra"), rows(drawer));

        activity.getOnBackPressedDispatcher().onBackPressed();
        animate();
        assertFalse(drawer.isOpen);
        assertEquals(View.INVISIBLE, drawer.getVisibility());
    }

    /** A1: a swipe up on the home screen brings the drawer in with the finger; a pull down on the drawer takes it out. */
    @Test
    public void swipeUpOpensAndPullDownClosesDrawer() {
        LauncherActivity activity = start(prefs());
        AppDrawerView drawer = activity.drawer;
        ViewGroup layer = activity.dragLayer;
        float x = layer.getWidth() / 2f;
        // An upward swipe from 60% to 20% of the layer's height opens the drawer; the one below,
        // from 30% down to 90%, closes it.
        swipe(layer, x, layer.getHeight() * 0.6f, x, layer.getHeight() * 0.2f);
        animate();
        assertTrue(drawer.isOpen);

        swipe(layer, x, layer.getHeight() * 0.3f, x, layer.getHeight() * 0.9f);
        animate();
        assertFalse(drawer.isOpen);
        assertEquals(View.INVISIBLE, drawer.getVisibility());
    }

    /** A finger from (x0, y0) to (x1, y1) in ten steps over 200 ms, through the window's dispatch. */
    private static void swipe(ViewGroup root, float x0, float y0, float x1, float y1) {
        // The down event is at t, the move events at t+20, t+40 … t+200, and the up event at
        // t+220. The positions are linear, so on a 1000-pixel-high layer a swipe from y=600 to
        // y=200 moves 40 pixels a step and passes y=400 at i=5.
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // The looper is advanced 20 ms before each move, so timed work the gesture posts runs
            // as it would between real events.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10f, y0 + (y1 - y0) * i / 10f, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A1/A5: the paged style shows the apps in pages; a tap on an icon of a page launches it, a long press drags it. */
    @Test
    public void pagedStyleIconsLaunchAndDrag() {
        StartingLauncherApps.started = null;
        LauncherActivity activity = start(prefs().putString("drawer_style", "paged"));
        AppDrawerView drawer = activity.drawer;
        drawer.setOpenProgress(1f);
        animate();
        // The paged style packs all apps into a single AppListItem, so the test looks the icon up
        // in the view tree and not through rows().
        assertEquals(1, drawer.appAdapter.items.size());
        assertTrue(drawer.appAdapter.items.get(0) instanceof AppListItem);
        View icon = find(drawer.appList, "Zebra");
        icon.performClick();
        // The shadow records the component instead of launching anything.
        assertEquals("Zebra/Zebra.MainActivity", StartingLauncherApps.started.flattenToString());
        assertTrue(icon.performLongClick());
        // The long press leaves the pressed app as the drag controller's pending item.
        assertEquals("Zebra", String.valueOf(activity.dragController.pending.item.label));
    }

    /** A1: with "drawer_auto_keyboard" the opened drawer focuses its search field and shows the keyboard. */
    @Test
    public void autoKeyboardOnOpen() {
        LauncherActivity activity = start(prefs().putBoolean("all_apps_button", true).putBoolean("drawer_auto_keyboard", true));
        activity.getAllAppsButton().performClick();
        animate();
        assertTrue(activity.drawer.searchInput.hasFocus());
        android.view.inputmethod.InputMethodManager imm = activity.getSystemService(android.view.inputmethod.InputMethodManager.class);
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    /** A1: a touch on a letter of the A-Z strip picks that letter. */
    @Test
    public void sidebarTouchPicksTheTouchedLetter() {
        LauncherActivity activity = start(prefs().putString("drawer_style", "vertical_fast"));
        AppDrawerView drawer = activity.drawer;
        drawer.setOpenProgress(1f);
        animate();
        LetterSidebarView sidebar = drawer.sidebar;
        // Notes is not hidden here, so the strip has four letters.
        assertEquals(java.util.Arrays.asList("A", "B", "N", "Z"), sidebar.letters);
        // The test treats the strip as four rows of equal height. A touch at 2.6 rows falls in the
        // third row, index 2, which is "N"; with a height of 400 a row is 100 and y=260 lies
        // between 200 and 300.
        float row = sidebar.getHeight() / 4f;
        assertTrue(row > 0);
        long t = android.os.SystemClock.uptimeMillis();
        sidebar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, sidebar.getWidth() / 2f, row * 2.6f, 0));
        assertEquals("N", sidebar.bubbleText);
        assertEquals(2, sidebar.selectedIndex);
    }

    /** A1: "most_used" puts the most used apps first, and the suggestions row shows them above the list. */
    @Test
    public void mostUsedSortAndSuggestions() {
        org.robolectric.shadows.ShadowUsageStatsManager usage = shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(android.app.usage.UsageStatsManager.class));
        // Zebra has 5000 ms in the foreground and Browser 3000. Alarm and Notes have no usage and
        // follow in label order, and this sort shows no letter headers.
        usage.addUsageStats(android.app.usage.UsageStatsManager.INTERVAL_BEST, used("Zebra", 5000));
        usage.addUsageStats(android.app.usage.UsageStatsManager.INTERVAL_BEST, used("Browser", 3000));
        LauncherActivity activity = start(prefs().putString("drawer_sort", "most_used").putBoolean("drawer_suggestions", true));
        AppDrawerView drawer = activity.drawer;
        drawer.setOpenProgress(1f);
        assertEquals(java.util.Arrays.asList("Zebra", "Browser", "Alarm", "Notes"), rows(drawer));
        assertEquals("Zebra", String.valueOf(((AppIconView) drawer.suggestionRow.getChildAt(0)).info.label));
        assertEquals("Browser", String.valueOf(((AppIconView) drawer.suggestionRow.getChildAt(1)).info.label));
    }

    // lastTimeUsed is set to the same value as the foreground time, so ordering by either one puts
    // Zebra (5000) ahead of Browser (3000).
    public static android.app.usage.UsageStats used(String pkg, long foreground) {
        return org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE / 2).setTotalTimeInForeground(foreground)
                .setLastTimeUsed(foreground).build();
    }

    /** A1: "install_date" lists the apps by their first install time, the newest first. */
    @Test
    public void installDateSortNewestFirst() {
        // This repeats start()'s steps by hand so that each install time can be set between
        // installing the app and building the activity.
        Application app = RuntimeEnvironment.getApplication();
        String[] newestFirst = {"Notes", "Zebra", "Alarm", "Browser"};
        for (int i = 0; i < newestFirst.length; i++) {
            TestApps.install(app, newestFirst[i], newestFirst[i], null, null);
            // Each app is one day older than the one before it: Notes 1,000,000,000, Zebra
            // 913,600,000, Alarm 827,200,000, Browser 740,800,000. Newest first is therefore the
            // array order.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(newestFirst[i]).firstInstallTime = 1_000_000_000L - i * 86_400_000L;
        }
        prefs().putString("drawer_sort", "install_date").commit();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();
        activity.drawer.setOpenProgress(1f);
        assertEquals(java.util.Arrays.asList(newestFirst), rows(activity.drawer));
    }

    /** A1: with a work profile the drawer has a work tab whose switch pauses the profile, then
     * offers to turn it on again. */
    @Test
    public void workTabPausesTheWorkProfile() {
        Application app = RuntimeEnvironment.getApplication();
        android.os.UserManager users = app.getSystemService(android.os.UserManager.class);
        // Adds user 10 as a managed profile of user 0; the quiet-mode check below asks about that
        // same user 10.
        shadowOf(users).addProfile(0, 10, "Work", android.content.pm.UserInfo.FLAG_MANAGED_PROFILE);
        LauncherActivity activity = start(prefs());
        AppDrawerView drawer = activity.drawer;
        drawer.setOpenProgress(1f);
        animate();
        // Tab and button labels come from string resources, so find() matches the same text the
        // drawer shows.
        find(drawer.tabRow, activity.getString(com.norrera.meridian.R.string.drawer_tab_work)).performClick();
        View pause = find(drawer.tabRow, activity.getString(com.norrera.meridian.R.string.drawer_work_pause));
        assertNotNull(pause);
        pause.performClick();
        // The pause request is allowed to complete before quiet mode is checked.
        TestApps.settle();
        assertTrue(users.isQuietModeEnabled(android.os.UserHandle.of(10)));
        assertNotNull(find(drawer.tabRow, activity.getString(com.norrera.meridian.R.string.drawer_work_resume)));
    }

    /** A1: the group tab lists its members, the unassigned tab the rest; a folder group shows as a folder cell in "all";
     * the selected tab takes a new accent at once. */
    @Test
    public void tabsShowGroupsAndUnassignedApps() {
        app.data.entity.LauncherDao dao = ((com.norrera.meridian.MeridianApp) RuntimeEnvironment.getApplication()).getModel().repository.dao;
        // The DAO calls run through TestApps.offMain, which hands back the lambda's result. Alarm
        // goes into Tools and Zebra into Games.
        TestApps.offMain(() -> {
            long tools = dao.insertDrawerGroup(new app.data.entity.DrawerGroupEntity(0, 0, "Tools", 0, 0, ""));
            dao.replaceGroupMember(new app.data.entity.DrawerGroupMemberEntity(tools, "Alarm/Alarm.MainActivity", 0));
            // Games differs from Tools only in its second and fifth constructor arguments, and it
            // is the group that appears as a folder cell and not as a tab.
            long games = dao.insertDrawerGroup(new app.data.entity.DrawerGroupEntity(0, 1, "Games", 0, 1, ""));
            dao.replaceGroupMember(new app.data.entity.DrawerGroupMemberEntity(games, "Zebra/Zebra.MainActivity", 0));
            return tools;
        });
        LauncherActivity activity = start(prefs().putBoolean("show_unassigned_tab", true));
        AppDrawerView drawer = activity.drawer;
        drawer.setOpenProgress(1f);
        // Tab order: "All apps" first, then "Unassigned", then the tab group Tools.
        assertEquals(java.util.Arrays.asList("All apps", "Unassigned", "Tools"), texts(drawer.tabRow));
        assertTrue(drawer.appAdapter.items.get(0) instanceof FolderCellItem);
        assertEquals("Games", ((FolderCellItem) drawer.appAdapter.items.get(0)).folder.label);
        // rows() skips the folder cell, so "all" still lists all four apps by label, with no
        // headers in the default style.
        assertEquals(java.util.Arrays.asList("Alarm", "Browser", "Notes", "Zebra"), rows(drawer));

        find(drawer.tabRow, "Tools").performClick();
        assertEquals(Collections.singletonList("Alarm"), rows(drawer));
        find(drawer.tabRow, "Unassigned").performClick();
        // Unassigned holds the apps in no group: Alarm is in Tools and Zebra in Games, which
        // leaves Browser and Notes.
        assertEquals(java.util.Arrays.asList("Browser", "Notes"), rows(drawer));
        // The accent is written straight to the "meridian_prefs" file, and the check follows with
        // no settle. The new colour must therefore reach the selected tab while the commit runs.
        // As a Java int, 0xFF336699 is negative.
        activity.getSharedPreferences("meridian_prefs", 0).edit().putString("accent_mode", "manual").putInt("accent_manual", 0xFF336699).commit();
        assertEquals(0xFF336699, ((TextView) find(drawer.tabRow, "Unassigned")).getCurrentTextColor());
    }

    /** F4: a group's tab chip shows the group's colour and the icon of the name it keeps. */
    @Test
    public void groupChipShowsColourAndIcon() {
        app.data.entity.LauncherDao dao = ((com.norrera.meridian.MeridianApp) RuntimeEnvironment.getApplication()).getModel().repository.dao;
        // -12409355 is the colour as a signed ARGB int; "ic_star" is the drawable name the chip
        // resolves.
        TestApps.offMain(() -> dao.insertDrawerGroup(new app.data.entity.DrawerGroupEntity(0, 0, "Tools", -12409355, 0, "ic_star")));
        LauncherActivity activity = start(prefs());
        activity.drawer.setOpenProgress(1f);
        TextView chip = (TextView) find(activity.drawer.tabRow, "Tools");
        assertEquals(-12409355, chip.getCurrentTextColor());
        // Index 0 of the relative compound drawables is the start drawable. The test compares its
        // resource id with the one looked up by name.
        assertEquals(activity.getResources().getIdentifier("ic_star", "drawable", activity.getPackageName()),
                shadowOf(chip.getCompoundDrawablesRelative()[0]).getCreatedFromResId());
    }

    // Every child is cast to TextView, so a row that held any other view would throw a
    // ClassCastException.
    private static List<String> texts(ViewGroup row) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            out.add(String.valueOf(((TextView) row.getChildAt(i)).getText()));
        }
        return out;
    }

    /** A2: typing in the drawer search lists fuzzy app matches, a settings pane and the web entry, each of which runs. */
    @Test
    public void drawerSearchFindsAppsSettingsAndWeb() {
        LauncherActivity activity = start(prefs().putString("web_search_engine", "duckduckgo"));
        AppDrawerView drawer = activity.drawer;
        drawer.setOpenProgress(1f);

        // "Brwsr" is not a substring of "Browser" but still matches it. Only the first two rows
        // are checked, since more matches may follow. The web query in the URL arrives lowercased
        // as "brwsr".
        drawer.searchInput.setText("Brwsr");
        animate();
        assertEquals(java.util.Arrays.asList("Browser", "> Search with DuckDuckGo"), rows(drawer).subList(0, 2));
        find(drawer.appList, "Search with DuckDuckGo").performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://duckduckgo.com/?q=brwsr", web.getDataString());

        // "blue" matches no app label, so the list holds only the Bluetooth settings row and the
        // web entry.
        drawer.searchInput.setText("blue");
        animate();
        assertEquals(java.util.Arrays.asList("> Bluetooth", "> Search with DuckDuckGo"), rows(drawer));
        find(drawer.appList, "Bluetooth").performClick();
        assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** A2: with T9 on, the keypad keys type digits that match labels by their letters; DEL and CLR edit. */
    @Test
    public void t9KeypadFiltersByDigits() {
        LauncherActivity activity = start(prefs().putBoolean("t9_search", true));
        AppDrawerView drawer = activity.drawer;
        drawer.setOpenProgress(1f);
        // Keys are found by their two-line text, a digit over its letters.
        find(drawer, "2\nabc").performClick();
        find(drawer, "5\njkl").performClick();
        find(drawer, "2\nabc").performClick();
        assertEquals("252", drawer.searchInput.getText().toString());
        // "252" spells A-L-A, which Alarm matches. Browser starts 2-7, Notes 6 and Zebra 9, so
        // they drop out.
        assertEquals(Collections.singletonList("Alarm"), rows(drawer));
        find(drawer, "DEL").performClick();
        assertEquals("25", drawer.searchInput.getText().toString());
        find(drawer, "CLR").performClick();
        // After CLR the query is empty and all four apps return, with no headers in the default
        // style.
        assertEquals(4, rows(drawer).size());
    }

    /** A2/H6: T9 and suggestions switched on in the settings while the launcher runs show the keypad and the row at once. */
    @Test
    public void t9AndSuggestionsSwitchedOnWhileRunning() {
        // Zebra gets usage so that the suggestion row has at least one app to show.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.usage.UsageStatsManager.class))
                .addUsageStats(android.app.usage.UsageStatsManager.INTERVAL_BEST, used("Zebra", 5000));
        LauncherActivity activity = start(prefs());
        com.norrera.meridian.settings.SettingsActivity settings = Robolectric.buildActivity(com.norrera.meridian.settings.SettingsActivity.class).setup().get();
        // For each section and key pair, the section is opened and the switch clicked. The last
        // fragment is the section just shown, and each settle lets the change reach the running
        // launcher.
        for (String[] row : new String[][] {{"search", "t9_search"}, {"drawer", "drawer_suggestions"}}) {
            settings.showSection(row[0], false);
            TestApps.settle();
            List<androidx.fragment.app.Fragment> fragments = settings.getSupportFragmentManager().getFragments();
            ((androidx.preference.PreferenceFragmentCompat) fragments.get(fragments.size() - 1)).findPreference(row[1]).performClick();
            TestApps.settle();
        }
        AppDrawerView drawer = activity.drawer;
        drawer.setOpenProgress(1f);
        assertNotNull(find(drawer, "2\nabc"));
        // With T9 on, the field keeps focus but does not raise the soft keyboard, since the keypad
        // types for it.
        assertFalse(drawer.searchInput.getShowSoftInputOnFocus());
        assertTrue(drawer.suggestionRow.getChildCount() > 0);
    }

    /** A5: a tap on a drawer icon launches the app; a long press starts dragging a new copy home. */
    @Test
    public void drawerIconTapLaunchesAndLongPressDrags() {
        StartingLauncherApps.started = null;
        LauncherActivity activity = start(prefs());
        AppDrawerView drawer = activity.drawer;
        drawer.setOpenProgress(1f);
        animate();
        AppIconView icon = (AppIconView) find(drawer.appList, "Browser");

        // A finger's tap on the icon, through the window's dispatch.
        int[] at = new int[2];
        // The tap goes through dragLayer at the icon's centre in window coordinates, rather than
        // performClick, so any touch interception on the way is included. The 50 ms between down
        // and up keeps it a tap and not a long press.
        icon.getLocationInWindow(at);
        float cx = at[0] + icon.getWidth() / 2f;
        float cy = at[1] + icon.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        activity.dragLayer.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, cx, cy, 0));
        activity.dragLayer.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, cx, cy, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(StartingLauncherApps.started);
        assertEquals("Browser/Browser.MainActivity", StartingLauncherApps.started.flattenToString());
        // Launching an app leaves the drawer open.
        assertTrue(drawer.isOpen);

        assertTrue(icon.performLongClick());
        assertTrue(activity.dragController.dragging);
        app.model.LauncherItem dragged = activity.dragController.pending.item;
        assertEquals("Browser", String.valueOf(dragged.label));
        // An id of -1 marks a new copy not yet stored, not an existing home-screen item.
        assertEquals(-1L, dragged.id);
        // The long press also shows a popup menu next to the drag.
        assertNotNull(activity.getPopupMenu());

        // The finger moves to the middle of the home screen and lifts there.
        android.view.ViewGroup layer = activity.dragLayer;
        float x = layer.getWidth() / 2f;
        float y = layer.getHeight() / 3f;
        long now = android.os.SystemClock.uptimeMillis();
        // Four moves at f = 0.25, 0.5, 0.75 and 1 run from the drag's down point to (x, y).
        // Quarters add exactly in binary floating point, so the loop ends at f = 1. animate()
        // between moves lets the drag react to each position.
        for (float f = 0.25f; f <= 1f; f += 0.25f) {
            float px = activity.dragController.downPoint.x + (x - activity.dragController.downPoint.x) * f;
            float py = activity.dragController.downPoint.y + (y - activity.dragController.downPoint.y) * f;
            layer.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + (long) (f * 400), android.view.MotionEvent.ACTION_MOVE, px, py, 0));
            animate();
        }
        layer.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 500, android.view.MotionEvent.ACTION_UP, x, y, 0));
        TestApps.settle();
        // Stored items are counted for Browser's component with a container of -100. Exactly one
        // means the drop saved a single copy, and the drop also closes the drawer.
        int placed = 0;
        for (app.data.entity.ItemEntity item : TestApps.offMain(((com.norrera.meridian.MeridianApp) RuntimeEnvironment.getApplication()).getModel().repository.dao::getAllItems)) {
            if ("Browser/Browser.MainActivity".equals(item.component) && item.container == -100) {
                placed++;
            }
        }
        assertEquals(1, placed);
        assertFalse(drawer.isOpen);
    }

    /** The first view under root showing text: a TextView's text, or the label of an icon. */
    private static View find(View root, String text) {
        // && binds tighter than ||, so a view matches as a TextView with that text or as an
        // AppIconView with that label. The search is depth-first, parent before children, and
        // returns the first match or null.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))
                || root instanceof AppIconView && text.equals(String.valueOf(((AppIconView) root).info.label))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Records the activity LauncherApps was asked to start. */
    @org.robolectric.annotation.Implements(android.content.pm.LauncherApps.class)
    public static class StartingLauncherApps extends TestApps.ResolvingLauncherApps {
        /**
         * Static, so it holds its value across tests; the tests that read it set it to null first.
         */
        public static android.content.ComponentName started;

        /**
         * This replaces startMainActivity: nothing is launched and only the component is kept,
         * while every other method still comes from TestApps.ResolvingLauncherApps.
         */
        @org.robolectric.annotation.Implementation
        protected void startMainActivity(android.content.ComponentName component, android.os.UserHandle user,
                android.graphics.Rect bounds, android.os.Bundle options) {
            started = component;
        }
    }
}
