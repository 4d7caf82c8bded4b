package app.ui;

import app.actions.LauncherPrefs;
import app.actions.ScrollEffect;
import app.launcher.DragMode;
import app.launcher.helpers.LauncherHelpers;
import app.picker.SortComparator;
import app.setup.WallpaperColorsHelper;
import app.system.ContextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import app.launcher.helpers2.IconPackProvider;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public abstract class AnimationUtils {
    public static volatile boolean accentCached;

    public static volatile int cachedAccent;

    // Records the crash time and stack trace; a third crash within one minute arms safe mode.
    public static void recordCrash(android.content.Context context, java.lang.Throwable th) throws java.io.IOException {
        int i = 0;
        android.content.SharedPreferences sharedPreferences = context.getSharedPreferences("meridian_crash_guard", 0);
        long jCurrentTimeMillis = System.currentTimeMillis();
        String recent = sharedPreferences.getString("recent", "");
        Iterable parts = StringsKt.split(recent != null ? recent : "", new char[]{','}, false, 0);
        ArrayList timestamps = new ArrayList<>();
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
            if (jCurrentTimeMillis - ((Number) timestamp).longValue() < 60000L) {
                recentCrashes.add(timestamp);
            }
        }
        List crashes = CollectionsKt.plus(recentCrashes, jCurrentTimeMillis);
        sharedPreferences.edit().putString("recent", CollectionsKt.joinToString(crashes, ",", "", "", -1, "...", null)).putLong("last_crash", jCurrentTimeMillis).apply();
        java.io.File file = new java.io.File(context.getFilesDir(), "crash-logs");
        file.mkdirs();
        java.io.StringWriter stringWriter = new java.io.StringWriter();
        th.printStackTrace(new java.io.PrintWriter(stringWriter));
        java.io.File logFile = new java.io.File(file, "crash-" + jCurrentTimeMillis + ".txt");
        String string = stringWriter.toString();
        Charset charset = Charsets.UTF_8;
        java.io.FileOutputStream fileOutputStream = new java.io.FileOutputStream(logFile);
        try {
            fileOutputStream.write(string.getBytes(charset));
        } catch (Throwable th2) {
            CloseableKt.closeFinally(fileOutputStream, th2);
            throw th2;
        }
        fileOutputStream.close();
        Object[] objArrListFiles = file.listFiles();
        if (objArrListFiles != null) {
            SortComparator sortComparator = new SortComparator(22);
            if (objArrListFiles.length != 0) {
                objArrListFiles = Arrays.copyOf(objArrListFiles, objArrListFiles.length);
                if (objArrListFiles.length > 1) {
                    Arrays.sort(objArrListFiles, sortComparator);
                }
            }
            // Only the first five logs in sorted order are kept.
            Iterator it = CollectionsKt.drop(ArraysKt.asList(objArrListFiles), 5).iterator();
            while (it.hasNext()) {
                ((java.io.File) it.next()).delete();
            }
        }
        if (crashes.size() >= 3) {
            sharedPreferences.edit().putBoolean("safe_mode_pending", true).apply();
        }
    }

    // Approximates sunrise and sunset, in minutes of the day, at latitude 40 degrees on the time zone's meridian.
    public static Pair sunTimes() {
        int i = java.util.Calendar.getInstance().get(6);
        double dOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0d * 15.0d;
        double d = i - 81;
        double dSin = Math.sin(Math.toRadians((360.0d / 365.0d) * d)) * 23.45d;
        double radians = Math.toRadians(40.0d);
        double radians2 = Math.toRadians(dSin);
        double dTan = (-Math.tan(radians)) * Math.tan(radians2);
        if (-1.0d <= dTan && dTan <= 1.0d) {
            double degrees = Math.toDegrees(Math.acos(dTan));
            double radians3 = Math.toRadians(d * (360.0d / 364.0d));
            double d2 = 720 - ((dOffset - dOffset) * 4.0d + (Math.sin(2 * radians3) * 9.87d - Math.cos(radians3) * 7.53d - Math.sin(radians3) * 1.5d));
            double d3 = degrees * 4.0d;
            return new Pair(Integer.valueOf(LauncherHelpers.clampInt((int) (d2 - d3), 0, 1439)), Integer.valueOf(LauncherHelpers.clampInt((int) (d2 + d3), 0, 1439)));
        }
        return new Pair(420, 1200);
    }

    public static int resolveAccentColor(android.content.Context context) {
        Integer numValueOf = null;
        LauncherPrefs launcherPrefs = LauncherPrefs.defaultsFactory.getSettingsSource(context);
        if (java.util.Objects.equals(launcherPrefs.readString("accent_mode", "wallpaper"), "manual")) {
            return launcherPrefs.prefs.getInt("accent_manual", -8758536);
        }
        if (accentCached) {
            return cachedAccent;
        }
        try {
            android.app.WallpaperManager wallpaperManager = android.app.WallpaperManager.getInstance(context);
            if (Build.VERSION.SDK_INT >= 27) {
                android.app.WallpaperColors wallpaperColorsD = WallpaperColorsHelper.readColors(wallpaperManager);
                if (wallpaperColorsD != null) {
                    android.graphics.Color primaryColor = wallpaperColorsD.getPrimaryColor();
                    if (primaryColor != null) {
                        numValueOf = Integer.valueOf(primaryColor.toArgb());
                    } else {
                        numValueOf = wallpaperDominantColor(context);
                    }
                } else {
                    numValueOf = wallpaperDominantColor(context);
                }
            } else {
                numValueOf = wallpaperDominantColor(context);
            }
        } catch (Exception unused) {
        }
        int iIntValue = numValueOf != null ? numValueOf.intValue() : -8758536;
        float[] fArr = new float[3];
        android.graphics.Color.colorToHSV(iIntValue, fArr);
        if (fArr[1] < 0.25f) {
            fArr[1] = 0.25f;
        }
        fArr[2] = LauncherHelpers.clampFloat(fArr[2], 0.45f, 0.85f);
        cachedAccent = android.graphics.Color.HSVToColor(fArr);
        accentCached = true;
        return cachedAccent;
    }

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
        int NEXT_KEY;
        LauncherPrefs launcherPrefs = LauncherPrefs.defaultsFactory.getSettingsSource(context);
        String strDarkMode = launcherPrefs.darkMode();
        int iHashCode = strDarkMode.hashCode();
        if (iHashCode != -891172202) {
            if (iHashCode == -697920873) {
                if (strDarkMode.equals("schedule")) {
                    int iMinutesOfDay = minutesOfDay();
                    android.content.SharedPreferences sharedPreferences = launcherPrefs.prefs;
                    int i = sharedPreferences.getInt("dark_start", 1200);
                    int i2 = sharedPreferences.getInt("dark_end", 420);
                    if (i <= i2) {
                        NEXT_KEY = (iMinutesOfDay < i || iMinutesOfDay >= i2) ? 1 : 2;
                    } else {
                        NEXT_KEY = (iMinutesOfDay < i && iMinutesOfDay >= i2) ? 1 : 2;
                    }
                } else {
                    NEXT_KEY = -1;
                }
            } else {
                NEXT_KEY = iHashCode != 3551 ? (iHashCode == 109935 && strDarkMode.equals("off")) ? 1 : -1 : strDarkMode.equals("on") ? 2 : -1;
            }
        } else {
            NEXT_KEY = strDarkMode.equals("sunset") ? isNightNow() ? 2 : 1 : -1;
        }
        AppCompatDelegate.setDefaultNightMode(NEXT_KEY);
    }

    public static void applyPageTransform(ScrollEffect scrollEffect, android.view.View view, float f) {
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
        view.setCameraDistance(view.getWidth() * 8.0f);
        float fClampFloat = LauncherHelpers.clampFloat(f, -1.0f, 1.0f);
        float fAbs = Math.abs(fClampFloat);
        float width = view.getWidth();
        switch (scrollEffect.ordinal()) {
            case 0:
            case 1:
                return;
            case 2:
                if (fClampFloat < 0.0f) {
                    view.setTranslationX(width * (-fClampFloat) * 0.9f);
                    float f3 = 1.0f - (0.1f * fAbs);
                    view.setScaleX(f3);
                    view.setScaleY(f3);
                    view.setAlpha(1.0f - (0.4f * fAbs));
                    view.setTranslationZ(-fAbs);
                    return;
                }
                return;
            case 3:
                if (fClampFloat > 0.0f) {
                    view.setTranslationX((-width) * fClampFloat);
                    float f4 = 1.0f - (0.25f * fClampFloat);
                    view.setScaleX(f4);
                    view.setScaleY(f4);
                    view.setAlpha(1.0f - fClampFloat);
                    view.setTranslationZ(-fClampFloat);
                    return;
                }
                return;
            case 4:
                float f5 = 76.0f * fClampFloat;
                view.setPivotX(fClampFloat < 0.0f ? width : 0.0f);
                view.setRotationY(f5);
                return;
            case 5:
                float f6 = fClampFloat * (-76.0f);
                view.setPivotX(!(fClampFloat < 0.0f) ? width : 0.0f);
                view.setRotationY(f6);
                return;
            case 6:
                view.setRotationY((-180.0f) * fClampFloat);
                view.setTranslationX(fClampFloat * (-width));
                view.setAlpha(!(fAbs > 0.5f) ? 1.0f : 0.0f);
                return;
            case 7:
                float f7 = (-18.0f) * fClampFloat;
                view.setPivotY(view.getHeight() * 2.0f);
                view.setRotation(f7);
                return;
            case 8:
                view.setPivotX(fClampFloat < 0.0f ? width : 0.0f);
                view.setScaleX(1.0f - fAbs);
                return;
            case 9:
                if (fClampFloat < 0.0f) {
                    view.setTranslationX(width * (-fClampFloat) * 0.4f);
                    view.setRotation(24.0f * fClampFloat);
                    view.setPivotY(view.getHeight());
                    view.setAlpha(1.0f - fAbs);
                    return;
                }
                return;
            case 10:
                if (fClampFloat < 0.0f) {
                    view.setTranslationX(width * (-fClampFloat));
                    view.setAlpha(Math.max(0.0f, 1.0f - (1.4f * fAbs)));
                    view.setTranslationZ(-1.0f);
                    return;
                }
                return;
            case 11:
                view.setPivotX(fClampFloat < 0.0f ? width : 0.0f);
                view.setScaleX(Math.max(0.0001f, 1.0f - (0.85f * fAbs)));
                view.setScaleY(1.0f - (fAbs * 0.15f));
                return;
            case 12:
                view.setPivotX(width / 2.0f);
                view.setRotationY(90.0f * fClampFloat);
                view.setAlpha(1.0f - (0.3f * fAbs));
                return;
            case 13:
                view.setRotation(360.0f * fClampFloat);
                view.setScaleX(1.0f - (fAbs * 0.4f));
                view.setScaleY(1.0f - (0.4f * fAbs));
                return;
            case 14:
                view.setPivotX(width / 2.0f);
                view.setPivotY(view.getHeight() / 2.0f);
                view.setRotationY(40.0f * fClampFloat);
                view.setScaleX(1.0f - (fAbs * 0.12f));
                view.setScaleY(1.0f - (fAbs * 0.12f));
                view.setCameraDistance(view.getWidth() * 14.0f);
                return;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    // Returns 0 when granted, -1 when the permission is denied and -2 when its app op is denied.
    public static int checkPermissionOp(android.content.Context context, String str) {
        int iMyPid = android.os.Process.myPid();
        int iMyUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        if (context.checkPermission(str, iMyPid, iMyUid) == -1) {
            return -1;
        }
        String strPermissionToOp = android.app.AppOpsManager.permissionToOp(str);
        if (strPermissionToOp != null) {
            int iCheckOpNoThrow;
            if (packageName == null) {
                String[] packagesForUid = context.getPackageManager().getPackagesForUid(iMyUid);
                if (packagesForUid == null || packagesForUid.length <= 0) {
                    return -1;
                }
                packageName = packagesForUid[0];
            }
            boolean zA = android.os.Process.myUid() == iMyUid;
            String packageName2 = context.getPackageName();
            if (!zA || !java.util.Objects.equals(packageName2, packageName)) {
                iCheckOpNoThrow = ((android.app.AppOpsManager) context.getSystemService(android.app.AppOpsManager.class)).noteProxyOpNoThrow(strPermissionToOp, packageName);
            } else if (Build.VERSION.SDK_INT >= 29) {
                android.app.AppOpsManager appOpsManager = (android.app.AppOpsManager) context.getSystemService(android.app.AppOpsManager.class);
                int callingUid = android.os.Binder.getCallingUid();
                int iCheckOpNoThrow2 = appOpsManager != null ? appOpsManager.checkOpNoThrow(strPermissionToOp, callingUid, packageName) : 1;
                if (iCheckOpNoThrow2 == 0) {
                    String strGetOpPackageName = ContextUtils.getOpPackageName(context);
                    iCheckOpNoThrow = appOpsManager != null ? appOpsManager.checkOpNoThrow(strPermissionToOp, iMyUid, strGetOpPackageName) : 1;
                } else {
                    iCheckOpNoThrow = iCheckOpNoThrow2;
                }
            } else {
                iCheckOpNoThrow = ((android.app.AppOpsManager) context.getSystemService(android.app.AppOpsManager.class)).noteProxyOpNoThrow(strPermissionToOp, packageName);
            }
            if (iCheckOpNoThrow != 0) {
                return -2;
            }
        }
        return 0;
    }

    public static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException unused) {
            }
        }
    }

    public static boolean copyRawResource(java.io.File file, android.content.res.Resources resources, int i) {
        java.io.InputStream inputStreamOpenRawResource = null;
        try {
            inputStreamOpenRawResource = resources.openRawResource(i);
            return copyStreamToFile(file, inputStreamOpenRawResource);
        } finally {
            closeQuietly(inputStreamOpenRawResource);
        }
    }

    public static boolean copyStreamToFile(java.io.File file, java.io.InputStream inputStream) {
        android.os.StrictMode.ThreadPolicy threadPolicyAllowThreadDiskWrites = android.os.StrictMode.allowThreadDiskWrites();
        java.io.FileOutputStream fileOutputStream = null;
        try {
            try {
                fileOutputStream = new java.io.FileOutputStream(file, false);
                byte[] bArr = new byte[1024];
                while (true) {
                    int i = inputStream.read(bArr);
                    if (-1 == i) {
                        return true;
                    }
                    fileOutputStream.write(bArr, 0, i);
                }
            } catch (IOException e) {
                Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
                return false;
            }
        } finally {
            closeQuietly(fileOutputStream);
            android.os.StrictMode.setThreadPolicy(threadPolicyAllowThreadDiskWrites);
        }
    }

    public static long scaledDuration(android.content.Context context, long j) {
        float f = j;
        String strReadString = LauncherPrefs.defaultsFactory.getSettingsSource(context).readString("animation_speed", "normal");
        float scale = 1.0f;
        switch (strReadString) {
            case "faster":
                scale = 0.4f;
                break;
            case "system":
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
        long j2 = (long) (f * scale);
        return j2 < 0 ? 0L : j2;
    }

    public static java.io.File createTempFontFile(android.content.Context context) {
        java.io.File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(".font");
        sb.append(android.os.Process.myPid());
        sb.append("-");
        sb.append(android.os.Process.myTid());
        sb.append("-");
        String string = sb.toString();
        for (int i = 0; i < 100; i++) {
            java.io.File file = new java.io.File(cacheDir, string + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException unused) {
            }
        }
        return null;
    }

    public static boolean isNightNow() {
        Pair optionSunTimes = sunTimes();
        int iIntValue = ((Number) optionSunTimes.getFirst()).intValue();
        int iIntValue2 = ((Number) optionSunTimes.getSecond()).intValue();
        int iMinutesOfDay = minutesOfDay();
        return iMinutesOfDay >= iIntValue2 || iMinutesOfDay < iIntValue;
    }

    public static java.nio.MappedByteBuffer mapFontFile(android.content.Context context, android.net.Uri uri) {
        try {
            android.os.ParcelFileDescriptor parcelFileDescriptorOpenFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r", null);
            if (parcelFileDescriptorOpenFileDescriptor == null) {
                if (parcelFileDescriptorOpenFileDescriptor != null) {
                    parcelFileDescriptorOpenFileDescriptor.close();
                }
                return null;
            }
            MappedByteBuffer mappedByteBufferMap;
            try {
                try (FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptorOpenFileDescriptor.getFileDescriptor())) {
                    FileChannel channel = fileInputStream.getChannel();
                    long size = channel.size();
                    mappedByteBufferMap = channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
                }
            } catch (Throwable th) {
                try {
                    parcelFileDescriptorOpenFileDescriptor.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
            parcelFileDescriptorOpenFileDescriptor.close();
            return mappedByteBufferMap;
        } catch (IOException unused) {
            return null;
        }
    }

    public static int minutesOfDay() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        return (calendar.get(11) * 60) + calendar.get(12);
    }

    public static void performHaptic(android.view.View view, DragMode dragMode) {
        boolean z;
        IconPackProvider settingsFactory = LauncherPrefs.defaultsFactory;
        android.content.Context context = view.getContext();
        LauncherPrefs settingsSource = settingsFactory.getSettingsSource(context);
        int i = 1;
        switch (dragMode.ordinal()) {
            case 0:
                z = settingsSource.prefs.getBoolean("haptic_pickup", true);
                break;
            case 1:
                z = settingsSource.prefs.getBoolean("haptic_snap", true);
                break;
            case 2:
                z = settingsSource.prefs.getBoolean("haptic_gesture", true);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        if (z) {
            switch (dragMode.ordinal()) {
                case 0:
                    i = 0;
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT >= 30) {
                        i = 16;
                    }
                    break;
                case 2:
                    if (Build.VERSION.SDK_INT >= 30) {
                        i = 12;
                    }
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            view.performHapticFeedback(i);
        }
    }

    // Picks the pixel of a 24x24 wallpaper thumbnail with the highest saturation near 60% brightness.
    public static Integer wallpaperDominantColor(android.content.Context context) {
        try {
            android.graphics.drawable.Drawable drawable = android.app.WallpaperManager.getInstance(context).getDrawable();
            if (drawable != null) {
                android.graphics.Bitmap bitmapCreateBitmap = android.graphics.Bitmap.createBitmap(24, 24, android.graphics.Bitmap.Config.ARGB_8888);
                android.graphics.Canvas canvas = new android.graphics.Canvas(bitmapCreateBitmap);
                drawable.setBounds(0, 0, 24, 24);
                drawable.draw(canvas);
                float[] fArr = new float[3];
                float f = -1.0f;
                int i = 0;
                for (int i2 = 0; i2 < 24; i2++) {
                    for (int i3 = 0; i3 < 24; i3++) {
                        int pixel = bitmapCreateBitmap.getPixel(i3, i2);
                        android.graphics.Color.colorToHSV(pixel, fArr);
                        float f2 = fArr[1] * (1.0f - Math.abs(fArr[2] - 0.6f));
                        if (f2 > f) {
                            i = pixel;
                            f = f2;
                        }
                    }
                }
                return Integer.valueOf(i);
            }
            return null;
        } catch (Exception unused) {
            return null;
        }
    }
}
