/*
 * Drawer entry that carries one folder model record for a cell.
 */
package app.drawer;

import app.model.FolderItem;

public final class FolderCellItem extends DrawerItem {
    public final FolderItem folder;

    public FolderCellItem(FolderItem folder) {
        this.folder = folder;
    }
}
