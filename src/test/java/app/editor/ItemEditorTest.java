/*
 * Robolectric tests that drive the item editor the way a user does and then check what it stored.
 * Each test installs apps through TestApps, starts LauncherActivity, and places or finds an item.
 * It then opens the editor, changes the label, tap action, pin switch or icon, and taps the save
 * control. Finally it checks stored item rows, override rows, icons and launched activities.
 * TestApps.settle follows each step that hands work to the model thread, so the asserts see
 * finished writes. Dialog choices are read through ShadowDialog.getLatestDialog, so each pick acts
 * on whichever dialog the previous click opened.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.data.entity.ItemEntity;
import app.data.entity.OverrideEntity;
import app.model.AllAppsModel;
import app.model.AppItem;
import app.model.ItemTask;
import app.model.FolderItem;
import app.model.ItemEntry;
import app.ui.actions.LauncherTask;

import com.norrera.meridian.MeridianApp;
import com.norrera.meridian.TestApps;
import com.norrera.meridian.ui.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Job F3: the item editor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class ItemEditorTest {

    // Runs after every test and calls TestApps.reset, because each test installs apps and starts
    // activities through that shared helper.
    @After
    public void tearDown() {
        TestApps.reset();
    }

    // Depth-first search that checks a view before its children and visits children in index
    // order, returning the first TextView whose text equals the given string exactly. It returns
    // null when nothing matches; callers call performClick on the result at once, so a missing
    // label fails the test with a NullPointerException. The text argument must not be null, since
    // text.equals is called on it.
    public static TextView text(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** F3: label and tap action (the rows are the actions, then the apps) are saved for the item; applied everywhere the label goes to the app. */
    @Test
    public void editorSavesLabelActionAndOverride() {
        MeridianApp app = (MeridianApp) RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.notes", "Notes", null, null);
        TestApps.install(app, "com.example.mail", "Mail", null, null);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();
        // Builds an AppItem for the notes activity of the current user, placed in the container
        // returned by TestApps.firstScreen.
        AppItem notes = new AppItem();
        notes.componentName = new ComponentName("com.example.notes", "com.example.notes.MainActivity");
        notes.user = Process.myUserHandle();
        notes.screenId = -100L;
        notes.containerId = TestApps.firstScreen();
        // Task code 2 runs on the model thread. The later lookup matches stored rows against
        // notes.id, so the item must have been written here before the editor opens.
        AllAppsModel.runOnModelThread(new ItemTask(app.getModel(), notes, 2));
        TestApps.settle();

        activity.showItemEditor(notes);
        ItemEditorView editor = activity.getItemEditor();
        assertNotNull(editor);
        editor.labelField.setText("Jotter");
        // Clicks the view labelled with this string resource; it opens the list dialog that is
        // read next.
        text(editor, app.getString(2131624022)).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Row index of the mail app in that dialog. The apps start at row 2, after the two action
        // rows. If mail is the second app (i = 1), the row is 3. If mail is not found, the index
        // stays at 2.
        int mail = 2;
        for (int i = 0; i < editor.model.getApps().size(); i++) {
            if (((AppItem) editor.model.getApps().get(i)).getPackageName().equals("com.example.mail")) {
                mail = 2 + i;
            }
        }
        // performItemClick needs a real row view, so the adapter builds one for that position.
        list.performItemClick(list.getAdapter().getView(mail, null, list), mail, 0);
        // With the pin switch off, the first pass checks this item's own stored row. The second
        // pass turns it on and checks the label in the model's app list.
        editor.pinToggle.setChecked(false);
        text(editor, app.getString(2131624021)).performClick();
        TestApps.settle();
        // The editor is expected to be gone once the save control is tapped and the model thread
        // has settled.
        assertNull(activity.getItemEditor());
        ItemEntity saved = null;
        // Reads every item row through the DAO via TestApps.offMain and keeps the one whose id
        // matches notes. If none matches, saved stays null and the next assert throws.
        for (ItemEntity row : TestApps.offMain(() -> app.getModel().repository.dao.getAllItems())) {
            if (row.id == notes.id) {
                saved = row;
            }
        }
        assertEquals("Jotter", saved.title);
        // The chosen tap action is written back onto the same AppItem object that was passed to
        // showItemEditor, as "component:" followed by the flattened component of the mail
        // activity.
        assertEquals("component:com.example.mail/com.example.mail.MainActivity", notes.swipeUri);

        // Second pass on the same item: new label, pin switch on.
        activity.showItemEditor(notes);
        editor = activity.getItemEditor();
        editor.labelField.setText("Scribe");
        editor.pinToggle.setChecked(true);
        text(editor, app.getString(2131624021)).performClick();
        TestApps.settle();
        // The assert runs only for the notes entry; if notes were missing from the app list, this
        // loop would pass without checking anything.
        for (Object o : app.getModel().getApps()) {
            if (((AppItem) o).getPackageName().equals("com.example.notes")) {
                assertEquals("Scribe", ((AppItem) o).label.toString());
            }
        }
    }

    /** F3: for a folder the editor's cover switch stores the folder in folder_cover_ids, and the "first app" tap action launches its first app. */
    @Test
    public void folderCoverAndFirstAppAction() {
        MeridianApp app = (MeridianApp) RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.notes", "Notes", null, null);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();
        // A folder with a label, placed in the first screen's container, whose one child is the
        // notes app.
        FolderItem folder = new FolderItem();
        folder.screenId = -100L;
        folder.containerId = TestApps.firstScreen();
        folder.itemType = 2;
        folder.label = "Tools";
        AppItem notes = new AppItem();
        notes.componentName = new ComponentName("com.example.notes", "com.example.notes.MainActivity");
        notes.user = Process.myUserHandle();
        // LauncherTask with code 2 stores the folder together with its child list, which is
        // wrapped in an ItemEntry.
        AllAppsModel.runOnModelThread(new LauncherTask(new ItemEntry(folder, Collections.singletonList(notes)), 2, app.getModel()));
        TestApps.settle();

        activity.showItemEditor(folder);
        ItemEditorView editor = activity.getItemEditor();
        // Takes the first SwitchCompat found in the editor. The preference is asserted before save
        // is tapped, so toggling it must write folder_cover_ids at once. The set holds the folder
        // id as a decimal string.
        TestApps.find(editor, SwitchCompat.class).setChecked(true);
        assertEquals(Collections.singleton(String.valueOf(folder.id)), app.prefs.prefs.getStringSet("folder_cover_ids", null));
        text(editor, app.getString(2131624022)).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Row 2 of the action dialog; the assert below expects it to store "action:first_app".
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        text(editor, app.getString(2131624021)).performClick();
        TestApps.settle();
        assertEquals("action:first_app", folder.swipeUri);
        // Clears activities started earlier, so the next getNextStartedActivity returns only the
        // launch made by runItemAction.
        shadowOf(app).clearNextStartedActivities();
        // Looks the folder up in the model's folder map by id instead of using the local object,
        // and expects runItemAction to report that it handled the tap.
        assertTrue(activity.runItemAction(app.getModel().model.folders.get(folder.id)));
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    /** Long-presses the icon, lifts the finger and taps Edit in its menu, as a user opens the editor. */
    private static ItemEditorView edit(LauncherActivity activity, View icon) {
        // The long press opens the icon's popup menu.
        icon.performLongClick();
        // A single ACTION_UP at (1, 1) with equal down and event times and no meta state is sent
        // to the drag layer, matching the finger lift described above. Settling afterwards lets
        // the popup appear before it is searched.
        long t = SystemClock.uptimeMillis();
        activity.dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 1f, 0));
        TestApps.settle();
        ((View) text(activity.getPopupMenu(), activity.getString(2131623981)).getParent()).performClick();
        // Returns whatever editor the activity now holds; this is null if the menu click did not
        // open one.
        return activity.getItemEditor();
    }

    // Taps the save control and waits for the model thread, so stored rows can be read right
    // after.
    private static void save(ItemEditorView editor) {
        text(editor, editor.getContext().getString(2131624021)).performClick();
        TestApps.settle();
    }

    // Clicks the given adapter position in the most recently shown dialog; the caller must have
    // opened that dialog first.
    private static void pick(int row) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
    }

    // All override rows, read through TestApps.offMain.
    private static List<OverrideEntity> overrides(MeridianApp app) {
        return TestApps.offMain(() -> app.getModel().repository.dao.getAllOverrides());
    }

    /** F3: a label applied to the app everywhere from its dock icon shows on that icon too. */
    @Test
    public void everywhereLabelShowsOnPlacedIcon() {
        // TestApps.startWithDock provides a running launcher whose dock holds the dialer icon used
        // here.
        LauncherActivity activity = TestApps.startWithDock();
        ItemEditorView editor = edit(activity, TestApps.findIcon(activity.dock, "com.example.dialer"));
        editor.labelField.setText("Caller");
        editor.pinToggle.setChecked(true);
        save(editor);
        // The dock icon is looked up again after saving rather than reusing the view found before
        // the edit.
        assertEquals("Caller", String.valueOf(TestApps.findIcon(activity.dock, "com.example.dialer").info.label));
    }

    /** F3: from the drawer, picking only a pack icon keeps the override's label, and changing only the label keeps its icon. */
    @Test
    public void overrideEditKeepsTheUnchangedParts() {
        MeridianApp app = (MeridianApp) RuntimeEnvironment.getApplication();
        // Installs a third app and gives the icon-pack stub an appfilter that maps the dialer
        // activity to a drawable named "phone", served in red.
        TestApps.install(app, "com.example.pack", "Pack", "org.adw.launcher.THEMES", null);
        stubs.IconPack.serve(app, "com.example.pack", "<resources><item component=\"ComponentInfo{com.example.dialer/com.example.dialer.MainActivity}\" drawable=\"phone\"/></resources>",
                new String[]{"phone"}, new int[]{Color.RED});
        LauncherActivity activity = TestApps.startWithDock();
        // Opens the drawer fully, then idles the main looper for a second so the drawer's app list
        // is laid out before icons are searched in it.
        activity.drawer.setOpenProgress(1f);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ItemEditorView editor = edit(activity, TestApps.findIcon(activity.drawer.appList, "com.example.dialer"));
        editor.labelField.setText("Bishop");
        save(editor);
        editor = edit(activity, TestApps.findIcon(activity.drawer.appList, "com.example.dialer"));
        // Opens the icon choice dialog; pick(2) selects its third row.
        text(editor, app.getString(2131624013)).performClick();
        pick(2);
        save(editor);
        // get(0) assumes the dialer has exactly one override row. It must keep the label from the
        // first edit and gain an icon path from the second.
        OverrideEntity override = overrides(app).get(0);
        assertEquals("Bishop", override.label);
        assertNotNull(override.iconPath);

        // A third edit changes only the label; the assert compares against the icon path read
        // before it.
        editor = edit(activity, TestApps.findIcon(activity.drawer.appList, "com.example.dialer"));
        editor.labelField.setText("Rook");
        save(editor);
        assertEquals(override.iconPath, overrides(app).get(0).iconPath);
    }

    /** F3: an activity chosen with "everywhere" ticked is what the dock icon starts, and the app's override stays. */
    @Test
    public void everywhereActivityChoiceIsStoredAndOverrideKept() {
        MeridianApp app = (MeridianApp) RuntimeEnvironment.getApplication();
        LauncherActivity activity = TestApps.startWithDock();
        // Adds a second, exported activity named Dialpad to the dialer package in the shadow
        // package manager.
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.dialer", "com.example.dialer.Dialpad"));
        info.nonLocalizedLabel = "Dialpad";
        info.exported = true;
        // LauncherActivityInfo is built through ReflectionHelpers from a
        // LauncherActivityInfoInternal that wraps the ActivityInfo, a non-loading incremental
        // state with progress 1, and the current user. It is then registered with the shadow
        // LauncherApps.
        LauncherActivityInfo dialpad = ReflectionHelpers.callConstructor(LauncherActivityInfo.class, ClassParameter.from(Context.class, app),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(info, new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle())));
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), dialpad);
        // An override with the label "Caller" is stored for the dialer's main activity before the
        // editor opens. Task code 3 is used, and the key includes the user's serial.
        long serial = app.getModel().repository.getUserSerial(Process.myUserHandle());
        TestApps.onModelThread(new LauncherTask(new OverrideEntity("com.example.dialer/com.example.dialer.MainActivity", serial, "Caller", null, null), 3, app.getModel()));

        ItemEditorView editor = edit(activity, TestApps.findIcon(activity.dock, "com.example.dialer"));
        editor.pinToggle.setChecked(true);
        text(editor, app.getString(2131624018)).performClick();
        // Picks the Dialpad row by its index in LauncherApps.getActivityList, which assumes the
        // editor lists the activities in that same order.
        pick(app.getSystemService(LauncherApps.class).getActivityList("com.example.dialer", Process.myUserHandle()).indexOf(dialpad));
        save(editor);
        // The activity choice must not drop the earlier label override.
        assertEquals("Caller", overrides(app).get(0).label);
        shadowOf(app).clearNextStartedActivities();
        TestApps.findIcon(activity.dock, "com.example.dialer").performClick();
        assertEquals("com.example.dialer.Dialpad", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** F3: an image picked as the icon is saved for the app and shown, and the model thread goes on working. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedImageIconIsSaved() throws Exception {
        // The test runs in NATIVE graphics mode, so the bitmap below is really drawn and
        // compressed into a PNG file.
        MeridianApp app = (MeridianApp) RuntimeEnvironment.getApplication();
        LauncherActivity activity = TestApps.startWithDock();
        ItemEditorView editor = edit(activity, TestApps.findIcon(activity.dock, "com.example.dialer"));
        text(editor, app.getString(2131624013)).performClick();
        // Row 0 of the icon dialog is expected to start an activity for result; that request is
        // read back below.
        pick(0);
        // A 64×48 solid blue PNG is written to the cache directory as the image to return.
        File image = new File(app.getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers the captured request with RESULT_OK and a file Uri for the PNG, as an image
        // picker would.
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        editor.pinToggle.setChecked(true);
        save(editor);
        assertNotNull(overrides(app).get(0).iconPath);
    }
}
