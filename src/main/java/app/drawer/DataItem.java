package app.drawer;

import app.model.FolderItem;

public final class DataItem extends DrawerItem {
    public final FolderItem folder;

    /**
     * The folder is stored without a null check.
     */
    public DataItem(FolderItem folderItem) {
        this.folder = folderItem;
    }
}
