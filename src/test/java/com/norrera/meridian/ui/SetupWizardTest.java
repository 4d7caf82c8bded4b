/*
 * Robolectric tests that drive SetupWizardActivity through its rendered views as a user would.
 * Each test finds views by their visible text, clicks them, moves seek bars or confirms dialogs,
 * and then checks the wizard's page index, the preferences or the launcher's database. Page
 * indices run from 0 within the steps of the chosen mode, and chapters use 2000 plus the chapter
 * number. The helpers at the end (find, click, drag) idle the main looper after acting, so posted
 * work has run before each assertion. Tests that need installed apps or a first-run launch go
 * through TestApps, which tearDown resets after each test.
 */
package com.norrera.meridian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norrera.meridian.R;
import com.norrera.meridian.TestApps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric applies the two TestApps shadows to every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class SetupWizardTest {

    @After
    public void tearDown() {
        // JUnit runs @After methods whether the test passed or failed, so this runs after every
        // test.
        TestApps.reset();
    }

    /** Z1: mode picker, Next/Back over the steps of the mode, the mode button, the chapters. */
    @Test
    public void modePickerStepsAndChapters() {
        // setup() takes the activity through create, start and resume, so the first page is
        // already rendered.
        SetupWizardActivity a = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        // On a fresh wizard the mode page is shown first, and picking a mode leaves the page index
        // at 0.
        click(a, a.getString(2131624539)); // the "quick" card of the mode page
        assertEquals("quick", a.wizard.wizardPrefs.getString("mode", ""));
        // The quick mode shows four steps, against twelve for the mode checked further down.
        assertEquals(4, a.getVisibleSteps().size());
        assertNotNull(find(a, a.getString(2131624620))); // the preset step
        click(a, a.getString(R.string.wizard_next));
        assertEquals(1, a.wizard.getPageIndex());
        assertNotNull(find(a, a.getString(2131624594))); // the wallpaper step
        click(a, a.getString(R.string.wizard_back));
        assertEquals(0, a.wizard.getPageIndex());

        // The same text now labels the mode button on a step page, which click finds in the
        // content rows first.
        click(a, a.getString(2131624539)); // the mode button opens the mode choice
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // performItemClick needs a row view, so one is taken from the adapter; position 2 is the
        // third entry, which the next assertion shows is "insane".
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals("insane", a.wizard.wizardPrefs.getString("mode", ""));
        assertEquals(12, a.getVisibleSteps().size());

        // Index 11 is the last of the twelve steps (0 to 11); renderStep builds that page's views
        // before the click looks them up.
        a.wizard.setPageIndex(11);
        a.renderStep();
        click(a, a.getString(R.string.wizard_next));
        // Next on the last step leads to page 1001, and Back from there returns to step 11, not to
        // 1000.
        assertEquals(1001, a.wizard.getPageIndex());
        click(a, a.getString(R.string.wizard_back));
        assertEquals(11, a.wizard.getPageIndex());
    }

    /** Z2: a preset card and the dark, grid and dock steps write their settings. */
    @Test
    public void presetsAndStepsWriteSettings() {
        SetupWizardActivity a = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        click(a, a.getString(2131624533)); // "detailed": all the steps
        click(a, a.getString(2131624615)); // preset 5x5
        assertEquals(5, a.prefs.gridRows());
        assertEquals(5, a.prefs.gridCols());
        assertEquals("system", a.prefs.iconShape());

        a.wizard.setPageIndex(2); // dark mode
        a.renderStep();
        click(a, a.getString(2131624484)); // "on"
        assertEquals("on", a.prefs.darkMode());

        click(a, a.getString(R.string.wizard_next)); // grid
        // The seek bar is the second child of the label's grandparent; a change to that row layout
        // breaks this cast.
        android.widget.SeekBar rows = (android.widget.SeekBar) ((ViewGroup) find(a, a.getString(R.string.setting_grid_rows))
                .getParent().getParent()).getChildAt(1);
        // The bar's progress is the value minus 3: progress 4 gives 7 rows, and progress 3 gives 6
        // dock slots.
        drag(rows, 7 - 3);
        assertEquals(7, a.prefs.gridRows());

        a.wizard.setPageIndex(6); // dock
        a.renderStep();
        android.widget.SeekBar count = (android.widget.SeekBar) ((ViewGroup) find(a, a.getString(R.string.setting_hotseat_count))
                .getParent().getParent()).getChildAt(1);
        drag(count, 6 - 3);
        assertEquals(6, a.prefs.hotseatCount());
        click(a, a.getString(R.string.setting_dock_enabled));
        // The default passed here is true, so only a stored false makes the assertion pass.
        assertEquals(false, a.prefs.prefs.getBoolean("dock_enabled", true));
    }

    /** Z2: a badge style picked in the badges step turns badges on, "None" turns them off. */
    @Test
    public void badgeStepTurnsBadgesOnOrOff() {
        SetupWizardActivity a = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        click(a, a.getString(2131624533)); // detailed
        a.wizard.setPageIndex(7); // badges
        a.renderStep();
        click(a, a.getString(R.string.pref_badge_style_count));
        // Defaults opposite to the expected value make each check pass only when the step actually
        // wrote the setting.
        assertTrue(a.prefs.prefs.getBoolean("notification_dots", false));
        click(a, a.getString(R.string.none));
        assertEquals(false, a.prefs.prefs.getBoolean("notification_dots", true));
    }

    /** Z2: the dock chapter's swipe-up chip writes the dock swipe-up gesture the launcher follows. */
    @Test
    public void dockChapterSwipeChipSetsDockGesture() {
        SetupWizardActivity a = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        // Seeding "none" first shows that the chip wrote "drawer", rather than a default being
        // read back.
        a.prefs.prefs.edit().putString("gesture_dock_swipe_up", "none").commit();
        click(a, a.getString(2131624533)); // detailed
        a.wizard.setPageIndex(2003); // chapter 3: dock
        a.renderStep();
        click(a, a.getString(2131624025)); // "Open app drawer"
        assertEquals("drawer", a.prefs.gestureAction("dock_swipe_up"));
    }

    /** Z2: a label row of the labels chapter writes the setting of its own container. */
    @Test
    public void labelsChapterRowsWriteTheirContainer() {
        SetupWizardActivity a = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        click(a, a.getString(2131624533)); // detailed
        a.wizard.setPageIndex(2002); // chapter 2: labels
        a.renderStep();
        // The shadow row appears once per container, so every top-level row with that text is
        // collected in page order.
        java.util.List<View> shadowRows = new java.util.ArrayList<>();
        for (int i = 0; i < a.content.getChildCount(); i++) {
            View row = a.content.getChildAt(i);
            if (row instanceof TextView && a.getString(2131624529).contentEquals(((TextView) row).getText())) {
                shadowRows.add(row);
            }
        }
        // Index 1 is the second shadow row on the page.
        shadowRows.get(1).performClick(); // the dock's "Label shadow"
        assertEquals(false, a.prefs.isLabelShadow(app.actions.Container.DOCK));
        // The desktop value stays on, so the click changed only its own container.
        assertTrue(a.prefs.isLabelShadow(app.actions.Container.DESKTOP));
    }

    /** Z3: default dock apps capped at the dock size replace the dock; restore the snapshot; finish. */
    @Test
    public void defaultDockAppsRestoreAndFinish() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        String[] pkgs = {"com.example.a", "com.example.b", "com.example.c", "com.example.d"};
        for (String pkg : pkgs) {
            // substring(12) drops the 12 characters of "com.example.", so "com.example.a" gets the
            // label "A".
            TestApps.install(app, pkg, pkg.substring(12).toUpperCase(), null, null);
        }
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();
        // The launcher's first start opens the wizard, and building the wizard from that intent
        // runs it as the first-run wizard.
        android.content.Intent start = org.robolectric.Shadows.shadowOf(launcher).getNextStartedActivity();
        SetupWizardActivity a = Robolectric.buildActivity(SetupWizardActivity.class, start).setup().get();
        // This is the value that the restore at the end must bring back.
        int hotseatBefore = a.prefs.hotseatCount();
        click(a, a.getString(2131624533)); // detailed
        a.wizard.setPageIndex(6); // dock
        a.renderStep();
        drag((android.widget.SeekBar) ((ViewGroup) find(a, a.getString(R.string.setting_hotseat_count))
                .getParent().getParent()).getChildAt(1), 0);
        assertEquals(3, a.prefs.hotseatCount());

        click(a, a.getString(R.string.setup_default_apps));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // All four apps are clicked, but only three stay checked because the choice is capped at
        // the three dock slots.
        for (int i = 0; i < 4; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        assertEquals(3, list.getCheckedItemCount());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // settle runs before the database is read, so the writes made by confirming are visible.
        TestApps.settle();
        java.util.List<String> dock = new java.util.ArrayList<>();
        for (app.data.entity.ItemEntity item : TestApps.offMain(a.getAppComponent().repository.dao::getAllItems)) {
            // The dock's items are the rows with container -101.
            if (item.container == -101) {
                dock.add(item.component);
            }
        }
        assertEquals(3, dock.size());
        assertTrue(dock.toString(), dock.get(0).startsWith("com.example.a/"));
        // The checked apps a to c fill the dock; a is the first and c the last entry in the list
        // the query returns.
        assertTrue(dock.toString(), dock.get(2).startsWith("com.example.c/"));

        // Index 11 is the last step here too.
        a.wizard.setPageIndex(11); // the last step carries the restore card
        a.renderStep();
        click(a, a.getString(R.string.wizard_restore_title));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The restore brings back the dock size from before the wizard, undoing the drag to 3.
        assertEquals(hotseatBefore, a.prefs.hotseatCount());

        click(a, a.getString(R.string.wizard_finish));
        assertTrue(a.isFinishing());
        assertEquals(false, a.wizard.isActive());
        // Finishing ends the activity, marks the wizard inactive and stores setup_complete.
        assertTrue(a.prefs.prefs.getBoolean("setup_complete", false));
    }

    /** Z3: the feed step asks for the calendar permission; the default-home step opens the home choice. */
    @Test
    public void calendarPromptAndDefaultHome() {
        SetupWizardActivity a = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        click(a, a.getString(2131624533)); // detailed
        a.wizard.setPageIndex(10); // feed
        a.renderStep();
        // Turning on the calendar switch saves the setting at once and opens a dialog; its
        // positive button leads to the permission request.
        click(a, a.getString(2131624158)); // calendar switch on
        assertTrue(a.prefs.prefs.getBoolean("feed_calendar", false));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                org.robolectric.Shadows.shadowOf(a).getLastRequestedPermission();
        // The request code is 1, and READ_CALENDAR is the only permission checked.
        assertEquals(1, request.requestCode);
        assertEquals("android.permission.READ_CALENDAR", request.requestedPermissions[0]);

        // Next from the feed step (10) shows the default-home step (11).
        click(a, a.getString(R.string.wizard_next)); // default home
        // Robolectric resolves HOME to this launcher, so the step says it is already the home app;
        // the card that is shown otherwise runs SettingsActions 1.
        assertNotNull(find(a.content, a.getString(2131624488)));
        // The card is not shown when this launcher is already home, so its action is run directly.
        new app.setup.SettingsActions(a, 1).invoke();
        ShadowLooper.idleMainLooper();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        // The intent depends on the SDK level Robolectric runs, so either the home-settings or the
        // role-request action is accepted.
        assertTrue(next.getAction(), "android.settings.HOME_SETTINGS".equals(next.getAction())
                || "android.app.role.action.REQUEST_ROLE".equals(next.getAction()));
    }

    /** Z3: a backup imported from the first step brings its settings back and ends the run. */
    @Test
    public void importBackupFromFirstStep() throws Exception {
        android.app.Application ctx = org.robolectric.RuntimeEnvironment.getApplication();
        SetupWizardActivity a = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        click(a, a.getString(2131624539)); // quick
        // The backup is written while the value is "bing", and the value is then changed to
        // "none"; reading "bing" after the import shows it came from the file.
        a.prefs.prefs.edit().putString("web_search_engine", "bing").commit();
        java.io.ByteArrayOutputStream written = new java.io.ByteArrayOutputStream();
        app.launcher.helpers.LauncherHelpers.writeBackup(ctx, written);
        a.prefs.prefs.edit().putString("web_search_engine", "none").commit();
        android.net.Uri uri = android.net.Uri.parse("content://com.example.files/backup.mbk");
        // The content resolver serves the backup bytes for this URI, so the import reads what
        // writeBackup produced.
        org.robolectric.Shadows.shadowOf(ctx.getContentResolver())
                .registerInputStream(uri, new java.io.ByteArrayInputStream(written.toByteArray()));

        click(a, a.getString(R.string.wizard_import_title));
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(a);
        // The import starts an ACTION_OPEN_DOCUMENT picker for a result, and receiveResult hands
        // back the URI as if the user had picked it.
        android.content.Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadow.receiveResult(pick, android.app.Activity.RESULT_OK, new android.content.Intent().setData(uri));
        TestApps.settle();
        assertEquals(a.getString(2131623997), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("bing", a.prefs.prefs.getString("web_search_engine", ""));
        assertTrue(a.isFinishing());
        assertEquals(false, a.wizard.isActive());
    }

    /** Z3: three games become a folder on a new screen from the folders chapter. */
    @Test
    public void categoryFoldersFillNewScreen() {
        SetupWizardActivity a = wizardWithThreeGames();
        app.data.entity.LauncherDao dao = a.getAppComponent().repository.dao;
        a.wizard.setPageIndex(2005); // chapter 5: folders
        a.renderStep();
        click(a, a.getString(2131624582));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first list entry names the category with its app count, three for the three games
        // installed.
        assertEquals(a.getString(2131624453) + " (3)", dialog.getListView().getAdapter().getItem(0).toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        app.data.entity.ItemEntity folder = null;
        int children = 0;
        java.util.List<app.data.entity.ItemEntity> items = TestApps.offMain(dao::getAllItems);
        // The folder is found by its title; if more than one item matches, the last one wins.
        for (app.data.entity.ItemEntity item : items) {
            if (a.getString(2131624453).equals(item.title)) {
                folder = item;
            }
        }
        assertNotNull(items.toString(), folder);
        for (app.data.entity.ItemEntity item : items) {
            // Children are the items whose container is the folder's own id.
            if (item.container == folder.id) {
                children++;
            }
        }
        // The folder itself sits in container -100, not in the dock's -101.
        assertEquals(-100, folder.container);
        assertEquals(3, children);
    }

    /** Z3: after the steps, "more settings" keeps the snapshot of before the wizard for the restore card. */
    @Test
    public void restoreFromChaptersGoesBackToBeforeTheWizard() {
        SetupWizardActivity a = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        // The row count is read before any wizard change, the state the restore must return to.
        int rowsBefore = a.prefs.gridRows();
        click(a, a.getString(2131624539)); // quick
        click(a, a.getString(2131624611)); // preset dense: 7 rows
        assertEquals(7, a.prefs.gridRows());
        a.wizard.setPageIndex(3); // the last quick step carries the "more settings" card
        a.renderStep();
        click(a, a.getString(R.string.wizard_more_title));
        // More settings leads to the same page 1001 that follows the last step.
        assertEquals(1001, a.wizard.getPageIndex());
        click(a, a.getString(R.string.wizard_restore_title));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The restore goes back to the value from before the wizard, not to the 7 rows set just
        // before the chapters opened.
        assertEquals(rowsBefore, a.prefs.gridRows());
    }

    /** Z3: three games become a drawer group from the drawer chapter. */
    @Test
    public void categoryDrawerGroups() {
        SetupWizardActivity a = wizardWithThreeGames();
        a.wizard.setPageIndex(2004); // chapter 4: drawer
        a.renderStep();
        click(a, a.getString(2131624498));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        app.data.entity.LauncherDao dao = a.getAppComponent().repository.dao;
        // -1 stays only if no group has the games name, which the next assertion rejects.
        long group = -1;
        for (app.data.entity.DrawerGroupEntity g : TestApps.offMain(dao::getAllDrawerGroups)) {
            if (a.getString(R.string.setup_category_games).equals(g.name)) {
                group = g.id;
            }
        }
        assertTrue(group >= 0);
        int members = 0;
        for (app.data.entity.DrawerGroupMemberEntity m : TestApps.offMain(dao::getAllGroupMembers)) {
            // Each member row whose groupId matches the games group adds one.
            members += m.groupId == group ? 1 : 0;
        }
        assertEquals(3, members);
    }

    /** Moves the bar as a user would (fromUser true). */
    static void drag(android.widget.SeekBar bar, int progress) {
        // setProgress reports the change with fromUser false, so the listener is then called by
        // hand with true, as a drag would.
        bar.setProgress(progress);
        org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        ShadowLooper.idleMainLooper();
    }

    static TextView find(android.app.Activity a, String text) {
        // The decor view holds the whole activity window, not only the wizard's content rows.
        return find(a.getWindow().getDecorView(), text);
    }

    static TextView find(View v, String text) {
        // The search is depth-first in child order: it returns the first visible TextView whose
        // text equals the given string exactly.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())
                && v.getVisibility() == View.VISIBLE) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        // A null result makes click fail its assertion, with the searched text as the message.
        return null;
    }

    /** Clicks the view showing text, or the card it sits in. */
    static void click(android.app.Activity a, String text) {
        // The rows of the page first: a step's title can repeat on its card.
        View v = find(((SetupWizardActivity) a).content, text);
        // If the content rows hold no match, the rest of the window is searched.
        v = v != null ? v : find(a, text);
        assertNotNull(text, v);
        // The climb stops at the first view with a click listener, such as a card, or at a
        // CompoundButton.
        while (!v.hasOnClickListeners() && !(v instanceof android.widget.CompoundButton)) {
            v = (View) v.getParent();
        }
        // A CompoundButton toggles on performClick even with no click listener, and then returns
        // false, so it is accepted either way.
        assertTrue(v.performClick() || v instanceof android.widget.CompoundButton);
        ShadowLooper.idleMainLooper();
    }

    /** Installs three games, starts the launcher and the wizard its first run opens. */
    private static SetupWizardActivity wizardWithThreeGames() {
        android.app.Application ctx = org.robolectric.RuntimeEnvironment.getApplication();
        for (String pkg : new String[] {"com.example.g1", "com.example.g2", "com.example.g3"}) {
            // The label is the part after "com.example.", such as "g1".
            TestApps.install(ctx, pkg, pkg.substring(12), null, null);
            // Setting the category to CATEGORY_GAME puts all three apps in the games category that
            // the chapters group by.
            org.robolectric.Shadows.shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(pkg)
                    .applicationInfo.category = android.content.pm.ApplicationInfo.CATEGORY_GAME;
        }
        android.content.Intent start = org.robolectric.Shadows.shadowOf(
                Robolectric.buildActivity(LauncherActivity.class).setup().get()).getNextStartedActivity();
        TestApps.settle();
        return Robolectric.buildActivity(SetupWizardActivity.class, start).setup().get();
    }
}
