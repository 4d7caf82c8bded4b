package launcher.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import app.data.entity.ItemEntity;
import app.editor.ItemEditorTest;
import app.model.AppItem;
import app.pager.AppIconView;
import app.drawer.AppViewHolder;
import app.drawer.FolderCellItem;
import app.drawer.DrawerAdapter;
import app.model.DrawerGroup;
import app.model.DrawerGroupAddTask;
import app.model.AllAppsModel;
import app.model.FolderItem;
import app.model.ItemEntry;
import app.ui.actions.LauncherTask;

import com.norrera.meridian.MeridianApp;
import com.norrera.meridian.TestApps;
import com.norrera.meridian.ui.LauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

/** Jobs F1-F2: the folder tile on the desktop and its sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class FolderTest {
    private MeridianApp app;
    private LauncherActivity activity;
    private FolderItem folder;

    @Before
    public void start() {
        app = (MeridianApp) RuntimeEnvironment.getApplication();
        // Both apps are installed before the launcher starts, so the folder's children resolve.
        TestApps.install(app, "com.example.notes", "Notes", null, null);
        TestApps.install(app, "com.example.mail", "Mail", null, null);
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();
        // Starts recorded while the launcher came up are dropped, so later checks see only
        // launches made by the tests.
        shadowOf(app).clearNextStartedActivities();
        folder = new FolderItem();
        folder.screenId = -100L;
        folder.containerId = TestApps.firstScreen();
        folder.itemType = 2;
        folder.label = "Tools";
        // The folder and its two children are added on the model thread, and settle waits for the
        // task. cellX carries the rank, so notes (0) comes before mail (1).
        AllAppsModel.runOnModelThread(new LauncherTask(new ItemEntry(folder,
                Arrays.asList(child("com.example.notes", 0), child("com.example.mail", 1))), 2, app.getModel()));
        TestApps.settle();
    }

    @After
    public void tearDown() {
        TestApps.reset();
    }

    private static AppItem child(String pkg, int rank) {
        AppItem item = new AppItem();
        item.componentName = new ComponentName(pkg, pkg + ".MainActivity");
        item.user = Process.myUserHandle();
        item.cellX = rank;
        return item;
    }

    // Depth-first search that returns the first view of the given type.
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MotionEvent touch(int action, float y) {
        // x stays at 10; only y changes between events.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10f, y, 0);
    }

    /** F1: a cover folder's tile launches its first app on a tap and opens its sheet on a swipe up. */
    @Test
    public void coverFolderLaunchesFirstAppAndSwipesOpen() {
        // Cover folders are kept as a set of id strings. folder.id is read after the add task has
        // settled.
        app.prefs.prefs.edit().putStringSet("folder_cover_ids", Collections.singleton(String.valueOf(folder.id))).commit();
        FolderView tile = (FolderView) find(activity.workspace, FolderView.class);
        assertNotNull(tile);
        tile.performClick();
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertNotNull(launched);
        assertEquals("com.example.notes", launched.getComponent().getPackageName());
        // A tap on a cover folder launches its rank-0 app and opens no sheet.
        assertNull(activity.getFolderView());

        // y moves from 200 to 20, an upward swipe of 180 px.
        tile.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200f));
        tile.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 20f));
        tile.onTouchEvent(touch(MotionEvent.ACTION_UP, 20f));
        assertNotNull(activity.getFolderView());
        assertEquals(folder.id, activity.getFolderView().folder.id);
        // The swipe opens the sheet without launching anything.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** F2: a tap opens the sheet; Done renames the folder once (closing does not again); a tap on an item launches it. */
    @Test
    public void sheetRenamesOnceAndLaunches() {
        FolderView tile = (FolderView) find(activity.workspace, FolderView.class);
        tile.performClick();
        FolderSheet sheet = activity.getFolderView();
        assertNotNull(sheet);
        int[] renames = {0};
        // onRename is replaced through reflection with a wrapper. The wrapper counts calls and
        // still runs the original, so the rename itself happens.
        kotlin.jvm.functions.Function1<String, kotlin.Unit> rename = sheet.onRename;
        ReflectionHelpers.setField(sheet, "onRename", (kotlin.jvm.functions.Function1<String, kotlin.Unit>) name -> {
            renames[0]++;
            return rename.invoke(name);
        });
        sheet.nameInput.setText("Games");
        sheet.nameInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestApps.settle();
        // Closing after Done must not rename a second time; the count stays 1.
        activity.dismissFolder(false);
        TestApps.settle();
        assertEquals(1, renames[0]);
        String title = null;
        for (ItemEntity row : TestApps.offMain(() -> app.getModel().repository.dao.getAllItems())) {
            if (row.id == folder.id) {
                title = row.title;
            }
        }
        assertEquals("Games", title);
        assertNull(activity.getFolderView());

        // The tile is fetched again from the workspace after the rename rather than reused.
        tile = (FolderView) find(activity.workspace, FolderView.class);
        tile.performClick();
        // The first icon in the sheet is notes, rank 0.
        View item = find(activity.getFolderView(), AppIconView.class);
        item.performClick();
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertNotNull(launched);
        assertEquals("com.example.notes", launched.getComponent().getPackageName());
    }

    /** F2: a drawer-group folder opens its sheet from the drawer; Done renames the group in the model. */
    @Test
    public void drawerGroupSheetRenamesGroup() {
        AllAppsModel.runOnModelThread(new DrawerGroupAddTask(app.getModel(), "Games", true));
        TestApps.settle();
        // The group just added is the only one, at index 0.
        DrawerGroup group = (DrawerGroup) ((java.util.List<?>) app.getModel().drawerGroups).get(0);
        // Adding an app as a member makes the group show up in the drawer as a folder cell.
        group.members.add(((AppItem) app.getModel().getApps().get(0)).searchKey);
        activity.getLauncherModel().updateGroup(group);
        TestApps.settle();
        DrawerAdapter adapter = activity.drawer.appAdapter;
        int row = -1;
        // The last FolderCellItem row is kept.
        for (int i = 0; i < adapter.items.size(); i++) {
            if (adapter.items.get(i) instanceof FolderCellItem) {
                row = i;
            }
        }
        // The detached FrameLayout serves only as the parent for creating the view holder.
        android.widget.FrameLayout parent = new android.widget.FrameLayout(activity);
        AppViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(row));
        adapter.onBindViewHolder(holder, row);
        find(holder.itemView, FolderView.class).performClick();
        FolderSheet sheet = activity.getFolderView();
        assertNotNull(sheet);
        assertEquals("Games", sheet.nameInput.getText().toString());
        sheet.nameInput.setText("Play");
        sheet.nameInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestApps.settle();
        // The groups are reloaded from the repository, so the check reads the stored name and not
        // just the in-memory group.
        DrawerGroup stored = (DrawerGroup) ((java.util.List<?>) TestApps.offMain(() -> app.getModel().repository.loadDrawerGroups())).get(0);
        assertEquals("Play", stored.name);
    }

    /** F3: a folder's icon picker, opened by long press and Edit, offers an image and a reset but no icon pack. */
    @Test
    public void folderIconPickerListsNoPacks() {
        // An app answering the themes action is installed, yet the folder's picker must still
        // offer no icon pack.
        TestApps.install(app, "com.example.pack", "Pack", "org.adw.launcher.THEMES", null);
        find(activity.workspace, FolderView.class).performLongClick();
        // An up event on the drag layer ends the long press before the popup menu is used.
        activity.dragLayer.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1f));
        TestApps.settle();
        ((View) ItemEditorTest.text(activity.getPopupMenu(), activity.getString(2131623981)).getParent()).performClick();
        ItemEditorTest.text(activity.getItemEditor(), activity.getString(2131624013)).performClick();
        // Two entries: the image and the reset.
        assertEquals(2, ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
    }
}
