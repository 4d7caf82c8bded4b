package com.norrera.meridian.data;

import app.launcher.helpers2.IconPackProvider;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

import C.OpenHelperCallback;

import app.data.entity.LauncherDao;

/**
 * The launcher's Room database: the singleton, the migrations and the DAO; the generated
 * LauncherDatabase_Impl supplies the invalidation tracker, open helper and DAO.
 */
public abstract class LauncherDatabase extends RoomDatabase {

    public static final IconPackProvider Companion = new IconPackProvider(21);

    /**
     * Volatile so a fully built singleton is seen by every thread that reads it.
     */
    public static volatile LauncherDatabase instance;

    // The SQL of the three schema steps is not in the code; each step makes sure the version-4
    // tables the DAO uses exist, as Room's CREATE TABLE IF NOT EXISTS does on a new database.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            OpenHelperCallback.createTables(db);
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            OpenHelperCallback.createTables(db);
        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            OpenHelperCallback.createTables(db);
        }
    };

    public abstract LauncherDao getItemDao();
}
