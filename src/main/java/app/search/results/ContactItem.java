package app.search.results;

/** A contact whose name matches; the lookup key may be null (LauncherTask 9). */
public final class ContactItem {
    public final String name;
    public final long contactId;
    /**
     * Null is allowed, so readers must check it before use.
     */
    public final String lookupKey;

    public ContactItem(String name, long contactId, String lookupKey) {
        this.name = name;
        this.contactId = contactId;
        this.lookupKey = lookupKey;
    }
}
