package app.setup;

import kotlin.jvm.functions.Function0;

/**
 * Holds a wizard step: its key, the current value with its bounds and a change callback.
 */
public final class SizedRange {
    public final String key;
    public final int value;
    public final int minValue;
    public final int maxValue;
    public final Function0 onChange;

    public SizedRange(String label, int value, int minValue, int maxValue, Function0 onChange) {
        this.key = label;
        this.value = value;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.onChange = onChange;
    }
}
