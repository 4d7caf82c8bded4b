/*
 * A value key for the rendered-icon LRU cache, so that a bitmap is reused only when every input to
 * its look matches. equals compares the twelve fields and hashCode folds those same twelve fields,
 * so equal keys always hash alike. The four strings are checked for null at construction, which
 * lets hashCode call their hashCode without guards; the remaining fields are primitives.
 */
package app.icons;

import kotlin.jvm.internal.Intrinsics;

/**
 * Key of one rendered icon in IconCache: the component and its user, plus every setting that
 * changes how the icon looks (the night mode and the custom backdrop colour among them), and the
 * day of the month so date-dependent icons refresh daily. Equality compares all twelve fields.
 */
public final class CacheKey {
    public final String component;
    /**
     * Only the hash of the user is compared, so two users whose hashes are equal share entries.
     */
    public final int userHash;
    public final boolean themed;
    public final String pack;
    public final String shape;
    public final String legacyWrap;
    public final boolean normalize;
    public final boolean shadow;
    public final boolean forceTheme;
    /**
     * Because night and wrapColor are part of the key, a theme or colour change produces new keys.
     * The old entries are never matched again and leave only through LRU eviction or a cache
     * clear.
     */
    public final boolean night;
    public final int wrapColor;
    /**
     * Only the day is compared. Day 5 of one month and day 5 of the next give equal keys when
     * every other field matches.
     */
    public final int dayOfMonth;

    public CacheKey(String component, int userHash, boolean themed, String pack, String shape, String legacyWrap, boolean normalize, boolean shadow, boolean forceTheme, boolean night, int wrapColor, int dayOfMonth) {
        // hashCode dereferences these four strings, so a null here throws NullPointerException at
        // once rather than later inside a map lookup.
        Intrinsics.checkNotNullParameter(component, "component");
        Intrinsics.checkNotNullParameter(pack, "pack");
        Intrinsics.checkNotNullParameter(shape, "shape");
        Intrinsics.checkNotNullParameter(legacyWrap, "legacyWrap");
        this.component = component;
        this.userHash = userHash;
        this.themed = themed;
        this.pack = pack;
        this.shape = shape;
        this.legacyWrap = legacyWrap;
        this.normalize = normalize;
        this.shadow = shadow;
        this.forceTheme = forceTheme;
        this.night = night;
        this.wrapColor = wrapColor;
        this.dayOfMonth = dayOfMonth;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(other instanceof CacheKey)) {
            return false;
        }
        CacheKey key = (CacheKey) other;
        // The strings are compared with areEqual, a null-tolerant equals; the booleans and ints
        // are compared with ==.
        return Intrinsics.areEqual(this.component, key.component) && this.userHash == key.userHash && this.themed == key.themed && Intrinsics.areEqual(this.pack, key.pack) && Intrinsics.areEqual(this.shape, key.shape) && Intrinsics.areEqual(this.legacyWrap, key.legacyWrap) && this.normalize == key.normalize && this.shadow == key.shadow && this.forceTheme == key.forceTheme && this.night == key.night && this.wrapColor == key.wrapColor && this.dayOfMonth == key.dayOfMonth;
    }

    @Override
    public final int hashCode() {
        // The same 31-multiplier fold over the fields, in the order equals compares them.
        int h = this.component.hashCode() * 31 + Integer.hashCode(this.userHash);
        h = h * 31 + Boolean.hashCode(this.themed);
        h = h * 31 + this.pack.hashCode();
        h = h * 31 + this.shape.hashCode();
        h = h * 31 + this.legacyWrap.hashCode();
        h = h * 31 + Boolean.hashCode(this.normalize);
        h = h * 31 + Boolean.hashCode(this.shadow);
        h = h * 31 + Boolean.hashCode(this.forceTheme);
        h = h * 31 + Boolean.hashCode(this.night);
        h = h * 31 + Integer.hashCode(this.wrapColor);
        // Integer.hashCode returns the value itself, so keys that differ only in dayOfMonth, 5
        // against 6, differ by exactly 1 in hash. Overflow in the int multiplications wraps
        // silently, which is harmless because only consistency matters.
        return h * 31 + Integer.hashCode(this.dayOfMonth);
    }

    @Override
    public final String toString() {
        return "CacheKey(component=" + this.component + ", userHash=" + this.userHash + ", themed=" + this.themed + ", pack=" + this.pack + ", shape=" + this.shape + ", legacyWrap=" + this.legacyWrap + ", normalize=" + this.normalize + ", shadow=" + this.shadow + ", forceTheme=" + this.forceTheme + ", night=" + this.night + ", wrapColor=" + this.wrapColor + ", dayOfMonth=" + this.dayOfMonth + ")";
    }
}
