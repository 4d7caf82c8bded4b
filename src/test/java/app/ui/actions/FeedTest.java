/*
 * Robolectric tests of the launcher's built-in feed page and its settings. Each test either writes
 * the "meridian_prefs" shared preferences or drives the settings' desktop section, then starts the
 * launcher with start(). It pulls the feed in with swipeToFeed, which sends a synthetic drag, and
 * checks the FeedView's texts, buttons and side effects. The tests share static state across test
 * runs: SentControls.sent, LauncherHelpers.cachedWeather and a WeatherServer stub that counts
 * requests per path. tearDown resets all of them so one test's recordings or cached reading cannot
 * leak into the next.
 */
package app.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;

import com.norrera.meridian.TestApps;
import com.norrera.meridian.settings.SettingsActivity;
import com.norrera.meridian.ui.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.launcher.helpers.LauncherHelpers;
import app.setup.EditModeTest;
import stubs.CalendarProvider;
import stubs.WeatherServer;

/**
 * The SentControls shadow in this Config replaces TransportControls for every test here, so play
 * and skip commands sent by the feed's media card are recorded instead of forwarded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class, FeedTest.SentControls.class})
public class FeedTest {
    /** The player's side of the session: Robolectric's session service passes no command on, so
     * the commands the controller sends are kept here. */
    @Implements(MediaController.TransportControls.class)
    public static class SentControls {
        /**
         * Static, so every controls instance writes to the same list; entries keep call order,
         * which lets a test assert an exact sequence such as a single "play".
         */
        static final List<String> sent = new ArrayList<>();

        /**
         * Each Implementation stands in for the framework method of the same name and only records
         * a fixed word, so the player is never actually driven.
         */
        @Implementation
        protected void play() {
            sent.add("play");
        }

        @Implementation
        protected void pause() {
            sent.add("pause");
        }

        @Implementation
        protected void skipToNext() {
            sent.add("next");
        }

        @Implementation
        protected void skipToPrevious() {
            sent.add("previous");
        }
    }

    // Only the weather tests create the stub; in all others it stays null, which is why tearDown
    // checks before closing it.
    private WeatherServer weather;

    @After
    public void tearDown() {
        // Static fields outlive a single test, so the recorded commands and the cached weather
        // reading are cleared here. Otherwise a reading fetched by one test would let the next
        // skip its request and break the hit counts.
        TestApps.reset();
        SentControls.sent.clear();
        LauncherHelpers.cachedWeather = null;
        if (weather != null) {
            weather.close();
        }
    }

    private LauncherActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // Installs one app that handles ACTION_DIAL, so the launcher has something to place at
        // first start.
        TestApps.install(app, "com.example.dialer", "Phone", Intent.ACTION_DIAL, null);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // setup() only runs the activity lifecycle; settle lets the model's work finish before any
        // view is inspected.
        TestApps.settle();
        // Consuming the wizard's intent here matters: emptyFeedLinksToSettings and
        // providerChosenInSettingsShowsItsCard read the next started activity and must see their
        // own intent, not this one.
        shadowOf(activity).getNextStartedActivity(); // the setup wizard of the first run
        return activity;
    }

    /** Turns the built-in feed and the given cards on in the settings' desktop section, as the user does. */
    private static void enableInSettings(String... cards) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The section just shown is the last fragment added, so it is taken from the end of the
        // list.
        settings.showSection("desktop", false);
        TestApps.settle();
        List<Fragment> fragments = settings.getSupportFragmentManager().getFragments();
        SettingsActivity.SettingsFragment desktop = (SettingsActivity.SettingsFragment) fragments.get(fragments.size() - 1);
        ListPreference mode = desktop.findPreference("feed_mode");
        // Asserting the change listener first mirrors what the preference UI does before storing a
        // value; setValue alone would store it without running the listener.
        assertTrue(mode.callChangeListener("builtin"));
        mode.setValue("builtin");
        for (String card : cards) {
            // A click toggles each card's switch, so this turns a card on only if it starts off.
            desktop.findPreference(card).performClick();
        }
        TestApps.settle();
    }

    /** Swipes right on the first page, as the user pulls the feed in. */
    private static FeedView swipeToFeed(LauncherActivity activity) {
        View pager = activity.workspace;
        // The drag starts near the left edge and moves right across 80% of the width; with a
        // 480-pixel pager it runs from x=10 to x=394. ACTION_UP ends it so the pager can settle on
        // the feed.
        drag(pager, 10f, 10f + 0.8f * pager.getWidth(), MotionEvent.ACTION_UP);
        TestApps.settle();
        return activity.getFeedView();
    }

    /** A finger put down across the middle of the pager, moved in eight steps and ended with the given action. */
    private static void drag(View pager, float x0, float x1, int end) {
        long t = SystemClock.uptimeMillis();
        // y stays fixed at half the height, so the gesture is purely horizontal.
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 8; i++) {
            // Step i lands at x0 + (x1 - x0) * i / 8, ten milliseconds apart. From 10 to 394 the
            // moves are 58, 106, …, 394, so the last move already reaches x1.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 8, y, 0));
        }
        // Passing ACTION_MOVE as end keeps the finger down, which leaves the pull unfinished for
        // the cancel check.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, end, x1, y, 0));
    }

    /** N2: a pull after an animated close shows the feed again, and a cancelled pull closes it. */
    @Test
    public void pullAfterCloseAndCancelledPull() {
        // The mode is written before start, so the launcher reads it when it is created; commit
        // writes it synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("meridian_prefs", 0).edit().putString("feed_mode", "builtin").commit();
        LauncherActivity activity = start();
        FeedView feed = swipeToFeed(activity);
        // The animated close is allowed one second of main-looper time to finish before the next
        // pull.
        assertTrue(activity.dismissFeed(true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View pager = activity.workspace;
        // A 30% pull is held in progress. The feed must already be visible and fully opaque, not
        // left faded by the earlier close.
        drag(pager, 10f, 10f + 0.3f * pager.getWidth(), MotionEvent.ACTION_MOVE);
        assertEquals(View.VISIBLE, feed.getVisibility());
        assertEquals(1f, feed.getAlpha(), 0f);
        // Cancelling instead of lifting abandons the pull, after which the feed should end up
        // INVISIBLE rather than shown.
        pager.dispatchTouchEvent(MotionEvent.obtain(0L, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, feed.getVisibility());
    }

    /** N2: the feed page shows the playing track with working controls of three outlines and the
     * weather of the set city. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedShowsMediaAndWeatherCards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        weather = new WeatherServer();
        SharedPreferences prefs = app.getSharedPreferences("meridian_prefs", 0);
        // The base URL points the launcher's weather requests at the local stub.
        prefs.edit().putString("weather_base_url", weather.baseUrl()).putString("weather_city", "Berlin")
                .putBoolean("weather_metric", true).commit();
        MediaSession session = new MediaSession(app, "player");
        MediaController controller = session.getController();
        // The session's controller is given metadata and a paused state through its shadow.
        // Registering it with the session manager's shadow lets the launcher find it as a playing
        // source.
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Blue in Green").putString(MediaMetadata.METADATA_KEY_ARTIST, "Miles Davis").build());
        // With the player paused, the card's primary button offers play, so a click is expected to
        // send "play".
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0L, 1f).build());
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);
        LauncherActivity activity = start();

        // The cards are turned on after the launcher has started, so the feed must pick up
        // settings changed while it runs.
        enableInSettings("feed_media", "feed_weather");
        FeedView feed = swipeToFeed(activity);
        assertNotNull(feed);
        assertEquals(View.VISIBLE, feed.getVisibility());
        assertTrue(TestApps.hasText(feed, "Blue in Green"));
        assertTrue(TestApps.hasText(feed, "Berlin"));
        // The expected temperature comes from the stub's own formula for the same latitude,
        // rounded the way Math.round does.
        assertTrue(TestApps.hasText(feed, Math.round(WeatherServer.celsiusAt(52.52)) + "°C"));

        ImageButton play = find(feed, app.getString(com.norrera.meridian.R.string.ni_media_play));
        // Three outline strings in a set give size 3 only if all three images differ in their
        // alpha mask. NATIVE graphics mode provides the real pixels this needs.
        assertEquals(3, new java.util.HashSet<>(List.of(EditModeTest.outline(play),
                EditModeTest.outline(find(feed, app.getString(com.norrera.meridian.R.string.ni_media_previous))),
                EditModeTest.outline(find(feed, app.getString(com.norrera.meridian.R.string.ni_media_next))))).size());
        play.performClick();
        TestApps.settle();
        // An exact list proves one click sent exactly one command and nothing else.
        assertEquals(List.of("play"), SentControls.sent);
    }

    /** A reading is kept 30 minutes: a second open within them asks the service nothing, a later one asks again. */
    @Test
    public void weatherIsKeptThirtyMinutes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        weather = new WeatherServer();
        app.getSharedPreferences("meridian_prefs", 0).edit().putString("weather_base_url", weather.baseUrl())
                .putString("weather_city", "Oslo").putString("feed_mode", "builtin").putBoolean("feed_weather", true).commit();
        LauncherActivity activity = start();
        FeedView feed = swipeToFeed(activity);
        assertTrue(TestApps.hasText(feed, "Oslo"));
        // The first open resolves the city by search and then fetches the forecast, one request
        // each.
        assertEquals(1, weather.hits("/v1/search"));
        assertEquals(1, weather.hits("/v1/forecast"));

        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // At 29 minutes the reading is still fresh, so reopening must not request the forecast
        // again.
        age(Duration.ofMinutes(29));
        swipeToFeed(activity);
        assertTrue(activity.getFeedShowing());
        assertEquals(1, weather.hits("/v1/forecast"));

        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // At 31 minutes the reading has expired, and the next open fetches once more, raising the
        // forecast count to 2.
        age(Duration.ofMinutes(31));
        swipeToFeed(activity);
        assertEquals(2, weather.hits("/v1/forecast"));
    }

    /** An unknown city gives no reading and the card says so; turning the device location on
     * fetches the forecast of its coordinates, under the city setting's name, without a search. */
    @Test
    public void weatherFromCityOrDeviceLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        weather = new WeatherServer();
        SharedPreferences prefs = app.getSharedPreferences("meridian_prefs", 0);
        prefs.edit().putString("weather_base_url", weather.baseUrl()).putString("weather_city", "Atlantis")
                .putBoolean("weather_metric", true).putString("feed_mode", "builtin").putBoolean("feed_weather", true).commit();
        LauncherActivity activity = start();
        FeedView feed = swipeToFeed(activity);
        assertTrue(TestApps.hasText(feed, app.getString(com.norrera.meridian.R.string.ni_weather_unavailable)));
        assertEquals(1, weather.hits("/v1/search"));
        // The search finds nothing, so no forecast is requested and the card shows its unavailable
        // text.
        assertEquals(0, weather.hits("/v1/forecast"));

        // Grants permission, enables the network provider and gives it a last known location, so
        // the launcher can read coordinates without a real fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(1.29);
        here.setLongitude(103.85);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        prefs.edit().putBoolean("weather_use_location", true).commit();
        // Only the preference changes here; settle lets the open feed react to it without a new
        // swipe.
        TestApps.settle();
        // The search count stays at 1, showing that the forecast used the device's coordinates
        // while the card kept the city setting's name.
        assertEquals(1, weather.hits("/v1/search"));
        assertEquals(1, weather.hits("/v1/forecast"));
        assertTrue(TestApps.hasText(feed, "Atlantis"));
        assertTrue(TestApps.hasText(feed, Math.round(WeatherServer.celsiusAt(1.29)) + "°C  Clear"));
    }

    /** N2: the desktop section's weather rows set the city and the unit; a change there fetches a new reading at once. */
    @Test
    public void weatherRowsSetCityAndUnit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        weather = new WeatherServer();
        // weather_metric is not written, so the first reading is expected in Fahrenheit.
        app.getSharedPreferences("meridian_prefs", 0).edit().putString("weather_base_url", weather.baseUrl()).commit();
        LauncherActivity activity = start();
        SettingsActivity.SettingsFragment desktop = weatherRow("weather_city", "Berlin");
        enableInSettings("feed_weather");
        FeedView feed = swipeToFeed(activity);
        assertTrue(TestApps.hasText(feed, "Berlin"));
        assertTrue(TestApps.hasText(feed, "°F"));

        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        weatherRow("weather_city", "Oslo");
        // The click toggles metric on; the next reading is then expected in Celsius.
        desktop.findPreference("weather_metric").performClick();
        // Checks that the metric click toggled only its own row and left the location switch off.
        assertFalse(desktop.<androidx.preference.SwitchPreferenceCompat>findPreference("weather_use_location").isChecked());
        feed = swipeToFeed(activity);
        assertTrue(TestApps.hasText(feed, "Oslo"));
        assertTrue(TestApps.hasText(feed, Math.round(WeatherServer.celsiusAt(59.91)) + "°C"));
    }

    /** Types text into the desktop section's text row of key, as the row's dialog stores it. */
    private static SettingsActivity.SettingsFragment weatherRow(String key, String text) {
        // Each call builds a fresh settings activity. The returned fragment lets the caller click
        // further rows in the same section.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.showSection("desktop", false);
        TestApps.settle();
        List<Fragment> fragments = settings.getSupportFragmentManager().getFragments();
        SettingsActivity.SettingsFragment desktop = (SettingsActivity.SettingsFragment) fragments.get(fragments.size() - 1);
        androidx.preference.EditTextPreference row = desktop.findPreference(key);
        // As in enableInSettings, the listener is asked first, then the text is stored.
        assertTrue(row.callChangeListener(text));
        row.setText(text);
        TestApps.settle();
        return desktop;
    }

    /** The calendar card lists the events of the next 36 hours only. */
    @Test
    public void calendarCardListsNext36Hours() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        long now = System.currentTimeMillis();
        long hour = 3_600_000L;
        // The events fall 3 hours before, 2 hours after, 35 hours after and 37 hours after now.
        // Only the two inside the next 36 hours should be listed, and the one that has already
        // ended should not.
        event(app, "Ended", now - 3 * hour, now - 2 * hour);
        event(app, "Standup", now + 2 * hour, now + 3 * hour);
        event(app, "Flight", now + 35 * hour, now + 36 * hour);
        event(app, "Too far", now + 37 * hour, now + 38 * hour);
        // The calendar card is enabled through prefs before start; the permission and stub
        // provider are set up earlier so the card can query events.
        app.getSharedPreferences("meridian_prefs", 0).edit().putString("feed_mode", "builtin").putBoolean("feed_calendar", true).commit();
        FeedView feed = swipeToFeed(start());

        assertTrue(TestApps.hasText(feed, "Standup"));
        assertTrue(TestApps.hasText(feed, "Flight"));
        assertFalse(TestApps.hasText(feed, "Ended"));
        assertFalse(TestApps.hasText(feed, "Too far"));
    }

    /** With no card turned on, the feed shows the empty card, whose link opens the settings. */
    @Test
    public void emptyFeedLinksToSettings() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("meridian_prefs", 0).edit().putString("feed_mode", "builtin").commit();
        // No card preference is set, so every card stays off and only the empty card is shown.
        FeedView feed = swipeToFeed(start());
        assertTrue(TestApps.hasText(feed, app.getString(com.norrera.meridian.R.string.ni_feed_section_none)));
        textView(feed, app.getString(com.norrera.meridian.R.string.ally_open_settings)).performClick();
        // Because start() already consumed the wizard's intent, the next started activity is the
        // one the link opened.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    /** A provider app offered in the settings' feed list: the feed shows its card, whose tap opens the app. */
    @Test
    public void providerChosenInSettingsShowsItsCard() {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.news", "Newsy", null, null);
        ComponentName service = new ComponentName("com.example.news", "com.example.news.FeedService");
        // Registering a service under the provider action with a label is what the settings list
        // uses to offer "Newsy" as a feed mode.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service).nonLocalizedLabel = "Newsy";
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.norrera.meridian.action.FEED_PROVIDER"));
        LauncherActivity activity = start();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.showSection("desktop", false);
        TestApps.settle();
        List<Fragment> fragments = settings.getSupportFragmentManager().getFragments();
        ListPreference mode = ((SettingsActivity.SettingsFragment) fragments.get(fragments.size() - 1)).findPreference("feed_mode");
        // The entry value is taken at the index of the "Newsy" label, since the stored value and
        // the shown label differ.
        String picked = mode.getEntryValues()[List.of(mode.getEntries()).indexOf("Newsy")].toString();
        assertTrue(mode.callChangeListener(picked));
        mode.setValue(picked);
        TestApps.settle();

        FeedView feed = swipeToFeed(activity);
        assertTrue(TestApps.hasText(feed, app.getString(com.norrera.meridian.R.string.ni_external_feed_desc, "Newsy")));
        ((View) textView(feed, app.getString(com.norrera.meridian.R.string.ni_external_feed_desc, "Newsy")).getParent()).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.news.MainActivity", started.getComponent().getClassName());
    }

    /** Makes the kept reading as old as given (the launcher reads the wall clock, which the test cannot move). */
    private static void age(Duration age) {
        // Requires a reading already cached by an earlier open. Only its timestamp is moved back;
        // with 29 minutes it becomes now minus 1,740,000 ms, and every other field is copied as it
        // was.
        Weather w = LauncherHelpers.cachedWeather;
        LauncherHelpers.cachedWeather = new Weather(w.temperature, w.apparent, w.code, w.high, w.low, w.place,
                System.currentTimeMillis() - age.toMillis());
    }

    private static void event(Application app, String title, long begin, long end) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, begin);
        values.put(CalendarContract.Events.DTEND, end);
        // The insert goes through the content resolver to the stub provider registered for
        // CalendarContract.AUTHORITY.
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }

    private static TextView textView(View view, String text) {
        // contentEquals compares characters, so styled text such as a Spannable still matches a
        // plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // The search is depth-first in child order and returns the first match, or null when no
        // view in the tree matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ImageButton find(View view, String description) {
        // This is the same depth-first search as textView, but it matches an ImageButton by its
        // content description, which is how the media controls are identified.
        if (view instanceof ImageButton && description.contentEquals(view.getContentDescription())) {
            return (ImageButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageButton found = find(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
