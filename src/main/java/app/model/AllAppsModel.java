/*
 * Keeps the launcher's in-memory model: the drawer list of apps and the workspace layout of
 * desktop, hotseat, folders and widget groups. rebuildFromCache reloads the override map, the
 * drawer groups and every profile's launcher activities into apps, while loadPackageApps refreshes
 * the entries of one package and then rebuilds the workspace. Both run applyOverride, which finds
 * nothing until rebuildFromCache has filled the override map, so that call must come first for
 * overrides to show. publishModel turns the stored item rows into a WorkspaceSnapshot, deletes
 * rows that no longer resolve, and posts the result to the main thread. notifyChanged and
 * updateGroup send their work to the model handler through runOnModelThread.
 */
package app.model;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.LruCache;

import com.norrera.meridian.MeridianApp;
import com.norrera.meridian.ui.LauncherActivity;

import app.actions.LauncherPrefs;
import app.data.entity.ItemEntity;
import app.data.entity.ModelTransaction;
import app.data.entity.OverrideEntity;
import app.icons.IconCache;
import app.launcher.Threads;
import app.picker.SortComparator;
import app.ui.actions.LauncherTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class AllAppsModel {

    public final MeridianApp app;

    public final IconCache iconCache;

    /**
     * One ModelTransaction serves every storage access here: user serials, item and override rows,
     * drawer groups, deletes and widget saves.
     */
    public final ModelTransaction repository;

    public final LauncherApps launcherApps;

    public final UserManager userManager;

    /**
     * Live drawer list of AppItem. rebuildFromCache rebuilds it, loadPackageApps patches it per
     * package, and getApps and updateQuietState hand out only copies of it.
     */
    public final ArrayList apps;

    public final LauncherAppsListener observer;

    public final LauncherReceiver profileReceiver;

    public final LauncherReceiver systemReceiver;

    /**
     * Map from a Pair of flattened component string and user serial to OverrideEntity. It starts
     * empty and is replaced as a whole by rebuildFromCache.
     */
    public Object overrides;

    /**
     * Collection of drawer groups from repository.loadDrawerGroups. It starts as an empty list and
     * is copied before it goes to the main thread.
     */
    public Object drawerGroups;

    /**
     * Latest layout built by publishModel. Each call replaces it with a new snapshot rather than
     * editing the old one.
     */
    public WorkspaceSnapshot model;

    public volatile LauncherActivity activity;

    public volatile boolean loaded;

    public AllAppsModel(MeridianApp app, IconCache cache) {
        this.app = app;
        this.iconCache = cache;
        this.repository = new ModelTransaction(app);
        this.launcherApps = app.getSystemService(LauncherApps.class);
        this.userManager = app.getSystemService(UserManager.class);
        this.apps = new ArrayList();
        this.observer = new LauncherAppsListener(this);
        this.profileReceiver = new LauncherReceiver(1, this);
        this.systemReceiver = new LauncherReceiver(0, this);
        this.overrides = java.util.Collections.emptyMap();
        this.drawerGroups = EmptyList.INSTANCE;
    }

    /**
     * Returns a copy, so later clears, removals and re-sorts of the live list do not show up in
     * the caller's list.
     */
    public final ArrayList getApps() {
        return new ArrayList(this.apps);
    }

    /**
     * Looks up the override under the same key shape that rebuildFromCache stores: flattened
     * component plus user serial. Label, icon path and swipe URI each apply only when non-null, so
     * an override can change one field and leave the rest. An icon path that loadFile cannot turn
     * into a bitmap keeps the current icon.
     */
    public final void applyOverride(AppItem entry) {
        String flattened = entry.getComponentName().flattenToString();
        Long serial = this.repository.getUserSerial(entry.user);
        OverrideEntity override = (OverrideEntity) ((Map) this.overrides).get(new Pair(flattened, serial));
        if (override == null) {
            return;
        }
        String overrideLabel = override.label;
        if (overrideLabel != null) {
            entry.label = overrideLabel;
            // The search label follows the override in lower case with the root locale, so
            // matching does not depend on the device language.
            String lowerCase = overrideLabel.toLowerCase(Locale.ROOT);
            entry.searchLabel = lowerCase;
        }
        String overrideIcon = override.iconPath;
        if (overrideIcon != null) {
            Bitmap loadFile = this.iconCache.loadFile(overrideIcon, entry.isAutoAdded);
            if (loadFile != null) {
                entry.icon = loadFile;
            }
        }
        String overrideSwipe = override.swipeUri;
        if (overrideSwipe != null) {
            entry.swipeUri = overrideSwipe;
        }
    }

    /**
     * Works in passes. First it builds one item per stored row and files it as desktop, hotseat or
     * pending child. Then it attaches pending children to their widget group or folder. Finally it
     * dissolves small widget groups, sorts children and drops empty folders. Row ids that cannot
     * be resolved are collected in removals and deleted only at the end. The snapshot is then
     * stored in model and posted to the main thread.
     */
    public final void publishModel() {
        String cls;
        ModelTransaction repository = this.repository;
        ArrayList screenIds = repository.screenIds();
        ArrayList entries = repository.dao.getAllItems();
        LinkedHashMap folderMap = new LinkedHashMap();
        LinkedHashMap containerMap = new LinkedHashMap();
        ArrayList desktop = new ArrayList();
        ArrayList hotseat = new ArrayList();
        ArrayList inContainers = new ArrayList();
        ArrayList removals = new ArrayList();
        for (Object row : entries) {
            ItemEntity entity = (ItemEntity) row;
            // getUserForSerialNumber yields null for a serial with no matching user. Apps and
            // shortcuts whose user is null are later queued for deletion.
            UserHandle resolvedUser = repository.userManager.getUserForSerialNumber(entity.userSerial);
            LauncherItem launcherItem = null;
            // A row gives no item when its item type is outside 0 to 4, or when its required
            // strings are missing or do not parse. Such a row is skipped, but unlike an unresolved
            // app it is not added to removals.
            switch (entity.itemType) {
                case 0:
                    String component = entity.component;
                    if (component != null) {
                        ComponentName cn = ComponentName.unflattenFromString(component);
                        if (cn == null) {
                            break;
                        } else {
                            AppItem appItem = new AppItem();
                            appItem.componentName = cn;
                            launcherItem = appItem;
                            break;
                        }
                    } else {
                        break;
                    }
                // A shortcut row needs both a package and an id. Without either one it yields no
                // item.
                case 1:
                    ShortcutItem shortcut = new ShortcutItem();
                    shortcut.packageName = "";
                    shortcut.shortcutId = "";
                    shortcut.itemType = 1;
                    String shortcutPackage = entity.shortcutPackage;
                    if (shortcutPackage != null) {
                        shortcut.packageName = shortcutPackage;
                        String shortcutId = entity.shortcutId;
                        if (shortcutId == null) {
                            break;
                        } else {
                            shortcut.shortcutId = shortcutId;
                            launcherItem = shortcut;
                            break;
                        }
                    } else {
                        break;
                    }
                case 2:
                    launcherItem = new FolderItem();
                    break;
                case 3:
                    WidgetItem widget = new WidgetItem();
                    // The provider stays null when the row has no component or the string does not
                    // parse. The widget is kept either way.
                    if (entity.component != null) {
                        cls = entity.component;
                        ComponentName comp = cls != null ? ComponentName.unflattenFromString(cls) : null;
                        widget.provider = comp;
                    }
                    widget.widgetId = entity.appWidgetId;
                    launcherItem = widget;
                    break;
                case 4:
                    launcherItem = new WidgetGroupItem();
                    break;
            }
            if (launcherItem != null) {
                launcherItem.id = entity.id;
                // screenId receives the row's container and containerId receives the row's
                // screenId. Every later placement check reads screenId, so it must hold -100, -101
                // or a parent item id.
                launcherItem.screenId = entity.container;
                launcherItem.containerId = entity.screenId;
                launcherItem.cellX = entity.cellX;
                launcherItem.cellY = entity.cellY;
                launcherItem.spanX = entity.spanX;
                launcherItem.spanY = entity.spanY;
                launcherItem.itemType = entity.itemType;
                launcherItem.itemRank = entity.rank;
                launcherItem.label = entity.title;
                launcherItem.user = resolvedUser;
                launcherItem.customIcon = entity.customIcon;
                cls = entity.customIntent;
                launcherItem.targetComponent = cls != null ? ComponentName.unflattenFromString(cls) : null;
                launcherItem.swipeUri = entity.swipeUri;
            }
            if (launcherItem != null) {
                if (launcherItem instanceof AppItem) {
                    AppItem appItem = (AppItem) launcherItem;
                    UserHandle user = appItem.user;
                    if (user == null) {
                        removals.add(Long.valueOf(launcherItem.id));
                        continue;
                    }
                    // An explicit custom component takes precedence over the app's own activity
                    ComponentName target = appItem.targetComponent;
                    if (target == null) {
                        target = appItem.getComponentName();
                    }
                    Intent intent = new Intent("android.intent.action.MAIN").setComponent(target);
                    // resolveActivity returns null when no matching launcher activity exists for
                    // that user. Such a row is queued for deletion instead of being shown.
                    LauncherActivityInfo activityInfo = this.launcherApps.resolveActivity(intent, user);
                    if (activityInfo == null) {
                        removals.add(Long.valueOf(launcherItem.id));
                        continue;
                    }
                    boolean isOtherUser = !user.equals(Process.myUserHandle());
                    // isAutoAdded marks apps from a profile other than the current one. It is
                    // passed on to loadFile for custom icons.
                    appItem.isAutoAdded = isOtherUser;
                    // The drawer's key, which the per-app lists (badge_disabled ...) hold.
                    appItem.searchKey = appItem.getComponentName().flattenToString() + "#" + entity.userSerial;
                    Bitmap icon = this.iconCache.loadIcon(activityInfo);
                    appItem.updateTime = activityInfo.getFirstInstallTime();
                    appItem.icon = icon;
                    CharSequence label = activityInfo.getLabel();
                    String labelText = label != null ? label.toString() : null;
                    String searchLabel = labelText != null ? labelText.toLowerCase(Locale.ROOT) : "";
                    appItem.searchLabel = searchLabel;
                    // A title stored on the item outranks an override label, and the override
                    // outranks the activity label; a title equal to the activity label is no change.
                    CharSequence prevLabel = appItem.label;
                    // Example: the title is Mail, the activity label is Email and the override
                    // label is Post. applyOverride sets the label to Post and searchLabel to post.
                    // Because Mail differs from Email, the label goes back to Mail, while
                    // searchLabel stays post.
                    applyOverride(appItem);
                    if (prevLabel == null || prevLabel.toString().equals(labelText)) {
                        prevLabel = appItem.label;
                        if (prevLabel == null) {
                            prevLabel = activityInfo.getLabel();
                        }
                    }
                    appItem.label = prevLabel;
                    // The row's custom icon is applied after the override icon, so it wins when
                    // both load.
                    String iconPath = appItem.customIcon;
                    if (iconPath != null) {
                        Bitmap loadFile = this.iconCache.loadFile(iconPath, appItem.isAutoAdded);
                        if (loadFile != null) {
                            appItem.icon = loadFile;
                        }
                    }
                } else if (launcherItem instanceof ShortcutItem) {
                    ShortcutItem shortcutItem = (ShortcutItem) launcherItem;
                    UserHandle shortcutUser = shortcutItem.user;
                    boolean found = false;
                    if (shortcutUser != null) {
                        try {
                            LauncherApps launcherApps = this.launcherApps;
                            // The query asks only for pinned shortcuts with this exact package and
                            // id. The first result, if there is one, supplies the label and the
                            // icon.
                            LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery().setPackage(shortcutItem.packageName).setShortcutIds(CollectionsKt.listOf(shortcutItem.shortcutId)).setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
                            List<ShortcutInfo> shortcuts = launcherApps.getShortcuts(query, shortcutUser);
                            if (shortcuts != null) {
                                ShortcutInfo shortcutInfo = (ShortcutInfo) CollectionsKt.firstOrNull(shortcuts);
                                if (shortcutInfo != null) {
                                    // The short label is preferred. The long label is used only
                                    // when the short one is null.
                                    CharSequence label = shortcutInfo.getShortLabel();
                                    if (label == null) {
                                        label = shortcutInfo.getLongLabel();
                                    }
                                    shortcutItem.label = label;
                                    Drawable drawable = null;
                                    try {
                                        // A SecurityException while fetching the drawable leaves
                                        // the icon null, but the shortcut still counts as found.
                                        drawable = this.iconCache.launcherApps.getShortcutIconDrawable(shortcutInfo, this.iconCache.app.getResources().getDisplayMetrics().densityDpi);
                                    } catch (SecurityException e) {
                                    }
                                    Bitmap bitmapIcon = null;
                                    if (drawable != null) {
                                        IconCache iconCache = this.iconCache;
                                        // The profile flag for processIcon comes from the
                                        // shortcut's own user handle, not from the row's user.
                                        boolean isOtherProfile = !Objects.equals(shortcutInfo.getUserHandle(), Process.myUserHandle());
                                        bitmapIcon = iconCache.processIcon(iconCache.themeIcon(drawable), isOtherProfile);
                                    }
                                    shortcutItem.shortcutIcon = bitmapIcon;
                                    found = true;
                                }
                            }
                        } catch (Exception e2) {
                            // Any exception from the query keeps the row in place rather than
                            // deleting it. The label falls back to the stored title, then to the
                            // shortcut id.
                            CharSequence label = shortcutItem.label;
                            if (label == null) {
                                label = shortcutItem.shortcutId;
                            }
                            shortcutItem.label = label;
                            found = true;
                        }
                    }
                    // Shortcuts that no longer resolve are dropped from the layout
                    if (!found) {
                        removals.add(Long.valueOf(launcherItem.id));
                        continue;
                    }
                }
                // Folders and widget groups are indexed by id while the rows are still being read.
                // This lets children match their parents in the next pass whatever order the rows
                // arrive in.
                if (launcherItem instanceof FolderItem) {
                    folderMap.put(Long.valueOf(launcherItem.id), launcherItem);
                }
                if (launcherItem instanceof WidgetGroupItem) {
                    containerMap.put(Long.valueOf(launcherItem.id), launcherItem);
                }
                // -100 places the item on the desktop and -101 in the hotseat. Any other value is
                // treated as the id of a parent folder or widget group.
                long screen = launcherItem.screenId;
                if (screen == -100L) {
                    desktop.add(launcherItem);
                } else if (screen == -101L) {
                    hotseat.add(launcherItem);
                } else {
                    inContainers.add(launcherItem);
                }
            }
        }
        // A widget goes into the widget group whose id matches its screenId. Anything else,
        // including a non-widget under a group id, is looked up in the folder map. An item with no
        // matching parent is queued for deletion.
        for (Object obj : inContainers) {
            LauncherItem item = (LauncherItem) obj;
            WidgetGroupItem container = (WidgetGroupItem) containerMap.get(Long.valueOf(item.screenId));
            if (container != null && (item instanceof WidgetItem)) {
                container.items.add((WidgetItem) item);
            } else {
                FolderItem folder = (FolderItem) folderMap.get(Long.valueOf(item.screenId));
                if (folder != null) {
                    folder.children.add(item);
                } else {
                    removals.add(Long.valueOf(item.id));
                }
            }
        }
        // SortComparator(4) orders each group's widgets. Lists of zero or one item are left
        // unsorted.
        Iterator it = containerMap.values().iterator();
        while (it.hasNext()) {
            ArrayList items = ((WidgetGroupItem) it.next()).items;
            if (items.size() > 1) {
                CollectionsKt.sortWith(items, new SortComparator(4));
            }
        }
        // A widget group with at most one widget is dissolved; its single widget takes the group's place
        Iterator it2 = ((List) CollectionsKt.toList(containerMap.values())).iterator();
        while (it2.hasNext()) {
            WidgetGroupItem group = (WidgetGroupItem) it2.next();
            if (group.items.size() <= 1) {
                WidgetItem widgetItem = (WidgetItem) CollectionsKt.firstOrNull(group.items);
                if (widgetItem != null) {
                    widgetItem.screenId = group.screenId;
                    widgetItem.containerId = group.containerId;
                    widgetItem.cellX = group.cellX;
                    widgetItem.cellY = group.cellY;
                    widgetItem.spanX = group.spanX;
                    widgetItem.spanY = group.spanY;
                    // The promoted widget takes the group's position and span, saved through an
                    // update of its position and one of its span.
                    repository.updateItem(widgetItem);
                    repository.saveWidget(widgetItem);
                    (group.screenId == -101L ? hotseat : desktop).add(widgetItem);
                }
                // The group is removed from the map and from its desktop or hotseat list, and its
                // row is queued for deletion. An empty group goes the same way with no widget
                // promoted.
                containerMap.remove(Long.valueOf(group.id));
                (group.screenId == -101L ? hotseat : desktop).remove(group);
                removals.add(Long.valueOf(group.id));
            }
        }
        // SortComparator(5) orders folder children once all of them are attached.
        Iterator it3 = folderMap.values().iterator();
        while (it3.hasNext()) {
            ArrayList children = ((FolderItem) it3.next()).children;
            if (children.size() > 1) {
                CollectionsKt.sortWith(children, new SortComparator(5));
            }
        }
        // The preference defaults to true when it is unset. Folders are checked only after failed
        // children have been dropped, so a folder whose children all failed to resolve also counts
        // as empty.
        if (LauncherPrefs.defaultsFactory.getSettingsSource(this.app).prefs.getBoolean("auto_remove_empty_folders", true)) {
            // Empty folders are gathered first and removed in a second loop, because removing from
            // folderMap while iterating its values would break the iteration.
            ArrayList emptyFolders = new ArrayList();
            for (Object folder : folderMap.values()) {
                if (((FolderItem) folder).children.isEmpty()) {
                    emptyFolders.add(folder);
                }
            }
            for (Object obj : emptyFolders) {
                FolderItem folder2 = (FolderItem) obj;
                folderMap.remove(Long.valueOf(folder2.id));
                desktop.remove(folder2);
                hotseat.remove(folder2);
                removals.add(Long.valueOf(folder2.id));
            }
        }
        // The collected ids are deleted from storage only now, after every pass has had its chance
        // to add to the list.
        for (Object removal : removals) {
            long id = ((Number) removal).longValue();
            repository.delete(id);
        }
        // model is assigned before the refresh task is posted, and the task carries the same
        // snapshot.
        WorkspaceSnapshot snapshotModel = this.model = new WorkspaceSnapshot(screenIds, desktop, hotseat, folderMap);
        Threads.runOnMainThread(new ActivityRefreshTask(this, snapshotModel, 1));
    }

    /**
     * Replaces one package's drawer entries for one user. It removes the entries that the
     * ComponentMatcher built from packageName and user selects, then adds back every current
     * launcher activity of that package with icon, search key, install time and overrides. If the
     * package has no activities left, its entries are only removed. Unlike rebuildFromCache, it
     * sets no dominantColor. It ends by re-sorting with SortComparator(6) and calling
     * publishModel, so the workspace is rebuilt too.
     */
    public static final void loadPackageApps(AllAppsModel model, String packageName, UserHandle user) {
        ArrayList apps = model.apps;
        CollectionsKt.removeAll(apps, new ComponentMatcher(packageName, user, 0));
        boolean isOtherUser = !user.equals(Process.myUserHandle());
        long serial = model.repository.getUserSerial(user);
        for (LauncherActivityInfo activityInfo : model.launcherApps.getActivityList(packageName, user)) {
            AppItem appItem = new AppItem(model.app, activityInfo, isOtherUser);
            Bitmap icon = model.iconCache.loadIcon(activityInfo);
            appItem.icon = icon;
            // For component pkg/.Main and serial 10 the key is pkg/.Main#10, the same form that
            // publishModel builds for workspace apps.
            String componentKey = activityInfo.getComponentName().flattenToString() + "#" + serial;
            appItem.searchKey = componentKey;
            appItem.updateTime = activityInfo.getFirstInstallTime();
            model.applyOverride(appItem);
            apps.add(appItem);
        }
        if (apps.size() > 1) {
            CollectionsKt.sortWith(apps, new SortComparator(6));
        }
        model.publishModel();
    }

    /**
     * Only posts a WorkspaceTask to the model handler; the work itself runs later on that thread.
     */
    public final void notifyChanged() {
        runOnModelThread(new WorkspaceTask(this, 3));
    }

    /**
     * Posts to a Handler run one at a time in the order they were made. Actions sent here
     * therefore execute sequentially on the model thread.
     */
    public static void runOnModelThread(Function0 action) {
        Threads.modelHandler.post(new TaskRunnable(0, action));
    }

    /**
     * Sends the quiet-mode request to each profile except the current user. A SecurityException
     * for one profile is caught, so the remaining profiles are still asked.
     */
    public final void setQuietMode(boolean active) {
        List<UserHandle> profiles = this.launcherApps.getProfiles();
        ArrayList otherProfiles = new ArrayList();
        for (UserHandle profile : profiles) {
            if (!Objects.equals(profile, Process.myUserHandle())) {
                otherProfiles.add(profile);
            }
        }
        boolean success = true;
        for (Object profile : otherProfiles) {
            boolean handled;
            try {
                handled = this.userManager.requestQuietModeEnabled(active, (UserHandle) profile);
            } catch (SecurityException e) {
                handled = false;
            }
            success = handled && success;
        }
    }

    /**
     * Copies the apps and drawer groups, then reports whether any non-current profile is in quiet
     * mode for the main-thread update.
     */
    public final void updateQuietState() {
        // The copies give the main-thread task fixed lists even if the model thread later changes
        // apps or drawerGroups.
        ArrayList updatedApps = new ArrayList(this.apps);
        ArrayList groups = new ArrayList((Collection) this.drawerGroups);
        List<UserHandle> profiles = this.launcherApps.getProfiles();
        ArrayList workProfiles = new ArrayList();
        for (UserHandle profile : profiles) {
            if (!Objects.equals(profile, Process.myUserHandle())) {
                workProfiles.add(profile);
            }
        }
        // Stays false when there are no other profiles. It becomes true at the first profile found
        // in quiet mode.
        boolean workPaused = false;
        if (!workProfiles.isEmpty()) {
            for (Object profile : workProfiles) {
                if (this.userManager.isQuietModeEnabled((UserHandle) profile)) {
                    workPaused = true;
                    break;
                }
            }
        }
        Threads.runOnMainThread(new DrawerUpdateTask(this, updatedApps, workProfiles, workPaused, groups));
    }

    /**
     * Rebuilds overrides, drawer groups and the whole drawer list from storage and the profiles;
     * publishModel is not called here.
     */
    public final void rebuildFromCache() {
        ModelTransaction repository = this.repository;
        ArrayList overrideList = repository.dao.getAllOverrides();
        // The capacity is Kotlin's map capacity for the list size, never below 16. A later
        // override with the same component and serial replaces an earlier one in the map.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(overrideList, 10));
        Map overridesByKey = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        for (Object element : overrideList) {
            OverrideEntity override = (OverrideEntity) element;
            Pair key = new Pair(override.component, override.userSerial);
            overridesByKey.put(key, element);
        }
        this.overrides = overridesByKey;
        this.drawerGroups = repository.loadDrawerGroups();
        ArrayList apps = this.apps;
        // apps is cleared and refilled in place, so the final field keeps the same list object.
        apps.clear();
        UserHandle myUser = Process.myUserHandle();
        LauncherApps launcherApps = this.launcherApps;
        // Every profile is scanned, the current user included. A null package makes
        // getActivityList return all launcher activities for that user.
        for (UserHandle user : launcherApps.getProfiles()) {
            boolean isOtherUser = !Objects.equals(user, myUser);
            long userSerial = repository.getUserSerial(user);
            for (LauncherActivityInfo activityInfo : launcherApps.getActivityList(null, user)) {
                AppItem appItem = new AppItem(this.app, activityInfo, isOtherUser);
                IconCache iconCache = this.iconCache;
                appItem.icon = iconCache.loadIcon(activityInfo);
                String componentKey = activityInfo.getComponentName().flattenToString() + "#" + userSerial;
                appItem.searchKey = componentKey;
                appItem.updateTime = activityInfo.getFirstInstallTime();
                Bitmap icon = appItem.icon;
                if (icon != null) {
                    LruCache colorCache = iconCache.colorCache;
                    // Colours are cached per Bitmap object in the icon cache's LruCache. The
                    // thumbnail work therefore runs once for each bitmap while it stays cached.
                    Number cached = (Integer) colorCache.get(icon);
                    int color;
                    if (cached != null) {
                        color = cached.intValue();
                    } else {
                        // Average colour of the mostly opaque pixels of an 8x8 thumbnail
                        Bitmap thumbnail = Bitmap.createScaledBitmap(icon, 8, 8, true);
                        long count = 0L;
                        long red = 0L;
                        long green = 0L;
                        long blue = 0L;
                        for (int y = 0; y < 8; y++) {
                            for (int x = 0; x < 8; x++) {
                                int pixel = thumbnail.getPixel(x, y);
                                // Only pixels with alpha above 128 count, so faint and transparent
                                // pixels stay out of the average.
                                if (Color.alpha(pixel) > 128) {
                                    red += (long) Color.red(pixel);
                                    green += (long) Color.green(pixel);
                                    blue += (long) Color.blue(pixel);
                                    count += 1L;
                                }
                            }
                        }
                        if (count == 0L) {
                            // Opaque mid-gray when no pixel is opaque enough
                            color = -8355712;
                        } else {
                            // Example: two pixels pass, with RGB 200,0,0 and 101,50,0. The sums
                            // 301,50,0 divided by 2 give 150,25,0, because integer division drops
                            // the fraction.
                            color = Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
                        }
                        colorCache.put(icon, color);
                    }
                    appItem.dominantColor = color;
                }
                // The override runs after the colour is taken, so dominantColor reflects the
                // activity icon even when an override icon replaces it.
                applyOverride(appItem);
                apps.add(appItem);
            }
        }
        if (apps.size() > 1) {
            // The list is sorted once with SortComparator(3), after all profiles have been read.
            CollectionsKt.sortWith(apps, new SortComparator(3));
        }
    }

    /**
     * Posts a LauncherTask carrying the group to the model thread instead of editing drawerGroups
     * here.
     */
    public final void updateGroup(DrawerGroup group) {
        runOnModelThread(new LauncherTask(this, 5, group));
    }

    public final void applyGroup(DrawerGroup group) {
        updateGroup(group);
    }
}
