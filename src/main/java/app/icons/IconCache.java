package app.icons;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import androidx.core.graphics.ColorUtils;

import app.actions.LauncherPrefs;
import app.actions.BooleanSettings;
import app.actions.FeatureFlag;
import app.launcher.helpers.LauncherHelpers;
import app.launcher.helpers2.IconPackProvider;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.util.LruCache;

import com.norrera.meridian.MeridianApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Renders and caches launcher icons at 64dp. Every bitmap it produces is square, and every cache
 * lookup is keyed on the settings that affect how the icon looks.
 */
public final class IconCache {
    public final MeridianApp app;
    public final LauncherPrefs prefs;
    public final LauncherApps launcherApps;
    public final int iconSize;
    public final BitmapLruCache iconCache;
    public final LruCache fileCache;
    public final LruCache drawableCache;
    public final LruCache colorCache;

    /**
     * iconSize is 64 dp converted to pixels. For example, a density of 2.75 gives (int) 176.0 =
     * 176 px. The three caches are bounded by entry count, not by bytes, except where
     * BitmapLruCache sizes its own entries.
     */
    public IconCache(MeridianApp app, LauncherPrefs appPrefs) {
        this.app = app;
        prefs = appPrefs;
        launcherApps = app.getSystemService(LauncherApps.class);
        float f = app.getResources().getDisplayMetrics().density;
        iconSize = (int) (64 * f);
        iconCache = new BitmapLruCache(1024);
        fileCache = new LruCache(128);
        drawableCache = new LruCache(512);
        colorCache = new LruCache(256);
    }

    // Draws a small briefcase badge in the bottom-right corner.
    public static void drawBadge(Canvas canvas, int i) {
        // Every measurement scales with the icon side i, so the badge keeps the same proportions
        // at any size. For i = 176, the badge diameter is 59.84, the radius is 29.92, the margin
        // is 3.52, and the centre sits at 142.56 on both axes.
        float f = i;
        float f2 = f * 0.34f;
        float f3 = f2 / 2.0f;
        float f4 = f * 0.02f;
        float f5 = (i - f3) - f4;
        Paint paint = new Paint(1);
        paint.setColor(-1);
        // The outer circle is drawn first, then a smaller circle one margin inside it, so the
        // first circle shows only as a ring around the second.
        canvas.drawCircle(f5, f5, f3, paint);
        paint.setColor(-15043608);
        canvas.drawCircle(f5, f5, f3 - f4, paint);
        paint.setColor(-1);
        float f6 = f2 * 0.52f;
        float f7 = f2 * 0.4f;
        float f8 = f5 - (f6 / 2.0f);
        // The body is pushed down by 4% of the badge size so that the handle, drawn above it,
        // still fits inside the circle.
        float f9 = (f2 * 0.04f) + (f5 - (f7 / 2.0f));
        float f10 = 0.15f * f7;
        canvas.drawRoundRect(f8, f9, f8 + f6, f9 + f7, f10, f10, paint);
        float f11 = (f6 * 0.4f) / 2.0f;
        float f12 = f7 * 0.1f;
        // The handle is 40% of the body's width, centred on the badge, and sits directly on top of
        // the body.
        canvas.drawRoundRect(f5 - f11, f9 - (0.25f * f7), f5 + f11, f9, f12, f12, paint);
    }

    // Accent color for themed icons: z selects dark mode, z2 the background rather than the foreground.
    public final int themeColor(boolean z, boolean z2) {
        // The system accent palette only exists from API 31. Older releases fall back to fixed
        // colours covering the same four combinations.
        if (Build.VERSION.SDK_INT >= 31) {
            Resources resources = app.getResources();
            return z ? z2 ? resources.getColor(android.R.color.system_accent2_800, null) : resources.getColor(android.R.color.system_accent1_200, null) : z2 ? resources.getColor(android.R.color.system_accent1_100, null) : resources.getColor(android.R.color.system_accent1_700, null);
        }
        return z ? z2 ? -13487558 : -2568193 : z2 ? -1514753 : -11911793;
    }

    /**
     * Also clears the repository's bundles, so icon-pack data is read again on the next lookup and
     * not only re-rendered.
     */
    public final void clearCaches() {
        iconCache.evictAll();
        fileCache.evictAll();
        drawableCache.evictAll();
        AppRepository.provider.getIconCache(app).bundles.clear();
    }

    /**
     * Matches entries by user hash and by a component string that starts with "pkg/". The slash
     * keeps "com.a" from also evicting "com.ab".
     */
    public final void evictPackage(String str, UserHandle userHandle) {
        int hashCode = userHandle.hashCode();
        BitmapLruCache bitmapLruCache = iconCache;
        // Keys are collected from a snapshot first and removed afterwards, so the cache is never
        // changed while it is being iterated.
        Iterable keySet = bitmapLruCache.snapshot().keySet();
        ArrayList arrayList = new ArrayList();
        Iterator it = keySet.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            CacheKey cacheKey = (CacheKey) next;
            if (cacheKey.userHash == hashCode && StringsKt.startsWith(cacheKey.component, str.concat("/"), false)) {
                arrayList.add(next);
            }
        }
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            bitmapLruCache.remove((CacheKey) it2.next());
        }
    }

    /**
     * Applies the optional normalize and shadow steps, then the work badge when z is set. It may
     * return the input bitmap itself when no step changes it. Callers must not recycle the input
     * before they use the result.
     */
    public final Bitmap processIcon(Bitmap bitmap, boolean z) {
        Bitmap bitmap2;
        Bitmap bitmap3 = bitmap;
        SharedPreferences sharedPreferences = prefs.prefs;
        if (sharedPreferences.getBoolean("normalize_icons", false)) {
            int width = bitmap.getWidth();
            Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, 32, 32, true);
            Intrinsics.checkNotNullExpressionValue(createScaledBitmap, "createScaledBitmap(...)");
            int i = 32;
            int i2 = 32;
            int i3 = -1;
            // i and i2 start past the far edge and i3 and i4 start at -1, so any visible pixel
            // replaces them. If i3 is still -1 afterwards, the icon is fully transparent.
            int i4 = -1;
            // Bounding box of the visible pixels on a 32x32 sample.
            for (int i5 = 0; i5 < 32; i5++) {
                for (int i6 = 0; i6 < 32; i6++) {
                    // Pixels with alpha of 20 or less count as empty, so faint halos do not
                    // enlarge the box.
                    if (Color.alpha(createScaledBitmap.getPixel(i6, i5)) > 20) {
                        if (i6 < i) {
                            i = i6;
                        }
                        if (i5 < i2) {
                            i2 = i5;
                        }
                        if (i6 > i3) {
                            i3 = i6;
                        }
                        if (i5 > i4) {
                            i4 = i5;
                        }
                    }
                }
            }
            // A fully transparent icon skips scaling instead of dividing by an empty box.
            if (i3 >= 0) {
                // Scales the larger side of the box to fill 88% of the width. For example, a
                // 25-pixel box gives 25/32 = 0.78125, and 0.88/0.78125 = 1.1264. The result is
                // clamped to the range 0.7 to 1.4.
                float clampFloat = LauncherHelpers.clampFloat(0.88f / (Math.max(i3 - i + 1, i4 - i2 + 1) / 32.0f), 0.7f, 1.4f);
                // Scales within 3% of 1 are skipped, which saves an allocation and a resample for
                // visually identical output.
                if (!(0.97f <= clampFloat && clampFloat <= 1.03f)) {
                    // The output is square using the width only, which assumes the input is
                    // square.
                    Bitmap createBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                    Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(...)");
                    Canvas canvas = new Canvas(createBitmap);
                    float f = width / 2.0f;
                    canvas.scale(clampFloat, clampFloat, f, f);
                    canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint(2));
                    bitmap3 = createBitmap;
                }
            }
        }
        if (sharedPreferences.getBoolean("icon_shadow", false)) {
            int width2 = bitmap3.getWidth();
            bitmap2 = Bitmap.createBitmap(width2, width2, Bitmap.Config.ARGB_8888);
            Intrinsics.checkNotNullExpressionValue(bitmap2, "createBitmap(...)");
            Canvas canvas2 = new Canvas(bitmap2);
            Bitmap extractAlpha = bitmap3.extractAlpha();
            Intrinsics.checkNotNullExpressionValue(extractAlpha, "extractAlpha(...)");
            Paint paint = new Paint(1);
            paint.setColor(1426063360);
            // The blur radius is 3% of the width and the drop is 2% of it. At 176 px, that is a
            // 5.28 px blur offset downwards by 3.52 px.
            paint.setMaskFilter(new BlurMaskFilter(0.03f * width2, BlurMaskFilter.Blur.NORMAL));
            canvas2.drawBitmap(extractAlpha, 0.0f, width2 * 0.02f, paint);
            // extractAlpha makes a new bitmap, which is recycled here. The source bitmap is left
            // alone.
            extractAlpha.recycle();
            // The icon is drawn after the shadow so that it covers the shadow.
            canvas2.drawBitmap(bitmap3, 0.0f, 0.0f, (Paint) null);
        } else {
            bitmap2 = bitmap3;
        }
        // The badge is drawn last, so it appears over the shadow and is not scaled by the
        // normalize step.
        if (z) {
            drawBadge(new Canvas(bitmap2), bitmap2.getWidth());
        }
        return bitmap2;
    }

    /**
     * Returns the file scaled to iconSize, with or without the badge, or null when the file cannot
     * be decoded. Failed decodes are not cached, so each call tries again.
     */
    public final Bitmap loadFile(String str, boolean z) {
        Intrinsics.checkNotNullParameter(str, "path");
        // The badge flag is part of the key because badged and plain versions of the same file are
        // different bitmaps.
        String str2 = str + "#" + z;
        LruCache lruCache = this.fileCache;
        Bitmap bitmap = (Bitmap) lruCache.get(str2);
        if (bitmap != null) {
            return bitmap;
        }
        Bitmap decodeFile = BitmapFactory.decodeFile(str);
        if (decodeFile == null) {
            return null;
        }
        Bitmap createBitmap = Bitmap.createBitmap(this.iconSize, this.iconSize, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(...)");
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawBitmap(decodeFile, (Rect) null, new Rect(0, 0, this.iconSize, this.iconSize), new Paint(2));
        if (z) {
            drawBadge(canvas, this.iconSize);
        }
        lruCache.put(str2, createBitmap);
        return createBitmap;
    }

    public final Bitmap loadIcon(LauncherActivityInfo info) {
        String flattenToString = info.getComponentName().flattenToString();
        Intrinsics.checkNotNullExpressionValue(flattenToString, "flattenToString(...)");
        int hashCode = info.getUser().hashCode();
        LauncherPrefs appPreferences = prefs;
        // The key contains every setting that affects the output. The last field is Calendar
        // DAY_OF_MONTH, so entries from a previous day stop matching, which lets icons that change
        // with the date refresh. A settings change leaves stale entries to age out of the LRU
        // rather than evicting them.
        CacheKey cacheKey = new CacheKey(flattenToString, hashCode, appPreferences.prefs.getBoolean("themed_icons", false), appPreferences.iconPack(), appPreferences.iconShape(), appPreferences.readString("legacy_wrap", "auto"), appPreferences.prefs.getBoolean("normalize_icons", false), appPreferences.prefs.getBoolean("icon_shadow", false), appPreferences.prefs.getBoolean("force_theme_unthemed", false), (this.app.getResources().getConfiguration().uiMode & 48) == 32, appPreferences.prefs.getInt("legacy_wrap_color", -1), Calendar.getInstance().get(5));
        BitmapLruCache bitmapLruCache = iconCache;
        Bitmap bitmap = (Bitmap) bitmapLruCache.get(cacheKey);
        if (bitmap != null) {
            return bitmap;
        }
        // Apps of another profile get a badge.
        boolean z = !Intrinsics.areEqual(info.getUser(), android.os.Process.myUserHandle());
        String iconPack = appPreferences.iconPack();
        IconPackProvider iconPackProvider = AppRepository.provider;
        Context context = this.app;
        AppRepository repository = iconPackProvider.getIconCache(context);
        Bitmap result;
        // Order of attempts: the pack's own drawable, then compositing onto the pack's layers when
        // the feature flag allows it, then the app's own icon with theming.
        if (iconPack.length() > 0) {
            ComponentName componentName = info.getComponentName();
            Intrinsics.checkNotNullExpressionValue(componentName, "getComponentName(...)");
            Drawable drawable = repository.getDrawable(iconPack, componentName);
            if (drawable != null) {
                result = processIcon(renderToBitmap(drawable), z);
            } else {
                result = null;
            }
            if (result == null && BooleanSettings.LOCK.getSettingsRepository(context).readBoolean(FeatureFlag.ICON_PACK_COMPOSITING)) {
                PackStyle style;
                if (iconPack.length() != 0) {
                    style = repository.getBundle(iconPack).style;
                    // A style with no backs, no masks and no upons offers nothing to composite, so
                    // it is treated as absent.
                    if (((List) style.backs).isEmpty() && ((List) style.masks).isEmpty() && ((List) style.upons).isEmpty()) {
                        style = null;
                    }
                } else {
                    style = null;
                }
                // Compose the app icon onto the icon pack's back, mask and upon layers.
                if (style != null) {
                    AppRepository repository2 = iconPackProvider.getIconCache(context);
                    int i = context.getResources().getDisplayMetrics().densityDpi;
                    Bitmap createBitmap = Bitmap.createBitmap(this.iconSize, this.iconSize, Bitmap.Config.ARGB_8888);
                    Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(...)");
                    Canvas canvas = new Canvas(createBitmap);
                    Paint paint = new Paint(3);
                    int hashCode2 = info.getComponentName().hashCode();
                    List backs = (List) style.backs;
                    // Picks a back by hashing the component, so each app keeps the same back.
                    // floorMod keeps a negative hash inside the range. max(1, ...) avoids a
                    // division by zero, and getOrNull then returns null for an empty list.
                    String orNull = (String) CollectionsKt.getOrNull(backs, Math.floorMod(hashCode2, Math.max(1, backs.size())));
                    Drawable drawableByName = orNull != null ? repository2.getDrawableByName(iconPack, orNull) : null;
                    String firstOrNull = (String) CollectionsKt.firstOrNull((List) style.masks);
                    Drawable drawableByName2 = firstOrNull != null ? repository2.getDrawableByName(iconPack, firstOrNull) : null;
                    String firstOrNull2 = (String) CollectionsKt.firstOrNull((List) style.upons);
                    Drawable drawableByName3 = firstOrNull2 != null ? repository2.getDrawableByName(iconPack, firstOrNull2) : null;
                    if (drawableByName != null) {
                        drawableByName.setBounds(0, 0, this.iconSize, this.iconSize);
                        drawableByName.draw(canvas);
                    }
                    Drawable icon = info.getIcon(i);
                    Intrinsics.checkNotNullExpressionValue(icon, "getIcon(...)");
                    Bitmap iconBitmap = icon instanceof AdaptiveIconDrawable ? adaptiveToBitmap((AdaptiveIconDrawable) icon, this.iconSize) : legacyToBitmap(icon, this.iconSize);
                    // The app icon is shrunk to the pack's scale and centred. For example, with a
                    // scale of 0.8 at 176 px, the icon is 140 px wide with a 18 px inset. The size
                    // is kept at least 1 px.
                    int i3 = (int) (this.iconSize * style.scale);
                    if (i3 < 1) {
                        i3 = 1;
                    }
                    int i4 = (this.iconSize - i3) / 2;
                    Bitmap createBitmap3 = Bitmap.createBitmap(this.iconSize, this.iconSize, Bitmap.Config.ARGB_8888);
                    Intrinsics.checkNotNullExpressionValue(createBitmap3, "createBitmap(...)");
                    Canvas canvas3 = new Canvas(createBitmap3);
                    canvas3.drawBitmap(iconBitmap, (Rect) null, new Rect(i4, i4, i4 + i3, i4 + i3), paint);
                    // The mask cuts its opaque areas out of the app icon only (DST_OUT). It is
                    // applied on a separate bitmap so that the back underneath is not erased.
                    if (drawableByName2 != null) {
                        Bitmap maskBitmap = renderToBitmap(drawableByName2);
                        Paint paint2 = new Paint(2);
                        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        canvas3.drawBitmap(maskBitmap, 0.0f, 0.0f, paint2);
                    }
                    canvas.drawBitmap(createBitmap3, 0.0f, 0.0f, paint);
                    // The upon layer is drawn last so that it covers both the back and the icon.
                    if (drawableByName3 != null) {
                        drawableByName3.setBounds(0, 0, this.iconSize, this.iconSize);
                        drawableByName3.draw(canvas);
                    }
                    result = processIcon(createBitmap, z);
                }
            }
        } else {
            result = null;
        }
        // Also reached when the pack has no drawable for the app and compositing is disabled or
        // has no layers.
        if (result == null) {
            Drawable icon2 = info.getIcon(context.getResources().getDisplayMetrics().densityDpi);
            Intrinsics.checkNotNullExpressionValue(icon2, "getIcon(...)");
            result = processIcon(themeIcon(icon2), z);
        }
        bitmapLruCache.put(cacheKey, result);
        return result;
    }

    public final Path getIconPath(int i) {
        String iconShape = prefs.iconShape();
        // "none" means no clipping. Every other value is passed to createShapePath as a shape
        // name.
        if (Intrinsics.areEqual(iconShape, "none")) {
            return null;
        }
        return LauncherHelpers.createShapePath(iconShape, i);
    }

    public final Bitmap adaptiveToBitmap(AdaptiveIconDrawable adaptiveIconDrawable, int i) {
        Bitmap createBitmap = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(...)");
        Canvas canvas = new Canvas(createBitmap);
        canvas.save();
        Path iconPath = getIconPath(i);
        if (iconPath != null) {
            canvas.clipPath(iconPath);
        }
        // getExtraInsetFraction is positive, so this value is negative. The layers therefore
        // extend beyond the canvas, and the outer margin of the adaptive layers falls outside the
        // visible area, as the adaptive icon format intends.
        int extraInsetFraction = (int) (i * (-AdaptiveIconDrawable.getExtraInsetFraction()));
        Drawable background = adaptiveIconDrawable.getBackground();
        if (background != null) {
            background.setBounds(extraInsetFraction, extraInsetFraction, i - extraInsetFraction, i - extraInsetFraction);
            background.draw(canvas);
        }
        Drawable foreground = adaptiveIconDrawable.getForeground();
        if (foreground != null) {
            foreground.setBounds(extraInsetFraction, extraInsetFraction, i - extraInsetFraction, i - extraInsetFraction);
            foreground.draw(canvas);
        }
        canvas.restore();
        return createBitmap;
    }

    public final Bitmap legacyToBitmap(Drawable drawable, int i) {
        Bitmap createBitmap = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(...)");
        Canvas canvas = new Canvas(createBitmap);
        LauncherPrefs appPreferences = prefs;
        String readString = appPreferences.readString("legacy_wrap", "auto");
        // "none" draws the icon with a 5% inset and no backdrop or clip.
        if (Intrinsics.areEqual(readString, "none")) {
            int i2 = (int) (i * 0.05f);
            drawable.setBounds(i2, i2, i - i2, i - i2);
            drawable.draw(canvas);
            return createBitmap;
        }
        // -1 is opaque white. It is used for "white", for a missing custom colour, and when the
        // automatic sample has too few opaque pixels.
        int i3 = -1;
        if (!Intrinsics.areEqual(readString, "white")) {
            if (Intrinsics.areEqual(readString, "custom")) {
                i3 = appPreferences.prefs.getInt("legacy_wrap_color", -1);
            } else {
                // Average the opaque pixels along the icon's edges.
                Bitmap createScaledBitmap = Bitmap.createScaledBitmap(renderToBitmap(drawable), 16, 16, true);
                Intrinsics.checkNotNullExpressionValue(createScaledBitmap, "createScaledBitmap(...)");
                long j = 0;
                long j2 = 0;
                long j3 = 0;
                long j4 = 0;
                for (int i4 = 0; i4 < 16; i4++) {
                    // Samples the four borders of a 16x16 scale. Corner pixels are visited twice,
                    // so they weigh twice in the average.
                    for (Pair pair : ArraysKt.asList(new Pair[]{new Pair(Integer.valueOf(i4), 0), new Pair(Integer.valueOf(i4), 15), new Pair(0, Integer.valueOf(i4)), new Pair(15, Integer.valueOf(i4))})) {
                        int pixel = createScaledBitmap.getPixel(((Number) pair.getFirst()).intValue(), ((Number) pair.getSecond()).intValue());
                        // Only nearly opaque pixels count, so transparent padding does not pull
                        // the average towards black.
                        if (Color.alpha(pixel) > 200) {
                            j2 += Color.red(pixel);
                            j3 += Color.green(pixel);
                            j4 += Color.blue(pixel);
                            j++;
                        }
                    }
                }
                // At least 8 opaque samples are required before the average is trusted. Otherwise
                // the backdrop is white.
                i3 = j < 8 ? -1 : Color.rgb((int) (j2 / j), (int) (j3 / j), (int) (j4 / j));
            }
        }
        canvas.save();
        Path iconPath = getIconPath(i);
        if (iconPath != null) {
            canvas.clipPath(iconPath);
        }
        canvas.drawColor(i3);
        // Legacy icons sit inside the coloured backdrop with a 16% inset on each side.
        int i5 = (int) (i * 0.16f);
        drawable.setBounds(i5, i5, i - i5, i - i5);
        drawable.draw(canvas);
        canvas.restore();
        return createBitmap;
    }

    public final Bitmap renderToBitmap(Drawable drawable) {
        Bitmap createBitmap = Bitmap.createBitmap(this.iconSize, this.iconSize, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(...)");
        Canvas canvas = new Canvas(createBitmap);
        LauncherPrefs appPreferences = prefs;
        // "system" and "none" draw without clipping here.
        if (!Intrinsics.areEqual(appPreferences.iconShape(), "system") && !Intrinsics.areEqual(appPreferences.iconShape(), "none")) {
            Path iconPath = getIconPath(this.iconSize);
            if (iconPath != null) {
                canvas.clipPath(iconPath);
            }
        }
        drawable.setBounds(0, 0, this.iconSize, this.iconSize);
        drawable.draw(canvas);
        return createBitmap;
    }

    public final Bitmap themeIcon(Drawable drawable) {
        Drawable monochrome;
        AdaptiveIconDrawable adaptiveIconDrawable;
        boolean z = this.prefs.prefs.getBoolean("themed_icons", false);
        Bitmap bitmap = null;
        int i = this.iconSize;
        if (z) {
            // Tests the night bits of uiMode, which selects the dark set of theme colours.
            boolean z2 = (this.app.getResources().getConfiguration().uiMode & 48) == 32;
            int themeColor = themeColor(z2, true);
            int themeColor2 = themeColor(z2, false);
            // getMonochrome exists only from API 33, so earlier releases never use the monochrome
            // path.
            if (Build.VERSION.SDK_INT >= 33) {
                if (drawable instanceof AdaptiveIconDrawable) {
                    adaptiveIconDrawable = (AdaptiveIconDrawable) drawable;
                } else {
                    adaptiveIconDrawable = null;
                }
                if (adaptiveIconDrawable != null) {
                    monochrome = adaptiveIconDrawable.getMonochrome();
                } else {
                    monochrome = null;
                }
            } else {
                monochrome = null;
            }
            if (monochrome != null) {
                Bitmap createBitmap = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888);
                Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(...)");
                Canvas canvas = new Canvas(createBitmap);
                canvas.save();
                Path iconPath = getIconPath(i);
                // Themed icons always get a clip. When the shape is "none", the "system" path is
                // used so the backdrop does not fill the whole square.
                if (iconPath == null) {
                    iconPath = LauncherHelpers.createShapePath("system", i);
                }
                canvas.clipPath(iconPath);
                canvas.drawColor(themeColor);
                int extraInsetFraction = (int) (i * (-AdaptiveIconDrawable.getExtraInsetFraction()));
                monochrome.setBounds(extraInsetFraction, extraInsetFraction, i - extraInsetFraction, i - extraInsetFraction);
                // SRC_IN recolours the monochrome layer in the foreground colour and keeps its
                // alpha.
                monochrome.setColorFilter(new PorterDuffColorFilter(themeColor2, PorterDuff.Mode.SRC_IN));
                monochrome.draw(canvas);
                canvas.restore();
                bitmap = createBitmap;
            } else if (this.prefs.prefs.getBoolean("force_theme_unthemed", false)) {
                // No monochrome layer: desaturate the icon and tint it with the theme color.
                Bitmap adaptiveToBitmap = drawable instanceof AdaptiveIconDrawable ? adaptiveToBitmap((AdaptiveIconDrawable) drawable, i) : legacyToBitmap(drawable, i);
                Bitmap createBitmap2 = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888);
                Intrinsics.checkNotNullExpressionValue(createBitmap2, "createBitmap(...)");
                Canvas canvas2 = new Canvas(createBitmap2);
                canvas2.save();
                Path iconPath2 = getIconPath(i);
                if (iconPath2 == null) {
                    iconPath2 = LauncherHelpers.createShapePath("system", i);
                }
                canvas2.clipPath(iconPath2);
                canvas2.drawColor(themeColor);
                Paint paint = new Paint(3);
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0.0f);
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                // The greyscale icon is inset by 14% on each side.
                int i2 = (int) (i * 0.14f);
                canvas2.drawBitmap(adaptiveToBitmap, (Rect) null, new Rect(i2, i2, i - i2, i - i2), paint);
                paint.setColorFilter(null);
                paint.setColor(ColorUtils.setAlphaComponent(themeColor2, 153));
                // SRC_ATOP tints only pixels that are already painted, so the area outside the
                // clip stays transparent. Alpha 153 is 60% opacity, which lets the grey detail
                // show through.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                canvas2.drawRect(0.0f, 0.0f, i, i, paint);
                canvas2.restore();
                bitmap = createBitmap2;
            }
            // A null result here means theming did not apply, and the icon is drawn without
            // theming.
            if (bitmap != null) {
                return bitmap;
            }
        }
        return (drawable instanceof AdaptiveIconDrawable) ? adaptiveToBitmap((AdaptiveIconDrawable) drawable, i) : legacyToBitmap(drawable, i);
    }
}
