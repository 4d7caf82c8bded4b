/*
 * Holds one drawer grouping, either a folder or a plain group, with its name, icon, colour, rank
 * and member set. Equality and hashing are value-based over all seven fields, so two instances
 * with the same content compare equal. rank, name, icon and color can change after construction,
 * and because they feed equals and hashCode, a group's hash changes with them.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;
import java.util.Set;

public final class DrawerGroup {
    public final long id;
    public final boolean isFolder;
    public int rank;

    public String name;
    public String icon;
    public int color;
    public final Set members;

    /**
     * name and icon are null-checked here, but members is taken as given, and hashCode reads it
     * directly.
     */
    public DrawerGroup(long id, boolean isFolder, String name, int color, int rank, String icon, Set members) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(icon, "icon");
        this.id = id;
        this.isFolder = isFolder;
        this.name = name;
        this.color = color;
        this.rank = rank;
        this.icon = icon;
        this.members = members;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DrawerGroup)) {
            return false;
        }
        DrawerGroup that = (DrawerGroup) other;
        if (this.id != that.id || this.isFolder != that.isFolder || !Intrinsics.areEqual(this.name, that.name) || this.color != that.color || this.rank != that.rank || !Intrinsics.areEqual(this.icon, that.icon) || !Intrinsics.areEqual(this.members, that.members)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Combines the fields in the order id, isFolder, name, color, rank, icon, members,
        // multiplying the running total by 31 before adding each next field's hash.
        return this.members.hashCode() + ((this.icon.hashCode() + ((Integer.hashCode(this.rank) + ((Integer.hashCode(this.color) + ((this.name.hashCode() + ((Boolean.hashCode(this.isFolder) + (Long.hashCode(this.id) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    public String toString() {
        return "DrawerGroup(id=" + this.id + ", isFolder=" + this.isFolder + ", name=" + this.name + ", color=" + this.color + ", rank=" + this.rank + ", icon=" + this.icon + ", members=" + this.members + ")";
    }
}
