/*
 * Click handler that switches the setup wizard to a manual accent color. It writes accent_mode as
 * manual, stores the color under accent_manual, clears AnimationUtils.accentCached, then redraws
 * the current step with renderStep. If the activity's prefs are not set, it throws before anything
 * is written.
 */
package app.setup;

import app.actions.LauncherPrefs;
import android.view.View;

import com.norrera.meridian.ui.SetupWizardActivity;

import app.prefs.PrefsEditor;
import app.ui.AnimationUtils;
import kotlin.jvm.internal.Intrinsics;

public final class AccentManualClickListener implements View.OnClickListener {
    public final SetupWizardActivity activity;
    public final int color;

    public AccentManualClickListener(SetupWizardActivity activity, int color) {
        this.activity = activity;
        this.color = color;
    }

    @Override
    public final void onClick(View view) {
        SetupWizardActivity activity = this.activity;
        int color = this.color;
        LauncherPrefs prefs = activity.prefs;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        PrefsEditor.putString(prefs.prefs, "accent_mode", "manual");
        LauncherPrefs prefs2 = activity.prefs;
        if (prefs2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        prefs2.putInt(color, "accent_manual");
        // The flag is cleared only after both writes and before the redraw.
        AnimationUtils.accentCached = false;
        activity.renderStep();
    }
}
