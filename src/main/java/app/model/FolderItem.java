package app.model;

import java.util.ArrayList;

public final class FolderItem extends LauncherItem {

    public final ArrayList<LauncherItem> children;

    /**
     * Folders start empty with itemType 2 and a blank label.
     */
    public FolderItem() {
        this.children = new ArrayList<>();
        this.itemType = 2;
        this.label = "";
    }
}
