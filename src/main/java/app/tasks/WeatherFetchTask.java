package app.tasks;

import kotlin.jvm.internal.Intrinsics;

import app.actions.LauncherPrefs;
import app.launcher.Threads;
import app.launcher.helpers.LauncherHelpers;
import app.ui.actions.LauncherTask;
import app.ui.actions.Weather;
import app.ui.actions.WeatherCallback;

import android.content.Context;

/**
 * Fetches the weather off the main thread (FeedView posts it to the model thread). A new reading
 * replaces LauncherHelpers.cachedWeather, which FeedView reuses for 30 minutes; the callback then
 * gets the reading on the main thread, or the last cached one when the fetch failed
 * (LauncherTask kind 0).
 */
public final class WeatherFetchTask implements Runnable {
    public final Context context;
    public final LauncherPrefs prefs;
    public final WeatherCallback callback;
    // FeedView passes 3; the fetch is the only job of this class, so the value picks nothing.
    public final int kind;

    public WeatherFetchTask(Context context, LauncherPrefs prefs, WeatherCallback callback, int kind) {
        // All three are required; a null argument fails here rather than later on the model
        // thread.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.context = context;
        this.prefs = prefs;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Weather weather;
        // fetchWeather throws on a body that is not JSON; that counts as no reading, so the model
        // thread does not die on a bad response.
        try {
            weather = LauncherHelpers.Companion.fetchWeather(this.context, this.prefs);
        } catch (Exception ignored) {
            weather = null;
        }
        if (weather != null) {
            // Only a successful reading replaces the cache, so a failed fetch leaves the older
            // reading for FeedView to reuse.
            LauncherHelpers.cachedWeather = weather;
        }
        // Posted on failure too, with a null weather, so the callback always gets an answer; kind
        // 0 then falls back to the cached reading.
        Threads.runOnMainThread(new LauncherTask(this.callback, 0, weather));
    }
}
