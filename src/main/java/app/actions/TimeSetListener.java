/*
 * Stores the time picked in a time dialog as minutes since midnight under the given key. It then
 * shows that time, formatted by the host, as the preference summary.
 */
package app.actions;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import androidx.preference.Preference;

import com.norrera.meridian.settings.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final SettingsActivity.SettingsFragment host;
    public final String key;
    public final Preference preference;

    public TimeSetListener(SettingsActivity.SettingsFragment host, String key, Preference preference) {
        this.host = host;
        this.key = key;
        this.preference = preference;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // For example, 22:15 gives 22 × 60 + 15 = 1335, and values stay within 0 to 1439.
        int totalMinutes = hour * 60 + minute;
        LauncherPrefs prefs = this.host.prefs;
        // This throws if prefs is unset, before anything is saved or the summary is changed.
        if (prefs == null)
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
        else {
            prefs.prefs.edit().putInt(key, totalMinutes).apply();
            String summary = this.host.formatTime(totalMinutes);
            preference.setSummary(summary);
        }
    }
}
