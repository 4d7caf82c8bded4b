package app.icons;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * IconCache's rendered icons, keyed by CacheKey. The bound is a number of entries: sizeOf is not
 * overridden, so each bitmap counts as one.
 */
public final class BitmapLruCache extends LruCache<CacheKey, Bitmap> {
    public BitmapLruCache(int maxEntries) {
        // maxEntries must be positive; LruCache rejects zero or negative sizes.
        super(maxEntries);
    }
}
