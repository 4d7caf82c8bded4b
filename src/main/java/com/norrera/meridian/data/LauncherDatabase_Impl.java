/*
 * Implements the Room hooks for the launcher's five tables: items, screens, overrides,
 * drawer_groups and drawer_group_members. Room uses it to build the invalidation tracker over
 * those tables and the SQLite open helper, which wraps OpenHelperCallback in a RoomOpenHelper. It
 * also hands out one lazily created LauncherDao. The open-helper delegate calls onDatabaseCreated
 * and onDatabaseOpened, and both pass the event on to any registered Room callbacks.
 * clearAllTables empties every table in one transaction and then compacts the file.
 */
package com.norrera.meridian.data;

import C.OpenHelperCallback;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import android.content.Context;

import app.data.entity.LauncherDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LauncherDatabase_Impl extends LauncherDatabase {
    public volatile LauncherDao itemDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no FTS shadow tables and no views, so the tracker
        // watches only the five tables named below. A table left out of that list gets no change
        // notifications for its observers.
        HashMap shadowTables = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        return new InvalidationTracker(this, shadowTables, viewTables, "items", "screens", "overrides", "drawer_groups", "drawer_group_members");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Schema version 4 (set in OpenHelperCallback) matches the last migration target, MIGRATION_3_4.
        OpenHelperCallback openHelperCallback = new OpenHelperCallback(this);
        // The same hash is given as both the identity hash and the legacy hash; Room checks the
        // hash stored in the database against it on open to catch a schema mismatch.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, openHelperCallback, OpenHelperCallback.IDENTITY_HASH, OpenHelperCallback.IDENTITY_HASH);
        Context context = databaseConfiguration.context;
        // RoomOpenHelper is set as the platform callback, so create, upgrade and open events run
        // through Room's migration and schema checks for the configured database name.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(databaseConfiguration.name).callback(roomOpenHelper).build());
    }

    @Override
    public final void clearAllTables() {
        // Rejects a call on the main thread, because the deletes and the VACUUM below do blocking
        // disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five deletes share one transaction, so a failure part way through rolls every
            // table back.
            super.beginTransaction();
            db.execSQL("DELETE FROM `items`");
            db.execSQL("DELETE FROM `screens`");
            db.execSQL("DELETE FROM `overrides`");
            db.execSQL("DELETE FROM `drawer_groups`");
            db.execSQL("DELETE FROM `drawer_group_members`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run only when no outer transaction is still open, because
            // SQLite cannot VACUUM inside a transaction; a caller's enclosing transaction
            // therefore skips them.
            if (!db.inTransaction()) {
                // A full WAL checkpoint first writes the log into the main file, so VACUUM can
                // reclaim the pages the deletes freed; the cursor is closed at once because only
                // the side effect matters.
                db.query("PRAGMA wal_checkpoint(FULL)").close();
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Called by the open-helper delegate when the database opens: keeps the handle and starts the
     * invalidation tracker on it.
     */
    public final void onDatabaseOpened(SupportSQLiteDatabase db) {
        // The handle is stored and the tracker is started on it before user callbacks run, so
        // onOpen callbacks already see a tracked database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : callbacks) {
                callback.onOpen(db);
            }
        }
    }

    /**
     * Called by the open-helper delegate after the tables of a new database are created.
     */
    public final void onDatabaseCreated(SupportSQLiteDatabase db) {
        List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : callbacks) {
                callback.onCreate(db);
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public final List getAutoMigrations(Map map) {
        // No auto-migrations are declared here.
        return new ArrayList();
    }

    @Override // androidx.room.RoomDatabase
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public final Map getRequiredTypeConverters() {
        // The DAO is registered with an empty list because it needs no type converters.
        HashMap typeConverters = new HashMap();
        java.util.List list = Collections.EMPTY_LIST;
        typeConverters.put(LauncherDao.class, list);
        return typeConverters;
    }

    @Override // com.norrera.meridian.data.LauncherDatabase
    public final LauncherDao getItemDao() {
        LauncherDao launcherDao;
        // Uses double-checked locking: the volatile read avoids the lock once the DAO exists, and
        // the locked re-check makes sure only one LauncherDao is created when threads race on the
        // first call.
        if (this.itemDao != null) {
            return this.itemDao;
        }
        synchronized (this) {
            if (this.itemDao == null) {
                this.itemDao = new LauncherDao(this);
            }
            launcherDao = this.itemDao;
        }
        return launcherDao;
    }
}
