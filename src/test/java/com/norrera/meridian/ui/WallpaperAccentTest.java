/*
 * Checks that the launcher's accent colour follows the wallpaper's colours, is read again after a
 * wallpaper-change broadcast, and gives way to a manual colour in the preferences.
 * wallpaperColours replaces the service held by WallpaperManager's shared globals with a
 * reflection proxy; the proxy answers getWallpaperColors from the static colours field and
 * forwards every other call to the saved service. The two static fields are shared by the proxy
 * and the test, and tearDown puts the saved service back.
 */
package com.norrera.meridian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import androidx.core.view.WindowInsetsControllerCompat;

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

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class WallpaperAccentTest {

    @After
    public void tearDown() {
        TestApps.reset();
        // Putting the saved service back means later tests in the same JVM do not get the proxy.
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(WallpaperManager.class, "sGlobals"), "mService", service);
    }

    /** H8: the accent comes from the wallpaper's colours, is read again after a wallpaper change
     * (which also tints the status-bar icons anew), and gives way to the manual swatch colour. */
    @Test
    public void accentFromWallpaperThenManual() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The accent expected is the primary colour given here.
        wallpaperColours(new WallpaperColors(Color.valueOf(0xFF3366CC), null, null));
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();
        assertEquals(0xFF3366CC, AnimationUtils.resolveAccentColor(activity));

        // HINT_SUPPORTS_DARK_TEXT is the hint that the status-bar check below expects to give
        // light status bars, that is, dark icons.
        wallpaperColours(new WallpaperColors(Color.valueOf(0xFFCC3366), null, null, WallpaperColors.HINT_SUPPORTS_DARK_TEXT));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling the main looper delivers the broadcast, so the launcher reads the new colours
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFCC3366, AnimationUtils.resolveAccentColor(activity));
        assertTrue(new WindowInsetsControllerCompat(activity.getWindow(), activity.dragLayer).isAppearanceLightStatusBars());

        app.getSharedPreferences("meridian_prefs", 0).edit().putString("accent_mode", "manual").putInt("accent_manual", 0xFF228844).commit();
        assertEquals(0xFF228844, AnimationUtils.resolveAccentColor(activity));
        app.getSharedPreferences("meridian_prefs", 0).edit().putString("accent_mode", "wallpaper").commit();
        // Switching back gives the second wallpaper colour without another broadcast.
        assertEquals(0xFFCC3366, AnimationUtils.resolveAccentColor(activity));
    }

    /** The system's wallpaper service as it was, answering all but the colours. */
    private static Object service;
    // The proxy reads this field at each call, so it always answers with the last colours set.
    private static WallpaperColors colours;

    /** The system's wallpaper service reports these colours for the wallpaper from now on. */
    private static void wallpaperColours(WallpaperColors wallpaper) throws Exception {
        colours = wallpaper;
        Object globals = ReflectionHelpers.getStaticField(WallpaperManager.class, "sGlobals");
        if (globals == null) {
            // sGlobals is made by WallpaperManager.getInstance, so one call creates it when it is
            // still null.
            WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
            globals = ReflectionHelpers.getStaticField(WallpaperManager.class, "sGlobals");
        }
        // The service is saved only on the first call; on later calls mService is already the
        // proxy, which would then forward calls to itself.
        if (service == null) {
            service = ReflectionHelpers.getField(globals, "mService");
        }
        // IWallpaperManager is a hidden interface, so it is loaded by name for the proxy.
        Class<?> api = Class.forName("android.app.IWallpaperManager");
        ReflectionHelpers.setField(globals, "mService", Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api},
                (proxy, method, args) -> method.getName().equals("getWallpaperColors") ? colours : method.invoke(service, args)));
    }
}
