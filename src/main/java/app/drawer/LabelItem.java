/*
 * Drawer entry with a display label and a Kotlin no-argument function as its action. Only label is
 * null-checked, so action may be null.
 */
package app.drawer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class LabelItem extends DrawerItem {
    public final String label;
    public final Function0 action;

    public LabelItem(String label, Function0 action) {
        Intrinsics.checkNotNullParameter(label, "label");
        this.label = label;
        this.action = action;
    }
}
