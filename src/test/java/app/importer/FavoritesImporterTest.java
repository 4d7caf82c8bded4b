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
        TestApps.reset();
    }

    /** S5: Import lists the launcher whose favorites provider answers; choosing it copies its apps and folders. */
    @Test
    public void importFromLauncher3Provider() {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.notes", "Notes", null, null);
        Robolectric.setupContentProvider(LauncherFavoritesProvider.class, "com.android.launcher3.settings");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        TestApps.settle();
        LauncherDao dao = ((MeridianApp) app).getModel().repository.dao;
        int before = TestApps.offMain(dao::getAllItems).size();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.showSection("backup", false);
        TestApps.settle();
        SettingsActivity.SettingsFragment backup = (SettingsActivity.SettingsFragment) settings.getSupportFragmentManager().getFragments().get(0);
        for (int i = 0; i < backup.getPreferenceScreen().getPreferenceCount(); i++) {
            if (app.getString(2131624148).equals(String.valueOf(backup.getPreferenceScreen().getPreference(i).getTitle()))) {
                backup.getPreferenceScreen().getPreference(i).performClick();
            }
        }
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Launcher3 (4)", String.valueOf(list.getAdapter().getItem(0)));
        list.performItemClick(null, 0, 0);
        TestApps.settle();

        assertEquals(app.getString(2131624609, 3), ShadowToast.getTextOfLatestToast());
        List<ItemEntity> items = new ArrayList<>(TestApps.offMain(dao::getAllItems));
        assertEquals(before + 3, items.size());
        ItemEntity folder = null;
        ItemEntity onPage = null;
        ItemEntity inFolder = null;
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
        Robolectric.setupContentProvider(LauncherFavoritesProvider.Empty.class, "app.lawnchair.settings");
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
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(2131623993), String.valueOf(((android.widget.TextView) notice.findViewById(android.R.id.message)).getText()));
    }
}
