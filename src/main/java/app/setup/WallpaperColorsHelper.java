package app.setup;

import android.app.WallpaperColors;
import android.app.WallpaperManager;

public abstract class WallpaperColorsHelper {

    public static WallpaperColors readColors(WallpaperManager manager) {
        // The home-screen wallpaper's colors; the result may be null when colors are unavailable.
        return manager.getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
    }
}
