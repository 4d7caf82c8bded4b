// Stand-in for the system's calendar provider: events come in through insert on
// content://com.android.calendar/events; instances/when/<begin>/<end> answers the events that
// overlap that time range, under the Instances column names, as the real provider does.
package stubs;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalendarProvider extends TableProvider {
    @Override
    public boolean onCreate() {
        super.onCreate();
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, title, dtstart INTEGER, dtend INTEGER,"
                + " allDay INTEGER DEFAULT 0, eventColor INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 4 && "instances".equals(path.get(0)) && "when".equals(path.get(1))) {
            // An instance is in the range when it starts before the range ends and ends after it starts.
            String instances = "(SELECT _id AS event_id, title, dtstart AS begin, dtend AS end, allDay,"
                    + " eventColor AS displayColor FROM events WHERE dtstart < ? AND dtend > ?)";
            List<String> all = new ArrayList<>(List.of(String.valueOf(Long.parseLong(path.get(3))),
                    String.valueOf(Long.parseLong(path.get(2)))));
            if (args != null) {
                all.addAll(Arrays.asList(args));
            }
            String sql = SQLiteQueryBuilder.buildQueryString(false, instances, projection, selection, null, null, sortOrder, null);
            return db.rawQuery(sql, all.toArray(new String[0]));
        }
        return super.query(uri, projection, selection, args, sortOrder);
    }
}
