package app.setup;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The actions of the drop-target bar ({@link AppContextMenu}), in on-screen order. DragLayer
 * handles a drop by ordinal: 0 remove, 1 app info, 2 uninstall.
 */
public enum DragTarget {
    REMOVE,
    APP_INFO,
    UNINSTALL;

    /**
     * ENTRIES keeps declaration order, which is the on-screen order and the ordinal DragLayer acts
     * on.
     */
    public static final EnumEntries<DragTarget> ENTRIES = EnumEntriesKt.enumEntries(values());
}
