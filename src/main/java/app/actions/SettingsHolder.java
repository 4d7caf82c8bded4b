/*
 * Holds a SettingsActivity reference in one final field.
 */
package app.actions;

import com.norrera.meridian.settings.SettingsActivity;

public final class SettingsHolder {
    public final SettingsActivity activity;
    public SettingsHolder(SettingsActivity activity) { this.activity = activity; }
}
