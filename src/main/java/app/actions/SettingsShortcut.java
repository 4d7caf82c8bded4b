package app.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import app.launcher.helpers.LauncherHelpers;

import com.norrera.meridian.settings.SettingsActivity;
import com.norrera.meridian.ui.SetupWizardActivity;

/**
 * action picks the behavior and payload holds the Context or section name it needs.
 */
public final class SettingsShortcut implements R.n_2 {
    public final Object payload;
    public final SettingsActivity.SettingsFragment host;
    public final int action;

    /**
     * This constructor always means action 1, so payload must be a Context.
     */
    public SettingsShortcut(Context ctx, SettingsActivity.SettingsFragment h) {
        this.action = 1; payload = ctx; host = h;

    }
    public SettingsShortcut(SettingsActivity.SettingsFragment h, Object payload, int action) {
        this.action = action; host = h; this.payload = payload;
    }
    @Override
    public final void c(Preference preference) {
        switch (action) {
            // If opening the store fails, requestDefaultHome still runs.
            case 0: // open the Play Store listing, then request default home
                try { host.O(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + ((Context) payload).getPackageName()))); } catch (Exception ignored) {}
                host.requestDefaultHome();
                break;
            case 1: {
                // When the service is already on, the system settings open; otherwise a dialog
                // explains first.
                boolean enabled = LauncherHelpers.isAccessibilityServiceEnabled((Context) payload);
                if (enabled) {
                    host.O(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                } else {
                    B.b_2 builder = new B.b_2((Context) payload);
                    builder.n(2131623940);
                    builder.j(2131623939);
                    builder.m(2131623938, new AccessibilityClickListener(host, 0));
                    builder.l(android.R.string.cancel);
                    builder.o();
                }
            }
            break;
            case 2: // onboarding wizard
                host.O(new Intent((Context) payload, SetupWizardActivity.class));
                break;
            // Any other action treats payload as the section name to show.
            default: {
                ((SettingsActivity) host.H()).showSection((String) payload, true);
            }
            break;
        }
    }
}
