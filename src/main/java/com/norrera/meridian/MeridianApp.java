package com.norrera.meridian;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LauncherApps;

import app.actions.LauncherPrefs;
import app.icons.IconCache;
import app.launcher.CrashHandler;
import app.model.AllAppsModel;
import app.picker.WidgetHost;

/**
 * The application: owns the preferences, the icon cache, the layout model and the widget host,
 * and wires the model to the system (LauncherApps callback, broadcast receivers).
 */
public final class MeridianApp extends Application {

    /**
     * Host id of the launcher's AppWidgetHost; widget ids are allocated under it.
     */
    public static final int WIDGET_HOST_ID = 1024;

    public LauncherPrefs prefs;

    public IconCache iconCache;

    public WidgetHost widgetHost;

    private AllAppsModel model;

    @Override
    public void onCreate() {
        super.onCreate();
        // Crashes are recorded (and the launcher brought back) before the platform handler runs.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, Thread.getDefaultUncaughtExceptionHandler()));
        // Order is fixed: the icon cache takes the preferences and the model takes the icon cache.
        prefs = LauncherPrefs.defaultsFactory.getSettingsSource(this);
        iconCache = new IconCache(this, prefs);
        model = new AllAppsModel(this, iconCache);
        // The host id has to stay the same across releases, because widgets already bound were
        // allocated under it.
        widgetHost = new WidgetHost(this, WIDGET_HOST_ID);
        // Hosted widgets only update while the host listens.
        widgetHost.startListening();

        // Package installs, updates, removals and availability changes.
        getSystemService(LauncherApps.class).registerCallback(model.observer);

        // Wallpaper, date, time and time zone changes (LauncherReceiver kind 0).
        IntentFilter systemFilter = new IntentFilter();
        systemFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        systemFilter.addAction(Intent.ACTION_DATE_CHANGED);
        systemFilter.addAction(Intent.ACTION_TIME_CHANGED);
        systemFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // These receivers are registered on the application, so they stay for the life of the
        // process.
        registerReceiver(model.systemReceiver, systemFilter);

        // Work profile broadcasts (LauncherReceiver kind 1).
        IntentFilter profileFilter = new IntentFilter();
        profileFilter.addAction(Intent.ACTION_MANAGED_PROFILE_ADDED);
        profileFilter.addAction(Intent.ACTION_MANAGED_PROFILE_REMOVED);
        profileFilter.addAction(Intent.ACTION_MANAGED_PROFILE_AVAILABLE);
        profileFilter.addAction(Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE);
        profileFilter.addAction(Intent.ACTION_MANAGED_PROFILE_UNLOCKED);
        registerReceiver(model.profileReceiver, profileFilter);
    }

    public AllAppsModel getModel() {
        // Null until onCreate has run.
        return model;
    }
}
