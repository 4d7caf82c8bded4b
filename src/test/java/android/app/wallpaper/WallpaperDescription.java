package android.app.wallpaper;

/**
 * Test-only stand-in: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in
 * its method signatures, and the SDK 35 jar lacks it. Nothing calls it on SDK 35.
 */
public final class WallpaperDescription {
}
