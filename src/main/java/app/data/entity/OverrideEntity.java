/*
 * Immutable row value for the overrides table; EntityInsertAdapter kind 1 binds the five fields in
 * declaration order, and UpdateStatement kind 4 deletes by component and userSerial. Only
 * component is checked non-null, so label, iconPath and swipeUri may each be null and are then
 * bound as SQL NULL.
 */
package app.data.entity;

import kotlin.jvm.internal.Intrinsics;

public final class OverrideEntity {
    public final String component;
    public final long userSerial;
    public final String label;
    public final String iconPath;
    public final String swipeUri;

    public OverrideEntity(String component, long userSerial, String label, String iconPath,
                          String swipeUri) {
        Intrinsics.checkNotNullParameter(component, "component");
        this.component = component;
        this.userSerial = userSerial;
        this.label = label;
        this.iconPath = iconPath;
        this.swipeUri = swipeUri;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof OverrideEntity)) return false;
        OverrideEntity that = (OverrideEntity) other;
        if (!Intrinsics.areEqual(this.component, that.component)) return false;
        if (this.userSerial != that.userSerial) return false;
        if (!Intrinsics.areEqual(this.label, that.label)) return false;
        if (!Intrinsics.areEqual(this.iconPath, that.iconPath)) return false;
        return Intrinsics.areEqual(this.swipeUri, that.swipeUri);
    }

    @Override
    public int hashCode() {
        // component is hashed without a null test because the constructor guarantees it; the three
        // optional strings add 0 when null, matching equals.
        int h = this.component.hashCode() * 31;
        h = (h + Long.hashCode(this.userSerial)) * 31;
        h = (h + ((this.label == null) ? 0 : this.label.hashCode())) * 31;
        h = (h + ((this.iconPath == null) ? 0 : this.iconPath.hashCode())) * 31;
        return h + ((this.swipeUri == null) ? 0 : this.swipeUri.hashCode());
    }

    @Override
    public String toString() {
        return "OverrideEntity(component=" + this.component + ", userSerial=" + this.userSerial + ", label=" + this.label + ", iconPath=" + this.iconPath + ", swipeUri=" + this.swipeUri + ")";
    }
}
