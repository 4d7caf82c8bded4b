/*
 * Checks the gesture section of the settings screen. A gesture row opens a list of actions
 * followed by an app picker and an activity picker, and the chosen item is written as the
 * gesture's stored action string. The first test also expects a toast that names another gesture
 * already holding the same action, and a follow-up dialog whose positive button starts the
 * launcher with that action as an extra. The second test stores an activity and then clears the
 * gesture with none. The click helper stands in for a tap on a list row.
 */
package com.norrera.meridian.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import app.gesture.Gesture;
import app.gesture.GestureAction;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class GestureSettingsTest {

    @org.junit.After
    public void tearDown() {
        TestApps.reset();
    }

    /** S3: a gesture row offers the actions, then the app picker; the choice is stored, a conflict is named, Keep test-runs it in the launcher. */
    @Test
    public void assignAppToGestureWarnsOfConflictAndTestRuns() {
        Application app = RuntimeEnvironment.getApplication();
        // Only this app is installed, so the app picker below is expected to list exactly one row.
        TestApps.install(app, "com.example.notes", "Notes", null, null);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();
        String chosen = "app:com.example.notes/com.example.notes.MainActivity";
        // Pinch in already holds the app that is about to be chosen, which is what makes the
        // conflict toast appear. commit writes at once, so the settings screen reads it.
        launcher.getPrefs().prefs.edit().putString("gesture_" + Gesture.PINCH_IN.key, chosen).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Opens the seventh row of the root list, which the test expects to be the gesture
        // section.
        SettingsActivityTest.fragment(settings).getPreferenceScreen().getPreference(6).performClick();
        TestApps.settle();
        Preference row = SettingsActivityTest.row(SettingsActivityTest.fragment(settings).getPreferenceScreen(), app.getString(Gesture.DOUBLE_TAP.labelRes));
        row.performClick();

        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list has one row per GestureAction entry, then the app picker at index
        // ENTRIES.size() and the activity picker at ENTRIES.size() + 1.
        assertEquals(GestureAction.ENTRIES.size() + 2, options.getListView().getAdapter().getCount());
        click(options.getListView(), GestureAction.ENTRIES.size());
        ListView apps = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, apps.getAdapter().getCount());
        click(apps, 0);

        assertEquals(chosen, launcher.getPrefs().gestureAction(Gesture.DOUBLE_TAP.key));
        String label = SettingsActivityTest.fragment(settings).labelFor(chosen);
        assertEquals(label, String.valueOf(row.getSummary()));
        assertEquals(app.getString(R.string.gesture_conflict, label, app.getString(Gesture.PINCH_IN.labelRes)), ShadowToast.getTextOfLatestToast());
        // Cleared so that the next started activity read below comes from the positive button and
        // not from earlier setup.
        shadowOf(app).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        Intent run = shadowOf(settings).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), run.getComponent().getClassName());
        // The launcher is expected to receive the chosen action string under test_gesture_action.
        assertEquals(chosen, run.getStringExtra("test_gesture_action"));
    }

    /** S3: the last option lists activities, Meridian's own included; the chosen one is stored as "activity:"; "none" asks nothing. */
    @Test
    public void assignActivityToGestureThenNone() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.showSection("gestures", false);
        TestApps.settle();
        SettingsActivity.SettingsFragment gestures = SettingsActivityTest.fragment(settings);
        Preference row = SettingsActivityTest.row(gestures.getPreferenceScreen(), app.getString(Gesture.SWIPE_DOWN.labelRes));
        row.performClick();
        // The last option, at index ENTRIES.size() + 1, opens the activity picker.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), GestureAction.ENTRIES.size() + 1);
        ListView activities = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int settingsRow = -1;
        for (int i = 0; i < activities.getAdapter().getCount(); i++) {
            // Rows end with an em dash and the class's simple name. The loop keeps the last match
            // and leaves -1 when no row matches.
            if (String.valueOf(activities.getAdapter().getItem(i)).endsWith(" — SettingsActivity")) {
                settingsRow = i;
            }
        }
        click(activities, settingsRow);
        assertEquals("activity:com.norrera.meridian/com.norrera.meridian.settings.SettingsActivity", gestures.prefs.gestureAction(Gesture.SWIPE_DOWN.key));

        AlertDialog keep = (AlertDialog) ShadowDialog.getLatestDialog();
        // Closed by hand so that the next click on the row opens a fresh options dialog as the
        // latest one.
        keep.dismiss();
        row.performClick();
        int none = GestureAction.ENTRIES.indexOf(GestureAction.NONE);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), none);
        assertEquals("none", gestures.prefs.gestureAction(Gesture.SWIPE_DOWN.key));
        assertEquals(app.getString(GestureAction.NONE.labelRes), String.valueOf(row.getSummary()));
        // Choosing none opens no follow-up dialog, so the latest dialog is still the options list,
        // now closed.
        org.junit.Assert.assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // Performs an item click with no row view, the given position and the adapter's id for that
    // position. It then settles, so the chosen action's effects land before the next assertion.
    static void click(ListView list, int position) {
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        TestApps.settle();
    }
}
