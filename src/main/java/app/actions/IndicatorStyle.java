package app.actions;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Page indicator styles, stored by name under "page_indicator". PageIndicator draws ordinal 1
 * as bars, 2 as "n / total" text and any other as dots; NONE hides it.
 */
public enum IndicatorStyle {
    /**
     * PageIndicator picks the drawing by ordinal, so inserting or reordering constants changes
     * which style is drawn.
     */
    DOTS,
    BARS,
    NUMBERS,
    NONE;

    public static final EnumEntries<IndicatorStyle> ENTRIES = EnumEntriesKt.enumEntries(values());
}
