/*
 * Drives the settings screen under Robolectric to check the colour-swatch row for the manual
 * accent. One test picks a swatch and then types a short hex code, checking both the resolved
 * accent and the stored int. The other feeds malformed hex and checks that the stored colour does
 * not change. Both open the row's dialog through performClick and then take it as the latest shown
 * dialog.
 */
package com.norrera.meridian.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;

import com.norrera.meridian.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.AnimationUtils;

@RunWith(RobolectricTestRunner.class)
public class ColorSwatchPreferenceTest {

    @org.junit.After
    public void tearDown() {
        TestApps.reset();
    }

    /** S2: the manual accent row's dialog stores a tapped swatch, then a short hex code; the accent follows. */
    @Test
    public void swatchAndHexEntrySetTheAccent() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Opens the eleventh row of the root list; the lookups below rely on it showing the
        // section that holds accent_mode and accent_manual.
        SettingsActivityTest.fragment(settings).getPreferenceScreen().getPreference(10).performClick();
        TestApps.settle();
        // Fetched again after settling, since fragment returns the newest fragment, which is now
        // that section rather than the root list.
        SettingsActivity.SettingsFragment lookfeel = SettingsActivityTest.fragment(settings);
        ((ListPreference) lookfeel.findPreference("accent_mode")).setValue("manual");
        // accent_mode is set to manual on the line above, so the assertions below expect
        // resolveAccentColor to follow the manual colour.
        ColorSwatchPreference accent = lookfeel.findPreference("accent_manual");

        accent.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        GridLayout grid = TestApps.find(dialog.getWindow().getDecorView(), GridLayout.class);
        // A tap on the fourth swatch is expected to store opaque black and close the dialog
        // without any confirm button.
        grid.getChildAt(3).performClick();
        TestApps.settle();
        assertFalse(dialog.isShowing());
        assertEquals(0xFF000000, AnimationUtils.resolveAccentColor(app));

        accent.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The asserted result shows that surrounding spaces are trimmed and that the three-digit
        // form writes each digit twice, so a, 1 and c give AA, 11 and CC with opaque alpha:
        // 0xFFAA11CC.
        SettingsActivityTest.findEdit(dialog).setText(" #a1c ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        assertEquals(0xFFAA11CC, AnimationUtils.resolveAccentColor(app));
        assertEquals(0xFFAA11CC, lookfeel.prefs.prefs.getInt("accent_manual", 0));
    }

    /** Hex text that is not 3, 6 or 8 hex digits leaves the colour as it was; 8 digits keep their alpha. */
    @Test
    public void badHexKeepsTheColour() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.showSection("lookfeel", false);
        TestApps.settle();
        SettingsActivity.SettingsFragment lookfeel = SettingsActivityTest.fragment(settings);
        ColorSwatchPreference accent = lookfeel.findPreference("accent_manual");
        // The 8-digit value comes first and sets 0x80102030 with its alpha kept. The 5-digit,
        // non-hex and empty entries that follow must each leave that value in place, so the order
        // of this array matters.
        for (String text : new String[]{"#80102030", "#12345", "zzzzzz", ""}) {
            accent.performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            SettingsActivityTest.findEdit(dialog).setText(text);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestApps.settle();
            assertEquals(text, 0x80102030, lookfeel.prefs.prefs.getInt("accent_manual", 0));
        }
    }
}
