/*
 * Records each toggle of a multi-choice dialog into the boolean array passed at construction.
 * Every mode does the same store, so the mode only tells instances apart.
 */
package app.actions;

import android.content.DialogInterface;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final int mode;
    /**
     * The array is held by reference, so the caller's array sees each change. A which beyond its
     * length throws ArrayIndexOutOfBoundsException.
     */
    public final boolean[] checked;

    public MultiChoiceListener(boolean[] checked, int mode) {
        this.mode = mode;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        switch (this.mode) {
            case 0:
                // which is the row the user toggled; the dialog and this array must stay in the same
                // order.
                checked[which] = isChecked;
                return;
            case 1:
                checked[which] = isChecked;
                return;
            case 2:
                checked[which] = isChecked;
                return;
            case 3:
                checked[which] = isChecked;
                return;
            case 4:
                checked[which] = isChecked;
                return;
            case 5:
                checked[which] = isChecked;
                return;
            default:
                checked[which] = isChecked;
                return;
        }
    }
}
