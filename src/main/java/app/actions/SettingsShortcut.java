/*
 * Handles preference clicks by an action code, where payload is a Context for actions 0 to 2 and a
 * section-key String for any other action.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import app.launcher.helpers.LauncherHelpers;

import com.norrera.meridian.settings.SettingsActivity;
import com.norrera.meridian.ui.SetupWizardActivity;

public final class SettingsShortcut implements Preference.OnPreferenceClickListener {
    /**
     * Cast by action: a Context for 0, 1 and 2, a String otherwise, so a mismatched pair throws
     * ClassCastException on click.
     */
    public final Object payload;
    public final SettingsActivity.SettingsFragment host;
    public final int action;

    /**
     * Fixes action 1, the accessibility entry, with the context as payload.
     */
    public SettingsShortcut(Context context, SettingsActivity.SettingsFragment host) {
        this.action = 1; payload = context; this.host = host;

    }
    public SettingsShortcut(SettingsActivity.SettingsFragment host, Object payload, int action) {
        this.action = action; this.host = host; this.payload = payload;
    }
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (action) {
            case 0: // open the Play Store listing, then request default home
                // A failed launch is ignored, and requestDefaultHome still runs.
                try { host.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + ((Context) payload).getPackageName()))); } catch (Exception ignored) {}
                host.requestDefaultHome();
                break;
            case 1: {
                boolean enabled = LauncherHelpers.isAccessibilityServiceEnabled((Context) payload);
                // If the service is already enabled, the system accessibility settings open
                // directly; otherwise a dialog explains first, and its positive button goes to
                // AccessibilityClickListener kind 0.
                if (enabled) {
                    host.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder((Context) payload);
                    builder.setTitle(2131623940);
                    builder.setMessage(2131623939);
                    builder.setPositiveButton(2131623938, new AccessibilityClickListener(host, 0));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                }
            }
            break;
            case 2: // onboarding wizard
                host.startActivity(new Intent((Context) payload, SetupWizardActivity.class));
                break;
            default: {
                ((SettingsActivity) host.requireActivity()).showSection((String) payload, true);
            }
            break;
        }
        return true;
    }
}
