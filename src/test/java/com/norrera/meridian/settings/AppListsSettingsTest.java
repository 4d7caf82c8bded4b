/*
 * Drives the settings screens end to end under Robolectric, with two TestApps shadows active for
 * the whole class. Each test installs fake apps or layout rows, starts LauncherActivity or
 * SettingsActivity, taps preference rows found by title or by index, and answers the dialogs they
 * open. It then checks SharedPreferences, the launcher model's DAO or the launcher's views.
 * TestApps.settle follows each action that may post work, and DAO reads go through
 * TestApps.offMain, which hands back the callable's result. The tests share no fields, and
 * tearDown resets TestApps after each one.
 */
package com.norrera.meridian.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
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
        // The drawer must show at least one row before hiding, or the later count of zero would
        // prove nothing.
        int rows = launcher.drawer.appAdapter.getItemCount();
        assertTrue(rows > 0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Opens the sub-screen at index 4 of the top settings list.
        SettingsActivityTest.fragment(settings).getPreferenceScreen().getPreference(4).performClick();
        TestApps.settle();
        // Fetched again after the navigation, so this is the fragment of the opened sub-screen
        // rather than the top list.
        SettingsActivity.SettingsFragment drawer = SettingsActivityTest.fragment(settings);
        SettingsActivityTest.row(drawer.getPreferenceScreen(), app.getString(2131624259)).performClick();
        AlertDialog hidden = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = hidden.getListView();
        // Checks the first entry of the multi-choice app list, and the positive button saves the
        // choice; the expected key is the searchKey of the first app in the fragment's app
        // container, so dialog order must match container order.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        hidden.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        String key = ((app.model.AppItem) drawer.getAppContainer().getApps().get(0)).searchKey;
        assertEquals(Collections.singleton(key), drawer.prefs.prefs.getStringSet("hidden_apps", null));
        // Hiding that one app must leave the drawer adapter with no rows at all.
        assertEquals(0, launcher.drawer.appAdapter.getItemCount());

        // Back to the top list before opening the sub-screen at index 10, which holds the
        // dark-theme start row.
        settings.getSupportFragmentManager().popBackStackImmediate();
        SettingsActivityTest.fragment(settings).getPreferenceScreen().getPreference(10).performClick();
        TestApps.settle();
        Preference start = SettingsActivityTest.row(SettingsActivityTest.fragment(settings).getPreferenceScreen(), app.getString(R.string.settings_dark_start));
        start.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picked time is set directly on the dialog rather than through its clock view.
        picker.updateTime(21, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        // The start is stored as minutes since midnight: 21:30 gives 21 * 60 + 30 = 1290, and the
        // row summary must be the fragment's formatTime of that same value.
        assertEquals(21 * 60 + 30, drawer.prefs.prefs.getInt("dark_start", 0));
        assertEquals(SettingsActivityTest.fragment(settings).formatTime(21 * 60 + 30), String.valueOf(start.getSummary()));

        // The reset row is looked up on the top list, so the sub-screen is popped first; its
        // confirmation dialog must be accepted before anything is cleared.
        settings.getSupportFragmentManager().popBackStackImmediate();
        SettingsActivityTest.row(SettingsActivityTest.fragment(settings).getPreferenceScreen(), app.getString(R.string.settings_reset)).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        // contains proves the keys were removed, not merely set to a default.
        assertFalse(drawer.prefs.prefs.contains("dark_start"));
        assertFalse(drawer.prefs.prefs.contains("hidden_apps"));
    }

    /** S7: "Reset settings" keeps the layout as seeded: the next cold start does not seed the dock again. */
    @Test
    public void settingsResetDoesNotSeedTheDockAgain() {
        // startWithDock returns a launcher whose dock is already seeded, and the DAO's item count
        // at this point is the baseline.
        app.model.AllAppsModel model = TestApps.startWithDock().getLauncherModel();
        int items = TestApps.offMain(model.repository.dao::getAllItems).size();
        confirmReset(R.string.settings_reset);
        // Clearing loaded makes the next LauncherActivity load the layout again as a fresh process
        // would; if that load seeded the dock a second time, the item count would exceed the
        // baseline.
        model.loaded = false; // as a new process starts, with the layout not loaded yet
        Robolectric.buildActivity(LauncherActivity.class).setup();
        TestApps.settle();
        assertEquals(items, TestApps.offMain(model.repository.dao::getAllItems).size());
    }

    /** S7: "Reset settings and home screen" leaves one empty screen to drop on. */
    @Test
    public void fullResetLeavesOneEmptyScreen() {
        LauncherActivity launcher = TestApps.startWithDock();
        // A full reset must delete every layout item yet keep exactly one screen id in the
        // repository and one page in the workspace.
        confirmReset(R.string.settings_reset_all);
        assertEquals(0, TestApps.offMain(launcher.getLauncherModel().repository.dao::getAllItems).size());
        assertEquals(1, TestApps.offMain(launcher.getLauncherModel().repository::screenIds).size());
        assertEquals(1, launcher.workspace.getPageCount());
    }

    /** Taps the reset row of the settings list with the given title and confirms it. */
    private static void confirmReset(int title) {
        // A fresh SettingsActivity each time, so the title is always searched on the top list;
        // title is a string resource id resolved through the activity.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivityTest.row(SettingsActivityTest.fragment(settings).getPreferenceScreen(), settings.getString(title)).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
    }

    /** S7: dragging a drawer group in the order dialog saves the new ranks through the model. */
    @Test
    public void reorderDrawerGroups() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.data.entity.LauncherDao dao = ((com.norrera.meridian.MeridianApp) app).getModel().repository.dao;
        // The two groups differ only in name and in the fifth constructor argument, 0 for Work and
        // 1 for Games, and the drag test expects Work to start first; the lambda returns the
        // second insert only because offMain needs a value.
        TestApps.offMain(() -> {
            dao.insertDrawerGroup(new app.data.entity.DrawerGroupEntity(0, 1, "Work", 0, 0, ""));
            return dao.insertDrawerGroup(new app.data.entity.DrawerGroupEntity(0, 1, "Games", 0, 1, ""));
        });
        Robolectric.buildActivity(LauncherActivity.class).setup();
        TestApps.settle();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // showSection opens the drawer section directly instead of tapping through the top list.
        settings.showSection("drawer", false);
        TestApps.settle();
        SettingsActivityTest.row(SettingsActivityTest.fragment(settings).getPreferenceScreen(), app.getString(2131624217)).performClick();
        androidx.recyclerview.widget.RecyclerView list = TestApps.find(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
        // The dialog's list is measured and laid out by hand at 400 by 800 pixels so that its view
        // holders exist; without a layout pass findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        // Takes the list's first item decoration to be its ItemTouchHelper, whose private
        // mCallback field is read by reflection to reach the ReorderCallback.
        androidx.recyclerview.widget.ItemTouchHelper helper = (androidx.recyclerview.widget.ItemTouchHelper) list.getItemDecorationAt(0);
        java.lang.reflect.Field field = androidx.recyclerview.widget.ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ReorderCallback drag = (ReorderCallback) field.get(helper);
        androidx.recyclerview.widget.RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Moves the holder at position 0 onto position 1, then calls clearView as ItemTouchHelper
        // does when a drag ends; the saved order is read only after both calls and a settle.
        drag.onMove(list, first, list.findViewHolderForAdapterPosition(1));
        drag.clearView(list, first);
        TestApps.settle();
        java.util.List<app.data.entity.DrawerGroupEntity> groups = TestApps.offMain(dao::getAllDrawerGroups);
        // After the swap Games must rank first and Work second.
        assertEquals("Games", groups.get(0).name);
        assertEquals("Work", groups.get(1).name);
    }

    /** S7: the list's default-home, privacy, about and licences rows open what they name. */
    @Test
    public void defaultHomePrivacyAboutAndInfo() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        androidx.preference.PreferenceGroup root = SettingsActivityTest.fragment(settings).getPreferenceScreen();
        org.robolectric.shadows.ShadowApplication shadowApp = org.robolectric.Shadows.shadowOf(app);
        // Drops starts recorded while the activity was set up, so the next read returns the intent
        // from the row click.
        shadowApp.clearNextStartedActivities();
        SettingsActivityTest.row(root, app.getString(2131624490)).performClick();
        String home = shadowApp.getNextStartedActivity().getAction();
        // Either of two actions is accepted for the default-home row, and the action is passed as
        // the failure message.
        assertTrue(home, "android.settings.HOME_SETTINGS".equals(home) || "android.app.role.action.REQUEST_ROLE".equals(home));
        SettingsActivityTest.row(root, app.getString(R.string.settings_privacy)).performClick();
        // The privacy row must open its fixed address as the intent data.
        assertEquals("https://vendor.example/privacy", String.valueOf(shadowApp.getNextStartedActivity().getData()));

        SettingsActivityTest.row(root, app.getString(R.string.settings_about)).performClick();
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The about dialog's message must begin with the app name.
        assertTrue(((android.widget.TextView) about.findViewById(android.R.id.message)).getText().toString().startsWith(app.getString(R.string.app_name)));
        SettingsActivityTest.row(root, app.getString(2131624286)).performClick();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        // The info row's dialog shows a fixed string resource as its whole message.
        assertEquals(app.getString(2131624114), ((android.widget.TextView) info.findViewById(android.R.id.message)).getText().toString());
    }

    /** S7: the badges section's app list keeps the apps whose badges are off, checked again when reopened. */
    @Test
    public void badgeDisabledApps() {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.notes", "Notes", null, null);
        TestApps.install(app, "com.example.mail", "Mail", null, null);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        TestApps.settle();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Opens the badges section directly instead of tapping through the top list.
        settings.showSection("badges", false);
        TestApps.settle();
        SettingsActivity.SettingsFragment badges = SettingsActivityTest.fragment(settings);
        Preference row = SettingsActivityTest.row(badges.getPreferenceScreen(), app.getString(2131624154));
        row.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks the entry at position 1, the second app, and saves it, so the stored set must
        // hold only that app's searchKey.
        dialog.getListView().performItemClick(dialog.getListView().getAdapter().getView(1, null, dialog.getListView()), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        String key = ((app.model.AppItem) badges.getAppContainer().getApps().get(1)).searchKey;
        assertEquals(Collections.singleton(key), badges.prefs.prefs.getStringSet("badge_disabled", null));
        // Reopening builds a new dialog whose checked states come from the stored set.
        row.performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Both rows are bound through the adapter before their checked states are read; only row
        // 1, the app whose badges were turned off, may be checked.
        list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, null, list);
        assertFalse(list.isItemChecked(0));
        assertTrue(list.isItemChecked(1));
    }
}
