/*
 * Robolectric tests that check the overlays launcher icons draw: notification badges, the clock
 * app's hands and the new-install dot. Recorder is a Canvas that logs lines, circles (with colour)
 * and texts instead of painting. draw() calls an icon's onDraw on a fresh Recorder, so each call
 * reports exactly what one frame would draw. Tests enable badges through the meridian_prefs
 * preferences, post notifications through the listener service, settle, then draw again. Later
 * draws pick up changes made to these preferences after the icons exist.
 */
package app.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.norrera.meridian.TestApps;
import com.norrera.meridian.notifications.MeridianNotificationListener;
import com.norrera.meridian.ui.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class IconOverlaysTest {

    @After
    public void tearDown() {
        TestApps.reset();
    }

    /** What an icon drew: its lines, circles (x, y, radius, colour) and texts. */
    static final class Recorder extends Canvas {
        /**
         * Each drawing call appends one entry, so list sizes count how many times each primitive
         * was drawn in a single onDraw.
         */
        final List<float[]> lines = new ArrayList<>();
        final List<float[]> circles = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        @Override
        public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
            lines.add(new float[]{x0, y0, x1, y1});
        }

        @Override
        public void drawCircle(float x, float y, float r, Paint paint) {
            // The paint colour is kept as a float in the fourth slot, next to the geometry; tests
            // cast it back to int to compare colours.
            circles.add(new float[]{x, y, r, paint.getColor()});
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    // A new Recorder per call, so counts never carry over between draws; onDraw is called
    // directly, without layout or invalidation.
    private static Recorder draw(AppIconView icon) {
        Recorder canvas = new Recorder();
        icon.onDraw(canvas);
        return canvas;
    }

    /** S7: an app ticked in the badge-disabled list loses its badge on its dock icon too. */
    @Test
    public void badgeDisabledAppHasNoBadgeInTheDock() {
        Application context = RuntimeEnvironment.getApplication();
        // Dots are switched on before the activity starts, so the dock icon is built with badges
        // enabled.
        context.getSharedPreferences("meridian_prefs", 0).edit().putBoolean("notification_dots", true).commit();
        LauncherActivity activity = TestApps.startWithDock();
        Notification notification = new Notification.Builder(context, "chat").setSmallIcon(android.R.drawable.ic_dialog_info).build();
        // Posts one notification for com.example.sms (id 7, current user); the dock icon then
        // draws a single badge circle.
        Robolectric.setupService(MeridianNotificationListener.class).onNotificationPosted(new StatusBarNotification("com.example.sms",
                "com.example.sms", 7, null, 0, 0, notification, Process.myUserHandle(), null, 0L));
        TestApps.settle();
        AppIconView messages = TestApps.findIcon(activity.dock, "com.example.sms");
        assertEquals(1, draw(messages).circles.size());
        // The list stores the drawer item's key, as the badges section's app list does.
        String key = null;
        // Keeps the searchKey of the last drawer item whose package matches; the badge-disabled
        // list stores that key.
        for (Object item : activity.getLauncherModel().getApps()) {
            key = ((app.model.AppItem) item).getPackageName().equals("com.example.sms") ? ((app.model.AppItem) item).searchKey : key;
        }
        context.getSharedPreferences("meridian_prefs", 0).edit().putStringSet("badge_disabled", java.util.Collections.singleton(key)).commit();
        // Nothing is reposted: the same icon, drawn again after the preference change, must omit
        // the badge.
        assertEquals(0, draw(messages).circles.size());
    }

    /** H3: the clock app's icon draws its hands at the time of day; a notification of an app
     * redraws its dock icon with the badge (dot, or count); an app installed within two days
     * shows the new-install dot, in the drawer and on its dock icon. */
    @Test
    public void clockHandsBadgeAndNewInstallDot() {
        Application context = RuntimeEnvironment.getApplication();
        TestApps.install(context, "com.android.deskclock", "Clock", null, null);
        TestApps.install(context, "com.example.sms", "Messages", Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
        TestApps.install(context, "com.example.fresh", "Fresh", Intent.ACTION_DIAL, null);
        // Install time is set to one hour (3,600,000 ms) ago, which is inside the two-day window
        // for the new-install dot.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo("com.example.fresh").firstInstallTime =
                System.currentTimeMillis() - 3_600_000L;
        context.getSharedPreferences("meridian_prefs", 0).edit().putBoolean("notification_dots", true).commit();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();
        // The drawer is opened fully and the main looper advanced one second before drawer icons
        // are looked up.
        activity.drawer.setOpenProgress(1f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        AppIconView clock = TestApps.findIcon(activity.drawer.appList, "com.android.deskclock");
        Recorder drawn = draw(clock);
        assertEquals(2, drawn.lines.size());
        float[] minuteHand = drawn.lines.get(1);
        // atan2 gives the hand's angle from the +x axis, with y growing downward. Adding 90 moves
        // zero to twelve o'clock, and +360 then %360 keeps it in [0, 360); /360 turns it into a
        // fraction of a turn. Example: a hand pointing straight down gives 90 + 90 = 180, so 0.5
        // of a turn, which is 30 minutes.
        double turn = (Math.toDegrees(Math.atan2(minuteHand[3] - minuteHand[1], minuteHand[2] - minuteHand[0])) + 90 + 360) % 360 / 360;
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // Allows about one minute either way; the >58.99 branch covers the wrap at the hour, for
        // example a reading of 59.5 when the minute is 0.
        assertTrue(Math.abs(turn * 60 - minute) < 1.01 || Math.abs(turn * 60 - minute) > 58.99);
        AppIconView messages = TestApps.findIcon(activity.dock, "com.example.sms");
        // Before any notification the messages icon draws no hands and no badge.
        assertEquals(0, draw(messages).lines.size());
        assertEquals(0, draw(messages).circles.size());

        // The invalidation flag is cleared first, so the check at 306 shows that the post itself
        // caused the redraw.
        shadowOf(messages).clearWasInvalidated();
        MeridianNotificationListener listener = Robolectric.setupService(MeridianNotificationListener.class);
        Notification notification = new Notification.Builder(context, "chat").setContentTitle("Ada")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build();
        listener.onNotificationPosted(new StatusBarNotification("com.example.sms", "com.example.sms", 7, null, 0, 0,
                notification, Process.myUserHandle(), null, 0L));
        TestApps.settle();
        assertTrue(shadowOf(messages).wasInvalidated());
        drawn = draw(messages);
        assertEquals(1, drawn.circles.size());
        // Screen y grows downward, so a centre right of and above the icon's centre puts the dot
        // at the top right.
        assertTrue(drawn.circles.get(0)[0] > messages.iconBounds.centerX()); // top right
        assertTrue(drawn.circles.get(0)[1] < messages.iconBounds.centerY());
        assertEquals(app.ui.AnimationUtils.resolveAccentColor(activity), (int) drawn.circles.get(0)[3]);
        context.getSharedPreferences("meridian_prefs", 0).edit().putString("badge_style", "count").commit();
        // With count style and one notification, the first text drawn is "1", ahead of the label.
        assertEquals("1", draw(messages).texts.get(0)); // then the label

        drawn = draw(TestApps.findIcon(activity.drawer.appList, "com.example.fresh"));
        // The fresh app gets one circle in the fixed new-install colour, and its dock icon must
        // draw the same colour.
        assertEquals(1, drawn.circles.size());
        assertEquals(0xFF4CD07D, (int) drawn.circles.get(0)[3]);
        assertEquals(0xFF4CD07D, (int) draw(TestApps.findIcon(activity.dock, "com.example.fresh")).circles.get(0)[3]);
    }
}
