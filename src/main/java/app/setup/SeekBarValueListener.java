/*
 * Seek bar listener that shows offset plus progress in a text view on every change. It forwards
 * that value to onChange only for changes made by the user, so programmatic setProgress calls
 * update the label without writing back. For example, offset 1 and progress 4 shows 5.
 */
package app.setup;

import android.widget.SeekBar;
import android.widget.TextView;
import kotlin.jvm.functions.Function1;

public final class SeekBarValueListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView valueView;
    public final int offset;
    public final Function1 onChange;

    public SeekBarValueListener(TextView valueView, int offset, Function1 onChange) {
        this.valueView = valueView;
        this.offset = offset;
        this.onChange = onChange;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int value = offset + progress;
        valueView.setText(String.valueOf(value));
        if (fromUser) {
            onChange.invoke(value);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
