/*
 * Creates and drops the five tables of a launcher database at schema version 4 for Room, and
 * passes the open helper's create and open events on to the owning LauncherDatabase_Impl.
 * createAllTables runs the five CREATE statements through the static createTables and then records
 * the identity hash in room_master_table; dropAllTables removes the same five tables.
 */
package C;

import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.norrera.meridian.data.LauncherDatabase_Impl;

/**
 * Open-helper delegate of meridian.db at schema version 4: creates and drops the five tables and
 * hands the opened database to LauncherDatabase_Impl. The columns and keys are the ones the DAO's
 * statements read and write.
 */
public final class OpenHelperCallback extends RoomOpenHelper.Delegate {

    /**
     * Written by createAllTables as the identity_hash of row 42 in room_master_table.
     */
    public static final String IDENTITY_HASH = "5c1e2a0d8b9f4e7a3d6c1b0e9f8a7d42";

    public final LauncherDatabase_Impl database;

    public OpenHelperCallback(LauncherDatabase_Impl database) {
        // Passed to RoomOpenHelper.Delegate as the schema version this delegate describes.
        super(4);
        this.database = database;
    }

    /**
     * Creates any of the version-4 tables that does not exist yet.
     */
    public static void createTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS makes each statement do nothing for a table that is already there, so
        // createTables can run on a partly built file.
        db.execSQL("CREATE TABLE IF NOT EXISTS `items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `container` INTEGER NOT NULL, `screenId` INTEGER NOT NULL, `cellX` INTEGER NOT NULL, `cellY` INTEGER NOT NULL, `spanX` INTEGER NOT NULL, `spanY` INTEGER NOT NULL, `itemType` INTEGER NOT NULL, `component` TEXT, `shortcutPackage` TEXT, `shortcutId` TEXT, `userSerial` INTEGER NOT NULL, `appWidgetId` INTEGER NOT NULL, `rank` INTEGER NOT NULL, `title` TEXT, `customIcon` TEXT, `customIntent` TEXT, `swipeUri` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `screens` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `screenRank` INTEGER NOT NULL)");
        // The composite key allows one override row per component and user serial.
        db.execSQL("CREATE TABLE IF NOT EXISTS `overrides` (`component` TEXT NOT NULL, `userSerial` INTEGER NOT NULL, `label` TEXT, `iconPath` TEXT, `swipeUri` TEXT, PRIMARY KEY(`component`, `userSerial`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `drawer_groups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupType` INTEGER NOT NULL, `name` TEXT NOT NULL, `color` INTEGER NOT NULL, `rank` INTEGER NOT NULL, `icon` TEXT NOT NULL)");
        // The three-column key lets a component and user appear at most once in each group.
        db.execSQL("CREATE TABLE IF NOT EXISTS `drawer_group_members` (`groupId` INTEGER NOT NULL, `component` TEXT NOT NULL, `userSerial` INTEGER NOT NULL, PRIMARY KEY(`groupId`, `component`, `userSerial`))");
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        createTables(db);
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single hash row however often this runs.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // room_master_table is left in place; the next createAllTables overwrites its hash row.
        db.execSQL("DROP TABLE IF EXISTS `items`");
        db.execSQL("DROP TABLE IF EXISTS `screens`");
        db.execSQL("DROP TABLE IF EXISTS `overrides`");
        db.execSQL("DROP TABLE IF EXISTS `drawer_groups`");
        db.execSQL("DROP TABLE IF EXISTS `drawer_group_members`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // Forwards to LauncherDatabase_Impl; this delegate does nothing else on creation or
        // opening.
        database.onDatabaseCreated(db);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        database.onDatabaseOpened(db);
    }
}
