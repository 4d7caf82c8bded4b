package app.setup;

/**
 * Holds the current value with its bounds and a change callback; the label is discarded.
 */
public final class SizedRange {
    public final int value;
    public final int minValue;
    public final int maxValue;
    public final O0.a_2 onChange;

    // The label argument is accepted but not stored.
    public SizedRange(String label, int value, int minValue, int maxValue, O0.a_2 onChange) {
        this.value = value;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.onChange = onChange;
    }
}
