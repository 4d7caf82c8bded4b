/*
 * Holds the origin of one drag: the item, the view it was lifted from, and the screen and
 * container ids copied from the item at pickup. All fields are final, so later resets read the
 * values fixed at beginDrag.
 */
package app.drag;

import android.view.View;

import app.model.LauncherItem;

import kotlin.jvm.internal.Intrinsics;

public final class DragStart {
    public final LauncherItem item;
    public final long containerId;
    public final View sourceView;
    public final long screenId;

    /**
     * The argument order is screenId before containerId, which differs from the field declaration
     * order.
     */
    public DragStart(LauncherItem item, View sourceView, long screenId, long containerId) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(sourceView, "sourceView");
        this.item = item;
        this.sourceView = sourceView;
        this.screenId = screenId;
        this.containerId = containerId;
    }
}
