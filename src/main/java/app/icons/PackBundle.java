package app.icons;

import java.util.Map;

/**
 * Holds a pack's maps together with its compositing style. loadIcon reads only the style.
 */
public final class PackBundle {
    public final Object packs;
    public final Object labels;
    public final PackStyle style;

    public PackBundle(Map packs, Map labels, PackStyle style) {
        this.packs = packs;
        this.labels = labels;
        this.style = style;
    }
}
