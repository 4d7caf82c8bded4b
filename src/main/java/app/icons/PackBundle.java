/*
 * Holds one icon pack's parsed data: its drawable map, its calendar-prefix map and its PackStyle,
 * which loadIcon reads for compositing.
 */
package app.icons;

import java.util.Map;

public final class PackBundle {
    public final Object drawables;
    public final Object calendarPrefixes;
    public final PackStyle style;

    public PackBundle(Map drawables, Map calendarPrefixes, PackStyle style) {
        this.drawables = drawables;
        this.calendarPrefixes = calendarPrefixes;
        this.style = style;
    }
}
