/*
 * Handles a click on one option of a single-choice list. The click passes the option's name to the
 * callback and then redraws the highlight through highlightSelected.
 */
package app.setup;

import android.view.View;

import kotlin.jvm.functions.Function1;
import com.norrera.meridian.ui.SetupWizardActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

public final class ItemClickListener implements View.OnClickListener {
    public final Ref.ObjectRef holder;
    public final String name;
    public final Function1 callback;
    public final ArrayList items;
    public final SetupWizardActivity activity;

    public ItemClickListener(Ref.ObjectRef holder, String name, Function1 action, ArrayList items, SetupWizardActivity activity) {
        this.holder = holder;
        this.name = name;
        this.callback = action;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Ref.ObjectRef ref = holder;
        // The shared holder is set to this name before highlightSelected runs, so the highlight is
        // computed from the new choice.
        ref.element = name;
        callback.invoke(name);
        SetupWizardActivity.highlightSelected(items, activity, ref);
    }
}
