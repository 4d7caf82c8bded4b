package com.norrera.meridian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.UserHandle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrera.meridian.TestApps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.pager.AppIconView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LongPressMenuTest.ShortcutLauncherApps.class, TestApps.SelectorPackageManager.class})
public class LongPressMenuTest {

    @After
    public void tearDown() {
        // published is static and shared by all tests in this class, so it is emptied after each
        // one.
        ShortcutLauncherApps.published.clear();
        TestApps.reset();
    }

    /** D3: the long-press menu of an app offers Edit, Remove, App info, Uninstall and the app's
     * shortcuts; a shortcut launches through LauncherApps and closes the menu. */
    @Test
    public void menuOffersItemActionsAndShortcutLaunches() {
        Application app = RuntimeEnvironment.getApplication();
        // ShortcutInfo.Builder takes the shortcut's package from its context, so this wrapper
        // makes the shortcut belong to the dialer and pass the package filter in getShortcuts.
        Context dialer = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.dialer";
            }
        };
        Intent call = new Intent(Intent.ACTION_CALL, android.net.Uri.parse("tel:123"));
        ShortcutLauncherApps.published.add(new ShortcutInfo.Builder(dialer, "ada").setShortLabel("Call Ada")
                .setIntent(call).build());
        LauncherActivity activity = TestApps.startWithDock();
        AppIconView phone = TestApps.findIcon(activity.dock, "com.example.dialer");
        phone.performLongClick();
        TestApps.settle();

        View menu = activity.getPopupMenu();
        assertNotNull(menu);
        for (int label : new int[]{2131623981, 2131623982, 2131623980, 2131623985}) {
            assertNotNull(row(menu, activity.getString(label)));
        }
        row(menu, "Call Ada").performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:123", started.getDataString());
        // Launching a shortcut must also close the menu.
        assertNull(activity.getPopupMenu());
    }

    /** D3: while the layout is locked a long press shows the locked-layout menu; its first entry
     * unlocks the layout. */
    @Test
    public void lockedLayoutMenuUnlocks() {
        LauncherActivity activity = TestApps.startWithDock();
        activity.getPrefs().putBoolean2("lock_desktop", true);
        TestApps.findIcon(activity.dock, "com.example.dialer").performLongClick();
        View menu = activity.getPopupMenu();
        // The locked menu must lack this row, which comes back once the layout is unlocked.
        assertNull(row(menu, activity.getString(2131623982)));
        row(menu, activity.getString(2131624009)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.getPrefs().isLockDesktop());
        assertNull(activity.getPopupMenu());
        TestApps.findIcon(activity.dock, "com.example.dialer").performLongClick();
        assertNotNull(row(activity.getPopupMenu(), activity.getString(2131623982)));
    }

    /** D3: a long press by touch opens the menu; moving the finger on drags the item, closes the
     * menu and shows the drop bar with Remove, App info and Uninstall. */
    @Test
    public void draggingOnFromMenuShowsDropBarTargets() {
        LauncherActivity activity = TestApps.startWithDock();
        // Every event of the gesture shares this down time, which keeps them one gesture.
        long t = android.os.SystemClock.uptimeMillis();
        float[] at = holdDialer(activity, t);
        assertNotNull(row(activity.getPopupMenu(), activity.getString(2131623985)));
        // Five steps of 40 px move the finger 200 px up, well past the touch slop, so the hold
        // turns into a drag.
        for (int i = 1; i <= 5; i++) {
            touch(activity, t, t + 1000 + 20 * i, android.view.MotionEvent.ACTION_MOVE, at[0], at[1] - 40 * i);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.getPopupMenu());
        app.setup.AppContextMenu bar = activity.dropTargetBar;
        assertEquals(View.VISIBLE, bar.getVisibility());
        List<String> shown = new ArrayList<>();
        // Only visible targets are collected, and their order is part of what is checked.
        for (int i = 0; i < bar.primaryRow.getChildCount(); i++) {
            TextView target = (TextView) bar.primaryRow.getChildAt(i);
            if (target.getVisibility() == View.VISIBLE) {
                shown.add(target.getText().toString());
            }
        }
        assertEquals(java.util.Arrays.asList(activity.getString(2131623982), activity.getString(2131623980),
                activity.getString(2131623985)), shown);
    }

    /** D3: a long press by touch and a lift leave the menu up; the first tap on App info opens the
     * app's details. */
    @Test
    public void firstTapAfterLiftRunsMenuEntry() {
        LauncherActivity activity = TestApps.startWithDock();
        long t = android.os.SystemClock.uptimeMillis();
        float[] at = holdDialer(activity, t);
        // The lift keeps the same down time, which ends the held gesture without moving.
        touch(activity, t, t + 1000, android.view.MotionEvent.ACTION_UP, at[0], at[1]);
        TestApps.settle();
        float[] info = app.drag.DragDropTest.centre(activity, row(activity.getPopupMenu(), activity.getString(2131623980)));
        // A new down time at t + 2000 starts a separate tap after the lift.
        touch(activity, t + 2000, t + 2000, android.view.MotionEvent.ACTION_DOWN, info[0], info[1]);
        touch(activity, t + 2000, t + 2040, android.view.MotionEvent.ACTION_UP, info[0], info[1]);
        TestApps.settle();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
    }

    /** D3: a finger moving a pixel or two after the menu shows keeps the menu and drags nothing. */
    @Test
    public void tinyMoveAfterMenuStartsNoDrag() {
        LauncherActivity activity = TestApps.startWithDock();
        long t = android.os.SystemClock.uptimeMillis();
        float[] at = holdDialer(activity, t);
        // Moves of 1 and 2 px stay under the touch slop, so neither may start a drag.
        touch(activity, t, t + 1000, android.view.MotionEvent.ACTION_MOVE, at[0] + 1, at[1]);
        touch(activity, t, t + 1020, android.view.MotionEvent.ACTION_MOVE, at[0] + 2, at[1]);
        TestApps.settle();
        assertNotNull(activity.getPopupMenu());
        assertNull(activity.dragController.dragView);
    }

    /** Puts a finger down on the dialer's dock icon at time t and holds it until the menu shows;
     * returns the point, in the drag layer's coordinates. */
    private static float[] holdDialer(LauncherActivity activity, long t) {
        float[] at = app.drag.DragDropTest.centre(activity, TestApps.findIcon(activity.dock, "com.example.dialer"));
        touch(activity, t, t, android.view.MotionEvent.ACTION_DOWN, at[0], at[1]);
        // One second of idle time is longer than the long-press timeout, so the menu is showing
        // when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return at;
    }

    private static void touch(LauncherActivity activity, long down, long time, int action, float x, float y) {
        // MotionEvent.obtain takes (downTime, eventTime, action, x, y, metaState); the event is
        // recycled once it has been dispatched.
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, time, action, x, y, 0);
        activity.dragLayer.dispatchTouchEvent(event);
        event.recycle();
    }

    /** D3: App info opens the app's details, Uninstall asks to delete its package, Edit opens the
     * item editor and Remove takes the icon off the dock; each closes the menu. */
    @Test
    public void menuEntriesRunTheirActions() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherActivity activity = TestApps.startWithDock();
        row(longPress(activity, "com.example.dialer"), activity.getString(2131623980)).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.dialer", details.getDataString());
        assertNull(activity.getPopupMenu());

        row(longPress(activity, "com.example.dialer"), activity.getString(2131623985)).performClick();
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.dialer", delete.getDataString());
        assertNull(activity.getPopupMenu());

        row(longPress(activity, "com.example.dialer"), activity.getString(2131623981)).performClick();
        assertNotNull(activity.getItemEditor());
        assertNull(activity.getPopupMenu());
        activity.dismissItemEditor();

        row(longPress(activity, "com.example.dialer"), activity.getString(2131623982)).performClick();
        TestApps.settle();
        assertNull(TestApps.findIcon(activity.dock, "com.example.dialer"));
        assertNotNull(TestApps.findIcon(activity.dock, "com.example.sms"));
    }

    /** Long-presses the app's dock icon and lifts the finger, as a user opens its menu. */
    private static View longPress(LauncherActivity activity, String pkg) {
        AppIconView icon = TestApps.findIcon(activity.dock, pkg);
        icon.performLongClick();
        long t = android.os.SystemClock.uptimeMillis();
        // performLongClick sends no touch, so a lift is dispatched to the layer, and the menu is
        // expected to stay up after a lift.
        touch(activity, t, t, android.view.MotionEvent.ACTION_UP, 1f, 1f);
        TestApps.settle();
        return activity.getPopupMenu();
    }

    /** The clickable row holding the given label under view, or null. */
    static View row(View view, String label) {
        // The parent of the matching TextView is returned, since that parent row is what takes the
        // click; the first match depth-first wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** LauncherApps answering the dynamic and manifest shortcuts a test publishes, and starting
     * them and the app details screen as the system does. */
    @Implements(LauncherApps.class)
    public static class ShortcutLauncherApps extends TestApps.ResolvingLauncherApps {
        static final List<ShortcutInfo> published = new ArrayList<>();

        @Implementation
        @Override
        protected List<ShortcutInfo> getShortcuts(LauncherApps.ShortcutQuery query, UserHandle user) {
            // The query's package is read from its private mPackage field; null matches every
            // published shortcut.
            String pkg = ReflectionHelpers.getField(query, "mPackage");
            List<ShortcutInfo> result = new ArrayList<>();
            for (ShortcutInfo info : published) {
                if (pkg == null || pkg.equals(info.getPackage())) {
                    result.add(info);
                }
            }
            return result;
        }

        @Implementation
        @Override
        protected void startShortcut(ShortcutInfo shortcut, Rect bounds, Bundle options) {
            // The intent is copied before NEW_TASK is added, and that flag is needed because the
            // start comes from the application context, not an activity.
            RuntimeEnvironment.getApplication().startActivity(new Intent(shortcut.getIntent())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), options);
        }
    }
}
