/*
 * Supplies Room shared statements for updates and deletes on items, overrides, drawer groups,
 * members and screens, with kind choosing the SQL text in createQuery. Nothing is bound here: a
 * caller acquires the statement, binds values in the order of its ? marks, executes and releases
 * it, and Room reuses one prepared statement per instance.
 */
package app.data.entity;

import androidx.room.SharedSQLiteStatement;

import com.norrera.meridian.data.LauncherDatabase;

public final class UpdateStatement extends SharedSQLiteStatement {

    public final int kind;

    public UpdateStatement(LauncherDatabase db, int kind) {
        super(db);
        // The statement text depends on kind; Room builds it only on the first acquire.
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "UPDATE items SET container = ?, screenId = ?, cellX = ?, cellY = ?, rank = ? WHERE id = ?";
            case 1:
                return "UPDATE items SET spanX = ?, spanY = ? WHERE id = ?";
            case 2:
                return "UPDATE items SET title = ? WHERE id = ?";
            case 3:
                return "UPDATE items SET customIcon = ?, customIntent = ?, swipeUri = ? WHERE id = ?";
            case 4:
                return "DELETE FROM overrides WHERE component = ? AND userSerial = ?";
            case 5:
                return "DELETE FROM drawer_groups WHERE id = ?";
            case 6:
                return "DELETE FROM drawer_group_members WHERE groupId = ?";
            case 7:
                return "DELETE FROM drawer_group_members WHERE groupId = ? AND component = ? AND userSerial = ?";
            case 8:
                return "DELETE FROM screens WHERE id = ?";
            case 9:
                return "UPDATE screens SET screenRank = ? WHERE id = ?";
            case 10:
                return "DELETE FROM items WHERE id = ?";
            case 11:
                return "DELETE FROM items WHERE container = ?";
            default:
                // Kind 12 and any other unknown value land here; the LIKE pattern is bound by the
                // caller, so % or _ in it match as wildcards.
                return "DELETE FROM items WHERE component LIKE ? AND userSerial = ?";
        }
    }
}
