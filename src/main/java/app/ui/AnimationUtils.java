/*
 * Provides static helpers for the launcher's look and feel. They derive an accent colour from the
 * wallpaper or a manual setting and cache it in two volatile fields, pick a night mode from a
 * setting, a fixed schedule or an estimated sunset, transform pages for each scroll effect, scale
 * animation durations by preference and play haptic feedback. sunTimes and minutesOfDay feed
 * isNightNow, which applyNightMode uses for the sunset mode. Other helpers record crash timestamps
 * and logs in private storage, check a permission and its app op, copy streams to files, create
 * temporary font files and memory-map a font from a content Uri.
 */
package app.ui;

import app.actions.LauncherPrefs;
import app.actions.ScrollEffect;
import app.launcher.DragMode;
import app.launcher.helpers.LauncherHelpers;
import app.picker.SortComparator;
import app.setup.WallpaperColorsHelper;
import app.system.ContextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.HapticFeedbackConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds only static members; the two volatile fields below are the only state shared between
 * calls.
 */
public abstract class AnimationUtils {
    /**
     * Set true by resolveAccentColor once it has computed a non-manual accent; nothing in this
     * class sets it back to false.
     */
    public static volatile boolean accentCached;

    /**
     * Written before accentCached becomes true, so under volatile ordering a reader that sees the
     * flag also sees this colour.
     */
    public static volatile int cachedAccent;

    // Records the crash time and stack trace; a third crash within one minute arms safe mode.
    public static void recordCrash(android.content.Context context, java.lang.Throwable th) throws java.io.IOException {
        int i = 0;
        android.content.SharedPreferences sharedPreferences = context.getSharedPreferences("meridian_crash_guard", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // Stored as comma-separated epoch milliseconds; a missing or empty value yields no usable
        // timestamps.
        String recent = sharedPreferences.getString("recent", "");
        Iterable parts = StringsKt.split(recent != null ? recent : "", new char[]{','}, false, 0);
        ArrayList timestamps = new ArrayList<>();
        // Parts that are not base-10 longs, such as the single empty part from splitting an empty
        // string, are skipped.
        for (String part : (Iterable<String>) parts) {
            Long timestamp = StringsKt.toLongOrNull(part, 10);
            if (timestamp != null) {
                timestamps.add(timestamp);
            }
        }
        ArrayList recentCrashes = new ArrayList<>();
        int size = timestamps.size();
        while (i < size) {
            Object timestamp = timestamps.get(i);
            i++;
            // Keeps crashes less than 60 s old; with now = 100000, stamps 30000 and 50000 have
            // ages 70000 and 50000, so only 50000 stays.
            if (now - ((Number) timestamp).longValue() < 60000L) {
                recentCrashes.add(timestamp);
            }
        }
        // The list written back holds this crash plus the earlier ones from the last minute, so it
        // cannot grow without bound.
        List crashes = CollectionsKt.plus(recentCrashes, now);
        // A limit of -1 joins every entry; apply() saves in the background while the log file is
        // written.
        sharedPreferences.edit().putString("recent", CollectionsKt.joinToString(crashes, ",", "", "", -1, "...", null)).putLong("last_crash", now).apply();
        java.io.File logDir = new java.io.File(context.getFilesDir(), "crash-logs");
        // The mkdirs result is not checked; if the directory is missing, the stream constructor
        // below throws, leaving the method after the preferences are saved but before the
        // safe-mode check.
        logDir.mkdirs();
        java.io.StringWriter stringWriter = new java.io.StringWriter();
        th.printStackTrace(new java.io.PrintWriter(stringWriter));
        java.io.File logFile = new java.io.File(logDir, "crash-" + now + ".txt");
        String trace = stringWriter.toString();
        // The file name carries the crash time in milliseconds.
        java.io.FileOutputStream fileOutputStream = new java.io.FileOutputStream(logFile);
        try {
            fileOutputStream.write(trace.getBytes(Charsets.UTF_8));
        } catch (Throwable th2) {
            // On a failed write the stream is closed with the failure attached as suppressed, then
            // the failure is rethrown.
            CloseableKt.closeFinally(fileOutputStream, th2);
            throw th2;
        }
        fileOutputStream.close();
        // listFiles returns null when the directory cannot be listed; pruning is then skipped.
        Object[] logs = logDir.listFiles();
        if (logs != null) {
            SortComparator sortComparator = new SortComparator(22);
            if (logs.length != 0) {
                // The list is copied before sorting so the sort works on its own array.
                logs = Arrays.copyOf(logs, logs.length);
                if (logs.length > 1) {
                    Arrays.sort(logs, sortComparator);
                }
            }
            // Only the first five logs in sorted order are kept.
            Iterator it = CollectionsKt.drop(ArraysKt.asList(logs), 5).iterator();
            while (it.hasNext()) {
                ((java.io.File) it.next()).delete();
            }
        }
        // Three entries mean this crash plus at least two others within the last minute; this
        // class only sets the flag and never clears it.
        if (crashes.size() >= 3) {
            sharedPreferences.edit().putBoolean("safe_mode_pending", true).apply();
        }
    }

    // Approximates sunrise and sunset, in minutes of the day, at latitude 40 degrees on the time zone's meridian.
    public static Pair sunTimes() {
        // Ranges from 1 to 366.
        int dayOfYear = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR);
        // Turns the current UTC offset, daylight saving included, into degrees at 15 per hour;
        // UTC+2 gives 30.
        double zoneLongitude = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0d * 15.0d;
        // Day 81 is taken as the spring equinox.
        double daysFromEquinox = dayOfYear - 81;
        // Declination swings by up to 23.45 degrees; at day 172 the angle is about 89.75 degrees,
        // giving nearly +23.45.
        double declination = Math.sin(Math.toRadians((360.0d / 365.0d) * daysFromEquinox)) * 23.45d;
        double latitude = Math.toRadians(40.0d);
        double declinationRad = Math.toRadians(declination);
        // Sunrise equation: cosine of the hour angle at which the sun crosses the horizon; the
        // range check keeps acos from getting a value outside -1..1.
        double cosHourAngle = (-Math.tan(latitude)) * Math.tan(declinationRad);
        if (-1.0d <= cosHourAngle && cosHourAngle <= 1.0d) {
            // At the equinox the declination is 0, so cosHourAngle is 0 and the hour angle is 90
            // degrees.
            double hourAngle = Math.toDegrees(Math.acos(cosHourAngle));
            double yearAngle = Math.toRadians(daysFromEquinox * (360.0d / 364.0d));
            // Starts from 720 (noon in minutes) and shifts it by an equation-of-time approximation
            // given in minutes.
            double solarNoon = 720 - ((zoneLongitude - zoneLongitude) * 4.0d + (Math.sin(2 * yearAngle) * 9.87d - Math.cos(yearAngle) * 7.53d - Math.sin(yearAngle) * 1.5d));
            // The Earth turns one degree every 4 minutes, so 90 degrees gives 360 minutes from
            // solar noon to sunrise or sunset.
            double halfDay = hourAngle * 4.0d;
            // Each end is truncated to whole minutes and clamped into 0..1439; at the equinox with
            // a noon near 720 this gives about 360 and 1080.
            return new Pair(Integer.valueOf(LauncherHelpers.clampInt((int) (solarNoon - halfDay), 0, 1439)), Integer.valueOf(LauncherHelpers.clampInt((int) (solarNoon + halfDay), 0, 1439)));
        }
        // Fallback of 07:00 and 20:00 in minutes of the day.
        return new Pair(420, 1200);
    }

    /**
     * The manual path returns the stored colour directly and neither reads nor writes the cache;
     * only the wallpaper path uses it.
     */
    public static int resolveAccentColor(android.content.Context context) {
        Integer wallpaperColor = null;
        LauncherPrefs launcherPrefs = LauncherPrefs.defaultsFactory.getSettingsSource(context);
        if (java.util.Objects.equals(launcherPrefs.readString("accent_mode", "wallpaper"), "manual")) {
            // Same default constant as the wallpaper fallback below.
            return launcherPrefs.prefs.getInt("accent_manual", -8758536);
        }
        if (accentCached) {
            return cachedAccent;
        }
        // Any exception from the wallpaper service leaves wallpaperColor null, so the default
        // constant is used.
        try {
            android.app.WallpaperManager wallpaperManager = android.app.WallpaperManager.getInstance(context);
            // WallpaperColors needs API 27; older devices, and wallpapers that report no colours
            // or no primary colour, use the thumbnail scan instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                android.app.WallpaperColors colors = WallpaperColorsHelper.readColors(wallpaperManager);
                if (colors != null) {
                    android.graphics.Color primaryColor = colors.getPrimaryColor();
                    if (primaryColor != null) {
                        wallpaperColor = Integer.valueOf(primaryColor.toArgb());
                    } else {
                        wallpaperColor = wallpaperDominantColor(context);
                    }
                } else {
                    wallpaperColor = wallpaperDominantColor(context);
                }
            } else {
                wallpaperColor = wallpaperDominantColor(context);
            }
        } catch (Exception ignored) {
        }
        int color = wallpaperColor != null ? wallpaperColor.intValue() : -8758536;
        float[] hsv = new float[3];
        android.graphics.Color.colorToHSV(color, hsv);
        // Raises low saturation, so a grey wallpaper (saturation 0) still gives a tinted accent at
        // 0.25.
        if (hsv[1] < 0.25f) {
            hsv[1] = 0.25f;
        }
        // Keeps brightness within 0.45..0.85; a white pixel (value 1.0) ends at 0.85.
        hsv[2] = LauncherHelpers.clampFloat(hsv[2], 0.45f, 0.85f);
        // The result is cached even when it came from the default constant, so a failed wallpaper
        // read is not retried while the flag stays true.
        cachedAccent = android.graphics.Color.HSVToColor(hsv);
        accentCached = true;
        return cachedAccent;
    }

    /**
     * Only onAnimationEnd runs the action; Android's Animator calls it after onAnimationCancel
     * too, so a cancelled animation also triggers the action.
     */
    public static final void addAnimationListener(android.animation.ValueAnimator valueAnimator, final Function0 action) {
        valueAnimator.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public final void onAnimationCancel(android.animation.Animator animator) {
            }

            @Override
            public final void onAnimationRepeat(android.animation.Animator animator) {
            }

            @Override
            public final void onAnimationStart(android.animation.Animator animator) {
            }

            @Override
            public final void onAnimationEnd(android.animation.Animator animator) {
                action.invoke();
            }
        });
    }

    public static void applyNightMode(android.content.Context context) {
        int nightMode;
        LauncherPrefs launcherPrefs = LauncherPrefs.defaultsFactory.getSettingsSource(context);
        String darkMode = launcherPrefs.darkMode();
        // The hash codes only choose a branch; each branch then confirms its literal with equals,
        // and every unmatched value follows the system setting.
        int hash = darkMode.hashCode();
        if (hash != -891172202) {
            if (hash == -697920873) {
                if (darkMode.equals("schedule")) {
                    int now = minutesOfDay();
                    android.content.SharedPreferences sharedPreferences = launcherPrefs.prefs;
                    // Defaults are 20:00 and 07:00 in minutes of the day.
                    int darkStart = sharedPreferences.getInt("dark_start", 1200);
                    int darkEnd = sharedPreferences.getInt("dark_end", 420);
                    // A window inside one day is dark for start <= now < end; equal start and end
                    // give no dark time.
                    if (darkStart <= darkEnd) {
                        nightMode = (now < darkStart || now >= darkEnd) ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES;
                    } else {
                        // A window across midnight: with 1200 and 420, 22:00 (1320) is dark and
                        // 12:00 (720) is light, because 420 <= 720 < 1200.
                        nightMode = (now < darkStart && now >= darkEnd) ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES;
                    }
                } else {
                    nightMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                }
            } else {
                // Handles "on" and "off"; any other string follows the system.
                nightMode = hash != 3551 ? (hash == 109935 && darkMode.equals("off")) ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : darkMode.equals("on") ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
            }
        } else {
            // The mode reflects only the moment of the call, so schedule and sunset modes switch
            // only when this method runs again.
            nightMode = darkMode.equals("sunset") ? isNightNow() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        }
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }

    /**
     * Every property is reset first, because a view can receive another effect or offset later and
     * a value left by one case would otherwise stay when the next case does not set it.
     */
    public static void applyPageTransform(ScrollEffect scrollEffect, android.view.View view, float offset) {
        view.setTranslationX(0.0f);
        view.setTranslationZ(0.0f);
        view.setRotation(0.0f);
        view.setRotationX(0.0f);
        view.setRotationY(0.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setAlpha(1.0f);
        view.setPivotX(view.getWidth() / 2.0f);
        view.setPivotY(view.getHeight() / 2.0f);
        // The default camera distance is eight view widths; case 14 raises it.
        view.setCameraDistance(view.getWidth() * 8.0f);
        // Offsets beyond one page are treated as exactly one page.
        float fraction = LauncherHelpers.clampFloat(offset, -1.0f, 1.0f);
        float distance = Math.abs(fraction);
        float width = view.getWidth();
        // Cases follow ScrollEffect's ordinals, so reordering that enum changes the mapping; 0 and
        // 1 keep the reset view, and ordinals past 14 throw.
        switch (scrollEffect.ordinal()) {
            case 0:
            case 1:
                return;
            case 2:
                // Moves only pages with a negative fraction; -0.5 gives translation 0.45 × width,
                // scale 0.95 and alpha 0.8.
                if (fraction < 0.0f) {
                    view.setTranslationX(width * (-fraction) * 0.9f);
                    float scale = 1.0f - (0.1f * distance);
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setAlpha(1.0f - (0.4f * distance));
                    view.setTranslationZ(-distance);
                    return;
                }
                return;
            case 3:
                // Moves only pages with a positive fraction; 0.5 gives translation -0.5 × width,
                // scale 0.875 and alpha 0.5.
                if (fraction > 0.0f) {
                    view.setTranslationX((-width) * fraction);
                    float scale = 1.0f - (0.25f * fraction);
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setAlpha(1.0f - fraction);
                    view.setTranslationZ(-fraction);
                    return;
                }
                return;
            case 4:
                // Hinges the page on its edge nearer the centre page and turns it up to 76
                // degrees.
                view.setPivotX(fraction < 0.0f ? width : 0.0f);
                view.setRotationY(76.0f * fraction);
                return;
            case 5:
                view.setPivotX(!(fraction < 0.0f) ? width : 0.0f);
                view.setRotationY(fraction * (-76.0f));
                return;
            case 6:
                view.setRotationY((-180.0f) * fraction);
                view.setTranslationX(fraction * (-width));
                // Hides the page past halfway through the flip, so its mirrored back is not shown.
                view.setAlpha(!(distance > 0.5f) ? 1.0f : 0.0f);
                return;
            case 7:
                // Putting the pivot one height below the view swings pages along an arc, 18
                // degrees per page.
                view.setPivotY(view.getHeight() * 2.0f);
                view.setRotation((-18.0f) * fraction);
                return;
            case 8:
                view.setPivotX(fraction < 0.0f ? width : 0.0f);
                view.setScaleX(1.0f - distance);
                return;
            case 9:
                if (fraction < 0.0f) {
                    view.setTranslationX(width * (-fraction) * 0.4f);
                    view.setRotation(24.0f * fraction);
                    view.setPivotY(view.getHeight());
                    view.setAlpha(1.0f - distance);
                    return;
                }
                return;
            case 10:
                if (fraction < 0.0f) {
                    view.setTranslationX(width * (-fraction));
                    // Fades faster than it moves: distance 0.5 leaves alpha 0.3, and from about
                    // 0.71 on it is 0.
                    view.setAlpha(Math.max(0.0f, 1.0f - (1.4f * distance)));
                    view.setTranslationZ(-1.0f);
                    return;
                }
                return;
            case 11:
                view.setPivotX(fraction < 0.0f ? width : 0.0f);
                // At distance 1 the page is 15% wide and 85% tall.
                view.setScaleX(Math.max(0.0001f, 1.0f - (0.85f * distance)));
                view.setScaleY(1.0f - (distance * 0.15f));
                return;
            case 12:
                view.setPivotX(width / 2.0f);
                view.setRotationY(90.0f * fraction);
                view.setAlpha(1.0f - (0.3f * distance));
                return;
            case 13:
                // One full turn per page, shrinking to 60% at distance 1.
                view.setRotation(360.0f * fraction);
                view.setScaleX(1.0f - (distance * 0.4f));
                view.setScaleY(1.0f - (0.4f * distance));
                return;
            case 14:
                view.setPivotX(width / 2.0f);
                view.setPivotY(view.getHeight() / 2.0f);
                view.setRotationY(40.0f * fraction);
                view.setScaleX(1.0f - (distance * 0.12f));
                view.setScaleY(1.0f - (distance * 0.12f));
                // Raises the camera distance to fourteen view widths, overriding the default set
                // above.
                view.setCameraDistance(view.getWidth() * 14.0f);
                return;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    // Returns 0 when granted, -1 when the permission is denied and -2 when its app op is denied.
    public static int checkPermissionOp(android.content.Context context, String permission) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        // The plain permission check runs first; the app op is consulted only when the permission
        // is held.
        if (context.checkPermission(permission, pid, uid) == android.content.pm.PackageManager.PERMISSION_DENIED) {
            return -1;
        }
        // A permission with no app op returns null here and counts as granted (0).
        String op = android.app.AppOpsManager.permissionToOp(permission);
        if (op != null) {
            int mode;
            // Without a package name, the first package of the uid is used; a uid with no packages
            // counts as denied.
            if (packageName == null) {
                String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
                if (packagesForUid == null || packagesForUid.length <= 0) {
                    return -1;
                }
                packageName = packagesForUid[0];
            }
            boolean sameUid = android.os.Process.myUid() == uid;
            String ownPackageName = context.getPackageName();
            // For another uid or package the op is noted as a proxy on its behalf.
            if (!sameUid || !java.util.Objects.equals(ownPackageName, packageName)) {
                mode = context.getSystemService(android.app.AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                android.app.AppOpsManager appOpsManager = context.getSystemService(android.app.AppOpsManager.class);
                int callingUid = android.os.Binder.getCallingUid();
                // A missing AppOpsManager is treated as ignored, which leads to -2.
                int callerMode = appOpsManager != null ? appOpsManager.checkOpNoThrow(op, callingUid, packageName) : android.app.AppOpsManager.MODE_IGNORED;
                if (callerMode == android.app.AppOpsManager.MODE_ALLOWED) {
                    String opPackageName = ContextUtils.getOpPackageName(context);
                    mode = appOpsManager != null ? appOpsManager.checkOpNoThrow(op, uid, opPackageName) : android.app.AppOpsManager.MODE_IGNORED;
                } else {
                    mode = callerMode;
                }
            } else {
                mode = context.getSystemService(android.app.AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
            }
            // Any mode other than allowed, such as ignored, errored or default, yields -2.
            if (mode != android.app.AppOpsManager.MODE_ALLOWED) {
                return -2;
            }
        }
        return 0;
    }

    public static void closeQuietly(java.io.Closeable closeable) {
        // Null is allowed; only IOException from close is swallowed, so runtime exceptions still
        // propagate.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean copyRawResource(java.io.File file, android.content.res.Resources resources, int resId) {
        java.io.InputStream input = null;
        try {
            // If opening fails, input stays null and the finally block does nothing.
            input = resources.openRawResource(resId);
            return copyStreamToFile(file, input);
        } finally {
            closeQuietly(input);
        }
    }

    public static boolean copyStreamToFile(java.io.File file, java.io.InputStream inputStream) {
        // Disk writes are allowed on this thread for the copy; the old policy is restored in
        // finally, even on failure.
        android.os.StrictMode.ThreadPolicy oldPolicy = android.os.StrictMode.allowThreadDiskWrites();
        java.io.FileOutputStream fileOutputStream = null;
        try {
            try {
                // Passing false truncates any existing content.
                fileOutputStream = new java.io.FileOutputStream(file, false);
                byte[] buffer = new byte[1024];
                while (true) {
                    int count = inputStream.read(buffer);
                    // End of stream returns true; the finally block still closes the output. The
                    // input stream is never closed here, so the caller owns it.
                    if (-1 == count) {
                        return true;
                    }
                    fileOutputStream.write(buffer, 0, count);
                }
            } catch (IOException e) {
                // Any read or write failure is logged and reported as false; a partial file may
                // remain.
                Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
                return false;
            }
        } finally {
            closeQuietly(fileOutputStream);
            android.os.StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    public static long scaledDuration(android.content.Context context, long durationMs) {
        float duration = durationMs;
        // "normal" and unknown values keep scale 1.
        String speed = LauncherPrefs.defaultsFactory.getSettingsSource(context).readString("animation_speed", "normal");
        float scale = 1.0f;
        switch (speed) {
            case "faster":
                scale = 0.4f;
                break;
            case "system":
                // Follows the device's global animator scale, defaulting to 1 when the setting is
                // absent.
                scale = Settings.Global.getFloat(context.getContentResolver(), "animator_duration_scale", 1.0f);
                break;
            case "off":
                scale = 0.0f;
                break;
            case "fast":
                scale = 0.7f;
                break;
            case "slow":
                scale = 1.6f;
                break;
            default:
                break;
        }
        // Truncated toward zero and floored at 0; 250 ms with "faster" gives 100, "off" always
        // gives 0.
        long scaled = (long) (duration * scale);
        return scaled < 0 ? 0L : scaled;
    }

    public static java.io.File createTempFontFile(android.content.Context context) {
        java.io.File cacheDir = context.getCacheDir();
        // No cache directory means no file.
        if (cacheDir == null) {
            return null;
        }
        // Process and thread ids make names like ".font<pid>-<tid>-<n>", so threads do not contend
        // for the same names.
        StringBuilder sb = new StringBuilder(".font");
        sb.append(android.os.Process.myPid());
        sb.append("-");
        sb.append(android.os.Process.myTid());
        sb.append("-");
        String prefix = sb.toString();
        // Tries up to 100 suffixes; createNewFile fails for existing names, so each file returned
        // is newly created.
        for (int i = 0; i < 100; i++) {
            java.io.File file = new java.io.File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException ignored) {
            }
        }
        // Reached when all 100 names exist or creation kept failing.
        return null;
    }

    public static boolean isNightNow() {
        Pair sun = sunTimes();
        int sunrise = ((Number) sun.getFirst()).intValue();
        int sunset = ((Number) sun.getSecond()).intValue();
        int now = minutesOfDay();
        // Night means at or after sunset or before sunrise; with 360 and 1080, both 1100 and 300
        // are night and 720 is day.
        return now >= sunset || now < sunrise;
    }

    public static java.nio.MappedByteBuffer mapFontFile(android.content.Context context, android.net.Uri uri) {
        try {
            // Opens read-only; a null descriptor yields null.
            android.os.ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r", null);
            if (pfd == null) {
                if (pfd != null) {
                    pfd.close();
                }
                return null;
            }
            MappedByteBuffer buffer;
            try {
                // The stream closes right after mapping; the mapped buffer stays usable after its
                // channel closes.
                try (FileInputStream fileInputStream = new FileInputStream(pfd.getFileDescriptor())) {
                    FileChannel channel = fileInputStream.getChannel();
                    long size = channel.size();
                    buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
                }
            } catch (Throwable th) {
                // Closes the descriptor while keeping the first failure, attaching any close
                // failure as suppressed, then rethrows.
                try {
                    pfd.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
            pfd.close();
            return buffer;
        } catch (IOException ignored) {
            return null;
        }
    }

    public static int minutesOfDay() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Local time in 0..1439; 13:45 gives 825.
        return (calendar.get(java.util.Calendar.HOUR_OF_DAY) * 60) + calendar.get(java.util.Calendar.MINUTE);
    }

    public static void performHaptic(android.view.View view, DragMode dragMode) {
        boolean enabled;
        LauncherPrefs settingsSource = LauncherPrefs.defaultsFactory.getSettingsSource(view.getContext());
        int feedback = HapticFeedbackConstants.VIRTUAL_KEY;
        // Each mode has its own switch, on by default; an unknown ordinal throws.
        switch (dragMode.ordinal()) {
            case 0:
                enabled = settingsSource.prefs.getBoolean("haptic_pickup", true);
                break;
            case 1:
                enabled = settingsSource.prefs.getBoolean("haptic_snap", true);
                break;
            case 2:
                enabled = settingsSource.prefs.getBoolean("haptic_gesture", true);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // A disabled mode plays no feedback at all.
        if (enabled) {
            switch (dragMode.ordinal()) {
                case 0:
                    feedback = HapticFeedbackConstants.LONG_PRESS;
                    break;
                case 1:
                    // Below API 30, snap and gesture fall back to the VIRTUAL_KEY feedback set
                    // above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        feedback = HapticFeedbackConstants.CONFIRM;
                    }
                    break;
                case 2:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        feedback = HapticFeedbackConstants.GESTURE_START;
                    }
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            view.performHapticFeedback(feedback);
        }
    }

    // Picks the pixel of a 24x24 wallpaper thumbnail with the highest saturation near 60% brightness.
    public static Integer wallpaperDominantColor(android.content.Context context) {
        try {
            // Any exception, including a denied wallpaper read, gives null, as does a wallpaper
            // with no drawable.
            android.graphics.drawable.Drawable drawable = android.app.WallpaperManager.getInstance(context).getDrawable();
            if (drawable != null) {
                // Drawing into 24×24 pixels limits the scan to 576 pixels.
                android.graphics.Bitmap thumbnail = android.graphics.Bitmap.createBitmap(24, 24, android.graphics.Bitmap.Config.ARGB_8888);
                android.graphics.Canvas canvas = new android.graphics.Canvas(thumbnail);
                drawable.setBounds(0, 0, 24, 24);
                drawable.draw(canvas);
                float[] hsv = new float[3];
                float bestScore = -1.0f;
                int best = 0;
                for (int y = 0; y < 24; y++) {
                    for (int x = 0; x < 24; x++) {
                        int pixel = thumbnail.getPixel(x, y);
                        android.graphics.Color.colorToHSV(pixel, hsv);
                        // Favours saturated pixels near brightness 0.6: saturation 1 at value 0.6
                        // scores 1, saturation 0.8 at value 1.0 scores 0.48.
                        float score = hsv[1] * (1.0f - Math.abs(hsv[2] - 0.6f));
                        // The strict comparison keeps the earliest pixel in row order on ties;
                        // since bestScore starts at -1, a fully grey wallpaper returns its
                        // top-left pixel.
                        if (score > bestScore) {
                            best = pixel;
                            bestScore = score;
                        }
                    }
                }
                return Integer.valueOf(best);
            }
            return null;
        } catch (Exception ignored) {
            return null;
        }
    }
}
