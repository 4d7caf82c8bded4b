package com.norrera.meridian.notifications;

import B0.FailureResult;

import C0.CollectionUtils;

import P0.Intrinsics;

import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import n0.NotificationCache;
import n0.NotificationItem;
import n0.NotificationUpdate;

import app.launcher.Threads;

public final class MeridianNotificationListener extends NotificationListenerService {
    @Override
    public final void onNotificationPosted(StatusBarNotification statusBarNotification) {
        Intrinsics.checkNotNullParameter(statusBarNotification, "sbn");
        NotificationCache notificationCache = NotificationCache.instance;
        notificationCache.handle(statusBarNotification, false);
    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        Intrinsics.checkNotNullParameter(statusBarNotification, "sbn");
        NotificationCache notificationCache = NotificationCache.instance;
        notificationCache.handle(statusBarNotification, true);
    }

    /**
     * Rebuilds the grouped cache from the currently active notifications when the listener
     * connects.
     */
    @Override
    public final void onListenerConnected() {
        NotificationCache notificationCache = NotificationCache.instance;
        Object activeNotifications;
        // getActiveNotifications can throw; a failure is treated like having no notifications, so
        // the cache is only cleared.
        try {
            activeNotifications = getActiveNotifications();
        } catch (Throwable e) {
            activeNotifications = new FailureResult(e);
        }
        StatusBarNotification[] notifications = (StatusBarNotification[]) (activeNotifications instanceof FailureResult ? null
                : activeNotifications);
        synchronized (notificationCache) {
            NotificationCache.groupedNotifications.clear();
            if (notifications != null) {
                for (StatusBarNotification notification : notifications) {
                    // Skip group summary notifications.
                    if ((notification.getNotification().flags & 512) == 0) {
                        Bundle extras = notification.getNotification().extras;
                        // Groups are keyed by user hash and package, so the same app under two
                        // profiles gets two separate groups.
                        String key = NotificationCache.makeKey(notification.getUser().hashCode(), notification.getPackageName());
                        LinkedHashMap groups = NotificationCache.groupedNotifications;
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
            synchronized (notificationCache) {
                snapshot = CollectionUtils.toList(NotificationCache.allNotifications);
            }
            // The snapshot is copied under the lock and handed to the main thread, so the UI never
            // iterates the live collection.
            Threads.runOnMainThread(new NotificationUpdate(0, snapshot));
        }
    }
}
