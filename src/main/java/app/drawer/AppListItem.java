/*
 * Drawer entry holding a list of items, stored as given.
 */
package app.drawer;

import java.util.ArrayList;

public final class AppListItem extends DrawerItem {
    public final ArrayList items;

    public AppListItem(ArrayList items) {
        this.items = items;
    }
}
