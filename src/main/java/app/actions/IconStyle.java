/*
 * Immutable value object that bundles icon scale with label settings: whether labels show, and
 * their size, color, shadow, multiline wrapping and typeface. equals, hashCode and toString cover
 * all seven fields, so two styles built from the same values compare equal.
 */
package app.actions;

import android.graphics.Typeface;
import kotlin.jvm.internal.Intrinsics;

public final class IconStyle {

    public final int scalePct;
    public final boolean showLabels;
    public final int labelSizeSp;
    public final int labelColor;
    public final boolean labelShadow;
    public final boolean labelMultiline;
    /**
     * Part of equality, so a different Typeface object makes the style unequal unless
     * Typeface.equals says otherwise.
     */
    public final Typeface typeface;

    public IconStyle(int scalePct, boolean showLabels, int labelSizeSp, int labelColor,
                     boolean labelShadow, boolean labelMultiline, Typeface typeface) {
        this.scalePct = scalePct;
        this.showLabels = showLabels;
        this.labelSizeSp = labelSizeSp;
        this.labelColor = labelColor;
        this.labelShadow = labelShadow;
        this.labelMultiline = labelMultiline;
        this.typeface = typeface;
    }

    @Override
    public final boolean equals(Object other) {
        // Compares fields in declaration order and stops at the first difference; typeface goes
        // through Intrinsics.areEqual, which treats two nulls as equal and otherwise calls equals.
        if(this != other) {
            if(other instanceof IconStyle) {
                IconStyle that = (IconStyle) other;
                if(this.scalePct != that.scalePct) {
                    return false;
                }

                if(this.showLabels != that.showLabels) {
                    return false;
                }

                if(this.labelSizeSp != that.labelSizeSp) {
                    return false;
                }

                if(this.labelColor != that.labelColor) {
                    return false;
                }

                if(this.labelShadow != that.labelShadow) {
                    return false;
                }

                if(this.labelMultiline != that.labelMultiline) {
                    return false;
                }

                if(!Intrinsics.areEqual(this.typeface, that.typeface)) {
                    return false;
                }

                return true;
            }

            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the same seven fields with a 31 multiplier in the same order as equals, so equal
        // styles always hash alike; overflow only wraps the int.
        int n = Integer.hashCode(this.scalePct);
        n *= 31;
        n += Boolean.hashCode(this.showLabels);
        n *= 31;
        n += Integer.hashCode(this.labelSizeSp);
        n *= 31;
        n += Integer.hashCode(this.labelColor);
        n *= 31;
        n += Boolean.hashCode(this.labelShadow);
        n *= 31;
        n += Boolean.hashCode(this.labelMultiline);
        n *= 31;
        n += this.typeface.hashCode();
        return n;
    }

    @Override
    public final String toString() {
        // Names every field and prints the typeface through its own toString.
        return "IconStyle(scalePct=" + this.scalePct + ", showLabels=" + this.showLabels + ", labelSizeSp=" +
            this.labelSizeSp + ", labelColor=" + this.labelColor + ", labelShadow=" + this.labelShadow +
            ", labelMultiline=" + this.labelMultiline + ", typeface=" + this.typeface + ")";
    }
}
