package com.norrera.meridian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatDelegate;

import com.norrera.meridian.MeridianApp;
import com.norrera.meridian.TestApps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.ui.AnimationUtils;
import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class DarkModeTest {

    @After
    public void tearDown() {
        TestApps.reset();
        // The default night mode is process-wide static state in AppCompatDelegate. Without this
        // reset, the next test would start in the mode this one left.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    private static LauncherActivity start() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();
        return activity;
    }

    /** H8: the saved dark mode holds from the start; in "sunset" mode the theme update is timed
     * for the next sunrise (at night) or sunset (by day), and when it runs the theme follows. */
    @Test
    public void darkModeOnStartAndSunsetBoundary() {
        // Reset before the start, so the assertion shows the saved "on" was applied at launch.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("meridian_prefs", 0);
        // commit() writes synchronously, so the value is stored before the activity starts and
        // reads it.
        prefs.edit().putString("dark_mode", "on").commit();
        LauncherActivity activity = start();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // Changing the preference while the activity runs is expected to re-evaluate the mode
        // without a restart.
        prefs.edit().putString("dark_mode", "sunset").commit();
        boolean night = AnimationUtils.isNightNow();
        int yes = AppCompatDelegate.MODE_NIGHT_YES;
        int no = AppCompatDelegate.MODE_NIGHT_NO;
        assertEquals(night ? yes : no, AppCompatDelegate.getDefaultNightMode());
        Pair times = AnimationUtils.sunTimes();
        // At night the next boundary is the first time of the pair, by day the second.
        int next = (Integer) (night ? times.getFirst() : times.getSecond());
        // Minutes until that boundary, wrapped into 0..1439. For example, now 1380 and boundary
        // 360 gives (360 - 1380 + 1440) % 1440 = 420.
        int minutes = (next - AnimationUtils.minutesOfDay() + 1440) % 1440;
        // A boundary at exactly now counts as a full day away. The extra 1000 ms lands the update
        // just past the boundary; 420 minutes gives 25,201,000 ms.
        long expected = (minutes == 0 ? 1440 : minutes) * 60_000L + 1000L;
        long delay = delayOf(activity.getAutoThemeRunnable());
        // One minute of slack covers a minute turning between the activity's scheduling and this
        // computation.
        assertTrue(delay + " for " + expected, Math.abs(delay - expected) <= 60_000L);

        // The boundary passes: the applied theme is the other one until the update runs.
        AppCompatDelegate.setDefaultNightMode(night ? no : yes);
        Runnable update = activity.getAutoThemeRunnable();
        update.run();
        assertEquals(night ? yes : no, AppCompatDelegate.getDefaultNightMode());
        // After running, a new runnable is expected to be scheduled for the following boundary.
        assertTrue(activity.getAutoThemeRunnable() != update);
    }

    /** H8: with themed icons, a switch to night mode gives an icon drawn anew, not the day one kept. */
    @Test
    public void themedIconRedrawnForNightMode() {
        MeridianApp app = (MeridianApp) RuntimeEnvironment.getApplication();
        LauncherActivityInfo notes = TestApps.install(app, "com.example.notes", "Notes", null, null);
        app.prefs.prefs.edit().putBoolean("themed_icons", true).putBoolean("force_theme_unthemed", true).commit();
        Bitmap day = app.iconCache.loadIcon(notes);
        // The themed switches were set before the first load. The cache must return a new bitmap
        // after the switch to night, and it is compared by identity, not content.
        RuntimeEnvironment.setQualifiers("+night");
        assertNotSame(day, app.iconCache.loadIcon(notes));
    }

    /** How long until the main looper runs the given runnable, or -1 when it is not queued. */
    private static long delayOf(Runnable runnable) {
        // Walks the main queue's private message list by the framework field names mMessages and
        // next. The callback is matched by identity, and the delay is relative to uptime now.
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
            if (m.getCallback() == runnable) {
                return m.getWhen() - SystemClock.uptimeMillis();
            }
        }
        return -1;
    }
}

