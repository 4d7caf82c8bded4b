/*
 * Checks the settings screen as a whole. Sections open from the root list or through showSection,
 * rows write the keys the launcher reads and the launcher reacts, search matches rows across
 * sections, and each listed setting starts at the launcher's default. The static helpers fragment,
 * findEdit and row are shared with the other settings tests. Because fragment returns the newest
 * fragment, every call after a navigation sees the section just shown.
 */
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
        // The first root row opens the section that holds infinite_scroll.
        root.getPreferenceScreen().getPreference(0).performClick();
        TestApps.settle();
        SettingsActivity.SettingsFragment desktop = fragment(settings);
        // Checked false first, so a true value after the click can only come from the switch.
        assertFalse(launcher.workspace.infiniteScroll);
        desktop.findPreference("infinite_scroll").performClick();
        TestApps.settle();
        assertTrue(desktop.prefs.prefs.getBoolean("infinite_scroll", false));
        assertTrue(launcher.workspace.infiniteScroll);

        // Goes back to the root synchronously, so fragment() below returns the root list again.
        settings.getSupportFragmentManager().popBackStackImmediate();
        // The root row with this resource title opens a dialog with a text field. The query is
        // another resource string, upper-cased and padded with spaces, so the hits below expect
        // matching to ignore case and surrounding spaces.
        row(fragment(settings).getPreferenceScreen(), app.getString(2131624330)).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(dialog).setText("  " + app.getString(2131624345).toUpperCase() + " ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        PreferenceGroup found = fragment(settings).getPreferenceScreen();
        assertNotNull(found.findPreference("wallpaper_scroll"));
        // The results hold wallpaper_scroll but not infinite_scroll, so the screen shows only
        // matching rows rather than every row.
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
        // callChangeListener returning true means the listener accepts 16; setValue then writes
        // it, as a user's drag would.
        assertTrue(size.callChangeListener(16));
        size.setValue(16);
        TestApps.settle();
        assertEquals(16, labels.prefs.labelSize(Container.DESKTOP));
        // Dock still reads 12, so writing the desktop slider left the dock's size alone.
        assertEquals(12, labels.prefs.labelSize(Container.DOCK));
        // The third child of the labels screen is the group of desktop rows; each title below must
        // map to a key ending in _desktop.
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
        // One click turns the switch on, which writes true under its key.
        badges.findPreference("notification_dots").performClick();
        assertTrue(badges.prefs.prefs.getBoolean("notification_dots", false));
    }

    /** H5: the dock section's swipe-up row set to None stops a swipe up on the dock from opening the drawer. */
    @Test
    public void dockSwipeRowTurnsDockSwipeOff() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherActivity launcher = TestApps.startWithDock();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.showSection("dock", false);
        TestApps.settle();
        // The dock swipe-up row is found by its resource title; callChangeListener followed by
        // setValue mirrors a user picking none.
        androidx.preference.ListPreference swipe = (androidx.preference.ListPreference) row(fragment(settings).getPreferenceScreen(), app.getString(2131624206));
        assertTrue(swipe.callChangeListener("none"));
        swipe.setValue("none");
        TestApps.settle();
        launcher.dock.getOnSwipeUp().invoke();
        // Idles the main looper for a second so that any delayed drawer opening would have run
        // before the check.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(launcher.drawer.isOpen);
    }

    /** S1: every setting the launcher reads has a row in the section of its neighbours, which starts
     * at the reader's default (switch, slider or colour) and writes its key; the launcher follows. */
    @Test
    public void readSettingsHaveRowsInTheirSections() {
        LauncherActivity launcher = TestApps.startWithDock();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each entry is a section name followed by key=default pairs. A leading # marks a colour;
        // any other value is read as a slider value or a switch state, depending on the row's
        // type.
        String[] sections = {
                "desktop all_apps_button=false swipe_indicator=false page_indicator_color=#FFFFFFFF slower_scroll=false force_wallpaper_scroll=false"
                        + " status_bar_shadow=false auto_status_tint=true resize_any_widget=false resize_below_min=false",
                "dock dock_page_indicator=true dock_bg_color=#FF1C1C22 dock_shadow=false dock_overlay=false",
                "badges new_install_badge=true badge_color=#FF7A5AF8",
                "iconpolish dynamic_clock=true legacy_wrap_color=#FFFFFFFF",
                "drawer drawer_blur=true drawer_corner_radius=24 drawer_material_you=false drawer_scrollbar=true",
                "folders auto_remove_empty_folders=true folder_bg_color=#E61C1C22 folder_outline=false folder_align_bottom=false"
                        + " folder_sheet_color=#FF1C1C22 folder_sheet_corner=20 folder_sheet_opacity=96",
                "search searchbar_top=true searchbar_voice=true searchbar_color=#FFFFFFFF searchbar_opacity=90 searchbar_corner=12"
                        + " search_recents=true search_activities=false",
                "backup auto_backup_keep=5"};
        for (String line : sections) {
            String[] rows = line.split(" ");
            settings.showSection(rows[0], false);
            TestApps.settle();
            SettingsActivity.SettingsFragment section = fragment(settings);
            for (int i = 1; i < rows.length; i++) {
                // Splitting on = gives the key and its expected default, for example
                // drawer_corner_radius and 24.
                String key = rows[i].split("=")[0];
                String value = rows[i].split("=")[1];
                Preference row = section.findPreference(key);
                assertNotNull(key, row);
                assertTrue(key, row.getTitle().length() > 0);
                if (value.startsWith("#")) {
                    // Parsed as a long and then cast, since colours such as E61C1C22 exceed the
                    // int range. The cast keeps the bits, giving the same negative int as
                    // 0xE61C1C22, which the row must hold.
                    assertEquals(key, (int) Long.parseLong(value.substring(1), 16), ((ColorSwatchPreference) row).defaultColor);
                } else if (row instanceof androidx.preference.SeekBarPreference) {
                    assertEquals(key, Integer.parseInt(value), ((androidx.preference.SeekBarPreference) row).getValue());
                } else {
                    assertEquals(key, Boolean.parseBoolean(value), ((androidx.preference.SwitchPreferenceCompat) row).isChecked());
                    // Clicking flips the switch. Reading with the default as fallback makes the
                    // check fail if nothing was written, so the stored value must be the opposite
                    // of the default.
                    row.performClick();
                    assertEquals(key, !Boolean.parseBoolean(value), section.prefs.prefs.getBoolean(key, Boolean.parseBoolean(value)));
                }
            }
        }
        TestApps.settle();
        // swipe_indicator was flipped from false to true in the desktop loop, so the launcher is
        // expected to show the indicator now.
        assertEquals(android.view.View.VISIBLE, launcher.getSwipeIndicator().getVisibility());
    }

    // Returns the last fragment in the activity's fragment manager, cast to SettingsFragment;
    // after a section opens, that is the section's fragment.
    static SettingsActivity.SettingsFragment fragment(SettingsActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return (SettingsActivity.SettingsFragment) fragments.get(fragments.size() - 1);
    }

    // Searches the dialog window's whole view tree for its text field.
    static EditText findEdit(AlertDialog dialog) {
        return findEdit(dialog.getWindow().getDecorView());
    }

    // Depth-first search that returns the first EditText found, the view itself included, or null
    // when the tree has none.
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
        // Depth-first through nested groups, returning the first match in order or null. Titles
        // are compared through String.valueOf, so a row with no title compares as the text null.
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
