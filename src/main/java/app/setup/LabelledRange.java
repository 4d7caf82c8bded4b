package app.setup;

/**
 * Holds a label, an inclusive minimum and maximum, and the callback run when the range is
 * selected.
 */
public final class LabelledRange {
    public final String label;
    public final int minValue;
    public final int maxValue;
    public final O0.a_2 onSelect;

    public LabelledRange(String label, int minValue, int maxValue, O0.a_2 onSelect) {
        this.label = label;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.onSelect = onSelect;
    }
}
