package com.norrera.meridian.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextClock;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetProviderTest {

    @org.junit.After
    public void tearDown() {
        com.norrera.meridian.TestApps.reset();
    }

    /** W6: the clock widget shows the time on one line and the date at the launcher's size (552x391 px at xxhdpi); the time opens alarms, the date the calendar. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void clockShowsTimeAndDateAndTapsOpenAlarmsAndCalendar() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(ClockWidgetProvider.class, 2131427392);
        View root = widgets.getViewFor(id);
        // Setting the widget as an activity's content view attaches it to a window before the
        // looper idles.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        TextClock time = root.findViewById(2131230925);
        TextClock date = root.findViewById(2131230924);
        // The clocks are marked visible so they fill in their text before the checks.
        time.onVisibilityAggregated(true);
        date.onVisibilityAggregated(true);
        assertTrue(time.getText().length() > 0);
        assertTrue(date.getText().length() > 0);
        // 552x391 px at xxhdpi (3x) is about 184x130 dp.
        root.measure(View.MeasureSpec.makeMeasureSpec(552, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(391, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 552, 391);
        // The time text is put in the message, so a wrapped time shows what wrapped.
        assertEquals(time.getText().toString(), 1, time.getLineCount());
        assertTrue(date.getHeight() > 0);

        time.performClick();
        Intent alarms = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.SHOW_ALARMS", alarms.getAction());

        // The calendar URI ends in a millisecond timestamp. It must land within 60 s of this
        // reading, taken just before the tap.
        long before = System.currentTimeMillis();
        date.performClick();
        Intent calendar = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, calendar.getAction());
        // The calendar URI path is "time/<millis>".
        assertEquals("time", calendar.getData().getPathSegments().get(0));
        long shown = Long.parseLong(calendar.getData().getLastPathSegment());
        assertTrue(Math.abs(shown - before) < 60_000);
    }
}
