/*
 * Feeds synthetic touch streams into the launcher's drag layer and checks that each home-screen
 * gesture runs the action stored for it. The actions covered are launching an app or activity,
 * opening the drawer or a folder, toggling settings, the torch, and a global action through the
 * accessibility service. Each test starts the launcher with two installed apps and writes gesture_
 * keys into its preferences, as the settings rows do. It then builds taps, strokes, pinches or
 * turns out of single events made by send.
 */
package com.norrera.meridian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norrera.meridian.R;
import com.norrera.meridian.TestApps;
import com.norrera.meridian.gestures.MeridianAccessibilityService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.gesture.Gesture;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class GestureTest {

    @After
    public void tearDown() {
        // The service's static instance is cleared so that a service connected in one test is not
        // seen by the next.
        MeridianAccessibilityService.instance = null;
        TestApps.reset();
    }

    private LauncherActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // A dialer that answers ACTION_DIAL and a plain Notes app; the tests below address Notes
        // as com.example.notes/com.example.notes.MainActivity.
        TestApps.install(app, "com.example.dialer", "Phone", Intent.ACTION_DIAL, null);
        TestApps.install(app, "com.example.notes", "Notes", null, null);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();
        shadowOf(app).clearNextStartedActivities(); // the setup wizard of the first run
        return activity;
    }

    /** Assigns an action to a gesture the way the settings' gesture rows store it. */
    private static void assign(LauncherActivity activity, Gesture gesture, String action) {
        // apply updates the in-memory preferences at once, so the launcher sees the action before
        // the gesture is sent.
        activity.getPrefs().prefs.edit().putString("gesture_" + gesture.key, action).apply();
    }

    /** Sends one event with the given pointers (x, y pairs) to the activity's drag layer. */
    private static void send(LauncherActivity activity, long down, long time, int action, float... xy) {
        // xy holds an x, y pair per pointer, so four values make two pointers with ids 0 and 1; an
        // odd trailing value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        // The event carries no meta or button state, precision 1, device 0 and the touchscreen
        // source, so it reads as a plain finger touch.
        MotionEvent event = MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1f, 1f, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
        activity.dragLayer.dispatchTouchEvent(event);
        // Recycled after dispatch, since obtain takes the event from a shared pool.
        event.recycle();
    }

    /** A one-finger stroke from (x, y) by (dx, dy) in ten moves, starting at time t. */
    private static void stroke(LauncherActivity activity, long t, float x, float y, float dx, float dy) {
        send(activity, t, t, MotionEvent.ACTION_DOWN, x, y);
        // Moves come at 10 ms steps and each covers a tenth of the distance. With dx 200 the
        // finger is at x + 20, then x + 40 and so on, reaching x + 200 at 100 ms; the lift follows
        // at 110 ms.
        for (int i = 1; i <= 10; i++) {
            send(activity, t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        send(activity, t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void tap(LauncherActivity activity, long t, float x, float y) {
        send(activity, t, t, MotionEvent.ACTION_DOWN, x, y);
        // A 40 ms press with no movement.
        send(activity, t, t + 40, MotionEvent.ACTION_UP, x, y);
    }

    /** D2: a double tap on the home screen starts the app assigned to it. */
    @Test
    public void doubleTapLaunchesAssignedApp() {
        LauncherActivity activity = start();
        assign(activity, Gesture.DOUBLE_TAP, "app:com.example.notes/com.example.notes.MainActivity");
        float x = activity.dragLayer.getWidth() / 2f;
        float y = activity.dragLayer.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        tap(activity, t, x, y);
        // The second tap starts 120 ms after the first and 4 px off on each axis; the test expects
        // that to count as one double tap.
        tap(activity, t + 120, x + 4, y + 4);
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.notes.MainActivity", launched.getComponent().getClassName());
    }

    /** D2: a two-finger swipe down runs its action: the drawer opens. */
    @Test
    public void twoFingerSwipeOpensDrawer() {
        LauncherActivity activity = start();
        assign(activity, Gesture.TWO_FINGER_SWIPE_DOWN, "drawer");
        float x = activity.dragLayer.getWidth() / 2f;
        float y = activity.dragLayer.getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        send(activity, t, t, MotionEvent.ACTION_DOWN, x - 60, y);
        // Adds the second finger, with pointer index 1 in the action's index bits. The two fingers
        // stay 120 px apart and move down together.
        send(activity, t, t + 5, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 60, y, x + 60, y);
        for (int i = 1; i <= 10; i++) {
            // Each of the ten moves shifts both fingers 20 px down, 200 px in all.
            send(activity, t, t + 5 + 10 * i, MotionEvent.ACTION_MOVE, x - 60, y + 20 * i, x + 60, y + 20 * i);
        }
        // The second finger lifts first, then the first, which closes the gesture.
        send(activity, t, t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 60, y + 200, x + 60, y + 200);
        send(activity, t, t + 125, MotionEvent.ACTION_UP, x - 60, y + 200);
        // Idles the main looper for a second so that a delayed drawer opening completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.drawer.isOpen);
    }

    /** D2: an edge swipe runs a "folder:" action, which opens that folder; an unknown folder
     * opens nothing. */
    @Test
    public void edgeSwipeOpensAssignedFolder() {
        LauncherActivity activity = start();
        app.model.FolderItem folder = new app.model.FolderItem();
        folder.screenId = -100L;
        folder.containerId = TestApps.firstScreen();
        folder.itemType = 2;
        folder.label = "Tools";
        app.model.AppItem notes = new app.model.AppItem();
        notes.componentName = new android.content.ComponentName("com.example.notes", "com.example.notes.MainActivity");
        notes.user = android.os.Process.myUserHandle();
        // Adds the folder holding Notes through the model; the test reads folder.id only after
        // this has run on the model thread.
        TestApps.onModelThread(new app.ui.actions.LauncherTask(new app.model.ItemEntry(folder,
                java.util.Collections.singletonList(notes)), 2, activity.getLauncherModel()));
        float y = activity.dragLayer.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();

        // An id 99 past the folder's, which the test expects to match no folder, so nothing opens.
        assign(activity, Gesture.EDGE_SWIPE_LEFT, "folder:" + (folder.id + 99));
        // Starts 2 px from the left edge and moves 200 px to the right.
        stroke(activity, t, 2f, y, 200f, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, activity.getFolderView());

        assign(activity, Gesture.EDGE_SWIPE_LEFT, "folder:" + folder.id);
        // A second later, with the real id stored, the same stroke is expected to open the folder
        // view.
        stroke(activity, t + 1000, 2f, y, 200f, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        org.junit.Assert.assertNotNull(activity.getFolderView());
    }

    /** Two fingers from a span of 2 * half apart to 2 * (half + grow) apart, level across x, y. */
    private static void pinch(LauncherActivity activity, long t, float x, float y, float half, float grow) {
        // The action for the second finger going down, with pointer index 1 packed into the index
        // bits.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        send(activity, t, t, MotionEvent.ACTION_DOWN, x - half, y);
        send(activity, t, t + 5, second, x - half, y, x + half, y);
        for (int i = 1; i <= 10; i++) {
            // Each finger sits h from the centre, so the span changes linearly. With half 30 and
            // grow 100 it goes from 60 px to 260 px apart, a pinch out; with half 130 and grow
            // -100 it goes from 260 px to 60 px, a pinch in.
            float h = half + grow * i / 10;
            send(activity, t, t + 5 + 10 * i, MotionEvent.ACTION_MOVE, x - h, y, x + h, y);
        }
        float h = half + grow;
        send(activity, t, t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - h, y, x + h, y);
        send(activity, t, t + 125, MotionEvent.ACTION_UP, x - h, y);
    }

    /** D2: pinch out and pinch in run their own actions; multi-touch gestures stop when their
     * feature switch is off, and no gesture runs while the drawer is open. */
    @Test
    public void pinchFollowsFeatureSwitchAndDrawer() {
        LauncherActivity activity = start();
        assign(activity, Gesture.PINCH_OUT, "toggle_dock");
        assign(activity, Gesture.PINCH_IN, "toggle_status_bar");
        float x = activity.dragLayer.getWidth() / 2f;
        float y = activity.dragLayer.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        pinch(activity, t, x, y, 30f, 100f);
        // Pinch out runs toggle_dock, so dock_enabled, read with true as fallback, must now be
        // false.
        assertEquals(false, activity.getPrefs().prefs.getBoolean("dock_enabled", true));
        pinch(activity, t + 1000, x, y, 130f, -100f);
        assertEquals(false, activity.getPrefs().prefs.getBoolean("show_status_bar", true));

        // With multi-touch gestures off, a further pinch out must not toggle again; if it did,
        // dock_enabled would flip back to true.
        activity.getPrefs().prefs.edit().putBoolean(app.actions.FeatureFlag.MULTI_TOUCH_GESTURES.key, false).apply();
        pinch(activity, t + 2000, x, y, 30f, 100f);
        assertEquals(false, activity.getPrefs().prefs.getBoolean("dock_enabled", true));

        assign(activity, Gesture.DOUBLE_TAP, "app:com.example.notes/com.example.notes.MainActivity");
        // The drawer is opened and given a second to settle; the double tap that follows must
        // start no activity while it is open.
        activity.openDrawer(0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(activity, t + 3000, x, y);
        tap(activity, t + 3100, x, y);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** D2: pinch in, left at its default, opens edit mode. */
    @Test
    public void defaultPinchInOpensEditMode() {
        LauncherActivity activity = start();
        // No gesture is assigned, so this pinch in, from 260 px to 60 px apart, runs its default
        // action.
        pinch(activity, SystemClock.uptimeMillis(), activity.dragLayer.getWidth() / 2f, activity.dragLayer.getHeight() / 3f, 130f, -100f);
        assertTrue(activity.isEditMenuOpen());
    }

    /** D2: a swipe up on the home screen runs its assigned action, search, and leaves the drawer shut. */
    @Test
    public void swipeUpRunsAssignedAction() {
        LauncherActivity activity = start();
        assign(activity, Gesture.SWIPE_UP, "search");
        float h = activity.dragLayer.getHeight();
        // A stroke upward from the centre by a quarter of the layer's height.
        stroke(activity, SystemClock.uptimeMillis(), activity.dragLayer.getWidth() / 2f, h / 2f, 0f, -h / 4f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.norrera.meridian.search.SearchActivity.class.getName(), launched.getComponent().getClassName());
        // Only the assigned search action runs, and the drawer stays shut.
        assertEquals(false, activity.drawer.isOpen);
    }

    /** D2: an assigned app that cannot be started shows the gesture's launch-failed toast. */
    @Test
    public void failedGestureLaunchShowsToast() {
        LauncherActivity activity = start();
        float x = activity.dragLayer.getWidth() / 2f;
        float y = activity.dragLayer.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        // The gone package is never installed, so this launch is expected to fail.
        assign(activity, Gesture.DOUBLE_TAP, "app:com.example.gone/com.example.gone.MainActivity");
        tap(activity, t, x, y);
        tap(activity, t + 100, x, y);
        assertEquals(activity.getString(R.string.gesture_launch_failed), ShadowToast.getTextOfLatestToast());
        // Exactly one toast, so the failure is reported once for the double tap.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** D2: a swipe up on the dock runs the action assigned to the dock swipe-up gesture. */
    @Test
    public void dockSwipeUpRunsAssignedAction() {
        LauncherActivity activity = start();
        assign(activity, Gesture.DOCK_SWIPE_UP, "app:com.example.notes/com.example.notes.MainActivity");
        int[] dock = new int[2];
        int[] layer = new int[2];
        activity.dock.getLocationInWindow(dock);
        activity.dragLayer.getLocationInWindow(layer);
        // The window positions of the dock and the drag layer are subtracted to turn the dock's
        // position into drag-layer coordinates. The start point is 90% of the way across the dock
        // and halfway down.
        float x = dock[0] - layer[0] + activity.dock.getWidth() * 0.9f;
        float y = dock[1] - layer[1] + activity.dock.getHeight() / 2f;
        stroke(activity, SystemClock.uptimeMillis(), x, y, 0f, -activity.dragLayer.getHeight() / 4f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.notes.MainActivity", launched.getComponent().getClassName());
        assertEquals(false, activity.drawer.isOpen);
    }

    /** Two fingers 200 px apart around (x, y), turned by the given degrees in ten moves. */
    private static void turn(LauncherActivity activity, long t, float x, float y, double degrees) {
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // The fingers start on a horizontal line, 100 px on either side of the centre.
        send(activity, t, t, MotionEvent.ACTION_DOWN, x - 100, y);
        send(activity, t, t + 5, second, x - 100, y, x + 100, y);
        float dx = 100;
        float dy = 0;
        for (int i = 1; i <= 10; i++) {
            double a = Math.toRadians(degrees * i / 10);
            // Each step turns the pair by a tenth of the angle around the centre at radius 100.
            // Because y grows downwards, positive degrees turn clockwise on screen; at 45 degrees,
            // dx and dy are both about 70.7.
            dx = (float) (100 * Math.cos(a));
            dy = (float) (100 * Math.sin(a));
            send(activity, t, t + 5 + 10 * i, MotionEvent.ACTION_MOVE, x - dx, y - dy, x + dx, y + dy);
        }
        // dx and dy keep the last step's values, so both lifts happen at the final angle.
        send(activity, t, t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - dx, y - dy, x + dx, y + dy);
        send(activity, t, t + 125, MotionEvent.ACTION_UP, x - dx, y - dy);
    }

    /** D2: a clockwise turn (on screen) and a counter-clockwise one run their own actions. */
    @Test
    public void rotateRunsActionOfItsDirection() {
        LauncherActivity activity = start();
        assign(activity, Gesture.ROTATE_CW, "toggle_dock");
        assign(activity, Gesture.ROTATE_CCW, "settings");
        float x = activity.dragLayer.getWidth() / 2f;
        float y = activity.dragLayer.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        turn(activity, t, x, y, 45);
        // The clockwise turn ran toggle_dock and started no activity.
        assertEquals(false, activity.getPrefs().prefs.getBoolean("dock_enabled", true));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        turn(activity, t + 1000, x, y, -45);
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.norrera.meridian.settings.SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Still false, so the counter-clockwise turn ran only its own action and did not toggle
        // the dock back.
        assertEquals(false, activity.getPrefs().prefs.getBoolean("dock_enabled", true));
    }

    /** D2: the torch gesture turns on the first camera with a flash, then off again; with no
     * flash it says the flashlight is not available. */
    @Test
    public void torchTogglesFirstCameraWithFlash() {
        LauncherActivity activity = start();
        assign(activity, Gesture.DOUBLE_TAP, "flashlight");
        float x = activity.dragLayer.getWidth() / 2f;
        float y = activity.dragLayer.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        tap(activity, t, x, y);
        tap(activity, t + 100, x, y);
        // No camera is registered yet, so the torch action reports that it is unavailable.
        assertEquals(activity.getString(R.string.torch_unavailable), ShadowToast.getTextOfLatestToast());

        android.hardware.camera2.CameraManager cameras = activity.getSystemService(android.hardware.camera2.CameraManager.class);
        android.hardware.camera2.CameraCharacteristics plain = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics();
        android.hardware.camera2.CameraCharacteristics flash = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(android.hardware.camera2.CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", plain);
        // Camera 0 lacks a flash and camera 1 has one, so the torch must skip 0 and use 1.
        shadowOf(cameras).addCamera("1", flash);
        tap(activity, t + 1000, x, y);
        tap(activity, t + 1100, x, y);
        assertTrue(shadowOf(cameras).getTorchMode("1"));
        tap(activity, t + 2000, x, y);
        tap(activity, t + 2100, x, y);
        // A second double tap turns the same camera's torch off.
        assertEquals(false, shadowOf(cameras).getTorchMode("1"));
    }

    /** D2: a second press that moves on is a double-tap swipe, which runs its own action and not
     * the double tap's. */
    @Test
    public void doubleTapSwipeRunsItsOwnAction() {
        LauncherActivity activity = start();
        assign(activity, Gesture.DOUBLE_TAP, "app:com.example.notes/com.example.notes.MainActivity");
        assign(activity, Gesture.DOUBLE_TAP_SWIPE_DOWN, "toggle_dock");
        float x = activity.dragLayer.getWidth() / 2f;
        float y = activity.dragLayer.getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        tap(activity, t, x, y);
        // The second press starts 100 ms after the tap at the same point and moves 200 px down,
        // which makes a double-tap swipe down rather than a double tap.
        stroke(activity, t + 100, x, y, 0f, 200f);
        assertEquals(false, activity.getPrefs().prefs.getBoolean("dock_enabled", true));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // There is no toast either, so the double tap's app launch was not even attempted.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** D2: a swipe down runs a system action through the accessibility service; without the
     * service a toast says it is needed. */
    @Test
    public void swipeDownRunsSystemActionThroughAccessibilityService() {
        LauncherActivity activity = start();
        assign(activity, Gesture.SWIPE_DOWN, "notifications");
        float x = activity.dragLayer.getWidth() / 2f;
        float y = activity.dragLayer.getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        stroke(activity, t, x, y, 0, activity.dragLayer.getHeight() / 3f);
        // No accessibility service is connected yet, so the action cannot run and the toast asks
        // for the service.
        assertEquals(activity.getString(R.string.gesture_action_needs_service), ShadowToast.getTextOfLatestToast());

        MeridianAccessibilityService service = Robolectric.setupService(MeridianAccessibilityService.class);
        // Connected by hand; the same stroke a second later must now reach this service as the
        // notifications global action.
        service.onServiceConnected();
        stroke(activity, t + 1000, x, y, 0, activity.dragLayer.getHeight() / 3f);
        assertEquals(java.util.Collections.singletonList(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS),
                shadowOf(service).getGlobalActionsPerformed());
    }
}
