package app.data.entity;

import android.content.ComponentName;
import android.os.UserHandle;
import android.os.UserManager;

import app.model.AppItem;
import app.model.DrawerGroup;
import app.model.LauncherItem;
import app.model.ShortcutItem;
import app.model.WidgetItem;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.norrera.meridian.MeridianApp;
import com.norrera.meridian.data.LauncherDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Writes the model's items, screens and drawer-group members through LauncherDao. Runs on the
 * model thread. An item's screenId holds the row's container and its containerId the row's
 * screenId, the pairing AllAppsModel.publishModel reads back.
 */
public final class ModelTransaction {

    public final LauncherDao dao;

    public final UserManager userManager;

    public ModelTransaction(MeridianApp app) {
        this.dao = LauncherDatabase.Companion.getLauncherDatabase(app).getItemDao();
        this.userManager = app.getSystemService(UserManager.class);
    }

    public long getUserSerial(UserHandle user) {
        return this.userManager.getSerialNumberForUser(user);
    }

    /**
     * Row for the item; id 0 lets the insert choose a new id. Items without a user (folders,
     * stacks) are stored with user serial 0.
     */
    public ItemEntity toEntity(LauncherItem item, long id) {
        // Only app and widget rows carry a component, and only shortcut rows carry a package and
        // shortcut id. appWidgetId stays -1 for anything that is not a widget.
        String component = null;
        String shortcutPackage = null;
        String shortcutId = null;
        int appWidgetId = -1;
        if (item instanceof AppItem) {
            component = ((AppItem) item).getComponentName().flattenToString();
        } else if (item instanceof WidgetItem) {
            WidgetItem widget = (WidgetItem) item;
            component = widget.provider != null ? widget.provider.flattenToString() : null;
            appWidgetId = widget.widgetId;
        } else if (item instanceof ShortcutItem) {
            shortcutPackage = ((ShortcutItem) item).packageName;
            shortcutId = ((ShortcutItem) item).shortcutId;
        }
        long userSerial = item.user != null ? getUserSerial(item.user) : 0L;
        String title = item.label != null ? item.label.toString() : null;
        ComponentName target = item.targetComponent;
        // item.screenId fills the row's container column and item.containerId its screenId column,
        // as the class comment states; swapping them breaks what publishModel reads back.
        return new ItemEntity(id, item.screenId, item.containerId, item.cellX, item.cellY, item.spanX, item.spanY, item.itemType, component, shortcutPackage, shortcutId, userSerial, appWidgetId, item.itemRank, title, item.customIcon, target != null ? target.flattenToString() : null, item.swipeUri);
    }

    /**
     * Inserts the item as a new row and stores the new id on the item.
     */
    public long insertItem(LauncherItem item) {
        // id 0 lets the insert choose the row id, which is then copied onto the item.
        long id = this.dao.insertItem(toEntity(item, 0L));
        item.id = id;
        return id;
    }

    /**
     * Writes the item's position (container, screen, cell, rank) and its title.
     */
    public void update(LauncherItem item) {
        updateItem(item);
    }

    public void updateItem(LauncherItem item) {
        String title = item.label != null ? item.label.toString() : null;
        // Arguments are bound in this order to the statement's placeholders, with the same
        // screenId/containerId pairing as toEntity.
        run(this.dao.updateItemPosition, item.screenId, item.containerId, item.cellX, item.cellY, item.itemRank, item.id);
        // Position and title are written in two separate transactions, so the first write stays
        // even if the second throws.
        run(this.dao.updateItemTitle, title, item.id);
    }

    /**
     * Inserts an item that has no id yet (-1), otherwise updates it.
     */
    public void save(LauncherItem item) {
        // Only -1 marks an unsaved item; any other id, 0 included, is sent to updateItem.
        if (item.id == -1) {
            insertItem(item);
        } else {
            updateItem(item);
        }
    }

    /**
     * Writes the widget's span.
     */
    public void saveWidget(WidgetItem widget) {
        // Writes only the span; the position is left as stored.
        run(this.dao.updateItemSpan, widget.spanX, widget.spanY, widget.id);
    }

    public void delete(long id) {
        // Removes only this row. Unlike delete(LauncherItem), contained items are left in place.
        this.dao.deleteItem(id);
    }

    /**
     * Deletes the item and the items it contains (a folder's apps, a stack's widgets).
     */
    public void delete(LauncherItem item) {
        // Two separate writes: the parent row goes first, then its contents in run's own
        // transaction.
        this.dao.deleteItem(item.id);
        run(this.dao.deleteFolderContents, item.id);
    }

    /**
     * Screen ids in screen order.
     */
    public ArrayList screenIds() {
        ArrayList screens = this.dao.getAllScreens();
        ArrayList ids = new ArrayList(screens.size());
        for (Object screen : screens) {
            ids.add(Long.valueOf(((ScreenEntity) screen).id));
        }
        return ids;
    }

    /**
     * Appends a screen after the last one and returns its id.
     */
    public long addScreen() {
        ArrayList screens = this.dao.getAllScreens();
        // Rank follows the last screen in getAllScreens order: ranks 0, 1 and 4 give the new
        // screen rank 5.
        int rank = screens.isEmpty() ? 0 : ((ScreenEntity) screens.get(screens.size() - 1)).rank + 1;
        return this.dao.insertScreen(new ScreenEntity(rank));
    }

    /**
     * The drawer groups in rank order, each with its members as "component#userSerial" keys.
     */
    public List loadDrawerGroups() {
        LinkedHashMap members = new LinkedHashMap();
        for (Object obj : this.dao.getAllGroupMembers()) {
            DrawerGroupMemberEntity member = (DrawerGroupMemberEntity) obj;
            LinkedHashSet keys = (LinkedHashSet) members.get(Long.valueOf(member.groupId));
            if (keys == null) {
                keys = new LinkedHashSet();
                members.put(Long.valueOf(member.groupId), keys);
            }
            // The same "component#userSerial" form that setGroupMembers splits at its last '#'.
            keys.add(member.component + "#" + member.userSerial);
        }
        ArrayList groups = new ArrayList();
        for (Object obj : this.dao.getAllDrawerGroups()) {
            DrawerGroupEntity group = (DrawerGroupEntity) obj;
            LinkedHashSet keys = (LinkedHashSet) members.get(Long.valueOf(group.id));
            // groupType 1 marks a folder group. A group without members gets an empty set rather
            // than null.
            groups.add(new DrawerGroup(group.id, group.groupType == 1, group.name, group.color, group.rank, group.icon, keys != null ? keys : new LinkedHashSet()));
        }
        return groups;
    }

    /**
     * Replaces the group's members with the given "component#userSerial" keys.
     */
    public void setGroupMembers(long groupId, Collection keys) {
        // The delete and the re-inserts are separate writes. An exception in the loop leaves the
        // group with only the members written so far.
        this.dao.deleteGroupMembers(groupId);
        for (Object obj : keys) {
            String key = (String) obj;
            // Splitting at the last '#' keeps any earlier '#' in the component: "pkg/.Main#10"
            // gives "pkg/.Main" and serial 10. A non-numeric tail makes parseLong throw
            // NumberFormatException.
            int hash = key.lastIndexOf('#');
            if (hash < 0) {
                continue;
            }
            this.dao.replaceGroupMember(new DrawerGroupMemberEntity(groupId, key.substring(0, hash), Long.parseLong(key.substring(hash + 1))));
        }
    }

    /**
     * Runs one of the DAO's shared statements with the given arguments in its own transaction.
     */
    public void run(UpdateStatement statement, Object... args) {
        LauncherDatabase database = this.dao.database;
        // Room throws here if this is called inside a suspending (coroutine) transaction.
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = statement.acquire();
        // Bind indexes start at 1, and args must follow the statement's placeholder order. Only
        // null, String and Number are handled; any other type fails the Number cast.
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                stmt.bindNull(i + 1);
            } else if (arg instanceof String) {
                stmt.bindString(i + 1, (String) arg);
            } else {
                stmt.bindLong(i + 1, ((Number) arg).longValue());
            }
        }
        try {
            database.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            // Released in the outer finally, so the shared statement goes back even when the
            // update throws.
            statement.release(stmt);
        }
    }
}
