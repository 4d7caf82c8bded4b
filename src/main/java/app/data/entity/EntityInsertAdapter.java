/*
 * Builds Room insert statements for five tables from one class: the kind given at construction
 * picks the SQL text in createQuery and the cast and bind order in bind. Room prepares the
 * statement from createQuery and calls bind once per entity, so each entity passed in must be the
 * type for the adapter's kind or the cast throws ClassCastException. Kind 4 and any unknown kind
 * both map to the screens table.
 */
package app.data.entity;

import androidx.room.EntityInsertionAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.norrera.meridian.data.LauncherDatabase;

/**
 * kind selects both the insert SQL and the matching bind order in bind; both switches must change
 * together.
 */
public final class EntityInsertAdapter extends EntityInsertionAdapter {

    /**
     * Fixed for the adapter's lifetime; 0 to 3 pick items, overrides, drawer_group_members and
     * drawer_groups, and every other value picks screens.
     */
    public final int kind;

    public EntityInsertAdapter(LauncherDatabase db, int kind) {
        super(db);
        // createQuery reads kind; Room calls it only on the first acquire.
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch(kind) {
            case 0:
                // nullif(?, 0) stores an id of 0 as NULL, so entities built with id 0, such as
                // those from the short ItemEntity constructor, insert with a NULL id; OR ABORT
                // makes a conflicting row fail the statement with an error.
                return "INSERT OR ABORT INTO `items` (`id`,`container`,`screenId`,`cellX`,`cellY`,`spanX`,`spanY`,`itemType`,`component`,`shortcutPackage`,`shortcutId`,`userSerial`,`appWidgetId`,`rank`,`title`,`customIcon`,`customIntent`,`swipeUri`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 1:
                // Overrides and members insert no id column, so every value is bound exactly as
                // given.
                return "INSERT INTO `overrides` (`component`,`userSerial`,`label`,`iconPath`,`swipeUri`) VALUES (?,?,?,?,?)";
            case 2:
                return "INSERT INTO `drawer_group_members` (`groupId`,`component`,`userSerial`) VALUES (?,?,?)";
            case 3:
                return "INSERT OR ABORT INTO `drawer_groups` (`id`,`groupType`,`name`,`color`,`rank`,`icon`) VALUES (nullif(?, 0),?,?,?,?,?)";
            case 4:
            default:
                return "INSERT OR ABORT INTO `screens` (`id`,`screenRank`) VALUES (nullif(?, 0),?)";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Object entity) {
        switch(kind) {
            // Placeholder indexes 1 to 18 follow the case 0 column list exactly; adding or
            // reordering a column means shifting every later index here too.
            case 0:
                ItemEntity item = (ItemEntity) entity;
                stmt.bindLong(1, item.id);
                stmt.bindLong(2, item.container);
                stmt.bindLong(3, item.screenId);
                stmt.bindLong(4, item.cellX);
                stmt.bindLong(5, item.cellY);
                stmt.bindLong(6, item.spanX);
                stmt.bindLong(7, item.spanY);
                stmt.bindLong(8, item.itemType);
                // Nullable string columns get bindNull when the field is null instead of going to
                // bindString, so a missing value is stored as SQL NULL.
                if (item.component == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, item.component);
                }
                if (item.shortcutPackage == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, item.shortcutPackage);
                }
                if (item.shortcutId == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, item.shortcutId);
                }
                stmt.bindLong(12, item.userSerial);
                stmt.bindLong(13, item.appWidgetId);
                stmt.bindLong(14, item.rank);
                if (item.title == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, item.title);
                }
                if (item.customIcon == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, item.customIcon);
                }
                if (item.customIntent == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, item.customIntent);
                }
                if (item.swipeUri == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, item.swipeUri);
                }
                break;
            case 1:
                OverrideEntity override = (OverrideEntity) entity;
                // component needs no null test because the OverrideEntity constructor rejects
                // null; label, iconPath and swipeUri may each be null.
                stmt.bindString(1, override.component);
                stmt.bindLong(2, override.userSerial);
                if (override.label == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, override.label);
                }
                if (override.iconPath == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, override.iconPath);
                }
                if (override.swipeUri == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, override.swipeUri);
                }
                break;
            case 2:
                DrawerGroupMemberEntity member = (DrawerGroupMemberEntity) entity;
                stmt.bindLong(1, member.groupId);
                stmt.bindString(2, member.component);
                stmt.bindLong(3, member.userSerial);
                break;
            case 3:
                DrawerGroupEntity group = (DrawerGroupEntity) entity;
                // An id of 0 becomes NULL through the nullif in the kind 3 SQL; name and icon are
                // non-null by the DrawerGroupEntity constructor.
                stmt.bindLong(1, group.id);
                stmt.bindLong(2, group.groupType);
                stmt.bindString(3, group.name);
                stmt.bindLong(4, group.color);
                stmt.bindLong(5, group.rank);
                stmt.bindString(6, group.icon);
                break;
            case 4:
            default:
                // Reached for kind 4 and any unknown kind, matching the screens SQL; screen.rank
                // fills the screenRank column.
                ScreenEntity screen = (ScreenEntity) entity;
                stmt.bindLong(1, screen.id);
                stmt.bindLong(2, screen.rank);
                break;
        }
    }
}
