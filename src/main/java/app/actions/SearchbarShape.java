package app.actions;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Search bar corner shapes, stored by name under "searchbar_shape". SearchBar draws ordinal 0
 * with 2 dp corners, 1 with the "searchbar_corner" dp and 2 at half the height.
 */
public enum SearchbarShape {
    /**
     * SearchBar picks the corner radius by ordinal, so this order has to stay.
     */
    SQUARE,
    ROUNDED,
    PILL;

    public static final EnumEntries<SearchbarShape> ENTRIES = EnumEntriesKt.enumEntries(values());
}
