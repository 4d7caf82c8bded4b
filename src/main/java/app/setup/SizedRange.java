package app.setup;

import kotlin.jvm.functions.Function0;

/**
 * Holds the current value with its bounds and a change callback; the label is discarded.
 */
public final class SizedRange {
    public final int value;
    public final int minValue;
    public final int maxValue;
    public final Function0 onChange;

    // The label argument is accepted but not stored.
    public SizedRange(String label, int value, int minValue, int maxValue, Function0 onChange) {
        this.value = value;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.onChange = onChange;
    }
}
