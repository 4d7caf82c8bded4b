/*
 * Exercises backup and restore in the settings under Robolectric. Content URIs are backed by
 * in-memory streams registered on the shadow ContentResolver, and the document picker the settings
 * start is answered through answer. Tests mark the state at backup time with a settings value,
 * auto_backup_days or web_search_engine, change it afterwards, and check that a restore brings the
 * marked value back, or that a refused file leaves the current value alone. Results are read from
 * the latest toast, SharedPreferences and the launcher DAO.
 */
package com.norrera.meridian.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.norrera.meridian.MeridianApp;
import com.norrera.meridian.TestApps;
import com.norrera.meridian.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import app.data.entity.LauncherDao;
import app.launcher.helpers.LauncherHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class BackupSettingsTest {

    @org.junit.After
    public void tearDown() {
        TestApps.reset();
    }

    /** S4: Backup now writes the layout and settings to the chosen file; Restore from file brings them back. */
    @Test
    public void backupToFileAndRestoreFromFile() {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.dialer", "Phone", Intent.ACTION_DIAL, null);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        TestApps.settle();
        LauncherDao dao = ((MeridianApp) app).getModel().repository.dao;
        // The item count after the launcher's first load is the baseline a restore must reach; it
        // must be nonzero so that deleting the items later is observable.
        int items = TestApps.offMain(dao::getAllItems).size();
        assertTrue(items > 0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.SettingsFragment fragment = SettingsActivityTest.fragment(settings);
        // 9 marks the settings at backup time; the value is changed to 2 after the backup, so the
        // restore has to bring back 9.
        fragment.prefs.prefs.edit().putInt("auto_backup_days", 9).commit();
        // Opens the sub-screen at index 11 of the top list, and the fragment is fetched again
        // below because navigation replaces it.
        fragment.getPreferenceScreen().getPreference(11).performClick();
        TestApps.settle();
        fragment = SettingsActivityTest.fragment(settings);

        Uri uri = Uri.parse("content://com.example.files/backup.mbk");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Everything the backup writes to this URI is collected in memory.
        shadowOf(app.getContentResolver()).registerOutputStream(uri, written);
        SettingsActivityTest.row(fragment.getPreferenceScreen(), app.getString(2131624442)).performClick();
        // The row click starts the picker, and answer returns this URI to it; success shows a
        // fixed toast and at least one byte must have been written.
        answer(settings, uri);
        assertEquals(app.getString(2131623998), ShadowToast.getTextOfLatestToast());
        assertTrue(written.size() > 0);

        fragment.prefs.prefs.edit().putInt("auto_backup_days", 2).commit();
        TestApps.offMain(() -> {
            // Deletes every layout item, so only the restore can bring the count back to the
            // baseline.
            dao.getAllItems().forEach(item -> dao.deleteItem(item.id));
            return null;
        });
        // The same bytes are offered back as the input stream for the same URI.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(written.toByteArray()));
        SettingsActivityTest.row(fragment.getPreferenceScreen(), app.getString(com.norrera.meridian.R.string.settings_restore_file)).performClick();
        answer(settings, uri);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Restore from a file asks for confirmation before anything is applied.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        assertEquals(app.getString(2131623997), ShadowToast.getTextOfLatestToast());
        assertEquals(9, fragment.prefs.prefs.getInt("auto_backup_days", 0));
        assertEquals(items, TestApps.offMain(dao::getAllItems).size());
    }

    /** S4: a backup from the automatic-backup list is restored; Share sends a fresh backup through the FileProvider. */
    @Test
    public void restoreFromAutomaticListAndShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.showSection("backup", false);
        TestApps.settle();
        SettingsActivity.SettingsFragment backup = SettingsActivityTest.fragment(settings);
        backup.prefs.prefs.edit().putString("web_search_engine", "bing").commit();
        java.io.File dir = new java.io.File(app.getFilesDir(), "auto-backups");
        dir.mkdirs();
        // A backup holding web_search_engine set to bing is written straight into the auto-backups
        // folder under the files directory, and the value is changed to none afterwards, so the
        // restore must return bing.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, "auto-1.mbk"))) {
            LauncherHelpers.writeBackup(app, out);
        }
        backup.prefs.prefs.edit().putString("web_search_engine", "none").commit();

        SettingsActivityTest.row(backup.getPreferenceScreen(), app.getString(2131624140)).performClick();
        android.widget.ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The automatic-backup list must show exactly the one file written above.
        assertEquals(1, list.getAdapter().getCount());
        // A null view is enough here, as only the position picks the backup; a confirmation dialog
        // follows before the restore runs.
        list.performItemClick(null, 0, 0);
        TestApps.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        assertEquals(app.getString(com.norrera.meridian.R.string.restore_success), ShadowToast.getTextOfLatestToast());
        assertEquals("bing", backup.prefs.webSearchEngine());

        // A new activity is built for the share step, and earlier recorded starts are cleared so
        // the next read is the share intent.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.showSection("backup", false);
        TestApps.settle();
        shadowOf(app).clearNextStartedActivities();
        SettingsActivityTest.row(SettingsActivityTest.fragment(settings).getPreferenceScreen(), app.getString(2131624151)).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // Share starts a chooser wrapping the send intent in EXTRA_INTENT; the stream URI must use
        // the app's own files authority, and read returning at least 0 shows the shared file has
        // at least one byte.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.norrera.meridian.files", shared.getAuthority());
        assertTrue(app.getContentResolver().openInputStream(shared).read() >= 0);
    }

    /** S4: the automatic-backup folder row keeps the picked tree for later automatic backups. */
    @Test
    public void automaticBackupFolderIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.showSection("backup", false);
        TestApps.settle();
        SettingsActivity.SettingsFragment backup = SettingsActivityTest.fragment(settings);
        // The picked tree URI must be stored as a string under auto_backup_tree, and exactly one
        // persisted URI permission shows the grant was kept for later use.
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ABackups");
        SettingsActivityTest.row(backup.getPreferenceScreen(), app.getString(com.norrera.meridian.R.string.settings_auto_backup_folder)).performClick();
        answer(settings, tree);
        assertEquals(tree.toString(), backup.prefs.prefs.getString("auto_backup_tree", null));
        assertEquals(1, app.getContentResolver().getPersistedUriPermissions().size());
    }

    /** A file that is no backup, and a backup of a newer format, are refused and leave the settings as they were. */
    @Test
    public void foreignOrNewerFileIsNotRestored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.showSection("backup", false);
        TestApps.settle();
        SettingsActivity.SettingsFragment backup = SettingsActivityTest.fragment(settings);
        backup.prefs.prefs.edit().putInt("auto_backup_days", 4).commit();
        ByteArrayOutputStream newer = new ByteArrayOutputStream();
        // A zip with the expected entry name but format version 2, carrying auto_backup_days 9, so
        // any restore that ignored the version would change the stored 4.
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(newer)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("meridian-backup.json"));
            zip.write("{\"version\":2,\"settings\":{\"auto_backup_days\":{\"t\":\"i\",\"v\":9}}}".getBytes("UTF-8"));
        }
        // Two inputs go through the same flow, plain text and the newer-format zip; each URI ends
        // with its file's byte length, so the two registrations differ.
        for (byte[] file : new byte[][]{"not a backup".getBytes("UTF-8"), newer.toByteArray()}) {
            Uri uri = Uri.parse("content://com.example.files/" + file.length);
            shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(file));
            SettingsActivityTest.row(backup.getPreferenceScreen(), app.getString(com.norrera.meridian.R.string.settings_restore_file)).performClick();
            answer(settings, uri);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestApps.settle();
            // Both must end with the same failure toast and with auto_backup_days still at 4.
            assertEquals(app.getString(2131623996), ShadowToast.getTextOfLatestToast());
            assertEquals(4, backup.prefs.prefs.getInt("auto_backup_days", 0));
        }
    }

    /** Answers the picker the settings started with the chosen document. */
    static void answer(Activity activity, Uri uri) {
        // Takes the oldest pending start-for-result, so the row click must come just before; the
        // result is RESULT_OK with the URI as data, and settling afterwards lets the settings
        // handle it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        TestApps.settle();
    }
}
