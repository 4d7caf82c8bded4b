/*
 * Drives the search screen opened from the launcher's double-tap gesture: calculator, app,
 * settings, web, recent-search, recent-app, contact and activity results, and what a tap or long
 * press on each does. startLauncher installs three apps whose labels equal their package names and
 * sets double tap to open search; openSearch fires the gesture and builds SearchActivity from the
 * intent the launcher started. Results are read as every TextView's text in depth-first order
 * under resultsColumn, and a result is tapped through the nearest ancestor with a click listener.
 */
package com.norrera.meridian.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrera.meridian.MeridianApp;
import com.norrera.meridian.TestApps;
import com.norrera.meridian.ui.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.data.entity.ItemEntity;
import app.gesture.Gesture;
import app.pager.AppIconView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {app.drawer.AppDrawerTest.StartingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class SearchActivityTest {

    /** The process-wide singletons outlive Robolectric's per-test application: the next test starts anew. */
    @After
    public void dropSingletons() {
        TestApps.reset();
    }

    /** Starts the launcher with a "search" double tap and opens search through it. */
    private static SearchActivity openSearch(LauncherActivity launcher) {
        // Under Robolectric the gesture only records the intent it starts; the search activity
        // exists only once built from that intent.
        launcher.onGesture(Gesture.DOUBLE_TAP);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // Fails here if the gesture preference did not take effect, rather than on a later null.
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static LauncherActivity startLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's LauncherActivityInfo.getLabel falls back to the package name.
        TestApps.install(app, "Netflix", "Netflix", null, null);
        // With no extra action each app answers only the launcher filter, and its component is
        // "package/package.MainActivity", e.g. "Browser/Browser.MainActivity".
        TestApps.install(app, "Browser", "Browser", null, null);
        TestApps.install(app, "Planet", "Planet", null, null);
        ((MeridianApp) app).prefs.prefs.edit().clear().putString("gesture_double_tap", "search")
                .putString("web_search_engine", "google").commit();
        // The preferences were cleared of earlier values and committed before the activity is
        // built, so it starts with double tap set to search and the web engine chosen.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();
        return launcher;
    }

    /** A3: a query lists calculator (large results too), apps, settings and the web hint; a tapped result runs and the query becomes a recent search. */
    @Test
    public void resultsRunAndQueryIsRemembered() {
        LauncherActivity launcher = startLauncher();
        SearchActivity search = openSearch(launcher);

        // The results are read right after setText, so each change of the field rebuilds the list
        // without a looper turn.
        search.searchField.setText("6*7");
        assertTrue(texts(search.resultsColumn).contains("= 42"));
        find(search.resultsColumn, "= 42").performClick();
        android.content.ClipboardManager clipboard = search.getSystemService(android.content.ClipboardManager.class);
        // Tapping the result copies the bare value, "42", without the leading "= ".
        assertEquals("42", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
        search.searchField.setText("1000000*1000");
        // 1000000 × 1000 = 10^9 still shows as a whole number, while 10^10 × 10^10 = 10^20 exceeds
        // a long's largest value, about 9.22 × 10^18, and shows in double notation as 1.0E20.
        assertTrue(texts(search.resultsColumn).contains("= 1000000000"));
        search.searchField.setText("10000000000*10000000000");
        assertTrue(texts(search.resultsColumn).contains("= 1.0E20"));

        search.searchField.setText("net");
        List<String> texts = texts(search.resultsColumn);
        // One query brings an app, a settings entry and the web hint, which quotes the query as
        // typed.
        assertTrue(texts.toString(), texts.contains("Netflix"));
        assertTrue(texts.toString(), texts.contains("Network"));
        assertTrue(texts.toString(), texts.contains("Search with Google \"net\""));

        find(search.resultsColumn, "Network").performClick();
        // The settings result starts its action and finishes search in the same tap.
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(search).getNextStartedActivity().getAction());
        assertTrue(search.isFinishing());

        SearchActivity again = openSearch(launcher);
        // Reopened with an empty field, search lists "net" as a recent search; tapping it puts the
        // query back into the field.
        assertTrue(texts(again.resultsColumn).contains("net"));
        find(again.resultsColumn, "net").performClick();
        assertEquals("net", again.searchField.getText().toString());
    }

    /** A3: a long press on an app result puts a copy on the first home screen, in the next row when the first is full, and closes search. */
    @Test
    public void longPressAddsAppToHomeScreen() {
        LauncherActivity launcher = startLauncher();
        MeridianApp app = (MeridianApp) RuntimeEnvironment.getApplication();
        long screen = TestApps.firstScreen();
        // Inserts four Browser copies at cellX 0, 2, 4 and 6 of row 0 on the first screen, on the
        // model thread as the launcher does, and settles so they are loaded before search opens.
        TestApps.onModelThread(() -> {
            for (int x = 0; x < 8; x += 2) {
                app.getModel().repository.insertItem(TestApps.desktopApp("Browser/Browser.MainActivity", screen, x));
            }
            return kotlin.Unit.INSTANCE;
        });
        SearchActivity search = openSearch(launcher);
        search.searchField.setText("netf");
        // performLongClick returns true only when a long-click listener consumed the press.
        assertTrue(find(search.resultsColumn, "Netflix").performLongClick());
        TestApps.settle();

        ItemEntity added = null;
        // getAllItems is a Room query, which is refused on the main thread, so it runs through
        // offMain; the loop keeps the last matching item and leaves null when none was added.
        for (ItemEntity item : TestApps.offMain(app.getModel().repository.dao::getAllItems)) {
            if ("Netflix/Netflix.MainActivity".equals(item.component)) {
                added = item;
            }
        }
        assertEquals(-100L, added.container);
        assertEquals(screen, added.screenId);
        assertEquals(0, added.cellX);
        // The copy is expected at column 0 of row 2 of the first screen, not beside the Browser
        // copies in row 0.
        assertEquals(2, added.cellY);
        assertTrue(search.isFinishing());
        // Exactly one icon with that label in the workspace: the copy was added once and is shown.
        assertEquals(1, icons(launcher.workspace, "Netflix"));
    }

    /** A3: an empty query shows the recently used apps, latest first; a tap launches one and ends the search. */
    @Test
    public void recentAppsShowAndLaunch() {
        // Clears the component the shared shadow recorded in an earlier test, so the assertion
        // below sees only this tap.
        app.drawer.AppDrawerTest.StartingLauncherApps.started = null;
        org.robolectric.shadows.ShadowUsageStatsManager usage = shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(android.app.usage.UsageStatsManager.class));
        // Browser gets the larger value, and the assertions below expect it ahead of the other
        // app.
        usage.addUsageStats(android.app.usage.UsageStatsManager.INTERVAL_DAILY, app.drawer.AppDrawerTest.used("Netflix", 1000));
        usage.addUsageStats(android.app.usage.UsageStatsManager.INTERVAL_DAILY, app.drawer.AppDrawerTest.used("Browser", 2000));
        SearchActivity search = openSearch(startLauncher());
        List<String> texts = texts(search.resultsColumn);
        // Index 0 holds another text, so the recent apps start at index 1, Browser before the
        // other app.
        assertEquals(texts.toString(), 1, texts.indexOf("Browser"));
        assertEquals(texts.toString(), 2, texts.indexOf("Netflix"));
        find(search.resultsColumn, "Browser").performClick();
        // The launch is read from the StartingLauncherApps shadow this class is configured with.
        assertEquals("Browser/Browser.MainActivity", app.drawer.AppDrawerTest.StartingLauncherApps.started.flattenToString());
        assertTrue(search.isFinishing());
    }

    /** A3: the query matches whatever its case, as in the drawer. */
    @Test
    public void queryMatchesWhateverItsCase() {
        SearchActivity search = openSearch(startLauncher());
        // The upper-case query still finds the app; "Bluetooth" checks a settings entry with its
        // own capitals.
        search.searchField.setText("NETF");
        assertTrue(texts(search.resultsColumn).contains("Netflix"));
        search.searchField.setText("Bluetooth");
        assertTrue(texts(search.resultsColumn).contains("Bluetooth"));
    }

    /** A3: apps come best match first: a label that starts with the query before one that only contains its letters. */
    @Test
    public void appMatchesComeBestFirst() {
        SearchActivity search = openSearch(startLauncher());
        search.searchField.setText("net");
        List<String> texts = texts(search.resultsColumn);
        // The >= 0 check keeps a missing app from passing, since indexOf's -1 would be smaller
        // than any found index.
        assertTrue(texts.toString(), texts.indexOf("Netflix") >= 0 && texts.indexOf("Netflix") < texts.indexOf("Planet"));
    }

    /** A3: contacts come from the contacts provider when the setting is on and the permission given; a tap opens the contact. */
    @Test
    public void contactsAreFoundAndOpened() {
        LauncherActivity launcher = startLauncher();
        ((MeridianApp) RuntimeEnvironment.getApplication()).prefs.prefs.edit().putBoolean("search_contacts", true).commit();
        // Contacts are searched only with both the setting on and the permission granted; the stub
        // provider registered under the contacts authority answers the query.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(stubs.ContactsProvider.class, android.provider.ContactsContract.AUTHORITY);
        // Two rows: the query "ann" must match the first and not the second.
        Object[][] contacts = {{7L, "Ann Lee", "ann-key"}, {8L, "Bob Ray", "bob-key"}};
        for (Object[] contact : contacts) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(android.provider.ContactsContract.Contacts._ID, (Long) contact[0]);
            values.put(android.provider.ContactsContract.Contacts.DISPLAY_NAME, (String) contact[1]);
            values.put(android.provider.ContactsContract.Contacts.LOOKUP_KEY, (String) contact[2]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(android.provider.ContactsContract.Contacts.CONTENT_URI, values);
        }
        SearchActivity search = openSearch(launcher);

        search.searchField.setText("ann");
        List<String> texts = texts(search.resultsColumn);
        assertTrue(texts.toString(), texts.contains("Ann Lee") && !texts.contains("Bob Ray"));
        find(search.resultsColumn, "Ann Lee").performClick();
        Intent view = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The opened URI is built from the lookup key followed by the id, ann-key and 7.
        assertEquals("content://com.android.contacts/contacts/lookup/ann-key/7", view.getDataString());
    }

    /** A3: with the activities section on, the apps' exported activities are scanned once and a tapped one starts. */
    @Test
    public void activitiesAreScannedAndStarted() {
        LauncherActivity launcher = startLauncher();
        ((MeridianApp) RuntimeEnvironment.getApplication()).prefs.prefs.edit().putBoolean("search_activities", true).commit();
        SearchActivity search = openSearch(launcher);
        search.searchField.setText("plan");
        // The activity scan runs in the background; settle is repeated up to 100 times until
        // LauncherHelpers holds a scan result.
        for (int i = 0; i < 100 && app.launcher.helpers.LauncherHelpers.Companion.getScanned() == null; i++) {
            TestApps.settle();
        }
        // Typing a different query and then the old one again reruns the search, now with the scan
        // available.
        search.searchField.setText("plane");
        search.searchField.setText("plan");
        List<String> texts = texts(search.resultsColumn);
        // The app, then the activity with its package below it.
        assertEquals(java.util.Arrays.asList("Apps", "Planet", "Activities", "Planet", "Planet", "Search with Google \"plan\""), texts);

        // The second-to-last child is the activity row, since the web hint comes last; rowOf
        // climbs from it to the clickable row.
        View activityRow = rowOf(search.resultsColumn.getChildAt(search.resultsColumn.getChildCount() - 2));
        activityRow.performClick();
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals("Planet/Planet.MainActivity", started.getComponent().flattenToString());
        // The activity is started as an explicit MAIN intent for its component.
        assertEquals(Intent.ACTION_MAIN, started.getAction());
    }

    // Counts every AppIconView in the subtree whose label matches; String.valueOf turns a null
    // label into "null", so it never throws there.
    private static int icons(View root, String label) {
        int n = root instanceof AppIconView && label.equals(String.valueOf(((AppIconView) root).info.label)) ? 1 : 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                n += icons(((ViewGroup) root).getChildAt(i), label);
            }
        }
        return n;
    }

    // The text must have an ancestor with a click listener; otherwise the walk leaves the view
    // tree and the cast or the next call throws.
    private static View rowOf(View text) {
        View row = text;
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    // Collects texts in depth-first pre-order, a parent's before its children's; any TextView
    // subclass counts, including buttons.
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) {
            out.add(String.valueOf(((TextView) root).getText()));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The view to tap for a result: the text's nearest parent with a click listener. */
    private static View find(View root, String text) {
        // Matches the whole text, unlike TestApps.hasText, and returns the first match in
        // depth-first order, so with two "Planet" texts the app row above the activities is
        // tapped.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return rowOf(root);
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
}
