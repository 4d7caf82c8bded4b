/*
 * Describes how an icon pack composites icons: lists of back, mask and upon drawable names plus a
 * scale for the app icon. IconCache picks one back by component hash, uses only the first mask and
 * the first upon, and shrinks the icon by scale. equals and hashCode cover all four fields.
 */
package app.icons;

import java.util.List;

public final class PackStyle {
    /**
     * Declared as Object although the constructor takes Lists; IconCache casts these fields back
     * to List.
     */
    public final Object backs;
    public final Object masks;
    public final float scale;
    public final Object upons;

    public PackStyle(List backs, List masks, List upons, float scale) {
        this.backs = backs;
        this.masks = masks;
        this.upons = upons;
        this.scale = scale;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PackStyle)) {
            return false;
        }
        PackStyle packStyle = (PackStyle) other;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0.
        return this.backs.equals(packStyle.backs) && this.masks.equals(packStyle.masks) && this.upons.equals(packStyle.upons) && Float.compare(this.scale, packStyle.scale) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.scale) + ((this.upons.hashCode() + ((this.masks.hashCode() + (this.backs.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "PackStyle(backs=" + this.backs + ", masks=" + this.masks + ", upons=" + this.upons + ", scale=" + this.scale + ")";
    }
}
