package app.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.norrera.meridian.TestApps;
import com.norrera.meridian.ui.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.data.entity.ItemEntity;
import app.model.AllAppsModel;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class EditModeTest {

    @After
    public void tearDown() {
        // TestApps keeps state across tests; clearing it here stops one test's installed apps or
        // shadows from reaching the next.
        TestApps.reset();
    }

    /** Holds a finger on an empty spot of the current page, as a user opens the edit menu. */
    private static void longPressPage(LauncherActivity activity) {
        // getLeft and getTop are in the workspace parent's coordinates, and the point is their
        // centre.
        longPressAt(activity, activity.workspace.getLeft() + activity.workspace.getWidth() / 2f,
                activity.workspace.getTop() + activity.workspace.getHeight() / 2f, true);
    }

    /** Holds a finger on the middle of view and keeps it down. */
    private static void longPress(LauncherActivity activity, View view) {
        int[] at = new int[2];
        int[] layer = new int[2];
        view.getLocationInWindow(at);
        activity.dragLayer.getLocationInWindow(layer);
        // Events go to the drag layer, so the view's window position is made relative to the drag
        // layer's. For example, a 100-wide view at window x 300 in a layer at x 0 gives x = 350.
        longPressAt(activity, at[0] - layer[0] + view.getWidth() / 2f, at[1] - layer[1] + view.getHeight() / 2f, false);
    }

    private static void longPressAt(LauncherActivity activity, float x, float y, boolean lift) {
        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        activity.dragLayer.dispatchTouchEvent(event);
        // Advancing the main looper by a second passes the system long-press timeout while the
        // finger is still down, so the long press fires before any up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the page press lifts the finger. An icon press stays down, so the drag it starts is
        // still pending when the caller checks it.
        if (lift) {
            event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
            activity.dragLayer.dispatchTouchEvent(event);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The edit menu's buttons, in order: move left, set default, sort, delete, move right. */
    private static View button(LauncherActivity activity, int index) {
        LauncherMenuView menu = TestApps.find(activity.dragLayer, LauncherMenuView.class);
        assertNotNull("the edit menu is open", menu);
        return ((ViewGroup) menu.getChildAt(0)).getChildAt(index);
    }

    private static List<Long> screens(LauncherActivity activity) {
        // Copied into a new list so a snapshot taken before an edit can still be compared with one
        // taken after.
        return TestApps.offMain(() -> new ArrayList<Long>(activity.getLauncherModel().repository.screenIds()));
    }

    /** D4: a long press on the page opens the edit menu; it moves the screen right, sets the default
     * screen and, after asking, deletes a screen with its items; Done closes the menu. */
    @Test
    public void editMenuMovesSetsDefaultAndDeletesScreens() {
        LauncherActivity activity = TestApps.startWithTwoScreens();
        List<Long> before = screens(activity);
        assertEquals(2, before.size());
        longPressPage(activity);
        assertTrue(activity.isEditMenuOpen());

        // Button 4 moves the screen right. From the first page this swaps the two screens, as the
        // next assertion expects.
        button(activity, 4).performClick();
        TestApps.settle();
        assertEquals(java.util.Arrays.asList(before.get(1), before.get(0)), screens(activity));

        button(activity, 1).performClick();
        long current = activity.workspace.getPageAt(activity.workspace.getCurrentPage()).getScreenId();
        // The preference holds the screen id of the page shown when "set default" was pressed.
        assertEquals(current, activity.getPrefs().prefs.getLong("default_screen", -1L));
        assertEquals(activity.getString(com.norrera.meridian.R.string.default_screen_set), ShadowToast.getTextOfLatestToast());

        // An item on the current screen makes the delete ask first.
        app.model.AppItem item = (app.model.AppItem) TestApps.findIcon(activity.dock, "com.example.dialer").info;
        item.screenId = -100L;
        item.containerId = current;
        TestApps.onModelThread(() -> {
            activity.getLauncherModel().repository.updateItem(item);
            activity.getLauncherModel().publishModel();
            return kotlin.Unit.INSTANCE;
        });
        button(activity, 3).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Both screens are still there while the dialog is open, so nothing is deleted before the
        // positive button is pressed.
        assertEquals(2, screens(activity).size());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApps.settle();
        assertFalse(screens(activity).contains(current));
        assertEquals(1, activity.workspace.getPageCount());
        for (ItemEntity row : TestApps.offMain(() -> activity.getLauncherModel().repository.dao.getAllItems())) {
            assertTrue(row.screenId != current || row.container != -100L);
        }

        LauncherMenuView menu = TestApps.find(activity.dragLayer, LauncherMenuView.class);
        menu.getChildAt(1).performClick();
        // Idling lets the close finish before the menu's removal from the drag layer is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isEditMenuOpen());
        assertNull(TestApps.find(activity.dragLayer, LauncherMenuView.class));
    }

    /** D4: the screen moved right stays on screen. */
    @Test
    public void movedScreenStaysShown() {
        LauncherActivity activity = TestApps.startWithTwoScreens();
        longPressPage(activity);
        long shown = activity.workspace.getPageAt(activity.workspace.getCurrentPage()).getScreenId();
        button(activity, 4).performClick();
        TestApps.settle();
        assertEquals(shown, activity.workspace.getPageAt(activity.workspace.getCurrentPage()).getScreenId());
    }

    /** D4: the edit menu's five buttons show images of five different outlines, which their tint keeps. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editMenuButtonsDifferInOutline() {
        LauncherActivity activity = TestApps.startWithTwoScreens();
        longPressPage(activity);
        Set<String> outlines = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            outlines.add(outline((ImageView) button(activity, i)));
        }
        // Two buttons with the same image would collapse into one set entry and leave fewer than
        // five.
        assertEquals(5, outlines.size());
    }

    /** The image's alpha outline: one mark per pixel, set where it is more than half opaque. */
    public static String outline(ImageView view) {
        // The cast requires a BitmapDrawable. Native graphics mode makes getPixel read the drawn
        // pixels.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        StringBuilder marks = new StringBuilder();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Only alpha is read, and 128 to 255 marks '#'. A tint recolours the pixels
                // without changing this string.
                marks.append(Color.alpha(bitmap.getPixel(x, y)) > 127 ? '#' : '.');
            }
        }
        return marks.toString();
    }

    /** D4: the changelog panel lists each line of the entries under its title; its close control fades
     * it out and removes it. */
    @Test
    public void changelogPanelListsLinesAndCloses() {
        LauncherActivity activity = TestApps.startWithTwoScreens();
        app.actions.Changelog.show(activity, app.actions.Changelog.ENTRIES);
        LauncherMenuView panel = TestApps.find(activity.dragLayer, LauncherMenuView.class);
        assertNotNull(panel);
        List<?> lines = app.actions.Changelog.ENTRIES.get(0).lines;
        // The title comes first, then one row for each line of the first entry, then the close
        // control last.
        assertEquals(lines.size() + 2, panel.getChildCount());
        // Each line is shown after a bullet and one space.
        assertEquals("\u2022 " + lines.get(0), ((android.widget.TextView) panel.getChildAt(1)).getText().toString());
        panel.getChildAt(panel.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(TestApps.find(activity.dragLayer, LauncherMenuView.class));
    }

    /** D4: with the layout locked (the settings switch) a long press drags nothing; unlocked it drags. */
    @Test
    public void lockedLayoutStartsNoDrag() {
        LauncherActivity activity = TestApps.startWithTwoScreens();
        activity.getPrefs().putBoolean2("lock_desktop", true);
        View phone = TestApps.findIcon(activity.dock, "com.example.dialer");
        longPress(activity, phone);
        assertNull(activity.dragController.pending);
        // This closes what the locked press opened, so the unlocked press starts from the plain
        // desktop.
        activity.dismissPopup();

        activity.getPrefs().putBoolean2("lock_desktop", false);
        longPress(activity, phone);
        assertNotNull(activity.dragController.pending);
    }
}
