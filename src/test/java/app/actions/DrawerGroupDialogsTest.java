/*
 * Drives the drawer-group dialogs of the settings screen under Robolectric and checks every result
 * in the app model. After one group is created from the name prompt, each later step reopens that
 * group's menu with openGroupMenu, picks rows by index with pick, confirms with the positive
 * button where the dialog has one, and settles before the model is read.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppItem;
import app.model.DrawerGroup;

import com.norrera.meridian.MeridianApp;
import com.norrera.meridian.TestApps;
import com.norrera.meridian.settings.SettingsActivity;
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
import java.util.List;

/** Job F4: the drawer-group dialogs of the drawer settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class DrawerGroupDialogsTest {
    private MeridianApp app;
    private SettingsActivity.SettingsFragment drawer;

    @After
    public void tearDown() {
        TestApps.reset();
    }
    private static SettingsActivity.SettingsFragment fragment(SettingsActivity settings) {
        // The last fragment in the manager is taken; the test reads it again after opening a
        // sub-screen, to get the new one.
        List<?> fragments = settings.getSupportFragmentManager().getFragments();
        return (SettingsActivity.SettingsFragment) fragments.get(fragments.size() - 1);
    }

    private AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(AlertDialog dialog, int row) {
        ListView list = dialog.getListView();
        // The row view is built straight from the adapter and clicked with id 0, so the click does
        // not depend on the ListView having laid out any children.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
    }

    private List<?> groups() {
        return (List<?>) app.getModel().drawerGroups;
    }

    private DrawerGroup group() {
        return (DrawerGroup) groups().get(0);
    }

    /** Opens the group list and the menu of its first group. */
    private void openGroupMenu() {
        for (int i = 0; i < drawer.getPreferenceScreen().getPreferenceCount(); i++) {
            // Titles are compared as text because getTitle returns a CharSequence; String.valueOf
            // turns a null title into "null" rather than throwing.
            if (app.getString(2131624217).equals(String.valueOf(drawer.getPreferenceScreen().getPreference(i).getTitle()))) {
                drawer.getPreferenceScreen().getPreference(i).performClick();
            }
        }
        RecyclerView list = TestApps.find(latest().getWindow().getDecorView(), RecyclerView.class);
        // A RecyclerView creates its rows only when laid out, so without this measure and layout
        // at 800 by 1200, getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        list.getChildAt(0).performClick();
    }

    /** F4: a group is created by name, renamed, given members, a tint and an icon, and deleted. */
    @Test
    public void groupDialogsReachTheModel() {
        app = (MeridianApp) RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.notes", "Notes", null, null);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        TestApps.settle();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Preference 4 opens a sub-screen; its fragment, read after settle, becomes drawer.
        fragment(settings).getPreferenceScreen().getPreference(4).performClick();
        TestApps.settle();
        drawer = fragment(settings);
        drawer.showInputDialog(false);
        TestApps.find(latest().getWindow().getDecorView(), EditText.class).setText("Work");
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        assertEquals(1, groups().size());
        assertEquals("Work", group().name);

        openGroupMenu();
        // Menu row 0 is the rename prompt.
        pick(latest(), 0);
        TestApps.find(latest().getWindow().getDecorView(), EditText.class).setText("Office");
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        assertEquals("Office", group().name);

        openGroupMenu();
        // Row 1 opens the member list; its row 0 checks the first app and the positive button
        // saves, leaving exactly that app's searchKey as the members.
        pick(latest(), 1);
        pick(latest(), 0);
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        assertEquals(Collections.singleton(((AppItem) app.getModel().getApps().get(0)).searchKey), group().members);

        openGroupMenu();
        // Row 2 opens the tint choices, and picking row 3 applies one at once, with no confirm
        // button.
        pick(latest(), 2);
        pick(latest(), 3);
        TestApps.settle();
        assertEquals(-12409355, group().color);

        openGroupMenu();
        // Row 3 opens the icon choices, and their row 2 sets ic_star.
        pick(latest(), 3);
        pick(latest(), 2);
        TestApps.settle();
        assertEquals("ic_star", group().icon);

        openGroupMenu();
        // Row 4 deletes the group without any confirmation dialog.
        pick(latest(), 4);
        TestApps.settle();
        assertTrue(groups().isEmpty());
    }
}
