package app.actions;

import android.content.DialogInterface;
import android.content.Intent;

import com.norrera.meridian.settings.SettingsActivity;

/**
 * Mode 0 opens the system accessibility settings; mode 1 opens the input dialog with false, and
 * any other mode with true.
 */
public final class AccessibilityClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final SettingsActivity.SettingsFragment host;

    public AccessibilityClickListener(SettingsActivity.SettingsFragment host, int i) {
        this.mode = i;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                SettingsActivity.SettingsFragment settingsFragment = this.host;
                settingsFragment.startActivity(intent);
                return;
            case 1:
                this.host.showInputDialog(false);
                return;
            default:
                this.host.showInputDialog(true);
                return;
        }
    }
}
