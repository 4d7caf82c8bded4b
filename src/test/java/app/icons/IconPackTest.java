/*
 * A single Robolectric test for icon-pack support, run in NATIVE graphics mode so pixels read from
 * loaded bitmaps reflect what was really drawn. It installs two ordinary apps and a pack app. The
 * pack is served an appfilter with a back image, a scale factor and a mapping for the notes
 * activity. The test chooses the pack through the settings ListPreference, loads both apps' icons
 * from the application's IconCache and samples single pixels.
 */
package app.icons;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.preference.ListPreference;

import com.norrera.meridian.MeridianApp;
import com.norrera.meridian.TestApps;
import com.norrera.meridian.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class IconPackTest {

    @org.junit.After
    public void tearDown() {
        // Resets the shared TestApps state after the test.
        TestApps.reset();
    }

    /** S6: an installed pack is offered in settings; once chosen, its appfilter icon is used, and other apps are put on its back. */
    @Test
    public void chosenPackGivesAppfilterIconAndBack() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherActivityInfo notes = TestApps.install(app, "com.example.notes", "Notes", null, null);
        LauncherActivityInfo other = TestApps.install(app, "com.example.other", "Other", null, null);
        TestApps.install(app, "com.example.pack", "Pack", "org.adw.launcher.THEMES", null);
        stubs.IconPack.serve(app, "com.example.pack",
                "<resources><iconback img1=\"back\"/><scale factor=\"0.5\"/>"
                        + "<item component=\"ComponentInfo{com.example.notes/com.example.notes.MainActivity}\" drawable=\"notes\"/></resources>",
                new String[]{"notes", "back"}, new int[]{Color.RED, Color.BLUE});
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Shows the settings section keyed "iconpolish" and settles, so its fragment is the first
        // one in the fragment manager.
        settings.showSection("iconpolish", false);
        TestApps.settle();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment) settings.getSupportFragmentManager().getFragments().get(0);
        ListPreference packs = fragment.findPreference("icon_pack");
        // Exactly two entry values are expected, in this order: the installed pack's package, then
        // an empty string.
        assertEquals(Arrays.asList("com.example.pack", ""), Arrays.asList(packs.getEntryValues()));
        assertEquals("Pack", String.valueOf(packs.getEntries()[0]));
        packs.setValue("com.example.pack");

        IconCache icons = ((MeridianApp) app).iconCache;
        Bitmap packed = icons.loadIcon(notes);
        // The mapped app's icon is sampled at its centre and must have the mapped drawable's red.
        assertEquals(Color.RED, packed.getPixel(packed.getWidth() / 2, packed.getHeight() / 2));
        Bitmap composed = icons.loadIcon(other);
        // The app the filter does not list is sampled at (2, 2), near a corner, where the served
        // back image's blue is expected.
        assertEquals(Color.BLUE, composed.getPixel(2, 2));
    }
}
