/*
 * Immutable row value for the items table, bound column by column by EntityInsertAdapter kind 0
 * and changed piecewise by UpdateStatement kinds 0 to 3. No field is null-checked, so every String
 * may be null, and equals, hashCode and the insert binding each handle a null string. The short
 * constructor fills defaults for a new row and delegates to the full one, which assigns all
 * eighteen fields as given.
 */
package app.data.entity;

import kotlin.jvm.internal.Intrinsics;

public final class ItemEntity {
    public final long id;
    public final long container;
    public final long screenId;
    public final int cellX;
    public final int cellY;
    /**
     * Set to 2 by the short constructor and changed only through UpdateStatement kind 1 among the
     * shown statements.
     */
    public final int spanX;
    public final int spanY;
    /**
     * Passed through as given; FavoritesImporter writes 2 for folder rows and 0 for app rows.
     */
    public final int itemType;
    public final String component;
    public final String shortcutPackage;
    public final String shortcutId;
    public final long userSerial;
    public final int appWidgetId;
    public final int rank;
    public final String title;
    public final String customIcon;
    public final String customIntent;
    public final String swipeUri;

    // Bit 0x100 of mask drops the component.
    public ItemEntity(long container, long screenId, int cellX, int cellY, int itemType,
                      String component, int rank, String title, int mask) {
        // Defaults: id 0, spanX and spanY 2, no shortcut package or id, userSerial 0, appWidgetId
        // -1 and no custom icon, intent or swipe URI; only bit 0x100 of mask is read. Example:
        // FavoritesImporter passes 237057, which has that bit clear, so the component is kept,
        // while 237313 is 256 more, sets it and stores a null component.
        this(0,
                container,
                screenId,
                cellX,
                cellY,
                2,
                2,
                itemType,
                ((mask & 256) == 0) ? component : null,
                null,
                null,
                0L,
                -1,
                rank,
                title,
                null,
                null,
                null);
    }

    /**
     * Takes the columns in the same order the kind 0 insert binds them, id first and swipeUri
     * last.
     */
    public ItemEntity(long id, long container, long screenId, int cellX, int cellY, int spanX,
                      int spanY, int itemType, String component, String shortcutPackage,
                      String shortcutId, long userSerial, int appWidgetId, int rank, String title,
                      String customIcon, String customIntent, String swipeUri) {
        this.id = id;
        this.container = container;
        this.screenId = screenId;
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
        this.itemType = itemType;
        this.component = component;
        this.shortcutPackage = shortcutPackage;
        this.shortcutId = shortcutId;
        this.userSerial = userSerial;
        this.appWidgetId = appWidgetId;
        this.rank = rank;
        this.title = title;
        this.customIcon = customIcon;
        this.customIntent = customIntent;
        this.swipeUri = swipeUri;
    }

    @Override
    public boolean equals(Object other) {
        // All eighteen fields take part; Intrinsics.areEqual treats two nulls as equal, so rows
        // missing the same strings still compare equal.
        if (this == other) return true;
        if (!(other instanceof ItemEntity)) return false;
        ItemEntity that = (ItemEntity) other;
        if (this.id != that.id) return false;
        if (this.container != that.container) return false;
        if (this.screenId != that.screenId) return false;
        if (this.cellX != that.cellX) return false;
        if (this.cellY != that.cellY) return false;
        if (this.spanX != that.spanX) return false;
        if (this.spanY != that.spanY) return false;
        if (this.itemType != that.itemType) return false;
        if (!Intrinsics.areEqual(this.component, that.component)) return false;
        if (!Intrinsics.areEqual(this.shortcutPackage, that.shortcutPackage)) return false;
        if (!Intrinsics.areEqual(this.shortcutId, that.shortcutId)) return false;
        if (this.userSerial != that.userSerial) return false;
        if (this.appWidgetId != that.appWidgetId) return false;
        if (this.rank != that.rank) return false;
        if (!Intrinsics.areEqual(this.title, that.title)) return false;
        if (!Intrinsics.areEqual(this.customIcon, that.customIcon)) return false;
        if (!Intrinsics.areEqual(this.customIntent, that.customIntent)) return false;
        return Intrinsics.areEqual(this.swipeUri, that.swipeUri);
    }

    @Override
    public int hashCode() {
        int h = Long.hashCode(this.id) * 31;
        h = (h + Long.hashCode(this.container)) * 31;
        h = (h + Long.hashCode(this.screenId)) * 31;
        h = (h + Integer.hashCode(this.cellX)) * 31;
        h = (h + Integer.hashCode(this.cellY)) * 31;
        h = (h + Integer.hashCode(this.spanX)) * 31;
        h = (h + Integer.hashCode(this.spanY)) * 31;
        h = (h + Integer.hashCode(this.itemType)) * 31;
        // A null string adds 0 before the multiply, which keeps hashCode consistent with equals
        // treating two nulls as equal.
        h = (h + ((this.component == null) ? 0 : this.component.hashCode())) * 31;
        h = (h + ((this.shortcutPackage == null) ? 0 : this.shortcutPackage.hashCode())) * 31;
        h = (h + ((this.shortcutId == null) ? 0 : this.shortcutId.hashCode())) * 31;
        h = (h + Long.hashCode(this.userSerial)) * 31;
        h = (h + Integer.hashCode(this.appWidgetId)) * 31;
        h = (h + Integer.hashCode(this.rank)) * 31;
        h = (h + ((this.title == null) ? 0 : this.title.hashCode())) * 31;
        h = (h + ((this.customIcon == null) ? 0 : this.customIcon.hashCode())) * 31;
        h = (h + ((this.customIntent == null) ? 0 : this.customIntent.hashCode())) * 31;
        return h + ((this.swipeUri == null) ? 0 : this.swipeUri.hashCode());
    }

    @Override
    public String toString() {
        return "ItemEntity(id=" + this.id +
                ", container=" + this.container +
                ", screenId=" + this.screenId +
                ", cellX=" + this.cellX +
                ", cellY=" + this.cellY +
                ", spanX=" + this.spanX +
                ", spanY=" + this.spanY +
                ", itemType=" + this.itemType +
                ", component=" + this.component +
                ", shortcutPackage=" + this.shortcutPackage +
                ", shortcutId=" + this.shortcutId +
                ", userSerial=" + this.userSerial +
                ", appWidgetId=" + this.appWidgetId +
                ", rank=" + this.rank +
                ", title=" + this.title +
                ", customIcon=" + this.customIcon +
                ", customIntent=" + this.customIntent +
                ", swipeUri=" + this.swipeUri +
                ")";
    }
}
