/*
 * Click adapter that runs its KeyPressAction on every click and ignores the clicked view. The kind
 * value is stored but does not change what a click does.
 */
package app.drawer;

import android.view.View;

public final class KeyPressClickListener implements View.OnClickListener {
    public final int kind;
    public final KeyPressAction action;

    public KeyPressClickListener(KeyPressAction keyPressAction, int kind) {
        this.kind = kind;
        this.action = keyPressAction;
    }

    @Override
    public final void onClick(View view) {
        this.action.invoke();
    }
}
