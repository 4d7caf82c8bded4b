package app.setup;

import android.view.View;

import app.functions.ArgAction;
import com.norrera.meridian.ui.SetupWizardActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

/**
 * When clicked, records name as the selection, passes it to the callback, then updates the
 * highlight.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final Ref.ObjectRef holder;
    public final String name;
    public final ArgAction callback;
    public final ArrayList items;
    public final SetupWizardActivity activity;

    public ItemClickListener(Ref.ObjectRef holder, String name, ArgAction action, ArrayList items, SetupWizardActivity activity) {
        this.holder = holder;
        this.name = name;
        this.callback = action;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int marker = SetupWizardActivity.initMarker;
        Ref.ObjectRef ref = holder;
        // The selection is stored before highlightSelected runs, because that call reads it from
        // ref.
        ref.element = (String) name;
        callback.invoke(name);
        SetupWizardActivity.highlightSelected(items, activity, ref);
    }
}
