package app.model;

import java.util.ArrayList;

public final class FolderItem extends LauncherItem {

    public final ArrayList<LauncherItem> children;

    /**
     * Folders start empty with containerType 2 and a blank label.
     */
    public FolderItem() {
        this.children = new ArrayList<>();
        this.containerType = 2;
        this.label = "";
    }
}
