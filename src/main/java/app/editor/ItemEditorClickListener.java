/*
 * Handles taps in two editor dialogs, with mode choosing which one. Mode 0 serves the icon picker:
 * row 0 runs the icon loader, row 1 resets to the app's own icon and later rows take the icon from
 * an icon pack. Any other mode sets the editor's component from a list of activities. choices
 * holds packs in mode 0 and LauncherActivityInfo entries otherwise.
 */
package app.editor;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AlertDialog;

import app.icons.IconPackRepository;
import app.icons.IconCache;
import app.icons.Pack;
import app.model.AppItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ItemEditorClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public final ItemEditorView editor;

    public final List choices;

    public ItemEditorClickListener(ItemEditorView itemEditorView, List choices, int mode) {
        this.mode = mode;
        this.editor = itemEditorView;
        this.choices = choices;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                ItemEditorView itemEditorView = this.editor;
                if (which == 0) {
                    itemEditorView.iconLoader.invoke();
                } else if (which != 1) {
                    // Pack rows follow two fixed rows, so row 3 maps to pack 1.
                    String packageName = ((Pack) this.choices.get(which - 2)).packageName;
                    AppItem appItem = itemEditorView.appItem;
                    // Only an app can take a pack icon; for other items the tap does nothing.
                    if (appItem != null) {
                        ComponentName componentName = appItem.getComponentName();
                        Context context = itemEditorView.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                        Drawable rawIcon = IconPackRepository.provider.getIconPackRepository(context).getDrawable(packageName, componentName);
                        // A null drawable means the pack has no icon for this component, so a
                        // message dialog is shown and nothing changes.
                        if (rawIcon == null) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(itemEditorView.getContext());
                            alertDialogBuilder.setMessage(2131624016);
                            alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
                            alertDialogBuilder.show();
                        } else {
                            IconCache iconCache = itemEditorView.iconCache;
                            // The drawable is rendered to a bitmap, processed with the app's
                            // isAutoAdded flag and saved as a PNG through saveIcon, which sets
                            // iconPath and iconChanged.
                            itemEditorView.saveIcon(iconCache.processIcon(iconCache.renderToBitmap(rawIcon), appItem.isAutoAdded));
                        }
                    }
                } else {
                    // A null path with iconChanged true marks a reset: on save, the item branch
                    // clears customIcon and the app branch queues ComponentUpdateTask.
                    itemEditorView.iconPath = null;
                    itemEditorView.iconChanged = true;
                    AppItem appItem = itemEditorView.appItem;
                    Bitmap bitmap = null;
                    if (appItem != null) {
                        bitmap = appItem.icon;
                    }
                    // The preview falls back to the app's own icon, or shows none for items that
                    // are not apps.
                    itemEditorView.iconView.setImageBitmap(bitmap);
                }
                return;
            }
            default: {
                // Rows map one-to-one to the activities list built for the chooser.
                this.editor.component = ((LauncherActivityInfo) this.choices.get(which)).getComponentName();
                return;
            }
        }
    }
}
