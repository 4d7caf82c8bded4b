package com.norrera.meridian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatDelegate;

import com.norrera.meridian.TestApps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import app.ui.AnimationUtils;
import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class, ThemeAndAccentTest.ColouredWallpaper.class})
public class ThemeAndAccentTest {

    @After
    public void tearDown() {
        TestApps.reset();
        ColouredWallpaper.colors = null;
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
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("meridian_prefs", 0);
        prefs.edit().putString("dark_mode", "on").commit();
        LauncherActivity activity = start();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        prefs.edit().putString("dark_mode", "sunset").commit();
        boolean night = AnimationUtils.isNightNow();
        int yes = AppCompatDelegate.MODE_NIGHT_YES;
        int no = AppCompatDelegate.MODE_NIGHT_NO;
        assertEquals(night ? yes : no, AppCompatDelegate.getDefaultNightMode());
        Pair times = AnimationUtils.sunTimes();
        int next = (Integer) (night ? times.getFirst() : times.getSecond());
        int minutes = (next - AnimationUtils.minutesOfDay() + 1440) % 1440;
        long expected = (minutes == 0 ? 1440 : minutes) * 60_000L + 1000L;
        long delay = delayOf(activity.getAutoThemeRunnable());
        assertTrue(delay + " for " + expected, Math.abs(delay - expected) <= 60_000L);

        // The boundary passes: the applied theme is the other one until the update runs.
        AppCompatDelegate.setDefaultNightMode(night ? no : yes);
        Runnable update = activity.getAutoThemeRunnable();
        update.run();
        assertEquals(night ? yes : no, AppCompatDelegate.getDefaultNightMode());
        assertTrue(activity.getAutoThemeRunnable() != update);
    }

    /** How long until the main looper runs the given runnable, or -1 when it is not queued. */
    private static long delayOf(Runnable runnable) {
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
            if (m.getCallback() == runnable) {
                return m.getWhen() - SystemClock.uptimeMillis();
            }
        }
        return -1;
    }

    /** H8: the accent comes from the wallpaper's colours, is read again after a wallpaper change,
     * and gives way to the manual swatch colour. */
    @Test
    public void accentFromWallpaperThenManual() {
        Application app = RuntimeEnvironment.getApplication();
        ColouredWallpaper.colors = new WallpaperColors(Color.valueOf(0xFF3366CC), null, null);
        LauncherActivity activity = start();
        assertEquals(0xFF3366CC, AnimationUtils.resolveAccentColor(activity));

        ColouredWallpaper.colors = new WallpaperColors(Color.valueOf(0xFFCC3366), null, null);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFCC3366, AnimationUtils.resolveAccentColor(activity));

        app.getSharedPreferences("meridian_prefs", 0).edit().putString("accent_mode", "manual").putInt("accent_manual", 0xFF228844).commit();
        assertEquals(0xFF228844, AnimationUtils.resolveAccentColor(activity));
        app.getSharedPreferences("meridian_prefs", 0).edit().putString("accent_mode", "wallpaper").commit();
        assertEquals(0xFFCC3366, AnimationUtils.resolveAccentColor(activity));
    }

    /** The wallpaper's colours, as the system's wallpaper service reports them. */
    @Implements(WallpaperManager.class)
    public static class ColouredWallpaper extends ShadowWallpaperManager {
        static WallpaperColors colors;

        @Implementation
        protected WallpaperColors getWallpaperColors(int which) {
            return colors;
        }
    }
}
