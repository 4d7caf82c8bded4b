package app.data.entity;

import android.database.Cursor;

import a0.j_2;

import com.norrera.meridian.data.LauncherDatabase_Impl;

import I.q_2;

import V.s_2;

import java.util.ArrayList;

/**
 * Data access for the launcher tables. Each write runs inside its own transaction, started with c,
 * marked successful with l and ended with j. If the write throws before l, j ends the transaction
 * without committing it.
 */
public final class LauncherDao {
    public final LauncherDatabase_Impl database;
    public final EntityInsertAdapter itemInsertAdapter;
    public final EntityInsertAdapter drawerGroupInsertAdapter;
    public final EntityInsertAdapter screenInsertAdapter;
    public final EntityUpdateAdapter drawerGroupUpdate;
    public final EntityQueryStatement deleteScreenStatement;
    public final EntityQueryStatement deleteAllOverrides;
    public final EntityQueryStatement updateScreen;
    public final EntityQueryStatement updateGroup;
    public final EntityQueryStatement updateItem;
    public final EntityQueryStatement updateGroupMember;
    public final EntityQueryStatement clearScreens;
    public final EntityQueryStatement deleteOverrideStatement;
    public final EntityQueryStatement deleteGroupStatement;
    public final EntityQueryStatement deleteItemStatement;
    public final EntityQueryStatement deleteGroupMemberStatement;
    public final EntityQueryStatement updateOverride;
    public final q_2 overrideUpsert;
    public final q_2 groupMemberUpsert;

    public LauncherDao(LauncherDatabase_Impl roomDatabase) {
        this.database = roomDatabase;
        // The number passed to each adapter chooses its table statement. The names of these fields
        // are only labels, so check each kind against the SQL it builds before relying on a field.
        this.itemInsertAdapter = new EntityInsertAdapter(roomDatabase, 0);
        this.drawerGroupInsertAdapter = new EntityInsertAdapter(roomDatabase, 3);
        this.screenInsertAdapter = new EntityInsertAdapter(roomDatabase, 4);
        // Constructed but not kept by this DAO.
        new EntityUpdateAdapter(roomDatabase, 2);
        new EntityUpdateAdapter(roomDatabase, 3);
        // Only kind 4, the drawer_groups update, is kept as a field. Kinds 2 and 3 are built on
        // the lines above and then dropped.
        this.drawerGroupUpdate = new EntityUpdateAdapter(roomDatabase, 4);
        this.deleteScreenStatement = new EntityQueryStatement(roomDatabase, 10);
        this.deleteAllOverrides = new EntityQueryStatement(roomDatabase, 11);
        this.updateScreen = new EntityQueryStatement(roomDatabase, 12);
        this.updateGroup = new EntityQueryStatement(roomDatabase, 0);
        this.updateItem = new EntityQueryStatement(roomDatabase, 1);
        this.updateGroupMember = new EntityQueryStatement(roomDatabase, 2);
        this.clearScreens = new EntityQueryStatement(roomDatabase, 3);
        this.deleteOverrideStatement = new EntityQueryStatement(roomDatabase, 4);
        this.deleteGroupStatement = new EntityQueryStatement(roomDatabase, 5);
        this.deleteItemStatement = new EntityQueryStatement(roomDatabase, 6);
        // Kind 7 is built and not stored, so this DAO never runs it.
        new EntityQueryStatement(roomDatabase, 7);
        this.deleteGroupMemberStatement = new EntityQueryStatement(roomDatabase, 8);
        this.updateOverride = new EntityQueryStatement(roomDatabase, 9);
        // Each upsert pairs an insert adapter with the update adapter for the same table. The
        // update keys on the full primary key (component and userSerial; or groupId, component and
        // userSerial).
        this.overrideUpsert = new q_2(new EntityInsertAdapter(roomDatabase, 1), new EntityUpdateAdapter(roomDatabase, 0));
        this.groupMemberUpsert = new q_2(new EntityInsertAdapter(roomDatabase, 2), new EntityUpdateAdapter(roomDatabase, 1));
    }

    /**
     * Inserts the member or updates it in place, all in one transaction.
     */
    public void replaceGroupMember(DrawerGroupMemberEntity drawableGroupMemberEntity) {
        // b comes before any work, in every method. It runs ahead of the transaction and the
        // query.
        this.database.b();
        this.database.c();
        try {
            this.groupMemberUpsert.G(drawableGroupMemberEntity);
            this.database.l();
        } finally {
            this.database.j();
        }
    }

    /**
     * Returns every member in database order, with no ORDER BY, and an empty list when the table
     * has no rows.
     */
    public ArrayList getAllGroupMembers() {
        String sql = "SELECT * FROM drawer_group_members";
        V.q_2 acquire = V.q_2.b(sql);
        this.database.b();
        Cursor query = this.database.k(acquire);
        try {
            // Column lookups throw if a column is missing, so a schema rename shows up here rather
            // than as bad data.
            int columnIndexOrThrow = R0.a_2.t(query, "groupId");
            int columnIndexOrThrow2 = R0.a_2.t(query, "component");
            int columnIndexOrThrow3 = R0.a_2.t(query, "userSerial");
            ArrayList arrayList = new ArrayList<DrawerGroupMemberEntity>(query.getCount());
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
            acquire.h();
        }
    }

    public ArrayList getAllDrawerGroups() {
        // Rows come back sorted by rank, so callers get the groups in display order.
        String sql = "SELECT * FROM drawer_groups ORDER BY rank";
        V.q_2 acquire = V.q_2.b(sql);
        this.database.b();
        Cursor query = this.database.k(acquire);
        try {
            int columnIndexOrThrow = R0.a_2.t(query, "id");
            int columnIndexOrThrow2 = R0.a_2.t(query, "groupType");
            int i = R0.a_2.t(query, "name");
            int columnIndexOrThrow3 = R0.a_2.t(query, "color");
            int columnIndexOrThrow4 = R0.a_2.t(query, "rank");
            int columnIndexOrThrow5 = R0.a_2.t(query, "icon");
            ArrayList arrayList = new ArrayList<DrawerGroupEntity>(query.getCount());

            while (query.moveToNext()) {
                // Column values are passed in constructor order; swapping the int arguments would
                // compile and still mismatch the fields.
                DrawerGroupEntity drawerGroupEntity = new DrawerGroupEntity(query.getLong(columnIndexOrThrow), query.getInt(columnIndexOrThrow2), query.getString(i), query.getInt(columnIndexOrThrow3), query.getInt(columnIndexOrThrow4), query.getString(columnIndexOrThrow5));
                arrayList.add(drawerGroupEntity);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.h();
        }
    }

    public ArrayList getAllItems() {
        String sql = "SELECT * FROM items";
        V.q_2 acquire = V.q_2.b(sql);
        this.database.b();
        Cursor query = this.database.k(acquire);
        try {
            int columnIndexOrThrow = R0.a_2.t(query, "id");
            int columnIndexOrThrow2 = R0.a_2.t(query, "container");
            int columnIndexOrThrow3 = R0.a_2.t(query, "screenId");
            int columnIndexOrThrow4 = R0.a_2.t(query, "cellX");
            int columnIndexOrThrow5 = R0.a_2.t(query, "cellY");
            int columnIndexOrThrow6 = R0.a_2.t(query, "spanX");
            int columnIndexOrThrow7 = R0.a_2.t(query, "spanY");
            int columnIndexOrThrow8 = R0.a_2.t(query, "itemType");
            int columnIndexOrThrow9 = R0.a_2.t(query, "component");
            int columnIndexOrThrow10 = R0.a_2.t(query, "shortcutPackage");
            int columnIndexOrThrow11 = R0.a_2.t(query, "shortcutId");
            int columnIndexOrThrow12 = R0.a_2.t(query, "userSerial");
            int columnIndexOrThrow13 = R0.a_2.t(query, "appWidgetId");
            int columnIndexOrThrow14 = R0.a_2.t(query, "rank");
            int columnIndexOrThrow15 = R0.a_2.t(query, "title");
            int columnIndexOrThrow16 = R0.a_2.t(query, "customIcon");
            int columnIndexOrThrow17 = R0.a_2.t(query, "customIntent");
            int columnIndexOrThrow18 = R0.a_2.t(query, "swipeUri");
            ArrayList arrayList = new ArrayList<ItemEntity>(query.getCount());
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
            acquire.h();
        }
    }

    public ArrayList getAllOverrides() {
        String sql = "SELECT * FROM overrides";
        V.q_2 acquire = V.q_2.b(sql);
        this.database.b();
        Cursor query = this.database.k(acquire);
        try {
            int columnIndexOrThrow = R0.a_2.t(query, "component");
            int columnIndexOrThrow2 = R0.a_2.t(query, "userSerial");
            int columnIndexOrThrow3 = R0.a_2.t(query, "label");
            int columnIndexOrThrow4 = R0.a_2.t(query, "iconPath");
            int columnIndexOrThrow5 = R0.a_2.t(query, "swipeUri");
            ArrayList arrayList = new ArrayList<OverrideEntity>(query.getCount());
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
            acquire.h();
        }
    }

    public ArrayList getAllScreens() {
        // Sorted by screenRank. The ScreenEntity constructor takes the rank before the id, the
        // opposite of the column order.
        String sql = "SELECT * FROM screens ORDER BY screenRank";
        V.q_2 acquire = V.q_2.b(sql);
        this.database.b();
        Cursor query = this.database.k(acquire);
        try {
            int columnIndexOrThrow = R0.a_2.t(query, "id");
            int columnIndexOrThrow2 = R0.a_2.t(query, "screenRank");
            ArrayList arrayList = new ArrayList<ScreenEntity>(query.getCount());
            while (query.moveToNext()) {
                ScreenEntity screenEntity = new ScreenEntity(query.getInt(columnIndexOrThrow2), query.getLong(columnIndexOrThrow));
                arrayList.add(screenEntity);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.h();
        }
    }

    public void deleteItem(long j) {
        this.database.b();
        s_2 sharedSQLiteStatement = this.deleteItemStatement;
        // The shared statement is taken from a and given back with d in the outer finally, even
        // when the bind or the transaction fails.
        j_2 acquire = sharedSQLiteStatement.a();
        // The id is bound before the transaction starts; the statement's effect is whatever kind 6
        // defines.
        acquire.g(1, j);
        try {
            this.database.c();
            try {
                // The statement runs inside its own transaction. l comes only after c returns, so
                // a failed write is never committed.
                acquire.c();
                this.database.l();
            } finally {
                this.database.j();
            }
        } finally {
            sharedSQLiteStatement.d(acquire);
        }
    }

    public void deleteDrawerGroup(long j) {
        this.database.b();
        s_2 sharedSQLiteStatement = this.deleteGroupStatement;
        j_2 acquire = sharedSQLiteStatement.a();
        acquire.g(1, j);
        try {
            this.database.c();
            try {
                acquire.c();
                this.database.l();
            } finally {
                this.database.j();
            }
        } finally {
            sharedSQLiteStatement.d(acquire);
        }
    }

    public void deleteScreen(long j) {
        this.database.b();
        s_2 sharedSQLiteStatement = this.deleteScreenStatement;
        j_2 acquire = sharedSQLiteStatement.a();
        acquire.g(1, j);
        try {
            this.database.c();
            try {
                acquire.c();
                this.database.l();
            } finally {
                this.database.j();
            }
        } finally {
            sharedSQLiteStatement.d(acquire);
        }
    }

    public void deleteOverride(String str, long j) {
        this.database.b();
        s_2 sharedSQLiteStatement = this.deleteOverrideStatement;
        j_2 acquire = sharedSQLiteStatement.a();
        // str is bound through f with no null check, and binds before the id.
        acquire.f(1, str);
        acquire.g(2, j);
        try {
            this.database.c();
            try {
                acquire.c();
                this.database.l();
            } finally {
                this.database.j();
            }
        } finally {
            sharedSQLiteStatement.d(acquire);
        }
    }

    /**
     * Bound only by a single long. Which column that matches depends on kind 8's SQL.
     */
    public void deleteGroupMember(long j) {
        this.database.b();
        s_2 sharedSQLiteStatement = this.deleteGroupMemberStatement;
        j_2 acquire = sharedSQLiteStatement.a();
        acquire.g(1, j);
        try {
            this.database.c();
            try {
                acquire.c();
                this.database.l();
            } finally {
                this.database.j();
            }
        } finally {
            sharedSQLiteStatement.d(acquire);
        }
    }

    public long insertDrawerGroup(DrawerGroupEntity group) {
        this.database.b();
        this.database.c();
        try {
            // Returns the id that the insert adapter reports, after the insert commits.
            long id = this.drawerGroupInsertAdapter.f(group);
            this.database.l();
            return id;
        } finally {
            this.database.j();
        }
    }

    public long insertItem(ItemEntity itemEntity) {
        this.database.b();
        this.database.c();
        try {
            long id = this.itemInsertAdapter.f(itemEntity);
            this.database.l();
            return id;
        } finally {
            this.database.j();
        }
    }

    public long insertScreen(ScreenEntity screenEntity) {
        this.database.b();
        this.database.c();
        try {
            long id = this.screenInsertAdapter.f(screenEntity);
            this.database.l();
            return id;
        } finally {
            this.database.j();
        }
    }

    /**
     * Inserts the override or updates it in place, keyed on component and userSerial.
     */
    public void replaceOverride(OverrideEntity override) {
        this.database.b();
        this.database.c();
        try {
            this.overrideUpsert.G(override);
            this.database.l();
        } finally {
            this.database.j();
        }
    }
}
