// Stand-in for another app's content provider (another launcher's favorites, the contacts
// provider): each first path segment of a URI is a table in an in-memory database.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** Rows come in through insert; query answers with the caller's projection, selection and order. */
public class TableProvider extends ContentProvider {
    protected SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    protected String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        try (Cursor exists = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table(uri)})) {
            if (!exists.moveToFirst()) {
                return new MatrixCursor(projection != null ? projection : new String[0]);
            }
        }
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    /** The first row of a table gives its columns. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table(uri) + "\" (\"" + String.join("\", \"", values.keySet()) + "\")");
        return Uri.withAppendedPath(uri, String.valueOf(db.insertOrThrow(table(uri), null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
