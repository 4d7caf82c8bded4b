package app.drawer;

import U.i0_2;

import android.view.View;

/**
 * Holds one row view. It adds nothing to its superclass.
 */
public final class AppViewHolder extends i0_2 {
    public AppViewHolder(View view) {
        super(view);
    }
}
