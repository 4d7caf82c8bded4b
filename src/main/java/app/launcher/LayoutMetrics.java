/*
 * Computes the pixel geometry of the home screen from the display density, a size and bounds, and
 * the preferences. It covers grid and drawer counts, per-container icon and label styles, margins,
 * search bar, page indicator, dock, and an icon size that fits the grid. The constructor fixes all
 * values, and it writes the layout mode into the preferences before reading the grid counts.
 * Callers read the fields or ask styleFor and iconSizeFor for each container.
 */
package app.launcher;

import android.graphics.Rect;
import android.graphics.Typeface;

import com.norrera.meridian.ui.LauncherActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.Intrinsics;

import app.actions.Container;
import app.actions.IconStyle;
import app.actions.IndicatorStyle;
import app.actions.LauncherPrefs;
import app.launcher.helpers.LauncherHelpers;

public final class LayoutMetrics {
    /**
     * Pixels per dp; every dpToPx conversion uses it.
     */
    public final float density;
    public final int height;
    public final int width;

    public final Rect bounds;
    public final int rows;
    public final int columns;
    public final int hotseatCount;
    public final int drawerColumns;
    public final int spacing;

    /**
     * Maps each Container entry to its IconStyle, in enum order.
     */
    public final LinkedHashMap styles;

    public final int marginWidth;
    public final int marginHeight;

    public final boolean searchBarEnabled;
    public final boolean searchBarTop;
    public final int searchBarHeight;

    public final IndicatorStyle indicatorStyle;
    public final int indicatorHeight;

    /**
     * Left, top and right are built from the bounds, an 8dp or 12dp gap and the margins; bottom is
     * always 0.
     */
    public final Rect contentRect;
    public final int availableHeight;

    public final boolean dockEnabled;
    public final boolean dockOverlay;
    public final int dockSideMargin;
    public final int dockHeight;
    public final int dockBottom;

    public final float baseIconSize;
    public final int columnSlots;
    public final int rowSlots;

    public LayoutMetrics(LauncherActivity activity, LauncherPrefs prefs, int width, int height, Rect bounds) {
        this.width = width;
        this.height = height;
        this.bounds = bounds;
        this.density = activity.getResources().getDisplayMetrics().density;

        // Screens at least 600dp on the short side use the expanded layout.
        prefs.layoutMode = Math.min(width, height) / this.density >= 600.0f ? "expanded" : "compact";
        // For example, a 1080x2400 px screen at density 2.75 has a short side of about 393dp, so
        // the mode set above is compact.
        this.rows = prefs.gridRows();
        this.columns = prefs.gridCols();
        this.hotseatCount = prefs.hotseatCount();
        this.drawerColumns = prefs.drawerCols();

        EnumEntries containers = Container.ENTRIES;
        // Sizes the map for all Container entries, with a floor of 16.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(containers, 10));
        if (capacity < 16) {
            capacity = 16;
        }
        LinkedHashMap styleMap = new LinkedHashMap(capacity);
        Iterator iterator = containers.iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            Container container = (Container) key;
            Intrinsics.checkNotNullParameter(container, "container");
            int scalePct = prefs.iconScale(container);
            boolean show = prefs.isShowLabels(container);
            int labelSize = prefs.labelSize(container);
            int labelColor = prefs.labelColor(container);
            boolean shadow = prefs.isLabelShadow(container);
            boolean multiline = prefs.isLabelMultiline(container);
            String fontName = prefs.labelFont(container);
            Typeface typeface;
            // Unrecognized font names fall back to Typeface.DEFAULT. Condensed and medium are
            // created from system family names.
            switch (fontName) {
                case "serif":
                    typeface = Typeface.SERIF;
                    break;
                case "monospace":
                    typeface = Typeface.MONOSPACE;
                    break;
                case "condensed":
                    typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
                    break;
                case "medium":
                    typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
            Intrinsics.checkNotNull(typeface);
            IconStyle style = new IconStyle(scalePct, show, labelSize, labelColor, shadow, multiline, typeface);
            styleMap.put(key, style);
        }
        this.styles = styleMap;

        // A missing preference uses level 1, which is 8dp.
        this.marginWidth = marginFor(prefs.prefs.getInt("margin_width", 1));
        this.marginHeight = marginFor(prefs.prefs.getInt("margin_height", 1));

        // The older searchbar_docked flag turns the search bar on even when searchbar_enabled is
        // false.
        boolean legacyDocked = prefs.prefs.getBoolean("searchbar_docked", false);
        this.searchBarEnabled = prefs.prefs.getBoolean("searchbar_enabled", false) || legacyDocked;
        this.searchBarTop = prefs.prefs.getBoolean("searchbar_top", true);
        this.searchBarHeight = this.searchBarEnabled ? dpToPx(52.0f) : 0;
        this.indicatorStyle = prefs.pageIndicator();
        this.indicatorHeight = this.indicatorStyle == IndicatorStyle.NONE ? 0 : dpToPx(24.0f);

        // The search bar height is added here only for a top bar. A bottom bar is subtracted from
        // availableHeight instead.
        this.contentRect = new Rect(
                bounds.left + dpToPx(8.0f) + this.marginWidth,
                bounds.top + dpToPx(12.0f) + this.marginHeight + (this.searchBarTop ? this.searchBarHeight : 0),
                bounds.right + dpToPx(8.0f) + this.marginWidth,
                0);

        this.dockEnabled = prefs.prefs.getBoolean("dock_enabled", true);
        this.dockOverlay = prefs.prefs.getBoolean("dock_overlay", false);
        this.dockSideMargin = dpToPx(prefs.prefs.getInt("dock_side_margin", 8));
        this.dockHeight = this.dockEnabled ? dpToPx(88.0f) : 0;
        // Sums the bottom bound, an 8dp gap, the height margin and a user offset given in dp.
        this.dockBottom = bounds.bottom
                + dpToPx(8.0f)
                + this.marginHeight
                + dpToPx(prefs.prefs.getInt("dock_bottom_offset", 0));

        // A non-overlay dock reserves its height plus dockBottom. With no dock or an overlay dock,
        // only the bottom bound, 8dp and the margin are reserved, so the dock height is not taken
        // from the grid.
        int reservedBottom = (this.dockEnabled && !this.dockOverlay)
                ? this.dockHeight + this.dockBottom
                : bounds.bottom + dpToPx(8.0f) + this.marginHeight;

        this.availableHeight = this.height
                - this.contentRect.top
                - reservedBottom
                - this.indicatorHeight
                - (this.searchBarEnabled && !this.searchBarTop ? this.searchBarHeight : 0);

        // Each axis gives a cell size rounded down to an even pixel count, by integer division by
        // twice the count and then doubling. The smaller one times 0.58 is the base size. For
        // example, 1005 px over 5 columns gives 1005/10=100, then 200, and 1500 px over 6 rows
        // gives 125, then 250, so the base is 200*0.58=116 px. Zero rows or columns make the
        // integer division throw.
        this.baseIconSize = Math.min(
                ((width - this.contentRect.left - this.contentRect.right) / (this.columns * 2)) * 2,
                (this.availableHeight / (this.rows * 2)) * 2) * 0.58f;
        dpToPx(4.0f);
        this.spacing = dpToPx(6.0f);
        // These equal the divisors used for baseIconSize above.
        this.columnSlots = this.columns * 2;
        this.rowSlots = this.rows * 2;
    }

    /**
     * The level is clamped to 0..3, so 28dp is the largest margin.
     */
    public final int marginFor(int level) {
        switch (LauncherHelpers.clampInt(level, 0, 3)) {
            case 0:
                return 0;
            case 1:
                return dpToPx(8.0f);
            case 2:
                return dpToPx(16.0f);
            default:
                return dpToPx(28.0f);
        }
    }

    /**
     * Multiplies by density and rounds; for example, 52dp at density 2.75 is 143 px.
     */
    public final int dpToPx(float dp) {
        return LauncherHelpers.roundFloat(density * dp);
    }

    /**
     * MapsKt.getValue throws NoSuchElementException for a missing key, but the map holds every
     * Container entry.
     */
    public final IconStyle styleFor(Container container) {
        Intrinsics.checkNotNullParameter(container, "container");
        return (IconStyle) MapsKt.getValue(styles, container);
    }

    /**
     * Scales the base size by the container's percentage and enforces a 24dp floor. For example, a
     * base of 116 px at 120% gives 139 px, while at 10% the result of 12 px is raised to 24dp,
     * which is 66 px at density 2.75.
     */
    public final int iconSizeFor(Container container) {
        Intrinsics.checkNotNullParameter(container, "container");
        int scalePct = styleFor(container).scalePct;
        int iconSize = LauncherHelpers.roundFloat(this.baseIconSize * scalePct / 100.0f);
        int minSize = dpToPx(24.0f);
        return iconSize < minSize ? minSize : iconSize;
    }

    /**
     * Density, contentRect, availableHeight, baseIconSize and spacing are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LayoutMetrics) {
            LayoutMetrics layoutMetrics = (LayoutMetrics) obj;
            return this.width == layoutMetrics.width
                    && this.height == layoutMetrics.height
                    && this.bounds.equals(layoutMetrics.bounds)
                    && this.rows == layoutMetrics.rows
                    && this.columns == layoutMetrics.columns
                    && this.hotseatCount == layoutMetrics.hotseatCount
                    && this.drawerColumns == layoutMetrics.drawerColumns
                    && Intrinsics.areEqual(this.styles, layoutMetrics.styles)
                    && this.marginWidth == layoutMetrics.marginWidth
                    && this.marginHeight == layoutMetrics.marginHeight
                    && this.searchBarEnabled == layoutMetrics.searchBarEnabled
                    && this.searchBarTop == layoutMetrics.searchBarTop
                    && this.indicatorStyle == layoutMetrics.indicatorStyle
                    && this.dockEnabled == layoutMetrics.dockEnabled
                    && this.dockOverlay == layoutMetrics.dockOverlay
                    && this.dockSideMargin == layoutMetrics.dockSideMargin
                    && this.dockBottom == layoutMetrics.dockBottom;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only width, height and bounds, which equals also compares, so equal objects share a
        // hash.
        return this.bounds.hashCode() + ((this.width * 31 + this.height) * 31);
    }
}
