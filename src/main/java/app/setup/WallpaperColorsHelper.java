package app.setup;

import android.app.WallpaperColors;
import android.app.WallpaperManager;

public abstract class WallpaperColorsHelper {

    public static WallpaperColors readColors(WallpaperManager manager) {
        // Flag 1 is WallpaperManager.FLAG_SYSTEM, the home-screen wallpaper; the result may be
        // null when colors are unavailable.
        return manager.getWallpaperColors(1);
    }
}
