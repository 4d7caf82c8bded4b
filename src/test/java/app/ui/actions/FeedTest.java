package app.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrera.meridian.TestApps;
import com.norrera.meridian.ui.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import app.launcher.helpers.LauncherHelpers;
import stubs.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class, FeedTest.SentControls.class})
public class FeedTest {
    /** The player's side of the session: Robolectric's session service passes no command on, so
     * the commands the controller sends are kept here. */
    @Implements(MediaController.TransportControls.class)
    public static class SentControls {
        static final List<String> sent = new ArrayList<>();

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

    private WeatherServer weather;

    @After
    public void tearDown() {
        TestApps.reset();
        SentControls.sent.clear();
        LauncherHelpers.cachedWeather = null;
        if (weather != null) {
            weather.close();
        }
    }

    private LauncherActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.dialer", "Phone", Intent.ACTION_DIAL, null);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();
        shadowOf(activity).getNextStartedActivity(); // the setup wizard of the first run
        return activity;
    }

    /** Swipes right on the first page, as the user pulls the feed in. */
    private static FeedView swipeToFeed(LauncherActivity activity) {
        View pager = activity.workspace;
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10f + i * pager.getWidth() / 10f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10f + 0.8f * pager.getWidth(), y, 0));
        TestApps.settle();
        return activity.getFeedView();
    }

    /** N2: the feed page shows the playing track with working controls and the weather of the set city. */
    @Test
    public void feedShowsMediaAndWeatherCards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        weather = new WeatherServer();
        SharedPreferences prefs = app.getSharedPreferences("meridian_prefs", 0);
        prefs.edit().putString("weather_base_url", weather.baseUrl()).putString("weather_city", "Berlin")
                .putBoolean("weather_metric", true).commit();
        MediaSession session = new MediaSession(app, "player");
        MediaController controller = session.getController();
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Blue in Green").putString(MediaMetadata.METADATA_KEY_ARTIST, "Miles Davis").build());
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0L, 1f).build());
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);
        LauncherActivity activity = start();

        prefs.edit().putString("feed_mode", "builtin").putBoolean("feed_media", true).putBoolean("feed_weather", true).commit();
        TestApps.settle();
        FeedView feed = swipeToFeed(activity);
        assertNotNull(feed);
        assertEquals(View.VISIBLE, feed.getVisibility());
        assertTrue(hasText(feed, "Blue in Green"));
        assertTrue(hasText(feed, "Berlin"));
        assertTrue(hasText(feed, Math.round(WeatherServer.celsiusAt(52.52)) + "°C"));

        ImageButton play = find(feed, app.getString(com.norrera.meridian.R.string.ni_media_play));
        play.performClick();
        TestApps.settle();
        assertEquals(List.of("play"), SentControls.sent);
    }

    private static ImageButton find(View view, String description) {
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

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
