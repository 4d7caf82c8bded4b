package app.editor;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.actions.LauncherPrefs;
import app.icons.AppRepository;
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
import app.launcher.helpers2.IconPackProvider;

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

/**
 * Dialog-style editor for one launcher item; it holds the pending label, icon, component and
 * action until the save action writes them.
 */
public final class ItemEditorView extends LinearLayout {
    public ComponentName component;
    public String actionKey;
    public final AppItem appItem;
    public final ImageView iconView;
    public final EditText labelField;
    public final Function0 fallbackLoader;
    public final AllAppsModel repository;
    public final IconCache iconCache;
    public final float density;
    public boolean iconChanged;
    public String iconPath;
    public final LauncherApps launcherApps;
    public final LauncherItem item;
    public final CheckBox pinToggle;

    public final Function0 iconLoader;

    public ItemEditorView(LauncherActivity editString, LauncherItem item, AllAppsModel icon, IconCache cache, LauncherApps apps, Function0 loader, Function0 fallback) {
        super(editString);
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(apps, "launcherApps");
        this.item = item;
        this.repository = icon;
        this.iconCache = cache;
        this.launcherApps = apps;
        this.iconLoader = loader;
        this.fallbackLoader = fallback;
        this.density = getResources().getDisplayMetrics().density;
        this.iconPath = item.customIcon;
        this.component = item.targetComponent;
        this.actionKey = item.swipeUri;
        // Options that only apply to apps are added only when appItem is not null.
        this.appItem = item instanceof AppItem ? (AppItem) item : null;

        this.setOrientation(1);
        int i = this.dp(20);
        this.setPadding(i, i, i, i);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(this.getResources().getDimension(2131099771));
        gradientDrawable.setColor(editString.getColor(2131034203));
        this.setBackground(gradientDrawable);
        this.setElevation(this.getResources().getDimension(2131099738));

        LinearLayout editLayout = new LinearLayout(editString);
        editLayout.setOrientation(0);
        editLayout.setGravity(16);
        ImageView imageView = new ImageView(editString);
        String savedIconPath = this.iconPath;
        Bitmap bitmap;
        // A saved custom icon wins; otherwise fall back to the app's own icon
        if (savedIconPath == null || (bitmap = BitmapFactory.decodeFile(savedIconPath)) == null) {
            bitmap = appItem != null ? appItem.icon : null;
        }
        imageView.setImageBitmap(bitmap);
        imageView.setClickable(true);
        imageView.setForeground(editString.getDrawable(2131165325));
        imageView.setOnClickListener(new SettingsClickListener(5, this));
        this.iconView = imageView;
        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(this.dp(56), this.dp(56));
        editLayout.addView(this.iconView, iconParams);

        EditText labelInput = new EditText(editString);
        labelInput.setText(this.item.label);
        labelInput.setSingleLine();
        labelInput.setTextColor(labelInput.getContext().getColor(2131034213));
        labelInput.setHint(labelInput.getContext().getString(2131624019));
        labelInput.setHintTextColor(labelInput.getContext().getColor(2131034214));
        this.labelField = labelInput;
        android.widget.LinearLayout.LayoutParams labelParams = new android.widget.LinearLayout.LayoutParams(0, -2, 1.0f);
        labelParams.setMarginStart(this.dp(14));
        editLayout.addView(this.labelField, labelParams);
        this.addView(editLayout);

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
            IconPackProvider prefsProvider = LauncherPrefs.defaultsFactory;
            Context context = this.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            LauncherPrefs settingsHelper = prefsProvider.getSettingsSource(context);
            LinearLayout coverLayout = new LinearLayout(this.getContext());
            coverLayout.setGravity(16);
            coverLayout.setMinimumHeight((int) (48 * coverLayout.getContext().getResources().getDisplayMetrics().density));

            TextView coverLabel = new TextView(this.getContext());
            coverLabel.setText(2131624014);
            coverLabel.setTextSize(15.0f);
            coverLabel.setTextColor(coverLabel.getContext().getColor(2131034213));
            android.widget.LinearLayout.LayoutParams coverLabelParams = new android.widget.LinearLayout.LayoutParams(0, -2, 1.0f);
            coverLayout.addView(coverLabel, coverLabelParams);

            SwitchCompat coverSwitch = new SwitchCompat(this.getContext(), null);
            long folderId = folderItem.id;
            Set defaultIds = EmptySet.INSTANCE;
            Set<String> coverIds = settingsHelper.prefs.getStringSet("folder_cover_ids", defaultIds);
            coverSwitch.setChecked((coverIds != null ? coverIds : defaultIds).contains(String.valueOf(folderId)));
            coverSwitch.setContentDescription(coverSwitch.getContext().getString(2131624014));
            coverSwitch.setOnCheckedChangeListener(new FolderCoverToggleListener(settingsHelper, folderItem));
            coverLayout.addView(coverSwitch);
            this.addView(coverLayout);
        }

        CheckBox pinCheckbox = new CheckBox(editString);
        pinCheckbox.setText(editString.getString(2131624012));
        pinCheckbox.setTextColor(editString.getColor(2131034214));
        // An item with id -1 is not stored yet, so the box starts checked and, being disabled,
        // cannot be unchecked.
        pinCheckbox.setChecked(this.item.id == -1L);
        pinCheckbox.setEnabled(appItem != null && this.item.id != -1L);
        // The box is hidden for items that are not apps (8 is GONE).
        pinCheckbox.setVisibility(appItem != null ? 0 : 8);
        this.pinToggle = pinCheckbox;
        this.addView(this.pinToggle);

        LinearLayout actionLayout = new LinearLayout(editString);
        actionLayout.setOrientation(0);
        actionLayout.setGravity(8388613);
        actionLayout.addView(createButton(android.R.string.cancel, new ItemEditorAction(this, 3)));
        actionLayout.addView(createButton(2131624021, new ItemEditorAction(this, 4)));
        this.addView(actionLayout);
    }

    public final void addOption(int v, Function0 action) {
        TextView textView = new TextView(this.getContext());
        textView.setText(textView.getContext().getString(v));
        textView.setTextColor(textView.getContext().getColor(2131034213));
        textView.setPadding(0, this.dp(14), 0, this.dp(14));
        textView.setClickable(true);
        textView.setForeground(textView.getContext().getDrawable(2131165325));
        textView.setOnClickListener(new ButtonClickListener(6, action));
        this.addView(textView);
    }

    /**
     * Converts dp to rounded pixels: 20 dp at a density of 2.75 gives 55 px.
     */
    public final int dp(int dp) {
        return LauncherHelpers.roundFloat(dp * this.density);
    }

    public final void saveIcon(Bitmap bitmap) {
        try {
            File iconsDir = new File(this.getContext().getFilesDir(), "icons");
            iconsDir.mkdirs();
            // A timestamped name gives each save its own file, so an existing icon file is never
            // overwritten.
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
            outputStream.close();
            // The path and flag change only after the file is written and closed, so a failed
            // write leaves the pending icon as it was.
            this.iconPath = outputFile.getAbsolutePath();
            this.iconChanged = true;
            this.iconView.setImageBitmap(bitmap);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void showIconPicker() {
        IconPackProvider appRepository = AppRepository.provider;
        Context context = this.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        List packs = appRepository.getIconCache(context).getPacks();
        // The two fixed rows come before the packs, which is why ItemEditorClickListener subtracts
        // 2 from the row.
        ArrayList<String> actions = CollectionsKt.arrayListOf(new String[]{this.getContext().getString(2131624015), this.getContext().getString(2131624017)});
        ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(packs, 10));
        Iterator iterator = packs.iterator();
        while (iterator.hasNext()) {
            items.add(((Pack) iterator.next()).label.toString());
        }
        // Pack rows only for an app: a pack has icons for apps alone.
        if (this.appItem != null) {
            actions.addAll(items);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(2131624013);
        builder.setItems((CharSequence[]) actions.toArray(new String[0]), new ItemEditorClickListener(this, packs, 0));
        builder.show();
    }

    public final TextView createButton(int resId, Function0 action) {
        TextView textView = new TextView(this.getContext());
        textView.setText(textView.getContext().getString(resId));
        Context context = textView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        textView.setTextColor(AnimationUtils.resolveAccentColor(context));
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
