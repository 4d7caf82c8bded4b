/*
 * Reads and writes the launcher's items, screens, drawer_groups, drawer_group_members and
 * overrides tables through Room. The constructor builds one adapter or shared statement for each
 * kind of write, and the public methods reuse them. Inserts hand the entity to an
 * EntityInsertAdapter and return the id it gives back, and deletes bind a key into an acquired
 * UpdateStatement and run executeUpdateDelete. replaceOverride and replaceGroupMember go through
 * an EntityUpsertionAdapter that pairs an insert with an update. Reads run a fixed SELECT with no
 * arguments and map each cursor row into a new entity.
 */
package app.data.entity;

import android.database.Cursor;

import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.norrera.meridian.data.LauncherDatabase_Impl;

import java.util.ArrayList;

/**
 * Data access for the launcher tables. Each write runs inside its own transaction, started with
 * beginTransaction, marked successful with setTransactionSuccessful and ended with endTransaction.
 * If the write throws before setTransactionSuccessful, endTransaction ends the transaction
 * without committing it.
 */
public final class LauncherDao {
    /**
     * All adapters and statements are built on this same database, so they share its connection
     * and transaction state.
     */
    public final LauncherDatabase_Impl database;
    /**
     * Kind 0 is the insert used by insertItem; the drawer group and screen adapters below use
     * kinds 3 and 4.
     */
    public final EntityInsertAdapter itemInsertAdapter;
    public final EntityInsertAdapter drawerGroupInsertAdapter;
    public final EntityInsertAdapter screenInsertAdapter;
    /**
     * Kind 4 reaches the default case of EntityUpdateAdapter, which is the drawer_groups update
     * keyed on id.
     */
    public final EntityUpdateAdapter drawerGroupUpdate;
    public final UpdateStatement deleteItemStatement;
    public final UpdateStatement deleteFolderContents;
    public final UpdateStatement deletePackageItemsStatement;
    public final UpdateStatement updateItemPosition;
    public final UpdateStatement updateItemSpan;
    public final UpdateStatement updateItemTitle;
    public final UpdateStatement updateItemCustomization;
    public final UpdateStatement deleteOverrideStatement;
    public final UpdateStatement deleteGroupStatement;
    public final UpdateStatement deleteGroupMembersStatement;
    public final UpdateStatement deleteScreenStatement;
    public final UpdateStatement updateScreenRank;
    /**
     * Pairs an insert with the overrides update from EntityUpdateAdapter kind 0.
     */
    public final EntityUpsertionAdapter overrideUpsert;
    /**
     * Pairs an insert with the drawer_group_members update from EntityUpdateAdapter kind 1.
     */
    public final EntityUpsertionAdapter groupMemberUpsert;

    public LauncherDao(LauncherDatabase_Impl roomDatabase) {
        this.database = roomDatabase;
        // The number passed to each adapter chooses its table statement; each field is named
        // after the SQL its kind builds.
        this.itemInsertAdapter = new EntityInsertAdapter(roomDatabase, 0);
        this.drawerGroupInsertAdapter = new EntityInsertAdapter(roomDatabase, 3);
        this.screenInsertAdapter = new EntityInsertAdapter(roomDatabase, 4);
        // Constructed but not kept by this DAO.
        new EntityUpdateAdapter(roomDatabase, 2);
        new EntityUpdateAdapter(roomDatabase, 3);
        this.drawerGroupUpdate = new EntityUpdateAdapter(roomDatabase, 4);
        this.deleteItemStatement = new UpdateStatement(roomDatabase, 10);
        this.deleteFolderContents = new UpdateStatement(roomDatabase, 11);
        this.deletePackageItemsStatement = new UpdateStatement(roomDatabase, 12);
        this.updateItemPosition = new UpdateStatement(roomDatabase, 0);
        this.updateItemSpan = new UpdateStatement(roomDatabase, 1);
        this.updateItemTitle = new UpdateStatement(roomDatabase, 2);
        this.updateItemCustomization = new UpdateStatement(roomDatabase, 3);
        this.deleteOverrideStatement = new UpdateStatement(roomDatabase, 4);
        this.deleteGroupStatement = new UpdateStatement(roomDatabase, 5);
        this.deleteGroupMembersStatement = new UpdateStatement(roomDatabase, 6);
        new UpdateStatement(roomDatabase, 7);
        this.deleteScreenStatement = new UpdateStatement(roomDatabase, 8);
        this.updateScreenRank = new UpdateStatement(roomDatabase, 9);
        // The update half of each pair is a composite-key UPDATE, so when the insert hits an
        // existing key, the row with that same key is rewritten.
        this.overrideUpsert = new EntityUpsertionAdapter(new EntityInsertAdapter(roomDatabase, 1), new EntityUpdateAdapter(roomDatabase, 0));
        this.groupMemberUpsert = new EntityUpsertionAdapter(new EntityInsertAdapter(roomDatabase, 2), new EntityUpdateAdapter(roomDatabase, 1));
    }

    /**
     * The group-member update sets every column to the value it matches on, so an existing member
     * row keeps the same contents and only a new member adds a row.
     */
    public void replaceGroupMember(DrawerGroupMemberEntity member) {
        // assertNotSuspendingTransaction comes before any work, in every method. It runs ahead of
        // the transaction and the query.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.groupMemberUpsert.upsert(member);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public ArrayList<DrawerGroupMemberEntity> getAllGroupMembers() {
        String sql = "SELECT * FROM drawer_group_members";
        // The second argument is the bind-argument count, zero here. The pooled query must be
        // handed back, which the finally does with release after closing the cursor.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(query);
        try {
            // Each lookup throws if the column is missing, before any row is read; the finally
            // still closes the cursor and releases the query.
            int groupIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "groupId");
            int componentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "component");
            int userSerialColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userSerial");
            // getCount sizes the list up front; an empty table yields an empty list, not null.
            ArrayList<DrawerGroupMemberEntity> result = new ArrayList<DrawerGroupMemberEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
                // component and both ids are read without an isNull check, unlike the nullable
                // columns in getAllItems.
                DrawerGroupMemberEntity drawerGroupMemberEntity = new DrawerGroupMemberEntity(cursor.getLong(groupIdColumn), cursor.getString(componentColumn), cursor.getLong(userSerialColumn));
                result.add(drawerGroupMemberEntity);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public ArrayList<DrawerGroupEntity> getAllDrawerGroups() {
        // Rows come back in ascending rank; the order among equal ranks is left to SQLite.
        String sql = "SELECT * FROM drawer_groups ORDER BY rank";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(query);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int groupTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "groupType");
            int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int colorColumn = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int rankColumn = CursorUtil.getColumnIndexOrThrow(cursor, "rank");
            int iconColumn = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            ArrayList<DrawerGroupEntity> result = new ArrayList<DrawerGroupEntity>(cursor.getCount());

            while (cursor.moveToNext()) {
                // The arguments follow the DrawerGroupEntity constructor order (id, groupType,
                // name, color, rank, icon), not the order of the column lookups' use elsewhere;
                // reordering the constructor means changing this call.
                DrawerGroupEntity drawerGroupEntity = new DrawerGroupEntity(cursor.getLong(idColumn), cursor.getInt(groupTypeColumn), cursor.getString(nameColumn), cursor.getInt(colorColumn), cursor.getInt(rankColumn), cursor.getString(iconColumn));
                result.add(drawerGroupEntity);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public ArrayList<ItemEntity> getAllItems() {
        // There is no ORDER BY, so callers must not rely on the order of items in the list.
        String sql = "SELECT * FROM items";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(query);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int containerColumn = CursorUtil.getColumnIndexOrThrow(cursor, "container");
            int screenIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "screenId");
            int cellXColumn = CursorUtil.getColumnIndexOrThrow(cursor, "cellX");
            int cellYColumn = CursorUtil.getColumnIndexOrThrow(cursor, "cellY");
            int spanXColumn = CursorUtil.getColumnIndexOrThrow(cursor, "spanX");
            int spanYColumn = CursorUtil.getColumnIndexOrThrow(cursor, "spanY");
            int itemTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "itemType");
            int componentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "component");
            int shortcutPackageColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shortcutPackage");
            int shortcutIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "shortcutId");
            int userSerialColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userSerial");
            int appWidgetIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "appWidgetId");
            int rankColumn = CursorUtil.getColumnIndexOrThrow(cursor, "rank");
            int titleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int customIconColumn = CursorUtil.getColumnIndexOrThrow(cursor, "customIcon");
            int customIntentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "customIntent");
            int swipeUriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "swipeUri");
            ArrayList<ItemEntity> result = new ArrayList<ItemEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Nullable text columns are checked with isNull first, so a SQL NULL written
                // through bindNull comes back as a Java null.
                String component = cursor.isNull(componentColumn) ? null : cursor.getString(componentColumn);
                String shortcutPackage = cursor.isNull(shortcutPackageColumn) ? null : cursor.getString(shortcutPackageColumn);
                String shortcutId = cursor.isNull(shortcutIdColumn) ? null : cursor.getString(shortcutIdColumn);
                String title = cursor.isNull(titleColumn) ? null : cursor.getString(titleColumn);
                String customIcon = cursor.isNull(customIconColumn) ? null : cursor.getString(customIconColumn);
                String customIntent = cursor.isNull(customIntentColumn) ? null : cursor.getString(customIntentColumn);
                String swipeUri = cursor.isNull(swipeUriColumn) ? null : cursor.getString(swipeUriColumn);
                // Eighteen arguments in ItemEntity constructor order. container and screenId are
                // read as long, while cell, span, type, widget id and rank are read as int.
                ItemEntity itemEntity = new ItemEntity(cursor.getLong(idColumn), cursor.getLong(containerColumn), cursor.getLong(screenIdColumn), cursor.getInt(cellXColumn), cursor.getInt(cellYColumn), cursor.getInt(spanXColumn), cursor.getInt(spanYColumn), cursor.getInt(itemTypeColumn), component, shortcutPackage, shortcutId, cursor.getLong(userSerialColumn), cursor.getInt(appWidgetIdColumn), cursor.getInt(rankColumn), title, customIcon, customIntent, swipeUri);
                result.add(itemEntity);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public ArrayList<OverrideEntity> getAllOverrides() {
        String sql = "SELECT * FROM overrides";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(query);
        try {
            int componentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "component");
            int userSerialColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userSerial");
            int labelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "label");
            int iconPathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "iconPath");
            int swipeUriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "swipeUri");
            ArrayList<OverrideEntity> result = new ArrayList<OverrideEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
                String label = cursor.isNull(labelColumn) ? null : cursor.getString(labelColumn);
                String iconPath = cursor.isNull(iconPathColumn) ? null : cursor.getString(iconPathColumn);
                String swipeUri = cursor.isNull(swipeUriColumn) ? null : cursor.getString(swipeUriColumn);
                // component and userSerial form the key and are read directly; only label,
                // iconPath and swipeUri go through the null check.
                OverrideEntity override = new OverrideEntity(cursor.getString(componentColumn), cursor.getLong(userSerialColumn), label, iconPath, swipeUri);
                result.add(override);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public ArrayList<ScreenEntity> getAllScreens() {
        String sql = "SELECT * FROM screens ORDER BY screenRank";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(query);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int screenRankColumn = CursorUtil.getColumnIndexOrThrow(cursor, "screenRank");
            ArrayList<ScreenEntity> result = new ArrayList<ScreenEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
                // ScreenEntity takes the rank first and the id second. For a row with id 5 and
                // screenRank 2, this builds new ScreenEntity(2, 5).
                ScreenEntity screenEntity = new ScreenEntity(cursor.getInt(screenRankColumn), cursor.getLong(idColumn));
                result.add(screenEntity);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public void deleteGroupMembers(long groupId) {
        this.database.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedSQLiteStatement = this.deleteGroupMembersStatement;
        // The shared statement is taken with acquire and given back with release in the outer
        // finally, even when the bind or the transaction fails.
        SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
        // The group id is bound before the transaction starts; kind 6 deletes all of the group's
        // members.
        statement.bindLong(1, groupId);
        try {
            this.database.beginTransaction();
            try {
                // The statement runs inside its own transaction. setTransactionSuccessful comes
                // only after executeUpdateDelete returns, so a failed write is never committed.
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            sharedSQLiteStatement.release(statement);
        }
    }

    /**
     * Runs only the statement held in deleteGroupStatement. deleteGroupMembers uses its own
     * transaction, so calling both does not make the pair atomic.
     */
    public void deleteDrawerGroup(long groupId) {
        this.database.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedSQLiteStatement = this.deleteGroupStatement;
        SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
        // Binding happens before beginTransaction; if beginTransaction throws, the outer finally
        // still returns the statement with release.
        statement.bindLong(1, groupId);
        try {
            this.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            sharedSQLiteStatement.release(statement);
        }
    }

    public void deleteItem(long id) {
        this.database.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedSQLiteStatement = this.deleteItemStatement;
        SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
        // The row id is the single placeholder, and executeUpdateDelete's affected-row count is
        // discarded, so deleting an id that does not exist passes without notice.
        statement.bindLong(1, id);
        try {
            this.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            sharedSQLiteStatement.release(statement);
        }
    }

    public void deleteOverride(String component, long userSerial) {
        this.database.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedSQLiteStatement = this.deleteOverrideStatement;
        SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
        // component is bound through bindString with no null check, and binds before the user
        // serial.
        statement.bindString(1, component);
        // Two placeholders are bound here, component first and then userSerial, the same key pair
        // the overrides table is read and updated by.
        statement.bindLong(2, userSerial);
        try {
            this.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            sharedSQLiteStatement.release(statement);
        }
    }

    /**
     * Deletes the screen row with this id (kind 8); its items are left to the caller.
     */
    public void deleteScreen(long screenId) {
        this.database.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedSQLiteStatement = this.deleteScreenStatement;
        SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
        statement.bindLong(1, screenId);
        try {
            this.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            sharedSQLiteStatement.release(statement);
        }
    }

    /**
     * setTransactionSuccessful runs before the return, so the inserted row is committed when
     * endTransaction runs in the finally. If the insert throws, nothing is committed and no id is
     * returned.
     */
    public long insertDrawerGroup(DrawerGroupEntity group) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long id = this.drawerGroupInsertAdapter.insertAndReturnId(group);
            this.database.setTransactionSuccessful();
            // The id is returned only after the finally block has ended the transaction.
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    public long insertItem(ItemEntity itemEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The id comes from insertAndReturnId on the kind 0 adapter and is passed back
            // unchanged.
            long id = this.itemInsertAdapter.insertAndReturnId(itemEntity);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    public long insertScreen(ScreenEntity screenEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The returned id is the one the kind 4 insert adapter reports for the new screen row.
            long id = this.screenInsertAdapter.insertAndReturnId(screenEntity);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * When an override with the same component and userSerial already exists, its label, iconPath
     * and swipeUri are replaced by the new entity's values, nulls included.
     */
    public void replaceOverride(OverrideEntity override) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The upsert runs inside this method's transaction, so its insert and any fallback
            // update commit or roll back together.
            this.overrideUpsert.upsert(override);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
