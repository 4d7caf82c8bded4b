package app.actions;

import android.content.DialogInterface;

import com.norrera.meridian.ui.SetupWizardActivity;

/**
 * Every mode writes the toggled state into the shared array, so the array must be at least as long
 * as the dialog's item list.
 */
public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final int mode;
    public final boolean[] checked;

    public MultiChoiceListener(boolean[] checked, int i) {
        this.mode = i;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i, boolean z) {
        switch (this.mode) {
            case 0:
                // Index i is the row the user toggled; the dialog and this array must stay in the
                // same order.
                checked[i] = z;
                return;
            case 1:
                checked[i] = z;
                return;
            case 2:
                checked[i] = z;
                return;
            case 3:
                int i2 = SetupWizardActivity.DEFAULT_STEP;
                checked[i] = z;
                return;
            case 4:
                int i3 = SetupWizardActivity.DEFAULT_STEP;
                checked[i] = z;
                return;
            case 5:
                int i4 = SetupWizardActivity.DEFAULT_STEP;
                checked[i] = z;
                return;
            default:
                int i5 = SetupWizardActivity.DEFAULT_STEP;
                checked[i] = z;
                return;
        }
    }
}
