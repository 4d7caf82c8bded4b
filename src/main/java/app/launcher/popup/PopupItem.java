package app.launcher.popup;

import O0.a_2;

/**
 * One entry in the custom-actions section of the popup; bindItems renders it with its resource
 * icon and never with a drawable.
 */
public final class PopupItem {

    public final String label;
    public final Integer iconRes;

    public final a_2 action;

    public PopupItem(String label, Integer iconRes, a_2 action) {

        this.label = label;

        this.iconRes = iconRes;

        this.action = action;
    }

}
