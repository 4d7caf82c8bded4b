/*
 * Holds one feed provider app as an immutable pair of package name and display label, with
 * equality and hashing over both fields so two instances naming the same package with the same
 * label compare equal.
 */
package app.ui.actions;

import java.util.Objects;

/** A feed provider app: its package name and display label. */
public final class ExternalProvider {
    public final String packageName;
    public final CharSequence label;

    /**
     * The label comes first in the argument list, the reverse of the field order, so callers must
     * pass (label, packageName).
     */
    public ExternalProvider(CharSequence label, String packageName) {
        super();
        this.packageName = packageName;
        this.label = label;
    }

    public final CharSequence getLabel() {
        return label;
    }

    public final String getPackageName() {
        return packageName;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ExternalProvider)) return false;
        ExternalProvider o = (ExternalProvider) other;
        if (Objects.equals(packageName, o.packageName)) {
            if (Objects.equals(label, o.label)) return true;
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the same two fields that equals compares, as package hash times 31 plus label
        // hash, so equal instances hash alike.
        return packageName.hashCode() * 31 + label.hashCode();
    }

    @Override
    public final String toString() {
        return "ExternalProvider(packageName=" + packageName + ", label=" + label + ")";
    }
}
