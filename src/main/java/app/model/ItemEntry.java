package app.model;

import kotlin.jvm.internal.Intrinsics;

/** A launcher item paired with its children. */
public final class ItemEntry {
    public final LauncherItem item;
    /**
     * Holds the children list as given, and may be null.
     */
    public final Object children;

    public ItemEntry(LauncherItem launcherItem, java.util.List<?> list) {
        Intrinsics.checkNotNullParameter(launcherItem, "item");
        this.item = launcherItem;
        this.children = list;
    }
}
