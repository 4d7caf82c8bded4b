package com.norrera.meridian.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.norrera.meridian.R;
import com.norrera.meridian.TestApps;
import com.norrera.meridian.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class AppListsSettingsTest {

    @org.junit.After
    public void tearDown() {
        TestApps.reset();
    }

    /** S7: hidden apps leave the drawer, the dark-theme start time is stored, reset clears the settings. */
    @Test
    public void hideAppSetDarkStartAndReset() {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.notes", "Notes", null, null);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();
        int rows = launcher.drawer.appAdapter.getItemCount();
        assertTrue(rows > 0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivityTest.fragment(settings).getPreferenceScreen().getPreference(4).performClick();
        TestApps.settle();
        SettingsActivity.SettingsFragment drawer = SettingsActivityTest.fragment(settings);
        SettingsActivityTest.row(drawer.getPreferenceScreen(), app.getString(2131624259)).performClick();
        AlertDialog hidden = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = hidden.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        hidden.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        String key = ((app.model.AppItem) drawer.getAppContainer().getApps().get(0)).searchKey;
        assertEquals(Collections.singleton(key), drawer.prefs.prefs.getStringSet("hidden_apps", null));
        assertEquals(0, launcher.drawer.appAdapter.getItemCount());

        settings.getSupportFragmentManager().popBackStackImmediate();
        SettingsActivityTest.fragment(settings).getPreferenceScreen().getPreference(10).performClick();
        TestApps.settle();
        Preference start = SettingsActivityTest.row(SettingsActivityTest.fragment(settings).getPreferenceScreen(), app.getString(R.string.settings_dark_start));
        start.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        assertEquals(21 * 60 + 30, drawer.prefs.prefs.getInt("dark_start", 0));
        assertEquals(SettingsActivityTest.fragment(settings).formatTime(21 * 60 + 30), String.valueOf(start.getSummary()));

        settings.getSupportFragmentManager().popBackStackImmediate();
        SettingsActivityTest.row(SettingsActivityTest.fragment(settings).getPreferenceScreen(), app.getString(R.string.settings_reset)).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        assertFalse(drawer.prefs.prefs.contains("dark_start"));
        assertFalse(drawer.prefs.prefs.contains("hidden_apps"));
    }
}
