/*
 * Value type pairing a settings label with an intent action string. Two panes are equal only when
 * both fields are equal. hashCode is the label hash times 31 plus the action hash, so panes
 * compare by content in hash-based collections. hashCode needs both fields non-null, and toString
 * prints both fields.
 */
package app.drawer;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsPane {
    public final String label;
    public final String intentAction;

    public SettingsPane(String label, String intentAction) {
        this.label = label;
        this.intentAction = intentAction;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SettingsPane)) {
            return false;
        }
        SettingsPane settingsPane = (SettingsPane) obj;
        if (Intrinsics.areEqual(this.label, settingsPane.label)) {
            return Intrinsics.areEqual(this.intentAction, settingsPane.intentAction);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.intentAction.hashCode() + (this.label.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "SettingsPane(label=" + this.label + ", intentAction=" + this.intentAction + ")";
    }
}
