/*
 * Immutable description of one importable launcher provider: its authority, a label and the
 * favorites row count found by readSources. importItems reads only authority, to build the query
 * URI. equals and hashCode cover all three fields, so the same provider found with different
 * counts gives unequal sources.
 */
package app.importer;

import kotlin.jvm.internal.Intrinsics;

public final class Source {
    public final String authority;
    public final String label;
    public final int itemCount;

    /**
     * itemCount comes first in the argument list, unlike the field order.
     */
    public Source(int itemCount, String authority, String label) {
        Intrinsics.checkNotNullParameter(authority, "authority");
        Intrinsics.checkNotNullParameter(label, "label");
        this.authority = authority;
        this.label = label;
        this.itemCount = itemCount;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Source)) return false;
        Source that = (Source) other;
        if (!Intrinsics.areEqual(this.authority, that.authority)) return false;
        if (!Intrinsics.areEqual(this.label, that.label)) return false;
        return this.itemCount == that.itemCount;
    }

    @Override
    public final int hashCode() {
        int h = this.authority.hashCode() * 31;
        h = (h + this.label.hashCode()) * 31;
        return h + Integer.hashCode(this.itemCount);
    }

    @Override
    public final String toString() {
        return "Source(authority=" + this.authority + ", label=" + this.label + ", itemCount=" + this.itemCount + ")";
    }
}
