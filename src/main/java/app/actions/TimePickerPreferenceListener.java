/*
 * Opens a time picker for a preference that stores a time of day as minutes since midnight. The
 * picker shows the stored value, or the default if none is stored. The chosen time is passed to
 * TimeSetListener.
 */
package app.actions;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;

import androidx.preference.Preference;

import com.norrera.meridian.settings.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class TimePickerPreferenceListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity.SettingsFragment host;
    public final String key;
    public final int defaultValue;
    public final Preference preference;

    public TimePickerPreferenceListener(SettingsActivity.SettingsFragment host, String key, int defaultValue, Preference preference) {
        this.host = host;
        this.key = key;
        this.defaultValue = defaultValue;
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        LauncherPrefs prefs = host.prefs;
        if (prefs == null)
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
        else {
            // For example, 450 splits into 7 hours and 30 minutes, and the 24-hour clock follows
            // the device's setting. This throws if prefs is unset.
            int current = prefs.prefs.getInt(key, defaultValue);
            new TimePickerDialog(host.requireContext(), new TimeSetListener(host, key, this.preference), current / 60, current % 60, DateFormat.is24HourFormat(host.requireContext())).show();
        }
        return true;
    }
}
