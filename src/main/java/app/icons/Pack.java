/*
 * Value type naming one icon pack by package name and display label. equals compares both fields
 * through their own equals, and hashCode mixes them with a factor of 31, so two packs are equal
 * only when the package name and the label both match.
 */
package app.icons;

import kotlin.jvm.internal.Intrinsics;

public final class Pack {
    public final String packageName;
    public final CharSequence label;

    public Pack(CharSequence label, String packageName) {
        this.packageName = packageName;
        this.label = label;
    }

    public final CharSequence getLabel() {
        return this.label;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pack)) {
            return false;
        }
        Pack pack = (Pack) other;
        if (!Intrinsics.areEqual(this.packageName, pack.packageName) || !Intrinsics.areEqual(this.label, pack.label)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.label.hashCode() + (this.packageName.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Pack(packageName=" + this.packageName + ", label=" + this.label + ")";
    }
}
