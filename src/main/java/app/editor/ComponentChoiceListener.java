/*
 * Turns the row tapped in the action dialog into the key stored in the editor's actionKey. Row 0
 * clears it, row 1 picks the drawer, row 2 picks the first-app action only when allowFirstApp is
 * true, and later rows pick an app component.
 */
package app.editor;

import android.content.DialogInterface;

import app.model.AppItem;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ComponentChoiceListener implements DialogInterface.OnClickListener {
    public final boolean allowFirstApp;
    public final ArrayList<String> actions;
    public final ArrayList<AppItem> components;

    public final ItemEditorView editor;

    public ComponentChoiceListener(ItemEditorView editorView, boolean allowFirstApp, ArrayList<AppItem> components, ArrayList<String> actions) {
        this.editor = editorView;
        this.allowFirstApp = allowFirstApp;
        this.components = components;
        this.actions = actions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String key;
        if (which == 0) {
            key = null;
        } else if (which == 1) {
            key = "action:drawer";
        } else if (allowFirstApp && which == 2) {
            key = "action:first_app";
        } else {
            // App rows follow the fixed action rows, so actions.size() is subtracted; with three
            // actions, row 5 maps to app 2, and with two actions row 2 maps to app 0.
            AppItem item = components.get(which - actions.size());
            // The key is "component:" followed by the flattened component name of the chosen app.
            key = Intrinsics.stringPlus("component:", item.getComponentName().flattenToString());
        }
        this.editor.actionKey = key;
    }
}
