/*
 * Robolectric tests that run launcher model tasks on the model thread, then check the in-memory
 * snapshot, the stored item rows and the workspace pages. Before each test, one app (Notes) is
 * installed and a launcher activity is built and settled; afterwards the shared test state is
 * reset. Tasks go through TestApps.onModelThread. Results are read from model().model and from
 * repository queries wrapped in TestApps.offMain, so database reads stay off the main thread.
 * Several tests depend on call order: an item is added first, and a later task or preference
 * change acts on it.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.os.Process;

import app.data.entity.ItemEntity;
import app.data.entity.OverrideEntity;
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
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The rules publishModel and the screen tasks apply when the layout is rebuilt. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class LayoutRulesTest {
    // Flattened component string in package/class form; the desktop apps and the override entity
    // both use it, so they refer to the same app.
    private static final String NOTES = "com.example.notes/com.example.notes.MainActivity";

    private MeridianApp app;
    private LauncherActivity activity;

    @Before
    public void start() {
        app = (MeridianApp) RuntimeEnvironment.getApplication();
        // Notes is installed before the activity is built, so the launcher exists only after the
        // package does.
        TestApps.install(app, "com.example.notes", "Notes", null, null);
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();
    }

    @After
    public void closeDatabase() {
        TestApps.reset();
    }

    private AllAppsModel model() {
        return app.getModel();
    }

    // Linear scan by primitive id that returns null when no item matches; callers either compare
    // fields straight away or assert non-null first.
    private static LauncherItem find(List<LauncherItem> items, long id) {
        for (LauncherItem item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /** A title on the item outranks the app's override label, which outranks the activity label. */
    @Test
    public void itemTitleOutranksOverrideLabel() {
        // The override entity is keyed by component and user serial, so the serial of the current
        // user is needed to build it.
        long serial = model().repository.getUserSerial(Process.myUserHandle());
        // The two icons sit at cells 0 and 2 of the same screen. The title is set before the item
        // is added, so it is stored with the item.
        AppItem titled = TestApps.desktopApp(NOTES, TestApps.firstScreen(), 0);
        titled.label = "Mine";
        AppItem plain = TestApps.desktopApp(NOTES, TestApps.firstScreen(), 2);
        TestApps.onModelThread(new ItemTask(model(), titled, 2));
        TestApps.onModelThread(new ItemTask(model(), plain, 2));
        // The override is applied after both items exist, so the rebuild has to relabel items
        // already placed. The asserts expect the item's own title to win, and the untitled item to
        // take both the override label and its swipe URI.
        TestApps.onModelThread(new LauncherTask(new OverrideEntity(NOTES, serial, "Jotter", null, "app:x"), 3, model()));
        assertEquals("Mine", find(model().model.workspaceItems, titled.id).label.toString());
        assertEquals("Jotter", find(model().model.workspaceItems, plain.id).label.toString());
        assertEquals("app:x", find(model().model.workspaceItems, plain.id).swipeUri);
    }

    /** A stack left with one widget is dissolved: the widget takes the stack's place in the dock. */
    @Test
    public void oneWidgetStackInDockIsDissolved() {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.notes", "com.example.notes.Widget");
        // Registers provider info under widget id 5, so the widget in the stack resolves to a
        // known provider.
        shadowOf(AppWidgetManager.getInstance(app)).putWidgetInfo(5, info);
        WidgetGroupItem stack = new WidgetGroupItem();
        // The stack sits in container -101 at cellX 4 with spanX 4; these are the values the lone
        // widget is expected to inherit.
        stack.screenId = -101L;
        stack.containerId = 0;
        stack.cellX = 4;
        stack.cellY = 0;
        stack.spanX = 4;
        stack.itemType = 4;
        WidgetItem widget = new WidgetItem();
        widget.widgetId = 5;
        widget.provider = info.provider;
        widget.itemType = 3;
        // A stack entry holding a single widget is submitted, which is what the dissolving rule
        // acts on.
        TestApps.onModelThread(new LauncherTask(new ItemEntry(stack, Arrays.asList(widget)), 2, model()));

        WorkspaceSnapshot snapshot = model().model;
        LauncherItem placed = find(snapshot.dockItems, widget.id);
        assertNotNull(placed);
        assertEquals(4, placed.cellX);
        assertEquals(4, placed.spanX);
        assertEquals(-101L, placed.screenId);
        // The stored rows must no longer include the stack's id, and the widget's row must carry
        // the stack's container (-101), cellX (4) and spanX (4).
        for (ItemEntity row : TestApps.offMain(() -> model().repository.dao.getAllItems())) {
            assertTrue(row.id != stack.id);
            if (row.id == widget.id) {
                assertEquals(-101L, row.container);
                assertEquals(4, row.cellX);
                assertEquals(4, row.spanX);
            }
        }
    }

    /** An empty folder stays when auto-removal is off, and goes when it is on (the default). */
    @Test
    public void emptyFoldersFollowThePreference() {
        // commit() writes synchronously, so the preference is set before the task below reads it.
        app.prefs.prefs.edit().putBoolean("auto_remove_empty_folders", false).commit();
        FolderItem folder = new FolderItem();
        folder.screenId = -100L;
        folder.containerId = TestApps.firstScreen();
        folder.cellX = 0;
        folder.cellY = 0;
        folder.itemType = 2;
        TestApps.onModelThread(new ItemTask(model(), folder, 2));
        assertTrue(model().model.folders.containsKey(folder.id));
        app.prefs.prefs.edit().putBoolean("auto_remove_empty_folders", true).commit();
        // A rebuild with the preference now on has to remove the folder. Afterwards both the
        // snapshot and the stored rows are empty, because the folder was the only item.
        TestApps.onModelThread(new WorkspaceTask(model(), 0));
        assertTrue(model().model.folders.isEmpty());
        assertTrue(TestApps.offMain(() -> model().repository.dao.getAllItems()).isEmpty());
    }

    /** Moving the first screen left or the last one right changes nothing. */
    @Test
    public void screenMovesStopAtTheEnds() {
        long first = TestApps.firstScreen();
        long second = TestApps.offMain(() -> model().repository.addScreen());
        // The first screen is moved left (-1) and the second right (+1); both are already at the
        // end, so the order stays first, second. Only the move at 146 swaps them.
        TestApps.onModelThread(new ReorderTask(model(), first, -1));
        TestApps.onModelThread(new ReorderTask(model(), second, 1));
        assertEquals(Arrays.asList(first, second), TestApps.offMain(() -> model().repository.screenIds()));
        TestApps.onModelThread(new ReorderTask(model(), second, -1));
        assertEquals(Arrays.asList(second, first), TestApps.offMain(() -> model().repository.screenIds()));
    }

    // Drops a bound item into dock page 0 at its own cellX and row 0, with container -101. The
    // page's first child stands in for the dragged view, which fits the tests below because each
    // page holds one icon.
    private void dragToDock(LauncherItem bound) {
        app.pager.CellLayout page = activity.workspace.getPageAt(activity.workspace.indexOfScreenId(bound.containerId));
        android.view.View view = page.getChildAt(0);
        app.pager.CellLayout dockPage = (app.pager.CellLayout) activity.dock.pageView.getPageAt(0);
        activity.onItemDropped(bound, dockPage, -101L, 0L, bound.cellX, 0, new app.drag.DragStart(bound, view, 0L, 0L), -1f, -1f);
        TestApps.settle();
    }

    /** A screen emptied by a drag into the dock goes with its page, but the last screen stays. */
    @Test
    public void emptiedScreenGoesButTheLastStays() {
        long first = TestApps.firstScreen();
        long second = TestApps.offMain(() -> model().repository.addScreen());
        // Each screen holds one icon, so dragging either icon away empties its screen.
        AppItem onFirst = TestApps.desktopApp(NOTES, first, 0);
        AppItem onSecond = TestApps.desktopApp(NOTES, second, 2);
        TestApps.onModelThread(new ItemTask(model(), onFirst, 2));
        TestApps.onModelThread(new ItemTask(model(), onSecond, 2));
        assertEquals(2, activity.workspace.getPageCount());

        // Emptying the second screen removes it from the repository and removes its page, leaving
        // one of each.
        dragToDock(find(model().model.workspaceItems, onSecond.id));
        assertEquals(Arrays.asList(first), TestApps.offMain(() -> model().repository.screenIds()));
        assertEquals(1, activity.workspace.getPageCount());

        // This empties the last remaining screen. Even after a further rebuild the screen and its
        // page must stay, while both icons are now in the dock.
        dragToDock(find(model().model.workspaceItems, onFirst.id));
        TestApps.onModelThread(new WorkspaceTask(model(), 0));
        assertEquals(Arrays.asList(first), TestApps.offMain(() -> model().repository.screenIds()));
        assertEquals(1, activity.workspace.getPageCount());
        assertEquals(2, model().model.dockItems.size());
    }
}
