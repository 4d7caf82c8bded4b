package app.picker;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.TextView;

import app.actions.BooleanSettings;
import app.actions.FeatureFlag;
import app.launcher.helpers2.IconPackProvider;
import app.setup.ActionBiFunction;
import app.setup.LauncherActionHandler;

import com.norrera.meridian.R;
import com.norrera.meridian.ui.LauncherActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Bottom sheet listing installed widget providers grouped by app, filtered live by the search
 * field.
 */
public final class WidgetPickerView extends LinearLayout {
    public final int maxCellWidth;
    public final int maxCellHeight;
    public final LauncherActionHandler prefs;
    public final ActionBiFunction host;
    public final LinearLayout listContainer;
    public final List groups;
    public final float density;
    public String query;

    public WidgetPickerView(LauncherActivity launcherActivity, int i, int i2, LauncherActionHandler launcherActionHandler, ActionBiFunction host) {
        super(launcherActivity);
        String str;
        this.maxCellWidth = i;
        this.maxCellHeight = i2;
        this.prefs = launcherActionHandler;
        this.host = host;
        this.density = getResources().getDisplayMetrics().density;
        this.query = "";
        setOrientation(1);
        GradientDrawable gradientDrawable = new GradientDrawable();
        float dimension = getResources().getDimension(R.dimen.sheet_radius);
        // Only the top two corners are rounded; the four bottom radius values are zero.
        gradientDrawable.setCornerRadii(new float[]{dimension, dimension, dimension, dimension, 0.0f, 0.0f, 0.0f, 0.0f});
        gradientDrawable.setColor(launcherActivity.getColor(R.color.surfaceContainer));
        setBackground(gradientDrawable);
        TextView textView = new TextView(launcherActivity);
        textView.setText(R.string.add_widget);
        textView.setTextSize(22.0f);
        textView.setTextColor(launcherActivity.getColor(R.color.onSurface));
        textView.setPadding(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(8));
        addView(textView);
        EditText editText = new EditText(launcherActivity);
        editText.setHint(R.string.search_widgets);
        editText.setSingleLine();
        editText.setTextColor(launcherActivity.getColor(R.color.onSurface));
        editText.setHintTextColor(launcherActivity.getColor(R.color.onSurfaceVariant));
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius(dpToPx(22));
        gradientDrawable2.setColor(launcherActivity.getColor(R.color.surfaceContainerHigh));
        editText.setBackground(gradientDrawable2);
        editText.setPadding(dpToPx(18), dpToPx(10), dpToPx(18), dpToPx(10));
        // Mode 0 ties the watcher to this view's query and rebuildList.
        editText.addTextChangedListener(new SearchTextWatcher(this, 0));
        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        marginLayoutParams.setMargins(dpToPx(20), 0, dpToPx(20), dpToPx(8));
        addView(editText, marginLayoutParams);
        this.listContainer = new LinearLayout(launcherActivity);
        listContainer.setOrientation(1);
        listContainer.setPadding(dpToPx(16), 0, dpToPx(16), dpToPx(32));
        ScrollView scrollView = new ScrollView(launcherActivity);
        scrollView.addView(listContainer);
        // Height 0 with weight 1 lets the scroll area take whatever space the title and search
        // field leave.
        addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
        PackageManager packageManager = getContext().getPackageManager();
        Iterable<AppWidgetProviderInfo> installedProviders = appWidgetManager.getInstalledProviders();
        Intrinsics.checkNotNullExpressionValue(installedProviders, "getInstalledProviders(...)");
        // Group the installed providers by their package
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (AppWidgetProviderInfo appWidgetProviderInfo : installedProviders) {
            String packageName = appWidgetProviderInfo.provider.getPackageName();
            Object mutableList = linkedHashMap.get(packageName);
            if (mutableList == null) {
                mutableList = new ArrayList();
                linkedHashMap.put(packageName, mutableList);
            }
            ((List) mutableList).add(appWidgetProviderInfo);
        }
        int size = linkedHashMap.size();
        List<ProviderGroup> arrayList = new ArrayList(size);
        for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
            Intrinsics.checkNotNullExpressionValue(entry.getKey(), "component1(...)");
            String str2 = (String) entry.getKey();
            List list = (List) entry.getValue();
            // Asserts packageManager is non-null.
            Intrinsics.checkNotNull(packageManager);
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(str2, 0);
                str = packageManager.getApplicationLabel(applicationInfo).toString();
            } catch (PackageManager.NameNotFoundException unused) {
                str = str2;
            }
            // Providers inside each group are sorted by their own lowercased label.
            arrayList.add(new ProviderGroup(str, CollectionsKt.sortedWith(list, new ProviderComparator(0, packageManager))));
        }
        // groups is built once here, so providers installed while the sheet is open do not show
        // up.
        this.groups = CollectionsKt.sortedWith(arrayList, new SortComparator(0));
        rebuildList();
    }

    public final int dpToPx(int i) {
        return MathKt.roundToInt(i * this.density);
    }

    /**
     * Rebuilds every row from scratch on each query change; i counts groups that end up with at
     * least one visible provider.
     */
    public final void rebuildList() {
        listContainer.removeAllViews();
        PackageManager packageManager = getContext().getPackageManager();
        int i = 0;
        for (ProviderGroup appGroup : (List<ProviderGroup>) this.groups) {
            List arrayList;
            // An empty query shows every provider without filtering.
            if (this.query.length() == 0) {
                arrayList = appGroup.providers;
            } else {
                Iterable<AppWidgetProviderInfo> iterable = appGroup.providers;
                Collection arrayList2 = new ArrayList();
                for (AppWidgetProviderInfo obj : iterable) {
                    AppWidgetProviderInfo obj2 = obj;
                    String lowerCase = appGroup.appLabel.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                    // A group label match keeps every provider in the group; otherwise each
                    // provider must match by its own label.
                    if (!StringsKt.contains(lowerCase, this.query, false)) {
                        String lowerCase2 = obj2.loadLabel(packageManager).toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                        if (!StringsKt.contains(lowerCase2, this.query, false)) {
                            continue;
                        }
                    }
                    arrayList2.add(obj);
                }
                arrayList = (List) arrayList2;
            }
            if (!arrayList.isEmpty()) {
                i++;
                TextView textView = new TextView(getContext());
                textView.setText(appGroup.appLabel);
                textView.setTextSize(15.0f);
                textView.setTextColor(textView.getContext().getColor(R.color.onSurface));
                textView.setPadding(dpToPx(6), dpToPx(16), dpToPx(6), dpToPx(6));
                listContainer.addView(textView);
                Iterator<AppWidgetProviderInfo> it = arrayList.iterator();
                while (it.hasNext()) {
                    AppWidgetProviderInfo appWidgetProviderInfo = (AppWidgetProviderInfo) it.next();
                    LinearLayout linearLayout = new LinearLayout(getContext());
                    linearLayout.setOrientation(0);
                    linearLayout.setGravity(16);
                    linearLayout.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(dpToPx(16));
                    gradientDrawable.setColor(linearLayout.getContext().getColor(R.color.surfaceContainerHigh));
                    linearLayout.setBackground(gradientDrawable);
                    linearLayout.setClickable(true);
                    linearLayout.setOnClickListener(new ClickHandler(this, 0, appWidgetProviderInfo));
                    ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams.setMargins(0, dpToPx(4), 0, dpToPx(4));
                    linearLayout.setLayoutParams(layoutParams);
                    int densityDpi = getResources().getDisplayMetrics().densityDpi;
                    IconPackProvider settingsProvider = BooleanSettings.LOCK;
                    Context context = getContext();
                    // Live preview from the provider's layout when enabled, else its preview image or icon
                    View preview = null;
                    // Live previews need the feature flag, API 31 or later for previewLayout, and
                    // a declared layout.
                    if (settingsProvider.getSettingsRepository(context).readBoolean(FeatureFlag.LIVE_WIDGET_PREVIEWS) && Build.VERSION.SDK_INT >= 31 && appWidgetProviderInfo.previewLayout != 0) {
                        try {
                            RemoteViews remoteViews = new RemoteViews(appWidgetProviderInfo.provider.getPackageName(), appWidgetProviderInfo.previewLayout);
                            FrameLayout frameLayout = new FrameLayout(getContext());
                            // The preview is inflated from another package, so any failure is
                            // swallowed and the static image is used instead.
                            frameLayout.addView(remoteViews.apply(getContext().getApplicationContext(), frameLayout));
                            frameLayout.setClipToOutline(true);
                            GradientDrawable previewBackground = new GradientDrawable();
                            previewBackground.setCornerRadius((float) dpToPx(10));
                            previewBackground.setColor(587202559);
                            frameLayout.setBackground(previewBackground);
                            // Scaling leaves the layout size unchanged, so the drawn preview fills
                            // only half of the 96x72 dp slot.
                            frameLayout.setScaleX(0.5f);
                            frameLayout.setScaleY(0.5f);
                            preview = frameLayout;
                        } catch (Exception ignored) {
                        }
                    }
                    // Falls back from the preview image to the provider icon when none is
                    // declared.
                    if (preview == null) {
                        Drawable loadIcon = appWidgetProviderInfo.loadPreviewImage(getContext(), densityDpi);
                        if (loadIcon == null) {
                            loadIcon = appWidgetProviderInfo.loadIcon(getContext(), densityDpi);
                        }
                        ImageView imageView = new ImageView(getContext());
                        imageView.setImageDrawable(loadIcon);
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        preview = imageView;
                    }
                    linearLayout.addView(preview, new LinearLayout.LayoutParams(dpToPx(96), dpToPx(72)));
                    LinearLayout linearLayout2 = new LinearLayout(getContext());
                    linearLayout2.setOrientation(1);
                    linearLayout2.setPadding(dpToPx(14), 0, 0, 0);
                    TextView textView2 = new TextView(getContext());
                    textView2.setText(appWidgetProviderInfo.loadLabel(textView2.getContext().getPackageManager()));
                    textView2.setTextColor(textView2.getContext().getColor(R.color.onSurface));
                    textView2.setMaxLines(1);
                    textView2.setEllipsize(TextUtils.TruncateAt.END);
                    linearLayout2.addView(textView2);
                    TextView textView3 = new TextView(getContext());
                    Context context1 = textView3.getContext();
                    // Without a declared target span, estimate cells from the minimum size
                    Object[] objArr = new Object[2];
                    if (Build.VERSION.SDK_INT < 31 || appWidgetProviderInfo.targetCellWidth <= 0) {
                        // Estimates pixels per cell by dividing the screen width by maxCellWidth,
                        // then rounds minWidth up to whole cells and clamps to 1..maxCellWidth.
                        // For example, with width 1080 and 4 columns a cell is 270, so a minWidth
                        // of 300 gives 2.
                        int max = Math.max(1, getContext().getResources().getDisplayMetrics().widthPixels / maxCellWidth);
                        objArr[0] = Integer.valueOf(RangesKt.coerceIn((appWidgetProviderInfo.minWidth + max - 1) / max, 1, maxCellWidth));
                    } else {
                        // A declared span is still capped at the grid width.
                        objArr[0] = Integer.valueOf(Math.min(appWidgetProviderInfo.targetCellWidth, maxCellWidth));
                    }
                    if (Build.VERSION.SDK_INT < 31 || appWidgetProviderInfo.targetCellHeight <= 0) {
                        // Height cells are sized as placement sizes them, from the workspace's
                        // height divided by maxCellHeight. For example, with height 1200 and 4
                        // rows a cell is 300, so a minHeight of 110 gives 1. The Math.max(1, …)
                        // guards against dividing by zero.
                        int max2 = Math.max(1, ((LauncherActivity) getContext()).workspace.getHeight() / maxCellHeight);
                        int i2 = maxCellHeight;
                        objArr[1] = Integer.valueOf(RangesKt.coerceIn((appWidgetProviderInfo.minHeight + max2 - 1) / max2, 1, i2));
                    } else {
                        objArr[1] = Integer.valueOf(Math.min(appWidgetProviderInfo.targetCellHeight, maxCellHeight));
                    }
                    textView3.setText(context1.getString(R.string.widget_size, objArr));
                    textView3.setTextSize(12.0f);
                    textView3.setTextColor(textView3.getContext().getColor(R.color.onSurfaceVariant));
                    linearLayout2.addView(textView3);
                    TextView textView4 = new TextView(getContext());
                    textView4.setText(R.string.long_press_hint);
                    textView4.setTextSize(11.0f);
                    textView4.setTextColor(textView4.getContext().getColor(R.color.onSurfaceVariant));
                    linearLayout2.addView(textView4);
                    linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    linearLayout.setOnLongClickListener(new LongClickHandler(this, appWidgetProviderInfo, linearLayout, 0));
                    listContainer.addView(linearLayout);
                }
            }
        }
        // When nothing matched, or nothing is installed, a single "no widgets" message is shown
        // instead.
        if (i == 0) {
            TextView textView5 = new TextView(getContext());
            textView5.setText(R.string.no_widgets);
            textView5.setTextColor(textView5.getContext().getColor(R.color.onSurfaceVariant));
            textView5.setGravity(1);
            textView5.setPadding(0, dpToPx(28), 0, 0);
            listContainer.addView(textView5);
        }
    }
}
