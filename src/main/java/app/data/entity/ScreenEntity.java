/*
 * Immutable row value for the screens table; the screens case of EntityInsertAdapter binds id then
 * rank, the rank going into screenRank. The one-argument constructor sets id to 0, which that
 * insert's nullif turns into NULL.
 */
package app.data.entity;

public final class ScreenEntity {
    public final long id;
    public final int rank;

    public ScreenEntity(int rank) {
        this(rank, 0L);
    }

    /**
     * Arguments come rank first, then id, the reverse of the field order.
     */
    public ScreenEntity(int rank, long id) {
        this.id = id;
        this.rank = rank;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ScreenEntity)) return false;
        ScreenEntity that = (ScreenEntity) other;
        if (this.id != that.id) return false;
        return this.rank == that.rank;
    }

    @Override
    public int hashCode() {
        int h = Long.hashCode(this.id) * 31;
        return h + Integer.hashCode(this.rank);
    }

    @Override
    public String toString() {
        return "ScreenEntity(id=" + this.id + ", rank=" + this.rank + ")";
    }
}
