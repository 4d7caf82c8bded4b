/*
 * Runs the notification listener end to end: the permission check, a posted notification stored
 * under its user-and-package key, its text shown in the dock icon's long-press menu, and its
 * removal. The launcher is started with a dialer and a messaging app so the messaging icon can be
 * found in the dock. NotificationStore keeps its maps in static fields, so tearDown clears them
 * for the next test.
 */
package com.norrera.meridian.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrera.meridian.TestApps;
import com.norrera.meridian.ui.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.pager.AppIconView;
import notifications.NotificationItem;
import notifications.NotificationStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class NotificationListenerTest {

    @After
    public void tearDown() {
        // Besides the database, this clears NotificationStore's static map and listeners, which
        // would otherwise carry this test's notification into the next one.
        TestApps.reset();
    }

    /** N1: the listener keeps notifications per app, the long-press menu shows the latest one, a
     * removal drops it, and the permission check reads whether the listener is enabled. */
    @Test
    public void listenerKeepsNotificationsPerAppForTheMenu() {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.dialer", "Phone", Intent.ACTION_DIAL, null);
        TestApps.install(app, "com.example.sms", "Messages", Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();

        // Before the secure setting lists the listener's component the check is false, and after
        // it true, so hasPermission answers from that setting.
        assertFalse(NotificationStore.hasPermission(app));
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MeridianNotificationListener.class).flattenToString());
        assertTrue(NotificationStore.hasPermission(app));

        // setupService creates the service as the system would, so its callbacks can be called
        // directly below.
        MeridianNotificationListener listener = Robolectric.setupService(MeridianNotificationListener.class);
        Notification notification = new Notification.Builder(app, "chat").setContentTitle("Ada")
                .setContentText("Lunch at noon?").setSmallIcon(android.R.drawable.ic_dialog_info).build();
        // Posted for the messaging package and the current user, with id 7 and no tag; the key
        // built below uses the same user and package.
        StatusBarNotification posted = new StatusBarNotification("com.example.sms", "com.example.sms", 7, null, 0, 0,
                notification, Process.myUserHandle(), null, 0L);
        listener.onNotificationPosted(posted);
        TestApps.settle();
        // The key joins the user handle's hash with the package, so every notification an app
        // posts for one user lands in the same list.
        String key = NotificationStore.keyOf(Process.myUserHandle().hashCode(), "com.example.sms");
        List group = (List) NotificationStore.notificationsByKey.get(key);
        assertEquals(1, group.size());
        assertEquals("Ada", ((NotificationItem) group.get(0)).title.toString());

        // commit writes synchronously, so the preference is stored before the long press below.
        app.getSharedPreferences("meridian_prefs", 0).edit().putBoolean("notification_dots", true).commit();
        AppIconView messages = TestApps.findIcon(activity.dock, "com.example.sms");
        // The menu is built from posted work, so settle runs before its text is searched for
        // anywhere under the decor view.
        messages.performLongClick();
        TestApps.settle();
        assertTrue(TestApps.hasText(activity.getWindow().getDecorView(), "Lunch at noon?"));

        // The removal takes out the key itself rather than leaving an empty list, which is why the
        // lookup gives null.
        listener.onNotificationRemoved(posted);
        assertNull(NotificationStore.notificationsByKey.get(key));
    }
}
