package com.norrera.meridian.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.actions.Container;
import com.norrera.meridian.TestApps;
import com.norrera.meridian.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class SettingsActivityTest {

    @org.junit.After
    public void tearDown() {
        TestApps.reset();
    }

    /** S1: a section opens from the list, its switch writes its key and the launcher follows; search finds rows of every section. */
    @Test
    public void sectionRowWritesSettingAndSearchFindsIt() {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.notes", "Notes", null, null);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        SettingsActivity.SettingsFragment root = fragment(settings);
        root.getPreferenceScreen().getPreference(0).performClick();
        TestApps.settle();
        SettingsActivity.SettingsFragment desktop = fragment(settings);
        assertFalse(launcher.workspace.infiniteScroll);
        desktop.findPreference("infinite_scroll").performClick();
        TestApps.settle();
        assertTrue(desktop.prefs.prefs.getBoolean("infinite_scroll", false));
        assertTrue(launcher.workspace.infiniteScroll);

        settings.getSupportFragmentManager().popBackStackImmediate();
        row(fragment(settings).getPreferenceScreen(), app.getString(2131624330)).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(dialog).setText("  " + app.getString(2131624345).toUpperCase() + " ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        PreferenceGroup found = fragment(settings).getPreferenceScreen();
        assertNotNull(found.findPreference("wallpaper_scroll"));
        assertNull(found.findPreference("infinite_scroll"));
    }

    /** S1: the labels section's rows of a container write the keys the launcher reads for it, under titles that say so. */
    @Test
    public void labelRowsWriteWhatTheLauncherReads() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.showSection("labels", false);
        TestApps.settle();
        SettingsActivity.SettingsFragment labels = fragment(settings);
        androidx.preference.SeekBarPreference size = labels.findPreference("label_size_desktop");
        assertTrue(size.callChangeListener(16));
        size.setValue(16);
        TestApps.settle();
        assertEquals(16, labels.prefs.labelSize(Container.DESKTOP));
        assertEquals(12, labels.prefs.labelSize(Container.DOCK));
        PreferenceGroup desktop = (PreferenceGroup) labels.getPreferenceScreen().getPreference(2);
        assertEquals("label_shadow_desktop", row(desktop, "Label shadow").getKey());
        assertEquals("label_multiline_desktop", row(desktop, "Two-line labels").getKey());
        assertEquals("show_labels_desktop", row(desktop, "Show labels").getKey());
    }

    /** H3: the badges section has the switch that turns notification badges on. */
    @Test
    public void badgesSwitchTurnsBadgesOn() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.showSection("badges", false);
        TestApps.settle();
        SettingsActivity.SettingsFragment badges = fragment(settings);
        badges.findPreference("notification_dots").performClick();
        assertTrue(badges.prefs.prefs.getBoolean("notification_dots", false));
    }

    static SettingsActivity.SettingsFragment fragment(SettingsActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return (SettingsActivity.SettingsFragment) fragments.get(fragments.size() - 1);
    }

    static EditText findEdit(AlertDialog dialog) {
        return findEdit(dialog.getWindow().getDecorView());
    }

    private static EditText findEdit(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row whose title is title, searched through categories. */
    static Preference row(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (title.equals(String.valueOf(p.getTitle()))) {
                return p;
            }
            if (p instanceof PreferenceGroup) {
                Preference inner = row((PreferenceGroup) p, title);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
