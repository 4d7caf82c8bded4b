package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.data.entity.ItemEntity;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Job F3: the item editor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class ItemEditorTest {

    @After
    public void tearDown() {
        TestApps.reset();
    }

    private static TextView text(View view, String text) {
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
        AppItem notes = new AppItem();
        notes.componentName = new ComponentName("com.example.notes", "com.example.notes.MainActivity");
        notes.user = Process.myUserHandle();
        notes.screenId = -100L;
        notes.containerId = TestApps.firstScreen();
        AllAppsModel.runOnModelThread(new ItemTask(app.getModel(), notes, 2));
        TestApps.settle();

        activity.showShortcutPopup(notes);
        ItemEditorView editor = activity.getShortcutPopup();
        assertNotNull(editor);
        editor.labelField.setText("Jotter");
        text(editor, app.getString(2131624022)).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        int mail = 2;
        for (int i = 0; i < editor.repository.getApps().size(); i++) {
            if (((AppItem) editor.repository.getApps().get(i)).getPackageName().equals("com.example.mail")) {
                mail = 2 + i;
            }
        }
        list.performItemClick(list.getAdapter().getView(mail, null, list), mail, 0);
        editor.pinToggle.setChecked(false);
        text(editor, app.getString(2131624021)).performClick();
        TestApps.settle();
        assertNull(activity.getShortcutPopup());
        ItemEntity saved = null;
        for (ItemEntity row : TestApps.offMain(() -> app.getModel().repository.dao.getAllItems())) {
            if (row.id == notes.id) {
                saved = row;
            }
        }
        assertEquals("Jotter", saved.title);
        assertEquals("component:com.example.mail/com.example.mail.MainActivity", notes.iconUri);

        activity.showShortcutPopup(notes);
        editor = activity.getShortcutPopup();
        editor.labelField.setText("Scribe");
        editor.pinToggle.setChecked(true);
        text(editor, app.getString(2131624021)).performClick();
        TestApps.settle();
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
        FolderItem folder = new FolderItem();
        folder.screenId = -100L;
        folder.containerId = TestApps.firstScreen();
        folder.containerType = 2;
        folder.label = "Tools";
        AppItem notes = new AppItem();
        notes.componentName = new ComponentName("com.example.notes", "com.example.notes.MainActivity");
        notes.user = Process.myUserHandle();
        AllAppsModel.runOnModelThread(new LauncherTask(new ItemEntry(folder, Collections.singletonList(notes)), 2, app.getModel()));
        TestApps.settle();

        activity.showShortcutPopup(folder);
        ItemEditorView editor = activity.getShortcutPopup();
        TestApps.find(editor, SwitchCompat.class).setChecked(true);
        assertEquals(Collections.singleton(String.valueOf(folder.id)), app.prefs.prefs.getStringSet("folder_cover_ids", null));
        text(editor, app.getString(2131624022)).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        text(editor, app.getString(2131624021)).performClick();
        TestApps.settle();
        assertEquals("action:first_app", folder.iconUri);
        shadowOf(app).clearNextStartedActivities();
        assertTrue(activity.runItemAction(app.getModel().model.folders.get(folder.id)));
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }
}
