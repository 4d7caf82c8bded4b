/*
 * Fills every placed instance of the home-screen search widget. Tapping the bar opens
 * SearchActivity and tapping the mic sends the WEB_SEARCH intent, and each finished view is pushed
 * to AppWidgetManager.
 */
package com.norrera.meridian.search;

import kotlin.jvm.internal.Intrinsics;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.norrera.meridian.R;

public final class SearchWidgetProvider extends AppWidgetProvider {
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "manager");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        // Each widget id gets its own RemoteViews; an empty array updates nothing.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.search_widget_layout);
            // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a widget's
            // non-activity context.
            Intent searchIntent = new Intent(context, SearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intrinsics.checkNotNullExpressionValue(searchIntent, "addFlags(...)");
            // Request codes 0 and 1 keep the two PendingIntents from replacing each other.
            remoteViews.setOnClickPendingIntent(R.id.widget_search_bar, PendingIntent.getActivity(context, 0, searchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            Intent voiceSearchIntent = new Intent("android.speech.action.WEB_SEARCH").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intrinsics.checkNotNullExpressionValue(voiceSearchIntent, "addFlags(...)");
            // FLAG_UPDATE_CURRENT reuses the same PendingIntent for every widget id and refreshes
            // its intent, and FLAG_IMMUTABLE stops the app that fires it from filling in the
            // intent.
            remoteViews.setOnClickPendingIntent(R.id.widget_mic, PendingIntent.getActivity(context, 1, voiceSearchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            // updateAppWidget replaces the widget's whole view, so both click handlers must be set
            // again on every update.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
