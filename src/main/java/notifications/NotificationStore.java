package notifications;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import app.launcher.Threads;
import app.ui.actions.WeatherCallback;

import com.norrera.meridian.notifications.MeridianNotificationListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The notification store. MeridianNotificationListener fills it; icon badges and the long-press
 * menu read it. Notifications are grouped per app and user, oldest first. The maps are guarded by
 * the INSTANCE lock; after every change the listeners run on the main thread.
 */
public final class NotificationStore {
    /**
     * handle locks this, which shares the lock of the static methods only when it is called on
     * INSTANCE.
     */
    public static final NotificationStore INSTANCE = new NotificationStore();
    // keyOf(user hash, package) to the list of that app's NotificationItems.
    public static final LinkedHashMap notificationsByKey = new LinkedHashMap();
    // Function0s run after every change, e.g. the launcher's settings refresh that redraws badges.
    public static final LinkedHashSet listeners = new LinkedHashSet();

    /**
     * For example, keyOf(10, "com.example.mail") gives "10/com.example.mail", so one app under two
     * users keeps two groups.
     */
    public static String keyOf(int userHash, String packageName) {
        return userHash + "/" + packageName;
    }

    public static void addListener(Function0 listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // A LinkedHashSet keeps one copy of a listener added twice and runs listeners in order of
        // first add.
        synchronized (INSTANCE) {
            listeners.add(listener);
        }
    }

    public static void removeListener(Function0 listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        synchronized (INSTANCE) {
            listeners.remove(listener);
        }
    }

    /**
     * True when the user has enabled MeridianNotificationListener. The setting is a colon-separated
     * list of components; the full and the short flattened forms both count, ignoring case.
     */
    public static boolean hasPermission(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // If the setting is unset, no listener is enabled.
        if (enabled == null) {
            return false;
        }
        ComponentName own = new ComponentName(context, MeridianNotificationListener.class);
        // An empty setting splits to one empty name, which matches neither form.
        for (String name : enabled.split(":")) {
            // Both forms are checked because the setting may hold either the full or the short
            // flattened name.
            if (name.equalsIgnoreCase(own.flattenToString()) || name.equalsIgnoreCase(own.flattenToShortString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A posted notification replaces the entry with the same key (an update) and is added last; a
     * removed one is only dropped. Group summaries are not kept, as in onListenerConnected. An app
     * left with no notifications loses its group.
     */
    public final void handle(StatusBarNotification sbn, boolean removed) {
        Intrinsics.checkNotNullParameter(sbn, "sbn");
        List snapshot;
        synchronized (this) {
            String key = keyOf(sbn.getUser().hashCode(), sbn.getPackageName());
            List group = (List) notificationsByKey.get(key);
            if (group != null) {
                // WeatherCallback kind 1 matches an item by the notification's key.
                CollectionsKt.removeAll(group, new WeatherCallback(1, sbn));
            }
            // Only a post that is not a group summary is added. A removal or a summary reaches the
            // else branch, which only tidies an emptied group.
            if (!removed && (sbn.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                if (group == null) {
                    group = new ArrayList();
                    notificationsByKey.put(key, group);
                }
                // A missing title or text reads as null, which NotificationItem allows.
                Bundle extras = sbn.getNotification().extras;
                group.add(new NotificationItem(sbn.getKey(), extras.getCharSequence("android.title"), extras.getCharSequence("android.text")));
            } else if (group != null && group.isEmpty()) {
                notificationsByKey.remove(key);
            }
            // The copy is taken inside the lock, so concurrent add or remove calls cannot change
            // the set while it is being read.
            snapshot = CollectionsKt.toList(listeners);
        }
        // The listeners are copied under the lock and run on the main thread, as in
        // MeridianNotificationListener.onListenerConnected.
        Threads.runOnMainThread(new IndexedAction(0, snapshot));
    }
}
