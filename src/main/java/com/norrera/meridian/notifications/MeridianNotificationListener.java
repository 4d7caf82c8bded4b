/*
 * Mirrors the status-bar notifications into NotificationStore. Posted and removed notifications go
 * to its handle method, with a flag that marks a removal. When the listener connects, the store's
 * map of notifications grouped by user and package is rebuilt from the currently active ones. The
 * registered store listeners are then copied and passed to an IndexedAction run on the main
 * thread. All of the rebuild happens under the store's monitor.
 */
package com.norrera.meridian.notifications;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import notifications.IndexedAction;
import notifications.NotificationItem;
import notifications.NotificationStore;

import app.launcher.Threads;

public final class MeridianNotificationListener extends NotificationListenerService {
    @Override
    public final void onNotificationPosted(StatusBarNotification statusBarNotification) {
        Intrinsics.checkNotNullParameter(statusBarNotification, "sbn");
        NotificationStore.INSTANCE.handle(statusBarNotification, false);
    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        Intrinsics.checkNotNullParameter(statusBarNotification, "sbn");
        NotificationStore.INSTANCE.handle(statusBarNotification, true);
    }

    @Override
    public final void onListenerConnected() {
        NotificationStore notificationCache = NotificationStore.INSTANCE;
        Object activeNotifications;
        try {
            // getActiveNotifications can throw; the failure becomes a null array below, so the map
            // is cleared and left empty rather than the exception escaping the callback.
            activeNotifications = getActiveNotifications();
        } catch (Throwable e) {
            activeNotifications = new Result.Failure(e);
        }
        StatusBarNotification[] notifications = (StatusBarNotification[]) (activeNotifications instanceof Result.Failure ? null
                : activeNotifications);
        // Clearing and refilling under the store's lock keeps other threads that also lock on the
        // store from seeing a half-built map.
        synchronized (notificationCache) {
            NotificationStore.notificationsByKey.clear();
            if (notifications != null) {
                for (StatusBarNotification notification : notifications) {
                    // Skip group summary notifications.
                    if ((notification.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                        Bundle extras = notification.getNotification().extras;
                        // Groups are keyed by keyOf of the user's hash code and the package name;
                        // the LinkedHashMap keeps groups in the order they were first seen.
                        String key = NotificationStore.keyOf(notification.getUser().hashCode(), notification.getPackageName());
                        LinkedHashMap groups = NotificationStore.notificationsByKey;
                        Object group = groups.get(key);
                        if (group == null) {
                            group = new ArrayList();
                            groups.put(key, group);
                        }
                        ((List) group).add(new NotificationItem(notification.getKey(), extras.getCharSequence("android.title"), extras.getCharSequence("android.text")));
                    }
                }
            }
            List snapshot;
            // Java allows re-entering the same monitor; copying the listeners gives the main
            // thread a fixed list even if listeners are added or removed later.
            synchronized (notificationCache) {
                snapshot = CollectionsKt.toList(NotificationStore.listeners);
            }
            Threads.runOnMainThread(new IndexedAction(0, snapshot));
        }
    }
}
