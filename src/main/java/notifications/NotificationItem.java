package notifications;

/**
 * One posted notification as the launcher keeps it: its system key (to replace or remove it later)
 * and the title and text shown in the long-press menu. Title and text may be null.
 */
public final class NotificationItem {
    /**
     * Matched against the system key to drop the old entry when the same notification is updated
     * or removed.
     */
    public final String key;
    public final CharSequence title;
    public final CharSequence text;

    public NotificationItem(String key, CharSequence title, CharSequence text) {
        this.key = key;
        this.title = title;
        this.text = text;
    }
}
