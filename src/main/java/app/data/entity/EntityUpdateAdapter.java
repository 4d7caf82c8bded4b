package app.data.entity;

import androidx.room.EntityDeletionOrUpdateAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.norrera.meridian.data.LauncherDatabase;

/**
 * Supplies one prepared write statement per table, chosen by kind, and binds an entity's fields to
 * its placeholders. Any kind other than 0 to 3 falls to the drawer_groups update.
 */
public final class EntityUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    // Selects which table statement this adapter builds and binds.
    public final int kind;

    public EntityUpdateAdapter(LauncherDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        // Each SQL string here must keep the same placeholder order as the matching case in bind;
        // adding or reordering a column means changing both together.
        switch (this.kind) {
            case 0:
                // The WHERE keys are bound from the same entity as the SET values, so this
                // rewrites a row with its own key and cannot move a row to a new component or
                // userSerial.
                return "UPDATE `overrides` SET `component` = ?,`userSerial` = ?,`label` = ?,`iconPath` = ?,`swipeUri` = ? WHERE `component` = ? AND `userSerial` = ?";
            case 1:
                return "UPDATE `drawer_group_members` SET `groupId` = ?,`component` = ?,`userSerial` = ? WHERE `groupId` = ? AND `component` = ? AND `userSerial` = ?";
            case 2:
                return "DELETE FROM `items` WHERE `id` = ?";
            case 3:
                // OR ABORT makes a constraint failure roll back this statement and raise an error
                // instead of skipping or replacing the row.
                return "UPDATE OR ABORT `items` SET `id` = ?,`container` = ?,`screenId` = ?,`cellX` = ?,`cellY` = ?,`spanX` = ?,`spanY` = ?,`itemType` = ?,`component` = ?,`shortcutPackage` = ?,`shortcutId` = ?,`userSerial` = ?,`appWidgetId` = ?,`rank` = ?,`title` = ?,`customIcon` = ?,`customIntent` = ?,`swipeUri` = ? WHERE `id` = ?";
            default:
                // The default case serves kind 4 and any other value, so an unknown kind still
                // binds a DrawerGroupEntity.
                return "UPDATE OR ABORT `drawer_groups` SET `id` = ?,`groupType` = ?,`name` = ?,`color` = ?,`rank` = ?,`icon` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        switch (this.kind) {
            case 0:
                OverrideEntity imp = (OverrideEntity) obj;
                // component and userSerial are bound without null checks, so they are expected to
                // be non-null here.
                statement.bindString(1, imp.component);
                statement.bindLong(2, imp.userSerial);
                String str = imp.label;
                // Nullable strings are bound through bindNull, so a null field becomes SQL NULL
                // instead of reaching bindString.
                if (str == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, str);
                }
                String str2 = imp.iconPath;
                if (str2 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, str2);
                }
                String str3 = imp.swipeUri;
                if (str3 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, str3);
                }
                // Parameters 6 and 7 repeat the key for the WHERE clause.
                statement.bindString(6, imp.component);
                statement.bindLong(7, imp.userSerial);
                return;
            case 1:
                DrawerGroupMemberEntity imp2 = (DrawerGroupMemberEntity) obj;
                statement.bindLong(1, imp2.groupId);
                statement.bindString(2, imp2.component);
                statement.bindLong(3, imp2.userSerial);
                statement.bindLong(4, imp2.groupId);
                statement.bindString(5, imp2.component);
                statement.bindLong(6, imp2.userSerial);
                return;
            case 2:
                // Only the id is read, so the rest of the ItemEntity may hold any values for a
                // delete.
                statement.bindLong(1, ((ItemEntity) obj).id);
                return;
            case 3:
                ItemEntity itemEntity = (ItemEntity) obj;
                statement.bindLong(1, itemEntity.id);
                statement.bindLong(2, itemEntity.container);
                statement.bindLong(3, itemEntity.screenId);
                statement.bindLong(4, itemEntity.cellX);
                statement.bindLong(5, itemEntity.cellY);
                statement.bindLong(6, itemEntity.spanX);
                statement.bindLong(7, itemEntity.spanY);
                statement.bindLong(8, itemEntity.itemType);
                String str4 = itemEntity.component;
                if (str4 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, str4);
                }
                String str5 = itemEntity.shortcutPackage;
                if (str5 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, str5);
                }
                String str6 = itemEntity.shortcutId;
                if (str6 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, str6);
                }
                statement.bindLong(12, itemEntity.userSerial);
                statement.bindLong(13, itemEntity.appWidgetId);
                statement.bindLong(14, itemEntity.rank);
                String str7 = itemEntity.title;
                if (str7 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, str7);
                }
                String str8 = itemEntity.customIcon;
                if (str8 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, str8);
                }
                String str9 = itemEntity.customIntent;
                if (str9 == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, str9);
                }
                String str10 = itemEntity.swipeUri;
                if (str10 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, str10);
                }
                // The trailing id fills the WHERE placeholder, so the row keeps the id it already
                // had.
                statement.bindLong(19, itemEntity.id);
                return;
            default:
                DrawerGroupEntity drawerGroupEntity = (DrawerGroupEntity) obj;
                statement.bindLong(1, drawerGroupEntity.id);
                statement.bindLong(2, drawerGroupEntity.groupType);
                // name and icon go through bindString with no null check, unlike the nullable item strings.
                statement.bindString(3, drawerGroupEntity.name);
                statement.bindLong(4, drawerGroupEntity.color);
                statement.bindLong(5, drawerGroupEntity.rank);
                statement.bindString(6, drawerGroupEntity.icon);
                statement.bindLong(7, drawerGroupEntity.id);
                return;
        }
    }
}
