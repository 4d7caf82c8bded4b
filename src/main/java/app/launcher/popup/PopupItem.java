/*
 * Immutable value holding one custom popup row's label, optional icon resource, and the action its
 * click runs.
 */
package app.launcher.popup;

import kotlin.jvm.functions.Function0;

public final class PopupItem {

    public final String label;
    public final Integer iconRes;

    public final Function0 action;

    public PopupItem(String label, Integer iconRes, Function0 action) {

        this.label = label;

        this.iconRes = iconRes;

        this.action = action;
    }

}
