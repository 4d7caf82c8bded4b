/*
 * Robolectric tests for the widget picker and for widgets placed from it. They cover the grouped
 * and filtered list, adding by tap through bind and configure, adding by drag, releasing ids on
 * failure, host listening across the lifecycle, the long-press menu, the resize overlay and
 * stacks. RecordingHost shadows AppWidgetHost: it records released ids in a static list and starts
 * the configure activity for result, so tests can answer it. Each test calls start() (which clears
 * that list) and allocateNext before every picker action, so the id a widget receives is known in
 * advance. It is then read back with stored() and found in the view tree with hosted(), textView()
 * or stackOn().
 */
package app.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrera.meridian.MeridianApp;
import com.norrera.meridian.TestApps;
import com.norrera.meridian.ui.LauncherActivity;
import com.norrera.meridian.widgets.MeridianWidgetHostView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import android.view.ViewConfiguration;

import app.actions.GestureSelectionAction;
import app.actions.LauncherPrefs;
import app.data.entity.ItemEntity;
import app.model.AllAppsModel;
import app.model.WidgetGroupItem;
import app.model.WidgetItem;
import app.ui.actions.LauncherTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class, WidgetPickerTest.RecordingHost.class})
public class WidgetPickerTest {

    /** AppWidgetHost that records released ids and starts the configure activity as Android does. */
    @Implements(AppWidgetHost.class)
    public static class RecordingHost extends ShadowAppWidgetHost {
        /**
         * Static, so it outlives host instances. start() and the W5 test clear it, which means the
         * asserts count only releases made since then.
         */
        public static final List<Integer> deleted = new ArrayList<>();

        @Implementation
        protected void deleteAppWidgetId(int id) {
            deleted.add(id);
        }

        @Implementation
        protected void startAppWidgetConfigureActivityForResult(Activity activity, int id, int flags, int requestCode, Bundle options) {
            // Builds the configure intent from the provider info bound to this id and starts it
            // for result on the activity. Tests then take it with getNextStartedActivity and
            // answer with receiveResult.
            Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .setComponent(AppWidgetManager.getInstance(activity).getAppWidgetInfo(id).configure)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            activity.startActivityForResult(configure, requestCode);
        }
    }

    /** The prefs singleton outlives the test's application; later tests must start fresh. */
    @After
    public void forgetPrefs() {
        TestApps.reset();
    }

    // Builds provider info whose component class is the package plus the label with spaces
    // removed; for example, "World clock" in com.example.clock becomes
    // com.example.clock.Worldclock. The label is set as nonLocalizedLabel, the minimum size is
    // 100x100 and the widget can resize in both directions.
    static AppWidgetProviderInfo provider(String pkg, String label) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(pkg, pkg + "." + label.replace(" ", ""));
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = pkg;
        info.providerInfo.name = info.provider.getClassName();
        info.providerInfo.nonLocalizedLabel = label;
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = pkg;
        info.minWidth = 100;
        info.minHeight = 100;
        info.resizeMode = AppWidgetProviderInfo.RESIZE_BOTH;
        return info;
    }

    static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    static LauncherActivity start() {
        // Cleared before the activity is built, so any ids released during startup are counted in
        // the test.
        RecordingHost.deleted.clear();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();
        idle();
        return activity;
    }

    static void idle() {
        // Advances the main looper by 50 ms of fake time, running whatever is due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    // Sets the id the host hands out next. The cast works because RecordingHost is registered as a
    // shadow in @Config.
    static void allocateNext(LauncherActivity activity, int id) {
        ((RecordingHost) Shadow.extract(activity.getWidgetHost())).setAppWidgetIdToAllocate(id);
    }

    /** Group headers and provider labels as the picker lists them. */
    static List<String> rows(WidgetPickerView picker) {
        // A provider row is a LinearLayout whose second child is a LinearLayout with the label in
        // its first TextView. A group header is a plain TextView whose text is the package name.
        // Rows come back in on-screen order.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < picker.listContainer.getChildCount(); i++) {
            View child = picker.listContainer.getChildAt(i);
            if (child instanceof LinearLayout) {
                out.add(((TextView) ((LinearLayout) ((LinearLayout) child).getChildAt(1)).getChildAt(0)).getText().toString());
            } else {
                out.add(((TextView) child).getText().toString());
            }
        }
        return out;
    }

    static View row(WidgetPickerView picker, String label) {
        // indexOf gives -1 for a missing label, and ViewGroup.getChildAt returns null for an
        // out-of-range index.
        return picker.listContainer.getChildAt(rows(picker).indexOf(label));
    }

    /** The stored desktop widget with this id, or null. */
    static ItemEntity stored(int widgetId) {
        MeridianApp app = (MeridianApp) RuntimeEnvironment.getApplication();
        // Reads every stored item off the main thread and returns the first whose appWidgetId
        // matches.
        for (ItemEntity item : TestApps.offMain(app.getModel().repository.dao::getAllItems)) {
            if (item.appWidgetId == widgetId) {
                return item;
            }
        }
        return null;
    }

    // Depth-first, pre-order search; returns the first host view bound to widgetId, or null.
    static MeridianWidgetHostView hosted(View root, int widgetId) {
        if (root instanceof MeridianWidgetHostView && ((MeridianWidgetHostView) root).getAppWidgetId() == widgetId) {
            return (MeridianWidgetHostView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                MeridianWidgetHostView found = hosted(((ViewGroup) root).getChildAt(i), widgetId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView textView(View root, String text) {
        // contentEquals compares against the CharSequence directly, so styled text still matches
        // the plain string.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the clickable view holding the given text. */
    static boolean clickText(View root, String text) {
        // Walks up from the matching TextView to the first ancestor, or the view itself, that has
        // a click listener, and clicks it. Returns false if the text is missing or nothing on the
        // path is clickable.
        for (View v = textView(root, text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                return v.performClick();
            }
        }
        return false;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal. The event is sent straight to the view, bypassing
        // the window and its parents' intercepts, then recycled back to the pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** W1: grouped and sorted providers, filter, previews; a tap binds, configures and places. */
    @Test
    public void pickerListsFiltersAndTapAddsWidgetThroughBindAndConfigure() {
        AppWidgetProviderInfo forecast = provider("com.example.weather", "Forecast");
        // Only Forecast declares a configure activity, so only it goes through the configure step.
        forecast.configure = new ComponentName("com.example.weather", "com.example.weather.Setup");
        widgets().addInstalledProvider(forecast);
        widgets().addInstalledProvider(provider("com.example.clock", "World clock"));
        widgets().addInstalledProvider(provider("com.example.clock", "Alarm"));
        LauncherActivity activity = start();
        allocateNext(activity, 7);

        activity.showWidgetPicker();
        WidgetPickerView picker = activity.getWidgetPicker();
        // Groups are headed by package name and sorted by package; providers are sorted by label
        // within each group, so Alarm comes before World clock.
        assertEquals(Arrays.asList("com.example.clock", "Alarm", "World clock", "com.example.weather", "Forecast"), rows(picker));
        assertNotNull(((ImageView) ((LinearLayout) row(picker, "Forecast")).getChildAt(0)).getDrawable());
        ((EditText) picker.getChildAt(1)).setText(" FORE ");
        assertEquals(Arrays.asList("com.example.weather", "Forecast"), rows(picker));

        // The row's size text is read before the click, for comparison with the placed widget's
        // spans at 557.
        String stated = ((TextView) ((LinearLayout) ((LinearLayout) row(picker, "Forecast")).getChildAt(1)).getChildAt(1)).getText().toString();
        row(picker, "Forecast").performClick();
        // This test never calls setAllowedToBindAppWidgets(true), and the tap starts the bind
        // dialog for the pre-set id 7.
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
        assertEquals(7, bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // The test binds id 7 itself, as an approving dialog would, then returns RESULT_OK.
        widgets().bindAppWidgetId(7, forecast.provider);
        shadowOf(activity).receiveResult(bind, Activity.RESULT_OK, null);
        // After the bind succeeds, Forecast's configure activity is started through RecordingHost;
        // answering OK finishes the placement.
        Intent configure = shadowOf(activity).getNextStartedActivity();
        assertEquals(forecast.configure, configure.getComponent());
        shadowOf(activity).receiveResult(configure, Activity.RESULT_OK, null);
        TestApps.settle();

        ItemEntity item = stored(7);
        assertEquals(-100L, item.container);
        // The row text uses the spans halved; for example, spanX 4 and spanY 2 format widget_size
        // with 2 and 1.
        assertEquals(activity.getString(com.norrera.meridian.R.string.widget_size, item.spanX / 2, item.spanY / 2), stated);
        assertNotNull(hosted(activity.workspace, 7));
        // A widget that was placed successfully releases no id.
        assertTrue(RecordingHost.deleted.isEmpty());
    }

    /** W2: a provider long-pressed in the picker and dragged onto the page is placed there. */
    @Test
    public void widgetDraggedFromPickerLandsOnPage() {
        widgets().addInstalledProvider(provider("com.example.weather", "Forecast"));
        // With binding allowed no bind dialog is shown, so the long press leads straight to the
        // drag.
        widgets().setAllowedToBindAppWidgets(true);
        LauncherActivity activity = start();
        allocateNext(activity, 9);
        activity.showWidgetPicker();
        idle();

        row(activity.getWidgetPicker(), "Forecast").performLongClick();
        float x = activity.workspace.getLeft() + activity.workspace.getWidth() / 2f;
        float y = activity.workspace.getTop() + activity.workspace.getHeight() / 2f;
        // Coordinates are the workspace centre in drag-layer space; the drop happens at that
        // centre with ACTION_UP.
        touch(activity.dragLayer, MotionEvent.ACTION_MOVE, x, y);
        touch(activity.dragLayer, MotionEvent.ACTION_MOVE, x + 1, y + 1);
        touch(activity.dragLayer, MotionEvent.ACTION_UP, x, y);
        TestApps.settle();

        ItemEntity item = stored(9);
        assertEquals(-100L, item.container);
        assertNotNull(hosted(activity.workspace, 9));
    }

    /** W1 rules: a cancelled bind dialog releases the id; a full page gives a toast and releases it. */
    @Test
    public void cancelledBindAndFullPageReleaseTheId() {
        AppWidgetProviderInfo big = provider("com.example.weather", "Forecast");
        // 4000 is far larger than any test page, so the widget cannot fit at its minimum size.
        big.minWidth = 4000;
        big.minHeight = 4000;
        widgets().addInstalledProvider(big);
        LauncherActivity activity = start();

        allocateNext(activity, 3);
        activity.showWidgetPicker();
        row(activity.getWidgetPicker(), "Forecast").performClick();
        // Cancelling the bind dialog must release id 3.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(3), RecordingHost.deleted);

        widgets().setAllowedToBindAppWidgets(true);
        // With binding allowed, ids 4 and 5 are each tapped in. The expectations show id 4 is
        // stored, while id 5, with the page now filled, is released with a toast and never stored.
        for (int id = 4; id <= 5; id++) {
            allocateNext(activity, id);
            activity.showWidgetPicker();
            row(activity.getWidgetPicker(), "Forecast").performClick();
            TestApps.settle();
        }
        assertNotNull(stored(4));
        assertEquals(Arrays.asList(3, 5), RecordingHost.deleted);
        assertEquals(activity.getString(2131624124), ShadowToast.getTextOfLatestToast());
        assertEquals(null, stored(5));
    }

    // Assumes a "Forecast" provider with binding allowed; returns the placed host view, or null if
    // none is bound to id.
    static MeridianWidgetHostView placeByTap(LauncherActivity activity, int id) {
        allocateNext(activity, id);
        activity.showWidgetPicker();
        row(activity.getWidgetPicker(), "Forecast").performClick();
        TestApps.settle();
        idle();
        return hosted(activity.workspace, id);
    }

    /** Holds a finger on the view past the long-press timeout, then lifts it. */
    static void longPress(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** Holds a finger on the middle of view for the given time, through the activity's window, then lifts it. */
    static void windowPress(LauncherActivity activity, View view, long millis) {
        windowTouch(activity, view, MotionEvent.ACTION_DOWN, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        windowTouch(activity, view, MotionEvent.ACTION_UP, 0);
        idle();
    }

    /** A touch at the middle of view, dy below it, sent through the activity's window. */
    static void windowTouch(LauncherActivity activity, View view, int action, float dy) {
        // getLocationInWindow gives the view's top-left in window coordinates. The event is sent
        // through the decor view, so parent intercepts along the whole chain see it, unlike
        // touch().
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f + dy, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** W5: the host listens while the launcher is started; through the window a tap on a widget opens nothing, a long press its menu. */
    @Test
    public void hostListensWhileStartedAndWidgetLongPressOpensMenu() {
        widgets().addInstalledProvider(provider("com.example.weather", "Forecast"));
        widgets().setAllowedToBindAppWidgets(true);
        RecordingHost.deleted.clear();
        // The controller is kept so the test can drive pause, stop and start later.
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity activity = controller.get();
        TestApps.settle();
        RecordingHost host = Shadow.extract(activity.getWidgetHost());
        assertTrue(host.isListening());

        MeridianWidgetHostView view = placeByTap(activity, 11);
        // A 50 ms press is a tap. Advancing past the timeout afterwards shows no delayed long
        // press follows, so no menu appears.
        windowPress(activity, view, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        assertEquals(null, activity.getPopupMenu());
        windowPress(activity, view, ViewConfiguration.getLongPressTimeout() + 50);
        assertNotNull(activity.getPopupMenu());
        // Delete from the menu must release id 11 through the host.
        assertTrue(clickText(activity.getPopupMenu(), activity.getString(com.norrera.meridian.R.string.delete)));
        TestApps.settle();
        assertEquals(Arrays.asList(11), RecordingHost.deleted);

        // Stopping the activity must stop the host listening, and starting it again must resume.
        controller.pause().stop();
        assertFalse(host.isListening());
        controller.start();
        assertTrue(host.isListening());
    }

    /** W3: Resize from a widget's long-press menu opens the overlay; dragging its edge saves the new span. */
    @Test
    public void resizeOverlaySavesNewSpan() {
        widgets().addInstalledProvider(provider("com.example.weather", "Forecast"));
        widgets().setAllowedToBindAppWidgets(true);
        LauncherActivity activity = start();
        MeridianWidgetHostView view = placeByTap(activity, 12);
        // The span is recorded before resizing; the drag must add exactly one cell to it.
        int spanX = stored(12).spanX;

        longPress(view);
        assertTrue(clickText(activity.getPopupMenu(), activity.getString(com.norrera.meridian.R.string.resize)));
        WidgetPlacementView overlay = activity.getPlacementView();
        idle();
        // The overlay's right edge must match the widget view's right edge to within half a pixel.
        assertEquals(view.getRight(), overlay.bounds.right, 0.5f);
        float cell = overlay.target.cellWidth();
        float y = overlay.bounds.centerY();
        touch(overlay, MotionEvent.ACTION_DOWN, overlay.bounds.right, y);
        // The edge is dragged outward by 1.2 cells; the expected result is one more cell of span.
        touch(overlay, MotionEvent.ACTION_MOVE, overlay.bounds.right + cell * 1.2f, y);
        touch(overlay, MotionEvent.ACTION_UP, overlay.bounds.right, y);
        TestApps.settle();

        assertEquals(spanX + 1, stored(12).spanX);
        // A down at the overlay's last pixel must close it, leaving no placement view.
        touch(overlay, MotionEvent.ACTION_DOWN, overlay.getWidth() - 1, overlay.getHeight() - 1);
        assertEquals(null, activity.getPlacementView());
    }

    /** W3 rules: shrinking stops at the provider's minimum resize width unless below-minimum is allowed. */
    @Test
    public void overlayKeepsProviderMinimumUnlessAllowed() {
        AppWidgetProviderInfo info = provider("com.example.weather", "Forecast");
        widgets().addInstalledProvider(info);
        widgets().setAllowedToBindAppWidgets(true);
        LauncherActivity activity = start();
        MeridianWidgetHostView view = placeByTap(activity, 13);
        int spanX = stored(13).spanX;
        // The minimum resize width is raised to the widget's current width, so shrinking by one
        // cell would go below it.
        info.minResizeWidth = view.getWidth();

        // The first pass has below-minimum resizing off and the second has it on; the view is
        // looked up again each pass.
        for (boolean belowMin : new boolean[] {false, true}) {
            activity.getPrefs().prefs.edit().putBoolean("resize_below_min", belowMin).commit();
            view = hosted(activity.workspace, 13);
            longPress(view);
            clickText(activity.getPopupMenu(), activity.getString(com.norrera.meridian.R.string.resize));
            WidgetPlacementView overlay = activity.getPlacementView();
            idle();
            float y = overlay.bounds.centerY();
            touch(overlay, MotionEvent.ACTION_DOWN, overlay.bounds.right, y);
            // Drags the right edge inward by 1.2 cells, for an expected loss of one cell only when
            // below-minimum is allowed.
            touch(overlay, MotionEvent.ACTION_MOVE, overlay.bounds.right - overlay.target.cellWidth() * 1.2f, y);
            touch(overlay, MotionEvent.ACTION_UP, overlay.bounds.right, y);
            TestApps.settle();
            assertEquals(belowMin ? spanX - 1 : spanX, stored(13).spanX);
            activity.dismissPlacementView();
            idle();
        }
    }

    /** W4: a swipe through the window on a stack of two widgets switches it and leaves the drawer shut; its long press offers ungroup and delete. */
    @Test
    public void stackSwipesAndLongPressOffersUngroupAndDelete() {
        widgets().addInstalledProvider(provider("com.example.weather", "Forecast"));
        widgets().setAllowedToBindAppWidgets(true);
        LauncherActivity activity = start();
        WidgetItem first = (WidgetItem) placeByTap(activity, 21).getTag();
        WidgetItem second = (WidgetItem) placeByTap(activity, 22).getTag();
        // The stack is made as a drop of one widget on the other makes it.
        WidgetGroupItem stack = new WidgetGroupItem();
        stack.screenId = -100L;
        stack.containerId = first.containerId;
        stack.cellX = first.cellX;
        stack.cellY = first.cellY;
        stack.spanX = first.spanX;
        stack.spanY = first.spanY;
        AllAppsModel.runOnModelThread(new LauncherTask(new GestureSelectionAction(stack, first, second, 2), 1, activity.getLauncherModel()));
        TestApps.settle();
        idle();

        WidgetStackView stackView = stackOn(activity.workspace);
        assertEquals(2, stackView.getChildCount());
        assertEquals(View.VISIBLE, stackView.getChildAt(0).getVisibility());
        // A finger's swipe up on the stack, in steps of three quarters of the slop, through the window.
        windowTouch(activity, stackView, MotionEvent.ACTION_DOWN, 0);
        for (int i = 1; i <= 8; i++) {
            windowTouch(activity, stackView, MotionEvent.ACTION_MOVE, -stackView.touchSlop * 0.75f * i);
        }
        windowTouch(activity, stackView, MotionEvent.ACTION_UP, -stackView.touchSlop * 6);
        idle();
        // The stack consumes the swipe, so the drawer must not open; the stack shows its second
        // child and hides the first.
        assertFalse(activity.drawer.isOpen);
        assertEquals(1, stackView.stackIndex);
        assertEquals(View.VISIBLE, stackView.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, stackView.getChildAt(0).getVisibility());

        longPress(stackView);
        assertNotNull(textView(activity.getPopupMenu(), activity.getString(com.norrera.meridian.R.string.ungroup)));
        assertTrue(clickText(activity.getPopupMenu(), activity.getString(com.norrera.meridian.R.string.delete)));
        TestApps.settle();
        // Deleting the stack releases both widget ids, in order 21 then 22.
        assertEquals(Arrays.asList(21, 22), RecordingHost.deleted);
    }

    // Depth-first, pre-order search; returns the first WidgetStackView under root, or null.
    static WidgetStackView stackOn(View root) {
        if (root instanceof WidgetStackView) {
            return (WidgetStackView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WidgetStackView found = stackOn(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
