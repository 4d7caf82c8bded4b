package app.model;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The home-screen layout AllAppsModel.publishModel builds and LauncherActivity binds: screen ids in
 * screen order, the desktop and dock items, and the folders by id. An item's screenId holds its
 * container (-100 desktop, -101 dock, or a parent id) and its containerId the page.
 */
public final class WorkspaceSnapshot {

    /**
     * Fields are assigned as passed; the lists and the map are not copied here.
     */
    public final List<Long> screenIds;

    public final List<LauncherItem> workspaceItems;

    public final List<LauncherItem> dockItems;

    /**
     * Keyed by folder id; a LinkedHashMap, so iteration follows insertion order.
     */
    public final LinkedHashMap<Long, FolderItem> folders;

    public WorkspaceSnapshot(List<Long> screenIds, List<LauncherItem> workspaceItems, List<LauncherItem> dockItems, LinkedHashMap<Long, FolderItem> folders) {
        this.screenIds = screenIds;
        this.workspaceItems = workspaceItems;
        this.dockItems = dockItems;
        this.folders = folders;
    }
}
