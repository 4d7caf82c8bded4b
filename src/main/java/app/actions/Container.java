package app.actions;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Where an icon is shown. The key names the per-container prefs ("icon_scale_desktop",
 * "show_labels_dock" ...); the label fills the settings section header.
 */
public enum Container {
    DESKTOP("desktop", "Home screen"),
    DOCK("dock", "Dock"),
    FOLDER("folder", "Folder");

    public static final EnumEntries<Container> ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * The key is appended to pref names, as in "icon_scale_" + "dock"; renaming it leaves earlier
     * stored values unread.
     */
    public final String key;

    public final String label;

    Container(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
