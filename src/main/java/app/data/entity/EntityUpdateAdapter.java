/*
 * Supplies Room with the SQL text and the parameter binding for one of five row-changing
 * statements, picked by the kind number given to the constructor. createQuery returns the
 * statement for that kind, and bind fills its placeholders from an entity cast to the matching
 * class. The two switches must therefore agree on kind, entity class and placeholder order. Kinds
 * 0 and 1 update overrides and drawer_group_members rows by their composite keys, kind 2 deletes
 * an items row by id, kind 3 rewrites every items column, and any other kind updates a
 * drawer_groups row.
 */
package app.data.entity;

import androidx.room.EntityDeletionOrUpdateAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.norrera.meridian.data.LauncherDatabase;

/**
 * Only the SQL and its binding are defined here; running the statement is left to Room's
 * EntityDeletionOrUpdateAdapter base class.
 */
public final class EntityUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    // Selects which table statement this adapter builds and binds.
    public final int kind;

    /**
     * kind is stored as given with no range check, so any value other than 0 to 3 reaches the
     * default drawer_groups statement in both switches.
     */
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
                // The key columns appear in both SET and WHERE, so the row is found by its current
                // component and userSerial and those columns are written back as part of the
                // update.
                return "UPDATE `overrides` SET `component` = ?,`userSerial` = ?,`label` = ?,`iconPath` = ?,`swipeUri` = ? WHERE `component` = ? AND `userSerial` = ?";
            case 1:
                return "UPDATE `drawer_group_members` SET `groupId` = ?,`component` = ?,`userSerial` = ? WHERE `groupId` = ? AND `component` = ? AND `userSerial` = ?";
            case 2:
                // Only one placeholder appears here, so the matching bind case binds the id alone.
                return "DELETE FROM `items` WHERE `id` = ?";
            case 3:
                // OR ABORT names SQLite's default conflict handling explicitly: a constraint
                // violation stops this statement and undoes its changes.
                return "UPDATE OR ABORT `items` SET `id` = ?,`container` = ?,`screenId` = ?,`cellX` = ?,`cellY` = ?,`spanX` = ?,`spanY` = ?,`itemType` = ?,`component` = ?,`shortcutPackage` = ?,`shortcutId` = ?,`userSerial` = ?,`appWidgetId` = ?,`rank` = ?,`title` = ?,`customIcon` = ?,`customIntent` = ?,`swipeUri` = ? WHERE `id` = ?";
            default:
                return "UPDATE OR ABORT `drawer_groups` SET `id` = ?,`groupType` = ?,`name` = ?,`color` = ?,`rank` = ?,`icon` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        switch (this.kind) {
            case 0:
                // The cast throws ClassCastException when the entity is not an OverrideEntity, so
                // callers must pair kind 0 with that class.
                OverrideEntity override = (OverrideEntity) entity;
                statement.bindString(1, override.component);
                statement.bindLong(2, override.userSerial);
                // Nullable strings are bound through bindNull, so a null field becomes SQL NULL
                // instead of reaching bindString.
                if (override.label == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, override.label);
                }
                if (override.iconPath == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, override.iconPath);
                }
                if (override.swipeUri == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, override.swipeUri);
                }
                // Placeholders 6 and 7 take the WHERE key from the same fields as 1 and 2, so only
                // label, iconPath and swipeUri can differ from the stored row; the key columns are
                // rewritten with equal values.
                statement.bindString(6, override.component);
                statement.bindLong(7, override.userSerial);
                return;
            case 1:
                DrawerGroupMemberEntity member = (DrawerGroupMemberEntity) entity;
                statement.bindLong(1, member.groupId);
                statement.bindString(2, member.component);
                statement.bindLong(3, member.userSerial);
                // All three columns form the key and each SET value equals its WHERE value, so a
                // matched row keeps the same contents after this update.
                statement.bindLong(4, member.groupId);
                statement.bindString(5, member.component);
                statement.bindLong(6, member.userSerial);
                return;
            case 2:
                // Placeholder 1 is the only one in the kind 2 DELETE.
                statement.bindLong(1, ((ItemEntity) entity).id);
                return;
            case 3:
                ItemEntity itemEntity = (ItemEntity) entity;
                statement.bindLong(1, itemEntity.id);
                statement.bindLong(2, itemEntity.container);
                statement.bindLong(3, itemEntity.screenId);
                statement.bindLong(4, itemEntity.cellX);
                statement.bindLong(5, itemEntity.cellY);
                statement.bindLong(6, itemEntity.spanX);
                statement.bindLong(7, itemEntity.spanY);
                statement.bindLong(8, itemEntity.itemType);
                if (itemEntity.component == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, itemEntity.component);
                }
                if (itemEntity.shortcutPackage == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, itemEntity.shortcutPackage);
                }
                if (itemEntity.shortcutId == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, itemEntity.shortcutId);
                }
                statement.bindLong(12, itemEntity.userSerial);
                statement.bindLong(13, itemEntity.appWidgetId);
                statement.bindLong(14, itemEntity.rank);
                if (itemEntity.title == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, itemEntity.title);
                }
                if (itemEntity.customIcon == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, itemEntity.customIcon);
                }
                if (itemEntity.customIntent == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, itemEntity.customIntent);
                }
                if (itemEntity.swipeUri == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, itemEntity.swipeUri);
                }
                // The id is bound at 1 for SET and again at 19 for WHERE, so the row keeps its id.
                statement.bindLong(19, itemEntity.id);
                return;
            default:
                // Any kind other than 0 to 3 casts to DrawerGroupEntity, so the entity passed in
                // must be of that class.
                DrawerGroupEntity drawerGroupEntity = (DrawerGroupEntity) entity;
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
