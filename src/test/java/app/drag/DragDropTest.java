/*
 * Drives drag-and-drop in a Robolectric-built launcher with real touch streams, then checks the
 * rows stored in the database. Each test starts a launcher through TestApps and finds views by
 * package or by the id on their tag. pickUp sends a down and lets the long press fire, and touch
 * dispatches each event to the drag layer and runs due main-looper work. drag or dropOnBar then
 * finish the gesture. Positions are worked out in drag-layer coordinates by centre and cellPoint,
 * and every event of one gesture carries the down time that pickUp returned.
 */
package app.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norrera.meridian.TestApps;
import com.norrera.meridian.ui.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import app.data.entity.ItemEntity;
import app.model.AllAppsModel;
import app.pager.CellLayout;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class DragDropTest {

    @After
    public void tearDown() {
        TestApps.reset();
    }

    /** Sends one touch event, in the drag layer's coordinates, through the layer as the window does. */
    static void touch(LauncherActivity activity, long downTime, int action, float x, float y) {
        // eventTime is now while downTime stays the gesture's, so each event after the down is
        // read as part of that one stream; metaState is 0.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dragLayer.dispatchTouchEvent(event);
        // The event is recycled once dispatch, which handles it synchronously, has returned.
        event.recycle();
        // idle runs only main-looper tasks already due; delayed work, such as the long-press wait
        // in pickUp, needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The centre of view in the drag layer's coordinates. */
    public static float[] centre(LauncherActivity activity, View view) {
        int[] at = new int[2];
        int[] layer = new int[2];
        // Both locations are window coordinates, so subtracting the layer's gives layer
        // coordinates: a view at (100, 300), 80 by 80, in a layer at (0, 50) gives (140, 290).
        view.getLocationInWindow(at);
        activity.dragLayer.getLocationInWindow(layer);
        return new float[]{at[0] - layer[0] + view.getWidth() / 2f, at[1] - layer[1] + view.getHeight() / 2f};
    }

    /** The drag-layer point that drops an item of the given span at cell (cellX, cellY) of the current page. */
    static float[] cellPoint(LauncherActivity activity, int cellX, int cellY, int spanX, int spanY) {
        // The current page supplies the padding and cell size, so call this only after any page
        // change has taken effect.
        CellLayout page = activity.workspace.getPageAt(activity.workspace.getCurrentPage());
        // getLeft and getTop are relative to the workspace's parent, so this assumes that parent
        // shares the drag layer's origin. The point is span/2 cells past the item's corner: cellX
        // 2, spanX 2, cellWidth 100, padding 10, left 0 gives 10 + 3 * 100 = 310, and a span of 1
        // gives the middle of the cell.
        return new float[]{activity.workspace.getLeft() + page.getPaddingLeft() + (cellX + spanX / 2f) * page.cellWidth(),
                activity.workspace.getTop() + page.getPaddingTop() + (cellY + spanY / 2f) * page.cellHeight()};
    }

    /** Long-presses view with a real touch and returns the stream's down time. */
    static long pickUp(LauncherActivity activity, View view) {
        float[] from = centre(activity, view);
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // A second of looper time lets the delayed long press fire; a pending drag in
        // dragController shows that it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull("the long press starts a drag", activity.dragController.pending);
        return down;
    }

    /** Long-presses view, moves the finger in steps to (x, y) and lifts it there. */
    static void drag(LauncherActivity activity, View view, float x, float y) {
        float[] from = centre(activity, view);
        long down = pickUp(activity, view);
        for (int i = 1; i <= 4; i++) {
            // Four moves cover 1/4 to 4/4 of the way, so the last move is already at the target:
            // from x 100 to 300 they land at 150, 200, 250 and 300.
            touch(activity, down, MotionEvent.ACTION_MOVE, from[0] + (x - from[0]) * i / 4, from[1] + (y - from[1]) * i / 4);
        }
        touch(activity, down, MotionEvent.ACTION_UP, x, y);
        TestApps.settle();
    }

    static ItemEntity row(LauncherActivity activity, long id) {
        // Rows come from the DAO through TestApps.offMain and are scanned in order; null, when no
        // row has the id, is how tests check that a folder or stack row is gone.
        for (ItemEntity item : TestApps.offMain(() -> activity.getLauncherModel().repository.dao.getAllItems())) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    static ItemEntity row(LauncherActivity activity, String pkg) {
        List<ItemEntity> items = TestApps.offMain(() -> activity.getLauncherModel().repository.dao.getAllItems());
        for (ItemEntity item : items) {
            // Rows without a component are skipped, and the first match in DAO order wins;
            // matching pkg plus "/" keeps com.example.sms from matching a row of
            // com.example.smsplus.
            if (item.component != null && item.component.startsWith(pkg + "/")) {
                return item;
            }
        }
        return null;
    }

    /** D1: an icon dragged from the dock lands on a workspace cell; an app dropped on it makes a folder;
     * the folder dragged onto the dock goes there. */
    @Test
    public void dragToCellOntoAppAndToDock() {
        LauncherActivity activity = TestApps.startWithDock();
        CellLayout page = activity.workspace.getPageAt(0);
        View phone = TestApps.findIcon(activity.dock, "com.example.dialer");
        // The icon's own span is used for both axes, so the drop point is that icon's centre over
        // cell (2, 3).
        int span = ((app.model.LauncherItem) phone.getTag()).spanX;
        float[] target = cellPoint(activity, 2, 3, span, span);
        drag(activity, phone, target[0], target[1]);
        ItemEntity moved = row(activity, "com.example.dialer");
        // -100 is the container the tests expect for a workspace row, whose page is then given by
        // screenId; -101 is the container they expect for the dock.
        assertEquals(-100L, moved.container);
        assertEquals(page.getScreenId(), moved.screenId);
        assertEquals(2, moved.cellX);
        assertEquals(3, moved.cellY);

        View messages = TestApps.findIcon(activity.dock, "com.example.sms");
        // The drop target is the dialer's new workspace view, looked up separately from the dock
        // view dragged before.
        float[] onPhone = centre(activity, TestApps.findIcon(activity.workspace, "com.example.dialer"));
        drag(activity, messages, onPhone[0], onPhone[1]);
        ItemEntity inFolder = row(activity, "com.example.sms");
        ItemEntity first = row(activity, "com.example.dialer");
        // Both apps take the new folder's id as container; the app that was dropped on keeps rank
        // 0 and the dropped one takes rank 1.
        assertEquals(first.container, inFolder.container);
        assertEquals(0, first.rank);
        assertEquals(1, inFolder.rank);
        ItemEntity folderRow = row(activity, first.container);
        // The folder row has itemType 2 and takes over the dialer's cell (2, 3) on the workspace.
        assertEquals(2, folderRow.itemType);
        assertEquals(-100L, folderRow.container);
        assertEquals(2, folderRow.cellX);
        assertEquals(3, folderRow.cellY);

        View folder = TestApps.find(activity.workspace, launcher.folder.FolderView.class);
        // Only the dock container -101 and a FolderView inside the dock are checked, not a slot.
        float[] dock = centre(activity, activity.dock);
        drag(activity, folder, dock[0], dock[1]);
        ItemEntity docked = row(activity, first.container);
        assertEquals(-101L, docked.container);
        assertTrue(TestApps.find(activity.dock, launcher.folder.FolderView.class) != null);
    }

    /** D1: held at the right edge of the last page, a dragged icon adds a page, the workspace snaps
     * to it and the icon is dropped there. */
    @Test
    public void holdAtRightEdgeOfLastPageAddsPage() {
        LauncherActivity activity = TestApps.startWithDock();
        assertEquals(1, activity.workspace.getPageCount());
        View phone = TestApps.findIcon(activity.dock, "com.example.dialer");
        long down = pickUp(activity, phone);
        // edgeX is 2 px inside the workspace's right edge, and the three moves approach it from 60
        // px away.
        float edgeX = activity.workspace.getLeft() + activity.workspace.getWidth() - 2f;
        float y = activity.workspace.getTop() + activity.workspace.getHeight() / 2f;
        for (float x : new float[]{edgeX - 60f, edgeX - 30f, edgeX}) {
            touch(activity, down, MotionEvent.ACTION_MOVE, x, y);
        }
        TestApps.settle();
        assertEquals(2, activity.workspace.getPageCount());
        // One more move at the edge and a second of holding snap the workspace to the page just
        // added.
        touch(activity, down, MotionEvent.ACTION_MOVE, edgeX, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, activity.workspace.getCurrentPage());
        // cellPoint now reads page 1, the current page, for padding and cell size.
        float[] cell = cellPoint(activity, 2, 3, 2, 2);
        touch(activity, down, MotionEvent.ACTION_MOVE, cell[0], cell[1]);
        touch(activity, down, MotionEvent.ACTION_UP, cell[0], cell[1]);
        TestApps.settle();
        ItemEntity moved = row(activity, "com.example.dialer");
        assertEquals(-100L, moved.container);
        assertEquals(activity.workspace.getPageAt(1).getScreenId(), moved.screenId);
    }

    /** A folder of two new apps at (cellX, 6) of the first page, put in through the model. */
    static app.model.FolderItem folder(LauncherActivity activity, int cellX, String... pkgs) {
        app.model.FolderItem folder = new app.model.FolderItem();
        // On the model item, screenId takes the container value -100 and containerId the page's
        // screen id; rows read back carry these as container and screenId.
        folder.screenId = -100L;
        folder.containerId = activity.workspace.getPageAt(0).getScreenId();
        folder.cellX = cellX;
        folder.cellY = 6;
        List<app.model.AppItem> children = new java.util.ArrayList<>();
        for (String pkg : pkgs) {
            // Each package is installed with its own name as label, and its child points at
            // pkg/pkg.MainActivity for the current user.
            TestApps.install(RuntimeEnvironment.getApplication(), pkg, pkg, null, null);
            app.model.AppItem child = new app.model.AppItem();
            child.componentName = new android.content.ComponentName(pkg, pkg + ".MainActivity");
            child.user = android.os.Process.myUserHandle();
            children.add(child);
        }
        // The folder and its children go in through one LauncherTask of kind 2 on the model
        // thread; tests then use the returned item's id to find its row and view.
        TestApps.onModelThread(new app.ui.actions.LauncherTask(new app.model.ItemEntry(folder, children), 2, activity.getLauncherModel()));
        return folder;
    }

    /** The folder view bound for the folder with the given id. */
    static View folderView(LauncherActivity activity, long id) {
        CellLayout page = activity.workspace.getPageAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            // Only the first page is scanned; null means no view there carries a FolderItem with
            // that id.
            if (page.getChildAt(i).getTag() instanceof app.model.FolderItem && ((app.model.FolderItem) page.getChildAt(i).getTag()).id == id) {
                return page.getChildAt(i);
            }
        }
        return null;
    }

    /** D1: an app dropped on a folder joins it at the end; a folder dropped on a folder hands over its
     * apps after the target's and goes. */
    @Test
    public void appJoinsFolderAndFolderMergesIntoFolder() {
        LauncherActivity activity = TestApps.startWithDock();
        app.model.FolderItem target = folder(activity, 0, "com.example.notes", "com.example.mail");
        app.model.FolderItem source = folder(activity, 4, "com.example.camera", "com.example.clock");

        float[] onTarget = centre(activity, folderView(activity, target.id));
        drag(activity, TestApps.findIcon(activity.dock, "com.example.dialer"), onTarget[0], onTarget[1]);
        assertEquals(target.id, row(activity, "com.example.dialer").container);
        // The dialer goes after notes and mail, which hold ranks 0 and 1, so it gets rank 2.
        assertEquals(2, row(activity, "com.example.dialer").rank);

        drag(activity, folderView(activity, source.id), onTarget[0], onTarget[1]);
        // The source folder's row is gone once its apps have moved.
        assertEquals(null, row(activity, source.id));
        assertEquals(target.id, row(activity, "com.example.camera").container);
        assertEquals(target.id, row(activity, "com.example.clock").container);
        // Camera and clock follow the dialer at ranks 3 and 4; checking the sum, 7, accepts them
        // in either order.
        assertEquals(3 + 4, row(activity, "com.example.camera").rank + row(activity, "com.example.clock").rank);
        // Five apps now: notes, mail, dialer, camera and clock.
        assertEquals(5, activity.getLauncherModel().model.folders.get(target.id).children.size());
    }

    /** Long-presses view, moves until the drop bar is laid out, then drops on its entry. */
    static void dropOnBar(LauncherActivity activity, View view, app.setup.DragTarget entry) {
        float[] from = centre(activity, view);
        long down = pickUp(activity, view);
        // The entry's centre is read only after these moves and the 300 ms wait.
        touch(activity, down, MotionEvent.ACTION_MOVE, from[0] + 30f, from[1] - 30f);
        touch(activity, down, MotionEvent.ACTION_MOVE, from[0] + 40f, from[1] - 60f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        float[] at = centre(activity, (View) activity.dropTargetBar.itemViews.get(entry));
        touch(activity, down, MotionEvent.ACTION_MOVE, at[0], at[1]);
        touch(activity, down, MotionEvent.ACTION_UP, at[0], at[1]);
        TestApps.settle();
    }

    /** D1: an icon dropped on the drop bar's Remove goes; on App info it opens the app's details and on
     * Uninstall it asks the system to uninstall the app, staying where it was. */
    @Test
    public void dropBarRemovesOpensInfoAndUninstalls() {
        LauncherActivity activity = TestApps.startWithDock();
        dropOnBar(activity, TestApps.findIcon(activity.dock, "com.example.dialer"), app.setup.DragTarget.REMOVE);
        assertEquals(null, row(activity, "com.example.dialer"));
        assertEquals(null, TestApps.findIcon(activity.dock, "com.example.dialer"));

        dropOnBar(activity, TestApps.findIcon(activity.dock, "com.example.sms"), app.setup.DragTarget.APP_INFO);
        // The App info intent is read from the application's shadow, while the Uninstall intent
        // below is read from the activity's shadow.
        Intent info = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        // The details intent carries the package name as its scheme-specific part.
        assertEquals("com.example.sms", info.getData().getSchemeSpecificPart());

        View messages = TestApps.findIcon(activity.dock, "com.example.sms");
        // After the App info drop the sms icon is visible in the dock again, so it can be picked
        // up for the next drop.
        assertEquals(View.VISIBLE, messages.getVisibility());
        dropOnBar(activity, messages, app.setup.DragTarget.UNINSTALL);
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.sms", uninstall.getDataString());
        // Uninstall only starts ACTION_DELETE, and the row stays in the dock with container -101.
        assertEquals(-101L, row(activity, "com.example.sms").container);
    }

    /** D1: an app dragged out of the open drawer onto a drawer group's chip joins the group, with a toast;
     * nothing is placed on the home screen. */
    @Test
    public void appFromDrawerDroppedOnGroupChipJoinsGroup() {
        LauncherActivity activity = TestApps.startWithDock();
        // The Tools group is added on the model thread before the drawer opens, so the bar can
        // show a chip for it.
        TestApps.onModelThread(new app.model.DrawerGroupAddTask(activity.getLauncherModel(), "Tools", false));
        activity.openDrawer(0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.pager.AppIconView phone = TestApps.findIcon(activity.drawer, "com.example.dialer");
        float[] from = centre(activity, phone);
        long down = pickUp(activity, phone);
        // These moves go downward, unlike the upward ones in dropOnBar, before the 300 ms wait for
        // the bar.
        touch(activity, down, MotionEvent.ACTION_MOVE, from[0] + 30f, from[1] + 30f);
        touch(activity, down, MotionEvent.ACTION_MOVE, from[0] + 40f, from[1] + 60f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // groupViews holds Pairs whose second element is the chip view; exactly one, for Tools,
        // must be there.
        assertEquals(1, activity.dropTargetBar.groupViews.size());
        float[] chip = centre(activity, (View) ((kotlin.Pair) activity.dropTargetBar.groupViews.get(0)).getSecond());
        touch(activity, down, MotionEvent.ACTION_MOVE, chip[0], chip[1]);
        touch(activity, down, MotionEvent.ACTION_UP, chip[0], chip[1]);
        TestApps.settle();
        List<app.data.entity.DrawerGroupMemberEntity> members =
                TestApps.offMain(() -> activity.getLauncherModel().repository.dao.getAllGroupMembers());
        assertEquals(1, members.size());
        assertEquals("com.example.dialer/com.example.dialer.MainActivity", members.get(0).component);
        // The toast is that string resource, formatted with the app's label and the group name.
        assertEquals(activity.getString(2131623989, phone.info.label, "Tools"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The item table still holds 2 rows, so the drop placed nothing on the home screen.
        assertEquals(2, TestApps.offMain(() -> activity.getLauncherModel().repository.dao.getAllItems()).size());
    }

    /** D1: an app dragged out of an open folder sheet lands on a workspace cell and leaves the folder. */
    @Test
    public void appDraggedOutOfFolderLandsOnPage() {
        LauncherActivity activity = TestApps.startWithDock();
        app.model.FolderItem folder = folder(activity, 0, "com.example.notes", "com.example.mail");
        // Clicking the folder view opens its sheet, and a second of idle time passes before the
        // icon is looked for in getFolderView().
        folderView(activity, folder.id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View notes = TestApps.findIcon(activity.getFolderView(), "com.example.notes");
        float[] target = cellPoint(activity, 2, 3, 2, 2);
        drag(activity, notes, target[0], target[1]);
        ItemEntity moved = row(activity, "com.example.notes");
        assertEquals(-100L, moved.container);
        assertEquals(activity.workspace.getPageAt(0).getScreenId(), moved.screenId);
        assertEquals(2, moved.cellX);
        assertEquals(3, moved.cellY);
        assertEquals(folder.id, row(activity, "com.example.mail").container);
        assertNotNull(TestApps.findIcon(activity.workspace, "com.example.notes"));
    }

    /** D1 rules: held at the edge towards an existing page, the snap waits 380 ms; leaving the edge or
     * cancelling the drag before then drops it, and a cancel puts the icon back. */
    @Test
    public void edgeSnapWaitsAndIsDroppedOnLeaveOrCancel() {
        LauncherActivity activity = TestApps.startWithTwoScreens();
        View phone = TestApps.findIcon(activity.dock, "com.example.dialer");
        long down = pickUp(activity, phone);
        float edgeX = activity.workspace.getLeft() + activity.workspace.getWidth() - 2f;
        float midX = activity.workspace.getLeft() + activity.workspace.getWidth() / 2f;
        float y = activity.workspace.getTop() + activity.workspace.getHeight() / 2f;
        for (float x : new float[]{edgeX - 60f, edgeX - 30f, edgeX}) {
            touch(activity, down, MotionEvent.ACTION_MOVE, x, y);
        }
        // 300 ms is under the 380 ms wait, so the page must not have changed yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, activity.workspace.getCurrentPage());
        // Moving to the middle leaves the edge; a full second later the page is still 0, so the
        // pending snap was dropped.
        touch(activity, down, MotionEvent.ACTION_MOVE, midX, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, activity.workspace.getCurrentPage());

        touch(activity, down, MotionEvent.ACTION_MOVE, edgeX, y);
        // ACTION_CANCEL at the edge ends the drag: no pending drag remains, the icon is visible
        // again and its row is still in the dock.
        touch(activity, down, MotionEvent.ACTION_CANCEL, edgeX, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, activity.workspace.getCurrentPage());
        assertEquals(null, activity.dragController.pending);
        assertEquals(View.VISIBLE, phone.getVisibility());
        assertEquals(-101L, row(activity, "com.example.dialer").container);

        // Held there, the snap comes.
        down = pickUp(activity, phone);
        // The new gesture from pickUp has its own down time; held at the edge for a second, past
        // the wait, it snaps the workspace to page 1.
        for (float x : new float[]{edgeX - 60f, edgeX - 30f, edgeX}) {
            touch(activity, down, MotionEvent.ACTION_MOVE, x, y);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, activity.workspace.getCurrentPage());
    }

    /** A bound widget of provider at (cellX, 6) of the first page, put in through the model. */
    static app.model.WidgetItem widget(LauncherActivity activity, android.appwidget.AppWidgetProviderInfo provider, int cellX) {
        // The id comes from the launcher's widget host and is bound to the provider before the
        // item refers to it; binding succeeds here only because the test allowed it.
        int id = activity.getWidgetHost().allocateAppWidgetId();
        activity.appWidgetManager.bindAppWidgetIdIfAllowed(id, provider.provider);
        app.model.WidgetItem widget = new app.model.WidgetItem();
        widget.widgetId = id;
        widget.provider = provider.provider;
        widget.screenId = -100L;
        widget.containerId = activity.workspace.getPageAt(0).getScreenId();
        widget.cellX = cellX;
        widget.cellY = 6;
        // Each widget covers 2 by 2 cells, so widgets at cellX 0 and 4 on row 6 do not overlap.
        widget.spanX = 2;
        widget.spanY = 2;
        // An ItemTask of kind 2 adds the widget on the model thread; tests then use the returned
        // item's id to find its view and row.
        TestApps.onModelThread(new app.model.ItemTask(activity.getLauncherModel(), widget, 2));
        return widget;
    }

    /** D1: a widget dropped on a widget makes a stack in the target's cell, holding both. */
    @Test
    public void widgetOnWidgetMakesStack() {
        LauncherActivity activity = TestApps.startWithDock();
        android.appwidget.AppWidgetProviderInfo provider = new android.appwidget.AppWidgetProviderInfo();
        provider.provider = new android.content.ComponentName("com.example.weather", "com.example.weather.Forecast");
        // The provider is filled in with its component, activity info and application info, each
        // naming com.example.weather, before it is registered with the manager's shadow.
        provider.providerInfo = new android.content.pm.ActivityInfo();
        provider.providerInfo.packageName = "com.example.weather";
        provider.providerInfo.name = provider.provider.getClassName();
        provider.providerInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        provider.providerInfo.applicationInfo.packageName = "com.example.weather";
        shadowOf(activity.appWidgetManager).addInstalledProvider(provider);
        shadowOf(activity.appWidgetManager).setAllowedToBindAppWidgets(true);
        app.model.WidgetItem target = widget(activity, provider, 0);
        app.model.WidgetItem dragged = widget(activity, provider, 4);

        CellLayout page = activity.workspace.getPageAt(0);
        View targetView = null;
        View draggedView = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            Object tag = page.getChildAt(i).getTag();
            if (tag instanceof app.model.WidgetItem && ((app.model.WidgetItem) tag).id == target.id) {
                targetView = page.getChildAt(i);
            } else if (tag instanceof app.model.WidgetItem && ((app.model.WidgetItem) tag).id == dragged.id) {
                draggedView = page.getChildAt(i);
            }
        }
        float[] onTarget = centre(activity, targetView);
        drag(activity, draggedView, onTarget[0], onTarget[1]);
        ItemEntity first = row(activity, target.id);
        ItemEntity second = row(activity, dragged.id);
        assertEquals(first.container, second.container);
        ItemEntity stack = row(activity, first.container);
        // The stack row has itemType 4 and takes the target widget's cell (0, 6) on the workspace.
        assertEquals(4, stack.itemType);
        assertEquals(-100L, stack.container);
        assertEquals(0, stack.cellX);
        assertEquals(6, stack.cellY);
        assertEquals(activity.getString(2131624437), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** D1 rule: an icon moved off a second page that it alone held, to the first page (held at the left
     * edge of the screen), lands there and the emptied page goes. */
    @Test
    public void leavingAPageEmptyDropsIt() {
        LauncherActivity activity = TestApps.startWithDock();
        AllAppsModel model = activity.getLauncherModel();
        app.model.LauncherItem phone = TestApps.findIcon(activity.dock, "com.example.dialer").info;
        // The lambda moves the dialer to a fresh screen from addScreen at (2, 3), saves it and
        // publishes the model.
        TestApps.onModelThread(() -> {
            phone.screenId = -100L;
            phone.containerId = model.repository.addScreen();
            phone.cellX = 2;
            phone.cellY = 3;
            model.repository.updateItem(phone);
            model.publishModel();
            return kotlin.Unit.INSTANCE;
        });
        long second = phone.containerId;
        // Robolectric draws nothing, so a scroll animation never moves the pages: jump there.
        activity.workspace.setCurrentPageSilently(1);
        assertEquals(second, activity.workspace.getPageAt(activity.workspace.getCurrentPage()).getScreenId());

        long down = pickUp(activity, TestApps.findIcon(activity.workspace, "com.example.dialer"));
        float y = activity.workspace.getTop() + activity.workspace.getHeight() / 2f;
        // These x values are drag-layer coordinates near the left edge of the screen, ending 2 px
        // in.
        for (float x : new float[]{60f, 30f, 2f}) {
            touch(activity, down, MotionEvent.ACTION_MOVE, x, y);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second held at the left edge, the workspace is on page 0.
        assertEquals(0, activity.workspace.getCurrentPage());
        float[] cell = cellPoint(activity, 4, 3, 2, 2);
        touch(activity, down, MotionEvent.ACTION_MOVE, cell[0], cell[1]);
        touch(activity, down, MotionEvent.ACTION_UP, cell[0], cell[1]);
        TestApps.settle();
        long first = activity.workspace.getPageAt(0).getScreenId();
        assertEquals(first, row(activity, "com.example.dialer").screenId);
        // Only the first screen's id is left in the repository and only one page in the workspace,
        // so the emptied second page was removed.
        assertEquals(java.util.Arrays.asList(first), TestApps.offMain(() -> model.repository.screenIds()));
        assertEquals(1, activity.workspace.getPageCount());
    }
}
