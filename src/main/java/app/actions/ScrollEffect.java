package app.actions;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Page scroll effects. The name is what "scroll_effect" and "drawer_scroll_effect" store;
 * AnimationUtils.applyPageTransform switches on the ordinal, so the order is fixed.
 */
public enum ScrollEffect {
    /**
     * Stored by name and switched on by ordinal: renaming loses stored choices, and reordering
     * changes which effect runs.
     */
    NONE,
    SLIDE,
    STACK,
    DEPTH,
    CUBE_OUT,
    CUBE_IN,
    FLIP,
    ROTATE_DOWN,
    ACCORDION,
    TILT,
    FADE,
    SQUEEZE,
    TURN,
    SPIN,
    CAROUSEL;

    public static final EnumEntries<ScrollEffect> ENTRIES = EnumEntriesKt.enumEntries(values());
}
