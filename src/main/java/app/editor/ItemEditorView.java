/*
 * Builds the editing card for one launcher item: an icon preview, a label field, option rows, a
 * cover switch for folders, a pin box for apps, and Cancel and Save buttons. The draft fields
 * component, actionKey, iconPath and iconChanged start from the item and are changed by the dialog
 * listeners. ItemEditorAction with kind 4 reads these fields to save. The caller supplies
 * iconLoader for picking an image and onClose, which both Cancel and Save invoke.
 */
package app.editor;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.actions.LauncherPrefs;
import app.icons.IconPackRepository;
import app.icons.IconCache;
import app.icons.Pack;
import app.model.AllAppsModel;
import app.model.AppItem;
import app.model.FolderItem;
import app.model.LauncherItem;
import app.ui.AnimationUtils;
import app.ui.actions.ButtonClickListener;
import app.ui.actions.SettingsClickListener;
import app.launcher.helpers.LauncherHelpers;

import com.norrera.meridian.ui.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ItemEditorView extends LinearLayout {
    /**
     * Draft target component; the activity chooser writes it and save copies it to the item.
     */
    public ComponentName component;
    /**
     * Draft action key, set by ComponentChoiceListener; null means no action.
     */
    public String actionKey;
    /**
     * Non-null only when the item is an AppItem; this gates the activity option, the pack rows and
     * the pin box.
     */
    public final AppItem appItem;
    public final ImageView iconView;
    public final EditText labelField;
    public final Function0 onClose;
    public final AllAppsModel model;
    public final IconCache iconCache;
    public final float density;
    /**
     * Separates an untouched icon from a reset one, since iconPath is null in both cases.
     */
    public boolean iconChanged;
    /**
     * Absolute path of the chosen icon file, or null for the default icon.
     */
    public String iconPath;
    public final LauncherApps launcherApps;
    public final LauncherItem item;
    public final CheckBox pinToggle;

    public final Function0 iconLoader;

    public ItemEditorView(LauncherActivity activity, LauncherItem item, AllAppsModel model, IconCache iconCache, LauncherApps launcherApps, Function0 iconLoader, Function0 onClose) {
        super(activity);
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(launcherApps, "launcherApps");
        this.item = item;
        this.model = model;
        this.iconCache = iconCache;
        this.launcherApps = launcherApps;
        this.iconLoader = iconLoader;
        this.onClose = onClose;
        this.density = getResources().getDisplayMetrics().density;
        // The drafts start as copies of the item's values, so saving without edits writes the same
        // values back.
        this.iconPath = item.customIcon;
        this.component = item.targetComponent;
        this.actionKey = item.swipeUri;
        this.appItem = item instanceof AppItem ? (AppItem) item : null;

        this.setOrientation(LinearLayout.VERTICAL);
        // Padding of 20 dp on every side.
        int padding = this.dp(20);
        this.setPadding(padding, padding, padding, padding);

        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(this.getResources().getDimension(2131099771));
        background.setColor(activity.getColor(2131034203));
        this.setBackground(background);
        this.setElevation(this.getResources().getDimension(2131099738));

        LinearLayout editLayout = new LinearLayout(activity);
        editLayout.setOrientation(LinearLayout.HORIZONTAL);
        editLayout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView imageView = new ImageView(activity);
        String savedIconPath = this.iconPath;
        Bitmap bitmap;
        // A saved custom icon wins; otherwise fall back to the app's own icon
        if (savedIconPath == null || (bitmap = BitmapFactory.decodeFile(savedIconPath)) == null) {
            bitmap = appItem != null ? appItem.icon : null;
        }
        imageView.setImageBitmap(bitmap);
        imageView.setClickable(true);
        imageView.setForeground(activity.getDrawable(2131165325));
        imageView.setOnClickListener(new SettingsClickListener(5, this));
        this.iconView = imageView;
        // The icon preview is 56 dp square.
        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(this.dp(56), this.dp(56));
        editLayout.addView(this.iconView, iconParams);

        EditText labelInput = new EditText(activity);
        labelInput.setText(this.item.label);
        labelInput.setSingleLine();
        labelInput.setTextColor(labelInput.getContext().getColor(2131034213));
        labelInput.setHint(labelInput.getContext().getString(2131624019));
        labelInput.setHintTextColor(labelInput.getContext().getColor(2131034214));
        this.labelField = labelInput;
        // Zero width with weight 1 lets the label field take the rest of the row after the icon.
        android.widget.LinearLayout.LayoutParams labelParams = new android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        labelParams.setMarginStart(this.dp(14));
        editLayout.addView(this.labelField, labelParams);
        this.addView(editLayout);

        // Options appear in this order: icon, then activity for apps only, then action.
        this.addOption(2131624013, new ItemEditorAction(this, 0));
        if (appItem != null) {
            this.addOption(2131624018, new ItemEditorAction(this, 1));
        }
        this.addOption(2131624022, new ItemEditorAction(this, 2));

        FolderItem folderItem;
        if (item instanceof FolderItem) {
            folderItem = (FolderItem) item;
        } else {
            folderItem = null;
        }
        if (folderItem != null) {
            Context context = this.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            LauncherPrefs launcherPrefs = LauncherPrefs.defaultsFactory.getSettingsSource(context);
            LinearLayout coverLayout = new LinearLayout(this.getContext());
            coverLayout.setGravity(Gravity.CENTER_VERTICAL);
            // The row is at least 48 dp tall.
            coverLayout.setMinimumHeight((int) (48 * coverLayout.getContext().getResources().getDisplayMetrics().density));

            TextView coverLabel = new TextView(this.getContext());
            coverLabel.setText(2131624014);
            coverLabel.setTextSize(15.0f);
            coverLabel.setTextColor(coverLabel.getContext().getColor(2131034213));
            android.widget.LinearLayout.LayoutParams coverLabelParams = new android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            coverLayout.addView(coverLabel, coverLabelParams);

            SwitchCompat coverSwitch = new SwitchCompat(this.getContext(), null);
            long folderId = folderItem.id;
            Set defaultIds = EmptySet.INSTANCE;
            Set<String> coverIds = launcherPrefs.prefs.getStringSet("folder_cover_ids", defaultIds);
            // The switch is checked when the folder's id is in the stored set; it is set before
            // the listener is attached, so the initial state writes nothing.
            coverSwitch.setChecked((coverIds != null ? coverIds : defaultIds).contains(String.valueOf(folderId)));
            coverSwitch.setContentDescription(coverSwitch.getContext().getString(2131624014));
            coverSwitch.setOnCheckedChangeListener(new FolderCoverToggleListener(launcherPrefs, folderItem));
            coverLayout.addView(coverSwitch);
            this.addView(coverLayout);
        }

        CheckBox pinCheckbox = new CheckBox(activity);
        pinCheckbox.setText(activity.getString(2131624012));
        pinCheckbox.setTextColor(activity.getColor(2131034214));
        // The box starts checked for an unplaced item (id -1) but is enabled only for a placed
        // app, so an unplaced app always saves through the override branch.
        pinCheckbox.setChecked(this.item.id == -1L);
        pinCheckbox.setEnabled(appItem != null && this.item.id != -1L);
        // The box is hidden for items that are not apps.
        pinCheckbox.setVisibility(appItem != null ? View.VISIBLE : View.GONE);
        this.pinToggle = pinCheckbox;
        this.addView(this.pinToggle);

        LinearLayout actionLayout = new LinearLayout(activity);
        actionLayout.setOrientation(LinearLayout.HORIZONTAL);
        actionLayout.setGravity(Gravity.END);
        // Cancel runs kind 3 and Save runs kind 4 of ItemEditorAction.
        actionLayout.addView(createButton(android.R.string.cancel, new ItemEditorAction(this, 3)));
        actionLayout.addView(createButton(2131624021, new ItemEditorAction(this, 4)));
        this.addView(actionLayout);
    }

    public final void addOption(int resId, Function0 action) {
        TextView textView = new TextView(this.getContext());
        textView.setText(textView.getContext().getString(resId));
        textView.setTextColor(textView.getContext().getColor(2131034213));
        textView.setPadding(0, this.dp(14), 0, this.dp(14));
        textView.setClickable(true);
        textView.setForeground(textView.getContext().getDrawable(2131165325));
        textView.setOnClickListener(new ButtonClickListener(6, action));
        this.addView(textView);
    }

    /**
     * Converts dp to whole pixels; for example, 20 dp at density 2.75 gives 55.
     */
    public final int dp(int dp) {
        return LauncherHelpers.roundFloat(dp * this.density);
    }

    public final void saveIcon(Bitmap bitmap) {
        try {
            // The icons folder under the app's internal files is created if it is absent.
            File iconsDir = new File(this.getContext().getFilesDir(), "icons");
            iconsDir.mkdirs();
            // A millisecond timestamp names each file, so each save makes a new file, for example
            // icon_<millis>.png.
            File outputFile = new File(iconsDir, "icon_" + System.currentTimeMillis() + ".png");
            FileOutputStream outputStream = new FileOutputStream(outputFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (Throwable throwable) {
                try {
                    throw throwable;
                } finally {
                    CloseableKt.closeFinally(outputStream, throwable);
                }
            }
            // The editor state changes only after the file is written and closed, so a failure
            // leaves iconPath and iconChanged as they were.
            outputStream.close();
            this.iconPath = outputFile.getAbsolutePath();
            this.iconChanged = true;
            this.iconView.setImageBitmap(bitmap);
        } catch (Throwable thrown) {
            // Any failure, including a checked IOException, leaves the method unchecked.
            throw sneakyThrow(thrown);
        }
    }

    public final void showIconPicker() {
        Context context = this.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        List packs = IconPackRepository.provider.getIconPackRepository(context).getPacks();
        // The two fixed rows come first, which is why ItemEditorClickListener subtracts 2 for pack
        // rows.
        ArrayList<String> rows = CollectionsKt.arrayListOf(new String[]{this.getContext().getString(2131624015), this.getContext().getString(2131624017)});
        ArrayList packLabels = new ArrayList(CollectionsKt.collectionSizeOrDefault(packs, 10));
        Iterator iterator = packs.iterator();
        while (iterator.hasNext()) {
            packLabels.add(((Pack) iterator.next()).label.toString());
        }
        // Pack rows only for an app: a pack has icons for apps alone.
        if (this.appItem != null) {
            rows.addAll(packLabels);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(2131624013);
        // The full pack list is passed even when pack rows are hidden; for a non-app only rows 0
        // and 1 can be tapped.
        builder.setItems(rows.toArray(new String[0]), new ItemEditorClickListener(this, packs, 0));
        builder.show();
    }

    public final TextView createButton(int resId, Function0 action) {
        TextView textView = new TextView(this.getContext());
        textView.setText(textView.getContext().getString(resId));
        Context context = textView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        textView.setTextColor(AnimationUtils.resolveAccentColor(context));
        // Padding is 16 dp on the sides, 12 dp at the top and 8 dp at the bottom.
        textView.setPadding(this.dp(16), this.dp(12), this.dp(16), this.dp(8));
        textView.setClickable(true);
        textView.setForeground(textView.getContext().getDrawable(2131165325));
        textView.setOnClickListener(new ButtonClickListener(5, action));
        return textView;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
