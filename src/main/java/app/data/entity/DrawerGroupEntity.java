/*
 * Immutable row value for the drawer_groups table; EntityInsertAdapter kind 3 binds its six fields
 * in declaration order, id first and icon last. name and icon are checked non-null at
 * construction, so equals, hashCode and the insert binding use them without null tests. The second
 * constructor always stores an empty icon and can zero the id.
 */
package app.data.entity;

import kotlin.jvm.internal.Intrinsics;

public final class DrawerGroupEntity {
    public final long id;
    public final int groupType;
    public final String name;
    public final int color;
    public final int rank;
    public final String icon;

    public DrawerGroupEntity(long id, int groupType, String name, int color, int rank, String icon) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(icon, "icon");
        this.id = id;
        this.groupType = groupType;
        this.name = name;
        this.color = color;
        this.rank = rank;
        this.icon = icon;
    }

    // Bit 0 of mask resets the id to 0; the icon is always empty.
    public DrawerGroupEntity(long id, int groupType, String name, int color, int rank, int mask) {
        // Example: mask 3 has bit 0 set, so id becomes 0 whatever was passed, while mask 2 keeps
        // it; an id of 0 is then turned into NULL by the nullif in the kind 3 insert.
        this((mask & 1) != 0 ? 0L : id, groupType, name, color, rank, "");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DrawerGroupEntity)) return false;
        DrawerGroupEntity that = (DrawerGroupEntity) other;
        if (this.id != that.id) return false;
        if (this.groupType != that.groupType) return false;
        if (!Intrinsics.areEqual(this.name, that.name)) return false;
        if (this.color != that.color) return false;
        if (this.rank != that.rank) return false;
        return Intrinsics.areEqual(this.icon, that.icon);
    }

    @Override
    public int hashCode() {
        // Folds each field in declaration order as h = (h + field) * 31, so groups that compare
        // equal always hash alike.
        int h = Long.hashCode(this.id) * 31;
        h = (h + Integer.hashCode(this.groupType)) * 31;
        h = (h + this.name.hashCode()) * 31;
        h = (h + Integer.hashCode(this.color)) * 31;
        h = (h + Integer.hashCode(this.rank)) * 31;
        return h + this.icon.hashCode();
    }

    @Override
    public String toString() {
        return "DrawerGroupEntity(id=" + this.id + ", groupType=" + this.groupType + ", name=" + this.name + ", color=" + this.color + ", rank=" + this.rank + ", icon=" + this.icon + ")";
    }

}
