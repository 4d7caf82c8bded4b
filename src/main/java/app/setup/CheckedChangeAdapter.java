package app.setup;

import android.widget.CompoundButton;

import kotlin.jvm.functions.Function1;

/**
 * Adapts a checkbox or switch change into a callback call with the new checked state boxed as a
 * Boolean.
 */
public final class CheckedChangeAdapter implements CompoundButton.OnCheckedChangeListener {
    public final Function1 callback;

    public CheckedChangeAdapter(Function1 action) {
        callback = action;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        callback.invoke(Boolean.valueOf(isChecked));
    }
}
