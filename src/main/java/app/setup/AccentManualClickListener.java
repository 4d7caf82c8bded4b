package app.setup;

import android.view.View;

import com.norrera.meridian.ui.SetupWizardActivity;

import app.actions.LauncherPrefs;

/**
 * Picking a fixed accent switches the accent mode to manual and stores the color before the step
 * is redrawn.
 */
public final class AccentManualClickListener implements View.OnClickListener {
    public final SetupWizardActivity activity;
    public final int color;

    public AccentManualClickListener(SetupWizardActivity activity, int color) {
        this.activity = activity;
        this.color = color;
    }

    @Override
    public final void onClick(View it) {
        SetupWizardActivity activity = this.activity;
        int color = this.color;
        LauncherPrefs prefs = activity.prefs;
        if (prefs == null) {
            P0.d.g("prefs");
            throw null;
        }
        P.a_2.f(prefs.prefs, "accent_mode", "manual");
        LauncherPrefs prefs2 = activity.prefs;
        if (prefs2 == null) {
            P0.d.g("prefs");
            throw null;
        }
        prefs2.putInt(color, "accent_manual");
        // This flag is cleared so the changed accent is picked up when the step renders again.
        q.a_2.b = false;
        activity.renderStep();
    }
}
