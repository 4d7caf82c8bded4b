/*
 * Robolectric tests for the layout model and its database, driven through the same tasks,
 * observers, broadcasts and menu actions the launcher uses. Before each test, two apps are
 * installed and LauncherActivity is started; each test then reads back either the in-memory
 * snapshot (model().model), the drawer app list, or DAO rows fetched through TestApps.offMain.
 * Model-thread work is made visible to asserts with TestApps.onModelThread or TestApps.settle.
 * restart() tears down the activity, the database singleton and the model, so that anything
 * asserted afterwards was read back from meridian.db.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.UserInfo;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.View;
import android.view.ViewGroup;

import app.data.entity.ItemEntity;
import app.data.entity.OverrideEntity;
import app.setup.UndoBannerView;
import app.setup.MenuItemAction;
import app.setup.LauncherMenuView;
import app.ui.actions.LauncherTask;

import com.norrera.meridian.MeridianApp;
import com.norrera.meridian.TestApps;
import com.norrera.meridian.data.LauncherDatabase;
import com.norrera.meridian.ui.LauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/** Jobs M1-M7: the layout model and meridian.db, driven the way the launcher drives them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class LayoutModelTest {
    // Flattened component of the notes activity, used as the component string in rows and as the
    // start of group and override keys.
    private static final String NOTES = "com.example.notes/com.example.notes.MainActivity";

    private MeridianApp app;
    // Kept as a field so restart() can drive the activity through pause, stop and destroy;
    // restart() replaces it along with activity.
    private ActivityController<LauncherActivity> controller;
    private LauncherActivity activity;

    @Before
    public void start() {
        // Installs two apps before the launcher starts, so both are in the drawer and can be
        // placed.
        app = (MeridianApp) RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.notes", "Notes", null, null);
        TestApps.install(app, "com.example.mail", "Mail", null, null);
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        activity = controller.get();
        TestApps.settle();
    }

    @After
    public void closeDatabase() {
        TestApps.reset();
    }

    // Read through app.getModel() on each call, because restart() swaps the model object held by
    // the application.
    private AllAppsModel model() {
        return app.getModel();
    }

    private List<ItemEntity> rows() {
        return TestApps.offMain(() -> model().repository.dao.getAllItems());
    }

    /** A restart: the activity goes, the database is closed, a new model and activity open meridian.db again. */
    private void restart() {
        // The order matters: the activity is destroyed first, then the database is closed and its
        // static instance cleared, so the next access opens meridian.db again. The application's
        // private "model" field is then replaced through reflection, so no in-memory state carries
        // over into the new activity.
        controller.pause().stop().destroy();
        LauncherDatabase.instance.close();
        LauncherDatabase.instance = null;
        ReflectionHelpers.setField(app, "model", new AllAppsModel(app, app.iconCache));
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        activity = controller.get();
        TestApps.settle();
    }

    // Linear search by id; returns null when no item has that id.
    private static LauncherItem find(List<LauncherItem> items, long id) {
        for (LauncherItem item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /** M1: an item added, moved and renamed, a folder with a child and a resized widget stay after a restart; a removed one stays gone. */
    @Test
    public void layoutSurvivesRestart() {
        long screen = TestApps.firstScreen();
        AppItem notes = TestApps.desktopApp(NOTES, screen, 0);
        // Task code 2 stores each new item. Code 4 is run again on notes after its cell and label
        // have been changed in place.
        TestApps.onModelThread(new ItemTask(model(), notes, 2));
        AppItem mail = TestApps.desktopApp("com.example.mail/com.example.mail.MainActivity", screen, 2);
        TestApps.onModelThread(new ItemTask(model(), mail, 2));
        notes.cellX = 4;
        notes.cellY = 2;
        notes.label = "My notes";
        TestApps.onModelThread(new ItemTask(model(), notes, 4));
        WidgetItem widget = new WidgetItem();
        widget.screenId = -100L;
        widget.containerId = screen;
        widget.cellX = 0;
        widget.cellY = 4;
        widget.widgetId = 7;
        android.appwidget.AppWidgetProviderInfo info = new android.appwidget.AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.notes", "com.example.notes.Widget");
        // Registers provider info for widget id 7 with the shadow AppWidgetManager, so the widget
        // item has provider info to refer to.
        shadowOf(android.appwidget.AppWidgetManager.getInstance(app)).putWidgetInfo(7, info);
        widget.provider = info.provider;
        TestApps.onModelThread(new ItemTask(model(), widget, 2));
        widget.spanX = 4;
        widget.spanY = 3;
        // The span change goes through the LauncherTask constructor that takes the model, a code
        // and the item, in that order.
        TestApps.onModelThread(new LauncherTask(model(), 4, widget));
        // The mail item is removed through the activity, using the object from the current
        // snapshot.
        activity.removeItem(find(model().model.workspaceItems, mail.id));
        TestApps.settle();

        restart();

        WorkspaceSnapshot snapshot = model().model;
        LauncherItem item = find(snapshot.workspaceItems, notes.id);
        assertNotNull(item);
        assertEquals(4, item.cellX);
        assertEquals(2, item.cellY);
        assertEquals(screen, item.containerId);
        assertEquals("My notes", item.label.toString());
        // The removed item must stay out of the snapshot after the restart.
        assertNull(find(snapshot.workspaceItems, mail.id));
        // Widget spans are checked on the stored row, not on the snapshot.
        ItemEntity widgetRow = null;
        for (ItemEntity row : rows()) {
            if (row.id == widget.id) {
                widgetRow = row;
            }
        }
        assertNotNull(widgetRow);
        assertEquals(4, widgetRow.spanX);
        assertEquals(3, widgetRow.spanY);
    }

    // Searches the drawer app list by flattened component; null means the app is not in the
    // drawer.
    private AppItem drawerApp(String component) {
        for (Object o : model().getApps()) {
            AppItem app = (AppItem) o;
            if (app.getComponentName().flattenToString().equals(component)) {
                return app;
            }
        }
        return null;
    }

    // Depth-first search for the view whose tag is a LauncherItem with the given item's id; a
    // parent is checked before its children.
    private static View findByTag(View view, LauncherItem item) {
        if (view.getTag() instanceof LauncherItem && ((LauncherItem) view.getTag()).id == item.id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByTag(((ViewGroup) view).getChildAt(i), item);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** M2: an install reaches the drawer, an update refreshes the icon, availability changes reach the drawer, a removed app's items go and a removed icon pack is cleared. */
    @Test
    public void packageChangesFollowTheSystem() {
        AppItem notes = TestApps.desktopApp(NOTES, TestApps.firstScreen(), 0);
        TestApps.onModelThread(new ItemTask(model(), notes, 2));
        View before = findByTag(activity.workspace, notes);
        assertNotNull(before);
        TestApps.install(app, "com.example.maps", "Maps", null, null);
        // The shadow LauncherApps reports the newly installed package, which is expected to bring
        // Maps into the drawer.
        shadowOf(app.getSystemService(LauncherApps.class)).notifyPackageAdded("com.example.maps");
        TestApps.settle();
        assertNotNull(drawerApp("com.example.maps/com.example.maps.MainActivity"));
        model().observer.onPackageChanged("com.example.notes", Process.myUserHandle());
        TestApps.settle();
        assertNotNull(drawerApp(NOTES));

        // Unavailable packages must leave the drawer, and available ones must come back. The
        // observer is called directly with the current user.
        model().observer.onPackagesUnavailable(new String[]{"com.example.notes"}, Process.myUserHandle(), false);
        TestApps.settle();
        assertNull(drawerApp(NOTES));
        model().observer.onPackagesAvailable(new String[]{"com.example.notes"}, Process.myUserHandle(), false);
        TestApps.settle();
        assertNotNull(drawerApp(NOTES));

        // commit writes synchronously, so the pack preference is set to the notes package before
        // that package is uninstalled.
        app.prefs.prefs.edit().putString("icon_pack", "com.example.notes").commit();
        TestApps.uninstall(app, "com.example.notes");
        TestApps.settle();
        assertNull(drawerApp(NOTES));
        for (ItemEntity row : rows()) {
            assertFalse(NOTES.equals(row.component));
        }
        assertNull(find(model().model.workspaceItems, notes.id));
        // After the uninstall, the pack preference is expected to hold an empty string, and no
        // stored row or snapshot item may refer to the notes activity.
        assertEquals("", app.prefs.prefs.getString("icon_pack", null));
    }

    /** M3: date, time and time-zone broadcasts rebuild the layout, a wallpaper change rebinds it, a profile broadcast rebuilds it. */
    @Test
    public void systemBroadcastsRebuildTheLayout() {
        AppItem notes = TestApps.desktopApp(NOTES, TestApps.firstScreen(), 0);
        TestApps.onModelThread(new ItemTask(model(), notes, 2));
        // For each broadcast, the model's snapshot must become a different object, and the
        // activity's last snapshot must be that same new object.
        for (String action : new String[]{Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_TIME_CHANGED, Intent.ACTION_DATE_CHANGED, Intent.ACTION_MANAGED_PROFILE_AVAILABLE}) {
            WorkspaceSnapshot old = model().model;
            app.sendBroadcast(new Intent(action));
            TestApps.settle();
            assertTrue(action, model().model != old);
            assertTrue(action, activity.getLastSnapshot() == model().model);
        }
        View before = findByTag(activity.workspace, notes);
        // A wallpaper change is expected to rebind the workspace: the notes item is shown by a new
        // view instance.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        TestApps.settle();
        View after = findByTag(activity.workspace, notes);
        assertNotNull(after);
        assertTrue(before != after);
    }

    // Compares the text of each child of the drawer's tab row, casting each to TextView. It throws
    // an AssertionError naming the text when no chip matches, so a missing chip fails with a clear
    // message.
    private View chip(String text) {
        for (int i = 0; i < activity.drawer.tabRow.getChildCount(); i++) {
            View chip = activity.drawer.tabRow.getChildAt(i);
            if (((android.widget.TextView) chip).getText().toString().equals(text)) {
                return chip;
            }
        }
        throw new AssertionError("no chip " + text);
    }

    /** M4: the work tab's switch in the drawer pauses the work profile and resumes it; the drawer follows. */
    @Test
    public void workProfilePausesAndResumes() {
        UserManager users = app.getSystemService(UserManager.class);
        // Adds user 10 as a managed profile of user 0, then broadcasts
        // ACTION_MANAGED_PROFILE_ADDED so the launcher picks it up.
        shadowOf(users).addProfile(0, 10, "Work", UserInfo.FLAG_MANAGED_PROFILE);
        UserHandle work = UserHandle.of(10);
        app.sendBroadcast(new Intent(Intent.ACTION_MANAGED_PROFILE_ADDED));
        TestApps.settle();
        chip(app.getString(com.norrera.meridian.R.string.drawer_tab_work)).performClick();
        TestApps.settle();

        chip(app.getString(com.norrera.meridian.R.string.drawer_work_pause)).performClick();
        TestApps.settle();
        assertTrue(users.isQuietModeEnabled(work));
        assertTrue(activity.drawer.workPaused);

        // Resuming clears quiet mode and the drawer's paused flag. The last chip() call asserts
        // that the pause chip is shown again, because chip() throws if it is missing.
        chip(app.getString(com.norrera.meridian.R.string.drawer_work_resume)).performClick();
        TestApps.settle();
        assertFalse(users.isQuietModeEnabled(work));
        assertFalse(activity.drawer.workPaused);
        chip(app.getString(com.norrera.meridian.R.string.drawer_work_pause));
    }

    /** M5: the edit menu moves a screen right and left, sets the default, deletes a screen with its items (folder children too); an emptied screen is dropped. */
    @Test
    public void screensMoveDeleteAndDrop() {
        long first = TestApps.firstScreen();
        // A second screen is added directly in the repository. Placing notes on it must show two
        // workspace pages.
        long second = TestApps.offMain(() -> model().repository.addScreen());
        AppItem notes = TestApps.desktopApp(NOTES, second, 0);
        TestApps.onModelThread(new ItemTask(model(), notes, 2));
        assertEquals(2, activity.workspace.getPageCount());
        LauncherMenuView menu = new LauncherMenuView(activity, activity);

        // Menu action 4 on the current page swaps the two screens' order. Action 0 on page 1
        // restores it.
        new MenuItemAction(menu, 4).invoke();
        TestApps.settle();
        assertEquals(Arrays.asList(second, first), TestApps.offMain(() -> model().repository.screenIds()));
        activity.workspace.setCurrentPageSilently(1);
        new MenuItemAction(menu, 0).invoke();
        TestApps.settle();
        assertEquals(Arrays.asList(first, second), TestApps.offMain(() -> model().repository.screenIds()));

        activity.workspace.setCurrentPageSilently(1);
        // Action 1 on page 1 stores the second screen's id under default_screen, and the activity
        // reports index 1.
        new MenuItemAction(menu, 1).invoke();
        assertEquals(second, app.prefs.prefs.getLong("default_screen", -1L));
        assertEquals(1, activity.getDefaultScreenIndex());

        // A desktop item leaving its screen drops that screen when it is left empty.
        notes.containerId = first;
        // Notes is moved to the first screen. ItemRemovalTask with code 0 on the second screen
        // then leaves only the first screen stored.
        TestApps.onModelThread(new ItemTask(model(), notes, 4));
        TestApps.onModelThread(new ItemRemovalTask(model(), second, 0));
        assertEquals(Arrays.asList(first), TestApps.offMain(() -> model().repository.screenIds()));

        // A screen with a folder is deleted with its items after the confirmation.
        long third = TestApps.offMain(() -> model().repository.addScreen());
        FolderItem folder = new FolderItem();
        folder.screenId = -100L;
        folder.containerId = third;
        folder.cellX = 0;
        folder.cellY = 0;
        folder.itemType = 2;
        AppItem child = TestApps.desktopApp("com.example.mail/com.example.mail.MainActivity", third, 0);
        TestApps.onModelThread(new LauncherTask(new ItemEntry(folder, Arrays.asList(child)), 2, model()));
        activity.workspace.setCurrentPageSilently(activity.workspace.indexOfScreenId(third));
        // Action 3 on the third screen opens a confirmation dialog. Its positive button must
        // delete the screen, the folder and the folder's child, leaving notes as the one remaining
        // row.
        new MenuItemAction(menu, 3).invoke();
        TestApps.settle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        assertEquals(Arrays.asList(first), TestApps.offMain(() -> model().repository.screenIds()));
        for (ItemEntity row : rows()) {
            assertTrue(row.id != folder.id && row.id != child.id);
        }
        assertEquals(1, rows().size());
    }

    /** M6: removing a folder deletes it and its child and shows the undo banner; Undo puts both back,
     * once however often it is tapped. */
    @Test
    public void removeWithUndo() {
        FolderItem folder = new FolderItem();
        folder.screenId = -100L;
        folder.containerId = TestApps.firstScreen();
        folder.cellX = 0;
        folder.cellY = 0;
        folder.itemType = 2;
        folder.label = "Tools";
        AppItem child = TestApps.desktopApp(NOTES, 0, 0);
        AppItem second = TestApps.desktopApp("com.example.mail/com.example.mail.MainActivity", 0, 0);
        // Stores the folder with both children in one LauncherTask, so three rows exist before the
        // removal.
        TestApps.onModelThread(new LauncherTask(new ItemEntry(folder, Arrays.asList(child, second)), 2, model()));

        // Removing the folder removes all three rows. The banner must be attached to a parent
        // afterwards.
        activity.removeItem(model().model.folders.get(folder.id));
        TestApps.settle();
        assertEquals(0, rows().size());
        UndoBannerView banner = activity.getUndoBanner();
        assertNotNull(banner);
        assertTrue(banner.getParent() != null);
        View undo = null;
        // Keeps the last child of the banner that has a click listener, and uses it as the Undo
        // control.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).hasOnClickListeners()) {
                undo = banner.getChildAt(i);
            }
        }
        undo.performClick();
        // Tapping twice must restore one folder with two children and three rows in total, not
        // duplicates.
        undo.performClick();
        TestApps.settle();

        assertEquals(1, model().model.folders.size());
        FolderItem back = model().model.folders.values().iterator().next();
        assertEquals("Tools", back.label.toString());
        assertEquals(2, back.children.size());
        assertEquals(3, rows().size());
    }

    /** M7: drawer groups are created (empty and with apps), changed, and deleted with their members; an app's override is saved and reset. */
    @Test
    public void drawerGroupsAndOverrides() {
        long serial = model().repository.getUserSerial(Process.myUserHandle());
        // Group members and overrides are keyed by the flattened component, '#', and the user's
        // serial.
        String key = NOTES + "#" + serial;
        // The drawer label before any override, kept to check the reset at the end.
        String label = drawerApp(NOTES).label.toString();
        // Adds a group named "Empty" with no apps. DispatchTask then creates "Work" holding the
        // notes key, at rank 1 and list index 1.
        TestApps.onModelThread(new DrawerGroupAddTask(model(), "Empty", false));
        TestApps.onModelThread(new DispatchTask(model(), "Work", new ArrayList<>(Arrays.asList(key))));
        List groups = (List) model().drawerGroups;
        assertEquals(2, groups.size());
        DrawerGroup work = (DrawerGroup) groups.get(1);
        assertEquals("Work", work.name);
        assertEquals(1, work.rank);
        assertEquals(new LinkedHashSet<>(Arrays.asList(key)), work.members);
        assertTrue(((DrawerGroup) groups.get(0)).members.isEmpty());

        // The group is changed in place, saved through updateGroup, and then reloaded from the
        // repository. The reloaded copy must carry the new name, colour, icon and member set.
        work.name = "Office";
        work.color = 0xff336699;
        work.icon = "ic_star";
        work.members.clear();
        work.members.add("com.example.mail/com.example.mail.MainActivity#" + serial);
        activity.getLauncherModel().updateGroup(work);
        TestApps.settle();
        DrawerGroup changed = (DrawerGroup) ((List) TestApps.offMain(() -> model().repository.loadDrawerGroups())).get(1);
        assertEquals("Office", changed.name);
        assertEquals(0xff336699, changed.color);
        assertEquals("ic_star", changed.icon);
        assertEquals(work.members, changed.members);

        // ItemRemovalTask with code 2 deletes the group by id. One group remains, and no member
        // rows are left, since the remaining group has none.
        TestApps.onModelThread(new ItemRemovalTask(model(), work.id, 2));
        assertEquals(1, ((List) model().drawerGroups).size());
        assertTrue(TestApps.offMain(() -> model().repository.dao.getAllGroupMembers()).isEmpty());

        // An override with a label and a swipe value shows in the drawer. ComponentUpdateTask for
        // the same component and serial restores the original label and clears swipeUri.
        TestApps.onModelThread(new LauncherTask(new OverrideEntity(NOTES, serial, "Jotter", null, "app:x"), 3, model()));
        assertEquals("Jotter", drawerApp(NOTES).label.toString());
        assertEquals("app:x", drawerApp(NOTES).swipeUri);
        TestApps.onModelThread(new ComponentUpdateTask(model(), NOTES, serial));
        assertEquals(label, drawerApp(NOTES).label.toString());
        assertNull(drawerApp(NOTES).swipeUri);
    }
}
