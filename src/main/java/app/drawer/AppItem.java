/*
 * Drawer entry that wraps one app model record and rejects a null info at construction.
 */
package app.drawer;

import kotlin.jvm.internal.Intrinsics;

public final class AppItem extends DrawerItem {
    public final app.model.AppItem info;

    public AppItem(app.model.AppItem info) {
        Intrinsics.checkNotNullParameter(info, "info");
        this.info = info;
    }
}
