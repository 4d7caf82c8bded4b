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
