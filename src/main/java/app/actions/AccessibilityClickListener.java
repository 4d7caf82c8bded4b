/*
 * Handles a button press in a settings dialog, choosing the action by the mode set at
 * construction. Mode 0 opens the system accessibility settings. Mode 1 shows the host's input
 * dialog with false, and any other mode shows it with true.
 */
package app.actions;

import android.content.DialogInterface;
import android.content.Intent;

import com.norrera.meridian.settings.SettingsActivity;

public final class AccessibilityClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final SettingsActivity.SettingsFragment host;

    public AccessibilityClickListener(SettingsActivity.SettingsFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                // The system page is opened by its action string, and the host fragment starts it.
                Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                this.host.startActivity(intent);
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
