/*
 * Click handler for the drawer screen. Kind 0 forwards the click to onSearchBarClick. Any other
 * kind calls the screen's toggleListener with the negation of its current toggled flag.
 */
package app.drawer;

import android.view.View;

public final class SearchBarClickListener implements View.OnClickListener {
    public final int kind;
    public final AppDrawerView screen;

    public SearchBarClickListener(AppDrawerView appDrawerView, int kind) {
        this.kind = kind;
        this.screen = appDrawerView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.screen.onSearchBarClick();
                return;
            default: {
                // Flips the current toggle state.
                AppDrawerView appDrawerView = this.screen;
                appDrawerView.toggleListener.invoke(!appDrawerView.toggled);
                return;
            }
        }
    }
}
