/*
 * Runs one editor action per instance, with kind choosing it: 0 opens the icon picker, 1 the
 * activity chooser, 2 the action chooser, 3 cancels and any other value saves. The chooser
 * dialogs' listeners write the choice back into the editor's component or actionKey. Save reads
 * those fields, the label text, the icon state and the pin box, queues tasks on the model thread
 * and then closes the editor.
 */
package app.editor;

import app.model.AllAppsModel;
import app.model.AppItem;
import app.model.ComponentUpdateTask;
import app.model.FolderItem;
import app.model.ItemTask;
import app.ui.actions.LauncherTask;
import app.data.entity.OverrideEntity;

import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ItemEditorAction implements Function0 {
    public final int kind;

    public final ItemEditorView editor;

    public ItemEditorAction(ItemEditorView itemEditorView, int kind) {
        this.kind = kind;
        this.editor = itemEditorView;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.editor.showIconPicker();
                return Unit.INSTANCE;
            }
            case 1: {
                ItemEditorView editorView = this.editor;
                AppItem appItem = editorView.appItem;
                if (appItem != null) {
                    UserHandle user = appItem.user;
                    if (user != null) {
                        String packageName = appItem.getPackageName();
                        // Lists the launchable activities in the app's package for the app's user;
                        // an empty list opens no dialog.
                        List<LauncherActivityInfo> activities = editorView.launcherApps.getActivityList(packageName, user);
                        if (!activities.isEmpty()) {
                            // Labels are kept in the same order as activities, so the tapped row
                            // index maps straight back to its activity.
                            ArrayList texts = new ArrayList(CollectionsKt.collectionSizeOrDefault(activities, 10));
                            Iterator<LauncherActivityInfo> iterator = activities.iterator();
                            while (iterator.hasNext()) {
                                texts.add(iterator.next().getLabel().toString());
                            }
                            String[] items = (String[]) texts.toArray(new String[0]);
                            AlertDialog.Builder builder = new AlertDialog.Builder(editorView.getContext());
                            builder.setTitle(2131624018);
                            // Mode 1 makes the listener store the chosen activity's component in
                            // the editor.
                            builder.setItems(items, new ItemEditorClickListener(editorView, activities, 1));
                            builder.show();
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 2: {
                ItemEditorView editorView = this.editor;
                ArrayList apps = editorView.model.getApps();
                boolean isFolder = editorView.item instanceof FolderItem;
                String[] fixedActions = new String[2];
                fixedActions[0] = editorView.getContext().getString(2131624024);
                fixedActions[1] = editorView.getContext().getString(2131624025);
                // Row order is the two fixed actions, then the first-app action for folders only,
                // then one row per app; ComponentChoiceListener depends on this order through
                // actions.size().
                ArrayList actions = CollectionsKt.arrayListOf(fixedActions);
                if (isFolder) {
                    actions.add(editorView.getContext().getString(2131624023));
                }
                ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(apps, 10));
                Iterator iterator = apps.iterator();
                while (iterator.hasNext()) {
                    names.add(String.valueOf(((AppItem) iterator.next()).label));
                }
                List labels = CollectionsKt.plus((Collection) actions, (Iterable) names);
                AlertDialog.Builder builder = new AlertDialog.Builder(editorView.getContext());
                builder.setTitle(2131624022);
                builder.setItems((CharSequence[]) labels.toArray(new String[0]), new ComponentChoiceListener(editorView, isFolder, apps, actions));
                builder.show();
                return Unit.INSTANCE;
            }
            case 3: {
                this.editor.onClose.invoke();
                return Unit.INSTANCE;
            }
            default: {
                ItemEditorView editorView = this.editor;
                // The label field is trimmed; a blank result counts as no change.
                String label = StringsKt.trim((CharSequence) editorView.labelField.getText().toString()).toString();
                // For example, a field with "  Mail " and a current label "Mail" gives
                // labelChanged false.
                boolean labelChanged = label.length() > 0 && !label.equals(editorView.item.label != null ? editorView.item.label.toString() : null);
                AppItem appItem = editorView.appItem;
                // This branch edits the placed item itself when the pin box is unchecked or the
                // item is not an app.
                if (!editorView.pinToggle.isChecked() || appItem == null) {
                    // An item with id -1 gets nothing written here.
                    if (editorView.item.id != -1L) {
                        if (labelChanged) {
                            // Label and icon are written only when changed, but component and
                            // actionKey are always copied back, even if unchanged.
                            editorView.item.label = label;
                        }
                        if (editorView.iconChanged) {
                            editorView.item.customIcon = editorView.iconPath;
                        }
                        editorView.item.targetComponent = editorView.component;
                        editorView.item.swipeUri = editorView.actionKey;
                        // The update runs as an ItemTask of kind 3 on the model thread.
                        AllAppsModel.runOnModelThread(new ItemTask(editorView.model, editorView.item, 3));
                    }
                } else {
                    // A chosen activity is stored on the placed item, as without the box.
                    if (editorView.item.id != -1L && !Intrinsics.areEqual(editorView.component, editorView.item.targetComponent)) {
                        editorView.item.targetComponent = editorView.component;
                        AllAppsModel.runOnModelThread(new ItemTask(editorView.model, editorView.item, 3));
                    }
                    // Overrides are keyed by the flattened component name together with the user's
                    // serial number.
                    long serialNumber = editorView.model.repository.getUserSerial(appItem.user);
                    String component = appItem.getComponentName().flattenToString();
                    Intrinsics.checkNotNullExpressionValue(component, "flattenToString(...)");
                    OverrideEntity saved = (OverrideEntity) ((Map) editorView.model.overrides).get(new Pair(component, serialNumber));
                    // With any label, icon or action override the app gets an override record that
                    // keeps the saved label and icon unless changed; a reset icon goes to ComponentUpdateTask.
                    if (labelChanged || ((editorView.iconChanged && editorView.iconPath != null) || editorView.actionKey != null)) {
                        // For example, with only the label changed to "Mail" and a saved icon
                        // "/a.png", the record gets "Mail", "/a.png" and the current actionKey.
                        OverrideEntity override = new OverrideEntity(component, serialNumber, labelChanged ? label : saved != null ? saved.label : null, saved != null && !editorView.iconChanged ? saved.iconPath : editorView.iconPath, editorView.actionKey);
                        AllAppsModel.runOnModelThread(new LauncherTask(override, 3, editorView.model));
                    } else if (editorView.iconChanged) {
                        // When nothing changed and the icon was not reset, neither task is queued.
                        AllAppsModel.runOnModelThread(new ComponentUpdateTask(editorView.model, component, serialNumber));
                    }
                }
                // The editor closes in both branches, after the tasks are queued.
                editorView.onClose.invoke();
                return Unit.INSTANCE;
            }
        }
    }
}
