/*
 * Robolectric tests of what the launcher does when it starts: seeding the dock from installed apps
 * on a first start, starting the setup wizard and the default-home role prompt only once, and
 * letting the wallpaper show through the home window. Each test builds a LauncherActivity, lets
 * posted work run through TestApps.settle, then checks the database, the view tree or the intents
 * the application started.
 */
package com.norrera.meridian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norrera.meridian.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.data.entity.ItemEntity;
import app.data.entity.LauncherDao;
import app.pager.AppIconView;
import com.norrera.meridian.MeridianApp;

import java.util.List;

/**
 * Both TestApps shadows apply to every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class LauncherStartTest {

    // Runs after each test so that state kept by TestApps does not carry into the next test.
    @org.junit.After
    public void tearDown() {
        TestApps.reset();
    }

    /** H1: the first start seeds the dock with the dialer and default apps, and starts setup. */
    @Test
    public void firstStartSeedsDockAndStartsSetup() {
        Application app = RuntimeEnvironment.getApplication();
        // Three apps answer dial, messaging and browser intents; Notes answers none, and the dock
        // below is expected to hold exactly three items.
        TestApps.install(app, "com.example.dialer", "Phone", Intent.ACTION_DIAL, null);
        TestApps.install(app, "com.example.sms", "Messages", Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
        TestApps.install(app, "com.example.web", "Browser", Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
        TestApps.install(app, "com.example.notes", "Notes", null, null);

        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Work posted during setup must finish before the database and views are read.
        TestApps.settle();

        assertTrue(app instanceof MeridianApp);
        LauncherDao dao = ((MeridianApp) app).getModel().repository.dao;
        List<ItemEntity> dock = new java.util.ArrayList<>();
        // The DAO query goes through TestApps.offMain instead of being called directly on the test
        // thread.
        for (ItemEntity item : TestApps.offMain(dao::getAllItems)) {
            // Only items whose container is -101 are counted as the dock.
            if (item.container == -101) {
                dock.add(item);
            }
        }
        assertEquals(3, dock.size());
        // The dialer is expected first, as a component string of the form package/class.
        assertEquals("com.example.dialer/com.example.dialer.MainActivity", dock.get(0).component);
        assertEquals(3, countIcons(activity.dock));
        assertEquals(1, activity.workspace.getPageCount());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetupWizardActivity.class.getName(), next.getComponent().getClassName());
    }

    /** H1: the default-home prompt is asked on the first start only; a later start (setup done)
     * asks nothing, opens no wizard and shows no changelog, the version having been marked seen. */
    @Test
    public void defaultHomePromptAndChangelogOnlyOnce() {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.dialer", "Phone", Intent.ACTION_DIAL, null);
        shadowOf(app.getSystemService(android.app.role.RoleManager.class)).addAvailableRole(android.app.role.RoleManager.ROLE_HOME);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        TestApps.settle();
        // The role prompt is returned before the wizard, so the order of these two reads matters.
        Intent prompt = shadowOf(app).getNextStartedActivity(); // the latest first
        assertEquals(android.app.role.RoleManager.ROLE_HOME, prompt.getStringExtra(Intent.EXTRA_ROLE_NAME));
        assertEquals(SetupWizardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The first start records version 1 as seen; that is why the second start below shows no
        // changelog.
        assertEquals(1, app.getSharedPreferences("meridian_prefs", 0).getInt("last_seen_version", 0));

        Robolectric.buildActivity(LauncherActivity.class).setup();
        TestApps.settle();
        // Null here means the second start launched neither the prompt nor the wizard.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    /** H1: the home window shows the wallpaper behind a transparent background. */
    @Test
    public void homeWindowShowsTheWallpaper() {
        LauncherActivity activity = TestApps.startWithDock();
        // FLAG_SHOW_WALLPAPER is one bit of the window flags, so a nonzero mask means it is set.
        assertTrue((activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0);
        assertEquals(android.graphics.PixelFormat.TRANSPARENT, activity.getWindow().getDecorView().getBackground().getOpacity());
    }

    // Counts AppIconView nodes depth-first; an icon counts as 1 without looking inside it, so a
    // dock with two pages of three icons each gives 6.
    private static int countIcons(View view) {
        if (view instanceof AppIconView) {
            return 1;
        }
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += countIcons(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }
}
