// Stand-in for the system's contacts provider: contacts/filter/<text> finds the contacts whose
// display name holds the text, as the real provider's filter URI does.
package stubs;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProvider extends TableProvider {
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (uri.getPathSegments().size() == 3 && "filter".equals(uri.getPathSegments().get(1))) {
            return super.query(uri, projection, ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?", new String[]{"%" + uri.getLastPathSegment() + "%"}, sortOrder);
        }
        return super.query(uri, projection, selection, args, sortOrder);
    }
}
