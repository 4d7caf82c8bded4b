package app.editor;

import app.callbacks.Action;
import app.model.AllAppsModel;
import app.model.AppItem;
import app.model.ComponentUpdateTask;
import app.model.FolderItem;
import app.model.ItemTask;
import app.model.LauncherItem;
import app.ui.AlertDialogBuilder;
import app.ui.actions.LauncherTask;
import app.utils.ArrayUtils;
import app.utils.CollectionUtils;
import app.utils.ListUtils;
import app.text.StringUtils;
import app.data.entity.OverrideEntity;

import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * One action class for the editor's buttons; kind picks the behavior: 0 icon picker, 1 activity
 * chooser, 2 tap action chooser, 3 cancel, anything else save.
 */
public final class ItemEditorAction implements Action {
    public final int kind;

    public final ItemEditorView editor;

    public ItemEditorAction(ItemEditorView itemEditorView, int i) {
        this.kind = i;
        this.editor = itemEditorView;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                ItemEditorView editorView = this.editor;
                editorView.showIconPicker();
                return Unit.INSTANCE;
            }
            case 1: {
                ItemEditorView editorView = this.editor;
                AppItem appItem = editorView.appItem;
                if (appItem != null) {
                    UserHandle user = appItem.user;
                    if (user != null) {
                        String packageName = appItem.getPackageName();
                        List<LauncherActivityInfo> activities = editorView.launcherApps.getActivityList(packageName, user);
                        if (!activities.isEmpty()) {
                            // Dialog rows follow the order of activities, so a tapped index maps
                            // straight back to the same LauncherActivityInfo.
                            ArrayList texts = new ArrayList(ListUtils.copyOf(activities));
                            Iterator<LauncherActivityInfo> iterator = activities.iterator();
                            while (iterator.hasNext()) {
                                texts.add(iterator.next().getLabel().toString());
                            }
                            String[] items = (String[]) texts.toArray(new String[0]);
                            AlertDialogBuilder builder = new AlertDialogBuilder(editorView.getContext());
                            builder.setTitle(2131624018);
                            builder.setItems((CharSequence[]) items, new ItemEditorClickListener(editorView, activities, 1));
                            builder.show();
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 2: {
                ItemEditorView editorView = this.editor;
                ArrayList apps = editorView.repository.getApps();
                boolean isFolder = editorView.item instanceof FolderItem;
                String[] fixedActions = new String[2];
                fixedActions[0] = editorView.getContext().getString(2131624024);
                fixedActions[1] = editorView.getContext().getString(2131624025);
                // The two fixed entries come first, then the folder-only entry, and app names
                // last, after all actions; ComponentChoiceListener depends on this order.
                ArrayList actions = ArrayUtils.toArrayList(fixedActions);
                if (isFolder) {
                    actions.add(editorView.getContext().getString(2131624023));
                }
                ArrayList names = new ArrayList(ListUtils.copyOf(apps));
                Iterator iterator = apps.iterator();
                while (iterator.hasNext()) {
                    names.add(String.valueOf(((AppItem) iterator.next()).label));
                }
                ArrayList labels = CollectionUtils.plus(names, actions);
                AlertDialogBuilder builder = new AlertDialogBuilder(editorView.getContext());
                builder.setTitle(2131624022);
                builder.setItems((CharSequence[]) labels.toArray(new String[0]), new ComponentChoiceListener(editorView, isFolder, apps, actions));
                builder.show();
                return Unit.INSTANCE;
            }
            case 3: {
                ItemEditorView editorView = this.editor;
                editorView.fallbackLoader.call();
                return Unit.INSTANCE;
            }
            default: {
                ItemEditorView editorView = this.editor;
                String label = StringUtils.trim(editorView.labelField.getText().toString()).toString();
                // An empty label, or one equal to the current label, counts as unchanged.
                boolean labelChanged = label.length() > 0 && !label.equals(editorView.item.label != null ? editorView.item.label.toString() : null);
                AppItem appItem = editorView.appItem;
                // When the pin box is unchecked or the item is not an app, edits go to the stored
                // item itself; an unsaved item with id -1 is left alone.
                if (!editorView.pinToggle.isChecked() || appItem == null) {
                    if (editorView.item.id != -1L) {
                        if (labelChanged) {
                            editorView.item.label = label;
                        }
                        if (editorView.iconChanged) {
                            editorView.item.intentUri = editorView.iconPath;
                        }
                        editorView.item.component = editorView.component;
                        editorView.item.iconUri = editorView.actionKey;
                        AllAppsModel repository = editorView.repository;
                        LauncherItem item = editorView.item;
                        AllAppsModel.runOnMainThread(new ItemTask(repository, item, 3));
                    }
                } else {
                    long serialNumber = editorView.repository.repository.serialOf(appItem.user);
                    String component = appItem.getComponentName().flattenToString();
                    Intrinsics.checkNotNullExpressionValue(component, "flattenToString(...)");
                    // With any label, icon or action override the app gets an override record;
                    // otherwise its component and serial go to ComponentUpdateTask.
                    if (labelChanged || ((editorView.iconChanged && editorView.iconPath != null) || editorView.actionKey != null)) {
                        AllAppsModel repository = editorView.repository;
                        OverrideEntity override = new OverrideEntity(component, serialNumber, labelChanged ? label : null, editorView.iconPath, editorView.actionKey);
                        AllAppsModel.runOnMainThread(new LauncherTask(override, 3, repository));
                    } else {
                        AllAppsModel repository = editorView.repository;
                        AllAppsModel.runOnMainThread(new ComponentUpdateTask(repository, component, serialNumber));
                    }
                }
                // Every save path closes the editor through the same callback used by cancel.
                editorView.fallbackLoader.call();
                return Unit.INSTANCE;
            }
        }
    }
}
