/*
 * Robolectric tests for importing another launcher's favorites through the backup settings. A stub
 * TableProvider is registered under a provider authority, and rows are inserted into its favorites
 * Uri using that provider's column names. The import preference is then found by its title and
 * clicked. If a source answers, a list dialog offers it; choosing it copies rows into this
 * launcher's DAO and shows a toast with the count. If no source qualifies, a message dialog
 * appears instead. The first test compares the DAO row count before and after, and classifies only
 * the newly added rows.
 */
package app.importer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.norrera.meridian.MeridianApp;
import com.norrera.meridian.TestApps;
import com.norrera.meridian.settings.SettingsActivity;
import com.norrera.meridian.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.data.entity.ItemEntity;
import app.data.entity.LauncherDao;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class FavoritesImporterTest {

    @org.junit.After
    public void tearDown() {
        // Resets the shared TestApps state after each test.
        TestApps.reset();
    }

    /** S5: Import lists the launcher whose favorites provider answers; choosing it copies its apps and folders. */
    @Test
    public void importFromLauncher3Provider() {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.notes", "Notes", null, null);
        // The stub provider answers for the com.android.launcher3.settings authority, so inserts
        // into its favorites Uri reach the stub.
        Robolectric.setupContentProvider(stubs.TableProvider.class, "com.android.launcher3.settings");
        // Another launcher's favorites (its columns): a folder in the hotseat, a widget and an app on screen 3, the app in the folder.
        String[] columns = {"_id", "itemType", "container", "screen", "cellX", "cellY", "spanX", "spanY", "intent", "title", "rank"};
        String notes = "#Intent;action=android.intent.action.MAIN;component=com.example.notes/.MainActivity;end";
        // Rows follow the column order above. The first row's container, 8, is the _id of the last
        // row, and the test later expects the copied child to point at the copied folder's new id.
        // The widget row has null intent and title.
        Object[][] rows = {
                {9L, 0, 8L, 0L, 0, 0, 1, 1, notes, "Notes", 1},
                {7L, 0, -100L, 3L, 1, 2, 1, 1, notes, "Notes", 0},
                {10L, 4, -100L, 3L, 0, 0, 4, 2, null, null, 0},
                {8L, 2, -101L, 0L, 2, 0, 1, 1, null, "Tools", 0},
        };
        // ContentValues.put is overloaded by type, so each cell is dispatched on its runtime type.
        // A null cell matches neither instanceof test and falls through to the String branch,
        // where the cast of null succeeds and null is put.
        for (Object[] row : rows) {
            android.content.ContentValues values = new android.content.ContentValues();
            for (int i = 0; i < columns.length; i++) {
                if (row[i] instanceof Long) {
                    values.put(columns[i], (Long) row[i]);
                } else if (row[i] instanceof Integer) {
                    values.put(columns[i], (Integer) row[i]);
                } else {
                    values.put(columns[i], (String) row[i]);
                }
            }
            app.getContentResolver().insert(android.net.Uri.parse("content://com.android.launcher3.settings/favorites"), values);
        }
        // Starting the launcher first lets it build its own layout, so the count taken next holds
        // the rows present before the import.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        TestApps.settle();
        LauncherDao dao = ((MeridianApp) app).getModel().repository.dao;
        int before = TestApps.offMain(dao::getAllItems).size();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.showSection("backup", false);
        TestApps.settle();
        SettingsActivity.SettingsFragment backup = (SettingsActivity.SettingsFragment) settings.getSupportFragmentManager().getFragments().get(0);
        // Clicks every preference on the backup screen whose title equals this string resource,
        // which opens the import dialog.
        for (int i = 0; i < backup.getPreferenceScreen().getPreferenceCount(); i++) {
            if (app.getString(2131624148).equals(String.valueOf(backup.getPreferenceScreen().getPreference(i).getTitle()))) {
                backup.getPreferenceScreen().getPreference(i).performClick();
            }
        }
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // One source is offered, and its entry shows all four provider rows as "(4)". Only three
        // rows are expected to be added below.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Launcher3 (4)", String.valueOf(list.getAdapter().getItem(0)));
        // The view argument is null; only the position is used to choose the source.
        list.performItemClick(null, 0, 0);
        TestApps.settle();

        // The toast is the string resource formatted with 3, the number of rows added.
        assertEquals(app.getString(2131624609, 3), ShadowToast.getTextOfLatestToast());
        List<ItemEntity> items = new ArrayList<>(TestApps.offMain(dao::getAllItems));
        assertEquals(before + 3, items.size());
        ItemEntity folder = null;
        ItemEntity onPage = null;
        ItemEntity inFolder = null;
        // Assumes the DAO returns the new rows after the existing ones, so subList(before, …)
        // holds only imported rows. A row of type 2 counts as the folder, a row in container -100
        // counts as on the page, and any other row counts as inside the folder.
        for (ItemEntity item : items.subList(before, items.size())) {
            if (item.itemType == 2) {
                folder = item;
            } else if (item.container == -100) {
                onPage = item;
            } else {
                inFolder = item;
            }
        }
        assertEquals(-101, folder.container);
        // Each expected cell is twice the source cell: the folder's cellX 2 becomes 4, and the app
        // at (1, 2) becomes (2, 4). The shortened ".MainActivity" component is stored in full.
        assertEquals(4, folder.cellX);
        assertEquals("com.example.notes/com.example.notes.MainActivity", onPage.component);
        assertEquals(2, onPage.cellX);
        assertEquals(4, onPage.cellY);
        assertEquals(folder.id, inFolder.container);
    }

    /** A launcher whose favorites table is empty is not offered; with none left a notice shows instead of a list. */
    @Test
    public void emptyProviderIsNotOffered() {
        Application app = RuntimeEnvironment.getApplication();
        // The provider is registered under this authority but given no rows, so readSources must
        // return nothing.
        Robolectric.setupContentProvider(stubs.TableProvider.class, "app.lawnchair.settings");
        assertEquals(0, FavoritesImporter.readSources(app).size());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.showSection("backup", false);
        TestApps.settle();
        SettingsActivity.SettingsFragment backup = (SettingsActivity.SettingsFragment) settings.getSupportFragmentManager().getFragments().get(0);
        for (int i = 0; i < backup.getPreferenceScreen().getPreferenceCount(); i++) {
            if (app.getString(2131624148).equals(String.valueOf(backup.getPreferenceScreen().getPreference(i).getTitle()))) {
                backup.getPreferenceScreen().getPreference(i).performClick();
            }
        }
        // With no source, the latest dialog is a notice whose message view holds this string
        // resource, not a list.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(2131623993), String.valueOf(((android.widget.TextView) notice.findViewById(android.R.id.message)).getText()));
    }
}
