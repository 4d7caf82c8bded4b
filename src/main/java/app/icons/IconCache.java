/*
 * Builds, transforms and caches launcher icon bitmaps. loadIcon is the main entry point. It builds
 * a CacheKey from the component, the user and the icon settings it reads, and returns the cached
 * bitmap on a hit. On a miss it tries the chosen icon pack's drawable, then optional compositing
 * onto the pack's back, mask and upon layers, then the app's own icon through themeIcon, and
 * passes whichever succeeds through processIcon before caching it. adaptiveToBitmap,
 * legacyToBitmap and renderToBitmap draw drawables into iconSize squares clipped to the selected
 * shape, while evictPackage and clearCaches drop stale entries.
 */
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
import android.content.res.Configuration;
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

public final class IconCache {
    public final MeridianApp app;
    public final LauncherPrefs prefs;
    public final LauncherApps launcherApps;
    /**
     * Side of every cached icon, in pixels: 64 density-independent units, truncated, so a density
     * of 2.75 gives 176.
     */
    public final int iconSize;
    /**
     * Keyed by CacheKey. evictPackage casts every key to CacheKey, so no other key type may be
     * stored here.
     */
    public final BitmapLruCache iconCache;
    /**
     * Keyed by "path#badged" strings, so the badged and plain copies of one file are cached apart.
     * A plain LruCache counts entries, so it holds at most 128 bitmaps.
     */
    public final LruCache fileCache;
    public final LruCache drawableCache;
    public final LruCache colorCache;

    public IconCache(MeridianApp app, LauncherPrefs appPrefs) {
        this.app = app;
        prefs = appPrefs;
        // LauncherApps service of the application context this cache is built with.
        launcherApps = app.getSystemService(LauncherApps.class);
        float density = app.getResources().getDisplayMetrics().density;
        iconSize = (int) (64 * density);
        iconCache = new BitmapLruCache(1024);
        fileCache = new LruCache(128);
        drawableCache = new LruCache(512);
        colorCache = new LruCache(256);
    }

    // Draws a small briefcase badge in the bottom-right corner.
    public static void drawBadge(Canvas canvas, int size) {
        // Every measurement scales with the icon side, so the badge keeps the same proportions at
        // any size. For a size of 176, the badge diameter is 59.84, the radius is 29.92, the margin
        // is 3.52, and the centre sits at 142.56 on both axes.
        float badge = size * 0.34f;
        float radius = badge / 2.0f;
        float margin = size * 0.02f;
        float center = (size - radius) - margin;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(center, center, radius, paint);
        // The second circle is smaller by the margin, leaving a white ring as wide as the margin
        // around the filled disc.
        paint.setColor(-15043608);
        canvas.drawCircle(center, center, radius - margin, paint);
        paint.setColor(Color.WHITE);
        // The briefcase body is 52% by 40% of the badge. It is shifted down by 4% of the badge so
        // the handle above it still fits inside the disc.
        float bodyWidth = badge * 0.52f;
        float bodyHeight = badge * 0.4f;
        float bodyLeft = center - (bodyWidth / 2.0f);
        float bodyTop = (badge * 0.04f) + (center - (bodyHeight / 2.0f));
        float bodyCorner = 0.15f * bodyHeight;
        canvas.drawRoundRect(bodyLeft, bodyTop, bodyLeft + bodyWidth, bodyTop + bodyHeight, bodyCorner, bodyCorner, paint);
        // The handle is 40% of the body width and 25% of the body height tall, with its bottom
        // edge resting on bodyTop.
        float handleHalfWidth = (bodyWidth * 0.4f) / 2.0f;
        float handleCorner = bodyHeight * 0.1f;
        canvas.drawRoundRect(center - handleHalfWidth, bodyTop - (0.25f * bodyHeight), center + handleHalfWidth, bodyTop, handleCorner, handleCorner, paint);
    }

    // Accent color for themed icons: night selects dark mode, background the background rather than
    // the foreground.
    public final int themeColor(boolean night, boolean background) {
        // On Android 12 and later the colors come from the system's dynamic accent palette; older
        // versions use the fixed values below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Resources resources = app.getResources();
            // Night background uses accent2_800, night foreground uses accent1_200, day background
            // uses accent1_100, and day foreground uses accent1_700.
            return night ? background ? resources.getColor(android.R.color.system_accent2_800, null) : resources.getColor(android.R.color.system_accent1_200, null) : background ? resources.getColor(android.R.color.system_accent1_100, null) : resources.getColor(android.R.color.system_accent1_700, null);
        }
        return night ? background ? -13487558 : -2568193 : background ? -1514753 : -11911793;
    }

    /**
     * Empties the icon, file and drawable caches and the icon-pack repository's bundle map, so
     * later loads parse packs again.
     */
    public final void clearCaches() {
        iconCache.evictAll();
        fileCache.evictAll();
        drawableCache.evictAll();
        IconPackRepository.provider.getIconPackRepository(app).bundles.clear();
    }

    /**
     * Drops every cached icon of one package for one user, across all settings variants, because
     * the key holds both the settings and the component.
     */
    public final void evictPackage(String packageName, UserHandle user) {
        int userHash = user.hashCode();
        // Matching keys are collected from a snapshot copy first and removed afterwards, so the
        // cache is never changed while its keys are being iterated.
        Iterable keySet = iconCache.snapshot().keySet();
        ArrayList stale = new ArrayList();
        Iterator it = keySet.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            CacheKey key = (CacheKey) next;
            // Components are flattened as "package/class". Matching on the package plus "/" keeps
            // "com.a" from also evicting "com.ab/Main".
            if (key.userHash == userHash && StringsKt.startsWith(key.component, packageName.concat("/"), false)) {
                stale.add(next);
            }
        }
        Iterator staleKeys = stale.iterator();
        while (staleKeys.hasNext()) {
            iconCache.remove((CacheKey) staleKeys.next());
        }
    }

    /**
     * Applies the optional normalize and shadow steps, then the work badge if badged. It may
     * return the input bitmap itself when no step changes it. Callers must not recycle the input
     * before they use the result.
     */
    public final Bitmap processIcon(Bitmap bitmap, boolean badged) {
        Bitmap result;
        Bitmap normalized = bitmap;
        SharedPreferences sharedPreferences = prefs.prefs;
        // Normalizing rescales the icon so its visible content fills a fixed share of the square.
        if (sharedPreferences.getBoolean("normalize_icons", false)) {
            int width = bitmap.getWidth();
            // A 32x32 sample keeps the scan to 1024 pixels whatever the source size. Pixels with
            // alpha of 20 or less count as empty.
            Bitmap sample = Bitmap.createScaledBitmap(bitmap, 32, 32, true);
            Intrinsics.checkNotNullExpressionValue(sample, "createScaledBitmap(...)");
            int left = 32;
            int top = 32;
            int right = -1;
            // left and top start past the far edge and right and bottom start at -1, so any visible
            // pixel replaces them. If right is still -1 afterwards, the icon is fully transparent.
            int bottom = -1;
            // Bounding box of the visible pixels on a 32x32 sample.
            for (int y = 0; y < 32; y++) {
                for (int x = 0; x < 32; x++) {
                    if (Color.alpha(sample.getPixel(x, y)) > 20) {
                        if (x < left) {
                            left = x;
                        }
                        if (y < top) {
                            top = y;
                        }
                        if (x > right) {
                            right = x;
                        }
                        if (y > bottom) {
                            bottom = y;
                        }
                    }
                }
            }
            if (right >= 0) {
                // The larger side of the box is scaled to fill 88% of the icon, clamped to
                // 0.7–1.4. A box 20 wide and 24 tall gives 24/32 = 0.75 and 0.88/0.75 ≈ 1.17, so
                // the icon is redrawn larger. A box 28 high gives ≈ 1.006, which lies inside
                // 0.97–1.03, so the icon is left unchanged.
                float scale = LauncherHelpers.clampFloat(0.88f / (Math.max(right - left + 1, bottom - top + 1) / 32.0f), 0.7f, 1.4f);
                if (!(0.97f <= scale && scale <= 1.03f)) {
                    // Only the width is used for both sides, so the input is treated as square.
                    Bitmap scaled = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                    Intrinsics.checkNotNullExpressionValue(scaled, "createBitmap(...)");
                    Canvas canvas = new Canvas(scaled);
                    float center = width / 2.0f;
                    // Scaling about the centre keeps the content centred as it grows or shrinks.
                    canvas.scale(scale, scale, center, center);
                    canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
                    normalized = scaled;
                }
            }
        }
        if (sharedPreferences.getBoolean("icon_shadow", false)) {
            int size = normalized.getWidth();
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Intrinsics.checkNotNullExpressionValue(result, "createBitmap(...)");
            Canvas shadowCanvas = new Canvas(result);
            // The alpha-only mask is painted in the shadow color, blurred by 3% of the side and
            // offset down by 2%. At 176 pixels that is a 5.28 blur and a 3.52 offset.
            Bitmap shadowMask = normalized.extractAlpha();
            Intrinsics.checkNotNullExpressionValue(shadowMask, "extractAlpha(...)");
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(1426063360);
            paint.setMaskFilter(new BlurMaskFilter(0.03f * size, BlurMaskFilter.Blur.NORMAL));
            shadowCanvas.drawBitmap(shadowMask, 0.0f, size * 0.02f, paint);
            shadowMask.recycle();
            // The icon is drawn after the shadow so it sits on top of it.
            shadowCanvas.drawBitmap(normalized, 0.0f, 0.0f, null);
        } else {
            result = normalized;
        }
        if (badged) {
            // The badge is drawn in place. When neither earlier step ran, result is the caller's
            // bitmap, so that bitmap must be mutable and gets modified.
            drawBadge(new Canvas(result), result.getWidth());
        }
        return result;
    }

    public final Bitmap loadFile(String path, boolean badged) {
        Intrinsics.checkNotNullParameter(path, "path");
        String key = path + "#" + badged;
        Bitmap bitmap = (Bitmap) this.fileCache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        // On a decode failure nothing is cached, so the same path is tried again on the next call.
        Bitmap decoded = BitmapFactory.decodeFile(path);
        if (decoded == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createBitmap(this.iconSize, this.iconSize, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(scaled, "createBitmap(...)");
        Canvas canvas = new Canvas(scaled);
        // The decoded image is stretched to fill the iconSize square whatever its aspect ratio.
        canvas.drawBitmap(decoded, null, new Rect(0, 0, this.iconSize, this.iconSize), new Paint(Paint.FILTER_BITMAP_FLAG));
        if (badged) {
            drawBadge(canvas, this.iconSize);
        }
        this.fileCache.put(key, scaled);
        return scaled;
    }

    public final Bitmap loadIcon(LauncherActivityInfo info) {
        String component = info.getComponentName().flattenToString();
        Intrinsics.checkNotNullExpressionValue(component, "flattenToString(...)");
        int userHash = info.getUser().hashCode();
        LauncherPrefs appPreferences = prefs;
        // The key holds every setting this render depends on, plus night mode and the day of the
        // month. A change to any of them misses the cache and renders again, and the old entries
        // stay until the LRU drops them.
        CacheKey key = new CacheKey(component, userHash, appPreferences.prefs.getBoolean("themed_icons", false), appPreferences.iconPack(), appPreferences.iconShape(), appPreferences.readString("legacy_wrap", "auto"), appPreferences.prefs.getBoolean("normalize_icons", false), appPreferences.prefs.getBoolean("icon_shadow", false), appPreferences.prefs.getBoolean("force_theme_unthemed", false), (this.app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES, appPreferences.prefs.getInt("legacy_wrap_color", Color.WHITE), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        Bitmap bitmap = iconCache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        // Apps of another profile get a badge.
        boolean badged = !Intrinsics.areEqual(info.getUser(), android.os.Process.myUserHandle());
        String iconPack = appPreferences.iconPack();
        IconPackProvider iconPackProvider = IconPackRepository.provider;
        Context context = this.app;
        IconPackRepository repository = iconPackProvider.getIconPackRepository(context);
        Bitmap result;
        // An empty pack name means no pack is chosen, so the app's own icon is used.
        if (iconPack.length() > 0) {
            ComponentName componentName = info.getComponentName();
            Intrinsics.checkNotNullExpressionValue(componentName, "getComponentName(...)");
            Drawable drawable = repository.getDrawable(iconPack, componentName);
            if (drawable != null) {
                result = processIcon(renderToBitmap(drawable), badged);
            } else {
                result = null;
            }
            // Compositing runs only when the pack has no drawable for this component and the
            // feature flag is on.
            if (result == null && BooleanSettings.LOCK.getSettingsRepository(context).readBoolean(FeatureFlag.ICON_PACK_COMPOSITING)) {
                PackStyle style;
                if (iconPack.length() != 0) {
                    style = repository.getBundle(iconPack).style;
                    // A style with no back, mask or upon layers counts as none, so the code falls
                    // through to the app's own icon.
                    if (((List) style.backs).isEmpty() && ((List) style.masks).isEmpty() && ((List) style.upons).isEmpty()) {
                        style = null;
                    }
                } else {
                    style = null;
                }
                // Compose the app icon onto the icon pack's back, mask and upon layers.
                if (style != null) {
                    IconPackRepository repository2 = iconPackProvider.getIconPackRepository(context);
                    int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
                    Bitmap composite = Bitmap.createBitmap(this.iconSize, this.iconSize, Bitmap.Config.ARGB_8888);
                    Intrinsics.checkNotNullExpressionValue(composite, "createBitmap(...)");
                    Canvas canvas = new Canvas(composite);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                    int componentHash = info.getComponentName().hashCode();
                    List backs = (List) style.backs;
                    // The back layer is picked by the component hash modulo the number of backs.
                    // floorMod keeps the index non-negative, so a hash of -7 with 3 backs picks
                    // index 2. With no backs the divisor becomes 1 and getOrNull returns null.
                    String backName = (String) CollectionsKt.getOrNull(backs, Math.floorMod(componentHash, Math.max(1, backs.size())));
                    Drawable back = backName != null ? repository2.getDrawableByName(iconPack, backName) : null;
                    // Only the first mask and the first upon are used.
                    String maskName = (String) CollectionsKt.firstOrNull((List) style.masks);
                    Drawable mask = maskName != null ? repository2.getDrawableByName(iconPack, maskName) : null;
                    String uponName = (String) CollectionsKt.firstOrNull((List) style.upons);
                    Drawable upon = uponName != null ? repository2.getDrawableByName(iconPack, uponName) : null;
                    if (back != null) {
                        back.setBounds(0, 0, this.iconSize, this.iconSize);
                        back.draw(canvas);
                    }
                    Drawable icon = info.getIcon(densityDpi);
                    Intrinsics.checkNotNullExpressionValue(icon, "getIcon(...)");
                    Bitmap iconBitmap = icon instanceof AdaptiveIconDrawable ? adaptiveToBitmap((AdaptiveIconDrawable) icon, this.iconSize) : legacyToBitmap(icon, this.iconSize);
                    // The pack's scale shrinks the app icon inside the square. At 176 pixels, a
                    // scale of 0.8 gives 140 pixels with an 18-pixel inset. The size never drops
                    // below 1 pixel.
                    int scaledSize = (int) (this.iconSize * style.scale);
                    if (scaledSize < 1) {
                        scaledSize = 1;
                    }
                    int inset = (this.iconSize - scaledSize) / 2;
                    // The icon goes on its own layer so the mask cuts only the icon and not the
                    // back already drawn.
                    Bitmap iconLayer = Bitmap.createBitmap(this.iconSize, this.iconSize, Bitmap.Config.ARGB_8888);
                    Intrinsics.checkNotNullExpressionValue(iconLayer, "createBitmap(...)");
                    Canvas iconCanvas = new Canvas(iconLayer);
                    iconCanvas.drawBitmap(iconBitmap, null, new Rect(inset, inset, inset + scaledSize, inset + scaledSize), paint);
                    if (mask != null) {
                        Bitmap maskBitmap = renderToBitmap(mask);
                        Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        // DST_OUT erases the icon wherever the mask is opaque and keeps it where
                        // the mask is transparent.
                        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        iconCanvas.drawBitmap(maskBitmap, 0.0f, 0.0f, maskPaint);
                    }
                    canvas.drawBitmap(iconLayer, 0.0f, 0.0f, paint);
                    if (upon != null) {
                        // The upon layer is drawn last, over both the back and the icon.
                        upon.setBounds(0, 0, this.iconSize, this.iconSize);
                        upon.draw(canvas);
                    }
                    result = processIcon(composite, badged);
                }
            }
        } else {
            result = null;
        }
        // Reached when no pack is set, the pack has no drawable, compositing is off, or the style
        // is empty.
        if (result == null) {
            Drawable icon = info.getIcon(context.getResources().getDisplayMetrics().densityDpi);
            Intrinsics.checkNotNullExpressionValue(icon, "getIcon(...)");
            result = processIcon(themeIcon(icon), badged);
        }
        // Whichever path produced the bitmap, it is cached under the key built before rendering.
        iconCache.put(key, result);
        return result;
    }

    /**
     * "none" means no clipping; any other shape name is passed to createShapePath.
     */
    public final Path getIconPath(int size) {
        String iconShape = prefs.iconShape();
        if (Intrinsics.areEqual(iconShape, "none")) {
            return null;
        }
        return LauncherHelpers.createShapePath(iconShape, size);
    }

    public final Bitmap adaptiveToBitmap(AdaptiveIconDrawable icon, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        Path iconPath = getIconPath(size);
        if (iconPath != null) {
            canvas.clipPath(iconPath);
        }
        // The extra inset fraction is 0.25, so the inset is negative and the layers extend past
        // the canvas. At 176 pixels the bounds run from -44 to 220, so only the central two-thirds
        // of each layer shows, as adaptive icons expect.
        int inset = (int) (size * (-AdaptiveIconDrawable.getExtraInsetFraction()));
        Drawable background = icon.getBackground();
        if (background != null) {
            background.setBounds(inset, inset, size - inset, size - inset);
            background.draw(canvas);
        }
        Drawable foreground = icon.getForeground();
        if (foreground != null) {
            foreground.setBounds(inset, inset, size - inset, size - inset);
            foreground.draw(canvas);
        }
        // Restoring removes the clip so later drawing on this canvas is not limited to the shape.
        canvas.restore();
        return bitmap;
    }

    public final Bitmap legacyToBitmap(Drawable drawable, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
        Canvas canvas = new Canvas(bitmap);
        LauncherPrefs appPreferences = prefs;
        String wrap = appPreferences.readString("legacy_wrap", "auto");
        // "none" draws the icon with a 5% margin and no backdrop or clip.
        if (Intrinsics.areEqual(wrap, "none")) {
            int inset = (int) (size * 0.05f);
            drawable.setBounds(inset, inset, size - inset, size - inset);
            drawable.draw(canvas);
            return bitmap;
        }
        // Opaque white is used for "white", for a missing custom colour, and when the automatic
        // sample has too few opaque pixels.
        int backdrop = Color.WHITE;
        if (!Intrinsics.areEqual(wrap, "white")) {
            if (Intrinsics.areEqual(wrap, "custom")) {
                backdrop = appPreferences.prefs.getInt("legacy_wrap_color", Color.WHITE);
            } else {
                // Average the opaque pixels along the icon's edges.
                Bitmap sample = Bitmap.createScaledBitmap(renderToBitmap(drawable), 16, 16, true);
                Intrinsics.checkNotNullExpressionValue(sample, "createScaledBitmap(...)");
                long count = 0;
                long red = 0;
                long green = 0;
                long blue = 0;
                for (int i = 0; i < 16; i++) {
                    for (Pair pair : ArraysKt.asList(new Pair[]{new Pair(Integer.valueOf(i), 0), new Pair(Integer.valueOf(i), 15), new Pair(0, Integer.valueOf(i)), new Pair(15, Integer.valueOf(i))})) {
                        int pixel = sample.getPixel(((Number) pair.getFirst()).intValue(), ((Number) pair.getSecond()).intValue());
                        if (Color.alpha(pixel) > 200) {
                            red += Color.red(pixel);
                            green += Color.green(pixel);
                            blue += Color.blue(pixel);
                            count++;
                        }
                    }
                }
                // The backdrop is the mean of the counted pixels, channel by channel.
                backdrop = count < 8 ? Color.WHITE : Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
            }
        }
        canvas.save();
        Path iconPath = getIconPath(size);
        if (iconPath != null) {
            canvas.clipPath(iconPath);
        }
        canvas.drawColor(backdrop);
        // The legacy icon sits 16% in from each side of the backdrop. At 176 pixels the inset is
        // 28 and the icon is 120 wide.
        int inset = (int) (size * 0.16f);
        drawable.setBounds(inset, inset, size - inset, size - inset);
        drawable.draw(canvas);
        canvas.restore();
        return bitmap;
    }

    public final Bitmap renderToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(this.iconSize, this.iconSize, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
        Canvas canvas = new Canvas(bitmap);
        LauncherPrefs appPreferences = prefs;
        // Clipping is applied here only for explicit shapes. "system" and "none" render the
        // drawable unclipped over the full square.
        if (!Intrinsics.areEqual(appPreferences.iconShape(), "system") && !Intrinsics.areEqual(appPreferences.iconShape(), "none")) {
            Path iconPath = getIconPath(this.iconSize);
            if (iconPath != null) {
                canvas.clipPath(iconPath);
            }
        }
        drawable.setBounds(0, 0, this.iconSize, this.iconSize);
        drawable.draw(canvas);
        return bitmap;
    }

    public final Bitmap themeIcon(Drawable drawable) {
        Drawable monochrome;
        AdaptiveIconDrawable adaptiveIconDrawable;
        boolean themed = this.prefs.prefs.getBoolean("themed_icons", false);
        Bitmap bitmap = null;
        int size = this.iconSize;
        if (themed) {
            boolean night = (this.app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            int backgroundColor = themeColor(night, true);
            int foregroundColor = themeColor(night, false);
            // A monochrome layer can only be read from adaptive icons on Android 13 and later;
            // otherwise it stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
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
                Bitmap monochromeIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Intrinsics.checkNotNullExpressionValue(monochromeIcon, "createBitmap(...)");
                Canvas canvas = new Canvas(monochromeIcon);
                canvas.save();
                Path iconPath = getIconPath(size);
                // With the shape set to "none", the system shape is used so the themed backdrop
                // still has an outline.
                if (iconPath == null) {
                    iconPath = LauncherHelpers.createShapePath("system", size);
                }
                canvas.clipPath(iconPath);
                canvas.drawColor(backgroundColor);
                int inset = (int) (size * (-AdaptiveIconDrawable.getExtraInsetFraction()));
                monochrome.setBounds(inset, inset, size - inset, size - inset);
                // SRC_IN replaces the layer's colors with the foreground color while keeping its
                // alpha.
                monochrome.setColorFilter(new PorterDuffColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN));
                monochrome.draw(canvas);
                canvas.restore();
                bitmap = monochromeIcon;
            } else if (this.prefs.prefs.getBoolean("force_theme_unthemed", false)) {
                // No monochrome layer: desaturate the icon and tint it with the theme color.
                Bitmap source = drawable instanceof AdaptiveIconDrawable ? adaptiveToBitmap((AdaptiveIconDrawable) drawable, size) : legacyToBitmap(drawable, size);
                Bitmap tinted = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Intrinsics.checkNotNullExpressionValue(tinted, "createBitmap(...)");
                Canvas canvas = new Canvas(tinted);
                canvas.save();
                Path iconPath = getIconPath(size);
                if (iconPath == null) {
                    iconPath = LauncherHelpers.createShapePath("system", size);
                }
                canvas.clipPath(iconPath);
                canvas.drawColor(backgroundColor);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0.0f);
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                // The desaturated icon is drawn 14% in from each side. A 60% foreground wash
                // (alpha 153 of 255) then tints it, and SRC_ATOP limits the wash to pixels already
                // drawn inside the shape.
                int inset = (int) (size * 0.14f);
                canvas.drawBitmap(source, null, new Rect(inset, inset, size - inset, size - inset), paint);
                paint.setColorFilter(null);
                paint.setColor(ColorUtils.setAlphaComponent(foregroundColor, 153));
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                canvas.drawRect(0.0f, 0.0f, size, size, paint);
                canvas.restore();
                bitmap = tinted;
            }
            // When theming is on but neither branch applied, the plain rendering below is used.
            if (bitmap != null) {
                return bitmap;
            }
        }
        return (drawable instanceof AdaptiveIconDrawable) ? adaptiveToBitmap((AdaptiveIconDrawable) drawable, size) : legacyToBitmap(drawable, size);
    }
}
