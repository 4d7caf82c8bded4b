/*
 * Immutable membership row tying a component and user serial to a drawer group id;
 * EntityInsertAdapter kind 2 binds groupId, component and userSerial in that order, and
 * UpdateStatement kind 7 deletes by the same three values. component is checked non-null at
 * construction, which lets the insert call bindString on it without a null test.
 */
package app.data.entity;

import kotlin.jvm.internal.Intrinsics;

public final class DrawerGroupMemberEntity {
    public final long groupId;
    public final String component;
    public final long userSerial;

    public DrawerGroupMemberEntity(long groupId, String component, long userSerial) {
        Intrinsics.checkNotNullParameter(component, "component");
        this.groupId = groupId;
        this.component = component;
        this.userSerial = userSerial;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DrawerGroupMemberEntity)) return false;
        DrawerGroupMemberEntity that = (DrawerGroupMemberEntity) other;
        if (this.groupId != that.groupId) return false;
        if (!Intrinsics.areEqual(this.component, that.component)) return false;
        return this.userSerial == that.userSerial;
    }

    @Override
    public int hashCode() {
        // Same 31-multiplier fold as the other entities, over the three fields that equals
        // compares.
        int h = Long.hashCode(this.groupId) * 31;
        h = (h + this.component.hashCode()) * 31;
        return h + Long.hashCode(this.userSerial);
    }

    @Override
    public String toString() {
        return "DrawerGroupMemberEntity(groupId=" + this.groupId + ", component=" + this.component + ", userSerial=" + this.userSerial + ")";
    }
}
