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
    public final LauncherDatabase_Impl database;
    public final EntityInsertAdapter itemInsertAdapter;
    public final EntityInsertAdapter drawerGroupInsertAdapter;
    public final EntityInsertAdapter screenInsertAdapter;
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
    public final EntityUpsertionAdapter overrideUpsert;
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
        // Only kind 4, the drawer_groups update, is kept as a field. Kinds 2 and 3 are built on
        // the lines above and then dropped.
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
        // Kind 7 is built and not stored, so this DAO never runs it.
        new UpdateStatement(roomDatabase, 7);
        this.deleteScreenStatement = new UpdateStatement(roomDatabase, 8);
        this.updateScreenRank = new UpdateStatement(roomDatabase, 9);
        // Each upsert pairs an insert adapter with the update adapter for the same table. The
        // update keys on the full primary key (component and userSerial; or groupId, component and
        // userSerial).
        this.overrideUpsert = new EntityUpsertionAdapter(new EntityInsertAdapter(roomDatabase, 1), new EntityUpdateAdapter(roomDatabase, 0));
        this.groupMemberUpsert = new EntityUpsertionAdapter(new EntityInsertAdapter(roomDatabase, 2), new EntityUpdateAdapter(roomDatabase, 1));
    }

    /**
     * Inserts the member or updates it in place, all in one transaction.
     */
    public void replaceGroupMember(DrawerGroupMemberEntity drawableGroupMemberEntity) {
        // assertNotSuspendingTransaction comes before any work, in every method. It runs ahead of
        // the transaction and the query.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.groupMemberUpsert.upsert(drawableGroupMemberEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns every member in database order, with no ORDER BY, and an empty list when the table
     * has no rows.
     */
    public ArrayList<DrawerGroupMemberEntity> getAllGroupMembers() {
        String sql = "SELECT * FROM drawer_group_members";
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(acquire);
        try {
            // Column lookups throw if a column is missing, so a schema rename shows up here rather
            // than as bad data.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "groupId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "component");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "userSerial");
            ArrayList<DrawerGroupMemberEntity> arrayList = new ArrayList<DrawerGroupMemberEntity>(query.getCount());
            while (query.moveToNext()) {
                // component is read without an isNull check, so a NULL there is passed on as null.
                DrawerGroupMemberEntity drawerGroupMemberEntity = new DrawerGroupMemberEntity(query.getLong(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getLong(columnIndexOrThrow3));
                arrayList.add(drawerGroupMemberEntity);
            }
            return arrayList;
        } finally {
            query.close();
            // The cursor and the query are both released in finally, so they are freed even when
            // mapping a row throws.
            acquire.release();
        }
    }

    public ArrayList<DrawerGroupEntity> getAllDrawerGroups() {
        // Rows come back sorted by rank, so callers get the groups in display order.
        String sql = "SELECT * FROM drawer_groups ORDER BY rank";
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(acquire);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "groupType");
            int i = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "color");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "rank");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "icon");
            ArrayList<DrawerGroupEntity> arrayList = new ArrayList<DrawerGroupEntity>(query.getCount());

            while (query.moveToNext()) {
                // Column values are passed in constructor order; swapping the int arguments would
                // compile and still mismatch the fields.
                DrawerGroupEntity drawerGroupEntity = new DrawerGroupEntity(query.getLong(columnIndexOrThrow), query.getInt(columnIndexOrThrow2), query.getString(i), query.getInt(columnIndexOrThrow3), query.getInt(columnIndexOrThrow4), query.getString(columnIndexOrThrow5));
                arrayList.add(drawerGroupEntity);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    public ArrayList<ItemEntity> getAllItems() {
        String sql = "SELECT * FROM items";
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(acquire);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "container");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "screenId");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "cellX");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "cellY");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "spanX");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "spanY");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "itemType");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "component");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "shortcutPackage");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "shortcutId");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "userSerial");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "appWidgetId");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "rank");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "title");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "customIcon");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "customIntent");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "swipeUri");
            ArrayList<ItemEntity> arrayList = new ArrayList<ItemEntity>(query.getCount());
            while (query.moveToNext()) {
                // These nullable text columns are checked with isNull first, so a NULL value maps
                // to a Java null.
                String string = query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9);
                String string1 = query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10);
                String string2 = query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11);
                String string3 = query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15);
                String string4 = query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16);
                String string5 = query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17);
                String string6 = query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18);
                // The argument order must match the ItemEntity constructor exactly, because most
                // of the fields share the types long and int.
                ItemEntity itemEntity = new ItemEntity(query.getLong(columnIndexOrThrow), query.getLong(columnIndexOrThrow2), query.getLong(columnIndexOrThrow3), query.getInt(columnIndexOrThrow4), query.getInt(columnIndexOrThrow5), query.getInt(columnIndexOrThrow6), query.getInt(columnIndexOrThrow7), query.getInt(columnIndexOrThrow8), string, string1, string2, query.getLong(columnIndexOrThrow12), query.getInt(columnIndexOrThrow13), query.getInt(columnIndexOrThrow14), string3, string4, string5, string6);
                arrayList.add(itemEntity);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    public ArrayList<OverrideEntity> getAllOverrides() {
        String sql = "SELECT * FROM overrides";
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(acquire);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "component");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "userSerial");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "label");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "iconPath");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "swipeUri");
            ArrayList<OverrideEntity> arrayList = new ArrayList<OverrideEntity>(query.getCount());
            while (query.moveToNext()) {
                String string = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                String string2 = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                String string3 = query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5);
                OverrideEntity imp = new OverrideEntity(query.getString(columnIndexOrThrow), query.getLong(columnIndexOrThrow2), string, string2, string3);
                arrayList.add(imp);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    public ArrayList<ScreenEntity> getAllScreens() {
        // Sorted by screenRank. The ScreenEntity constructor takes the rank before the id, the
        // opposite of the column order.
        String sql = "SELECT * FROM screens ORDER BY screenRank";
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(acquire);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "screenRank");
            ArrayList<ScreenEntity> arrayList = new ArrayList<ScreenEntity>(query.getCount());
            while (query.moveToNext()) {
                ScreenEntity screenEntity = new ScreenEntity(query.getInt(columnIndexOrThrow2), query.getLong(columnIndexOrThrow));
                arrayList.add(screenEntity);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    public void deleteGroupMembers(long j) {
        this.database.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedSQLiteStatement = this.deleteGroupMembersStatement;
        // The shared statement is taken with acquire and given back with release in the outer
        // finally, even when the bind or the transaction fails.
        SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
        // The group id is bound before the transaction starts; kind 6 deletes all of the group's
        // members.
        acquire.bindLong(1, j);
        try {
            this.database.beginTransaction();
            try {
                // The statement runs inside its own transaction. setTransactionSuccessful comes
                // only after executeUpdateDelete returns, so a failed write is never committed.
                acquire.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            sharedSQLiteStatement.release(acquire);
        }
    }

    public void deleteDrawerGroup(long j) {
        this.database.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedSQLiteStatement = this.deleteGroupStatement;
        SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
        acquire.bindLong(1, j);
        try {
            this.database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            sharedSQLiteStatement.release(acquire);
        }
    }

    public void deleteItem(long j) {
        this.database.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedSQLiteStatement = this.deleteItemStatement;
        SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
        acquire.bindLong(1, j);
        try {
            this.database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            sharedSQLiteStatement.release(acquire);
        }
    }

    public void deleteOverride(String str, long j) {
        this.database.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedSQLiteStatement = this.deleteOverrideStatement;
        SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
        // str is bound through bindString with no null check, and binds before the id.
        acquire.bindString(1, str);
        acquire.bindLong(2, j);
        try {
            this.database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            sharedSQLiteStatement.release(acquire);
        }
    }

    /**
     * Deletes the screen row with this id (kind 8); its items are left to the caller.
     */
    public void deleteScreen(long j) {
        this.database.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedSQLiteStatement = this.deleteScreenStatement;
        SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
        acquire.bindLong(1, j);
        try {
            this.database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            sharedSQLiteStatement.release(acquire);
        }
    }

    public long insertDrawerGroup(DrawerGroupEntity group) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the id that the insert adapter reports, after the insert commits.
            long id = this.drawerGroupInsertAdapter.insertAndReturnId(group);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    public long insertItem(ItemEntity itemEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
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
            long id = this.screenInsertAdapter.insertAndReturnId(screenEntity);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Inserts the override or updates it in place, keyed on component and userSerial.
     */
    public void replaceOverride(OverrideEntity override) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.overrideUpsert.upsert(override);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
