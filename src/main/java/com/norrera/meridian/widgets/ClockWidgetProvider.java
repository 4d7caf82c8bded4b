/*
 * Builds one remote view for each widget id it is asked to update, with two tap targets: one opens
 * the alarms screen, the other opens the calendar at a time in milliseconds. Each id gets a new
 * view that is pushed to the widget manager, and nothing is kept between calls.
 */
package com.norrera.meridian.widgets;

import kotlin.jvm.internal.Intrinsics;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.RemoteViews;

public final class ClockWidgetProvider extends AppWidgetProvider {
    @Override
    public final void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(manager, "manager");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        int length = appWidgetIds.length;
        int i = 0;
        while (i < length) {
            int appWidgetId = appWidgetIds[i];
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), 2131427392);
            Intent alarmsIntent = new Intent("android.intent.action.SHOW_ALARMS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intrinsics.checkNotNullExpressionValue(alarmsIntent, "addFlags(...)");
            // Request code 0 here and 1 below keep the two pending intents apart, and
            // FLAG_UPDATE_CURRENT lets a later update refresh an existing match.
            remoteViews.setOnClickPendingIntent(
                    2131230925, PendingIntent.getActivity(context, 0, alarmsIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // The clock is read while updating, so a tap opens the calendar at the time of the
            // last update, not the time of the tap.
            Intent calendarIntent = new Intent("android.intent.action.VIEW")
                    .setData(CalendarContract.CONTENT_URI.buildUpon().appendPath("time")
                            .appendPath(String.valueOf(System.currentTimeMillis())).build())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intrinsics.checkNotNullExpressionValue(calendarIntent, "addFlags(...)");
            remoteViews.setOnClickPendingIntent(
                    2131230924, PendingIntent.getActivity(context, 1, calendarIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            manager.updateAppWidget(appWidgetId, remoteViews);
            i++;
        }
    }
}
