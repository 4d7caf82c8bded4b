package app.setup;

import kotlin.jvm.functions.Function0;

/**
 * Holds a label, an inclusive minimum and maximum, and the callback run when the range is
 * selected.
 */
public final class LabelledRange {
    public final String label;
    public final int minValue;
    public final int maxValue;
    public final Function0 onSelect;

    public LabelledRange(String label, int minValue, int maxValue, Function0 onSelect) {
        this.label = label;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.onSelect = onSelect;
    }
}
