package app.importer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/** Another launcher's favorites table, as its settings provider serves it (Launcher3 columns). */
public class LauncherFavoritesProvider extends ContentProvider {
    static final String[] COLUMNS = {"_id", "itemType", "container", "screen", "cellX", "cellY", "spanX", "spanY", "intent", "title", "rank"};
    static final String NOTES = "#Intent;action=android.intent.action.MAIN;component=com.example.notes/.MainActivity;end";

    /** Rows already in the order asked for (container, screen, cellY, cellX): a folder in the hotseat, a widget and an app on screen 3, the app in the folder. */
    static final Object[][] ROWS = {
            {8L, 2, -101L, 0L, 2, 0, 1, 1, null, "Tools", 0},
            {10L, 4, -100L, 3L, 0, 0, 4, 2, null, null, 0},
            {7L, 0, -100L, 3L, 1, 2, 1, 1, NOTES, "Notes", 0},
            {9L, 0, 8L, 0L, 0, 0, 1, 1, NOTES, "Notes", 1},
    };

    Object[][] rows() {
        return ROWS;
    }

    /** A launcher whose favorites table is empty. */
    public static class Empty extends LauncherFavoritesProvider {
        @Override
        Object[][] rows() {
            return new Object[0][];
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (!"/favorites".equals(uri.getPath())) {
            return null;
        }
        String[] columns = projection != null ? projection : COLUMNS;
        List<String> all = Arrays.asList(COLUMNS);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows()) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row[all.indexOf(columns[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
