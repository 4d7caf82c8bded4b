/*
 * Pairs a non-null launcher item with its children list; DispatchTask kind 1 hands one to its
 * handler.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

/** A launcher item paired with its children. */
public final class ItemEntry {
    public final LauncherItem item;
    public final Object children;

    public ItemEntry(LauncherItem item, java.util.List<?> children) {
        Intrinsics.checkNotNullParameter(item, "item");
        this.item = item;
        this.children = children;
    }
}
