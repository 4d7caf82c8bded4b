/*
 * Builds a panel with rounded top corners for choosing a widget: a title, a search field and a
 * scrolling list of installed widget providers grouped by app. The constructor loads the providers
 * once from AppWidgetManager and groups them by package. It labels each group with the app name
 * and sorts groups and providers alphabetically into the fixed groups list. Each change to the
 * search text sets query through SearchTextWatcher and calls rebuildList, which filters groups by
 * query and recreates every header and row. Taps and long presses on a row go to ClickHandler and
 * LongClickHandler, which also receive that row's provider.
 */
package app.picker;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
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

public final class WidgetPickerView extends LinearLayout {
    /**
     * Grid width in cells. The screen width is divided by it when estimating width cells, and it
     * caps both the estimated and the declared width shown in each row.
     */
    public final int columns;
    /**
     * Grid height in cells, used the same way for heights, against the workspace height.
     */
    public final int rows;
    public final LauncherActionHandler onProviderClick;
    public final ActionBiFunction onProviderLongClick;
    public final LinearLayout listContainer;
    /**
     * Groups sorted by lowercased app label, each with providers sorted by lowercased provider
     * label. The list is built only in the constructor, so widgets installed later do not appear
     * until a new picker is created.
     */
    public final List groups;
    /**
     * Display density captured at construction; dpToPx multiplies by it, so it must be set before
     * the first dpToPx call below.
     */
    public final float density;
    /**
     * Current filter, expected to arrive trimmed and lowercased; an empty value means no
     * filtering.
     */
    public String query;

    public WidgetPickerView(LauncherActivity activity, int columns, int rows, LauncherActionHandler onProviderClick, ActionBiFunction onProviderLongClick) {
        super(activity);
        String label;
        this.columns = columns;
        this.rows = rows;
        this.onProviderClick = onProviderClick;
        this.onProviderLongClick = onProviderLongClick;
        this.density = getResources().getDisplayMetrics().density;
        // Starts empty, so the first rebuildList at the end of the constructor lists every
        // provider.
        this.query = "";
        setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        float radius = getResources().getDimension(R.dimen.sheet_radius);
        // Radii come in x,y pairs per corner in the order top-left, top-right, bottom-right,
        // bottom-left, so only the two top corners are rounded.
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
        background.setColor(activity.getColor(R.color.surfaceContainer));
        setBackground(background);
        TextView title = new TextView(activity);
        title.setText(R.string.add_widget);
        title.setTextSize(22.0f);
        title.setTextColor(activity.getColor(R.color.onSurface));
        title.setPadding(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(8));
        addView(title);
        EditText search = new EditText(activity);
        search.setHint(R.string.search_widgets);
        search.setSingleLine();
        search.setTextColor(activity.getColor(R.color.onSurface));
        search.setHintTextColor(activity.getColor(R.color.onSurfaceVariant));
        GradientDrawable searchBackground = new GradientDrawable();
        searchBackground.setCornerRadius(dpToPx(22));
        searchBackground.setColor(activity.getColor(R.color.surfaceContainerHigh));
        search.setBackground(searchBackground);
        search.setPadding(dpToPx(18), dpToPx(10), dpToPx(18), dpToPx(10));
        // Mode 0 makes each edit trim and lowercase the text into query and then call rebuildList.
        search.addTextChangedListener(new SearchTextWatcher(this, 0));
        ViewGroup.MarginLayoutParams searchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchParams.setMargins(dpToPx(20), 0, dpToPx(20), dpToPx(8));
        addView(search, searchParams);
        this.listContainer = new LinearLayout(activity);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.setPadding(dpToPx(16), 0, dpToPx(16), dpToPx(32));
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(listContainer);
        // A height of 0 with weight 1 lets the scroll view take whatever height remains below the
        // title and search field.
        addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
        PackageManager packageManager = getContext().getPackageManager();
        Iterable<AppWidgetProviderInfo> installedProviders = appWidgetManager.getInstalledProviders();
        Intrinsics.checkNotNullExpressionValue(installedProviders, "getInstalledProviders(...)");
        // Group the installed providers by their package
        LinkedHashMap byPackage = new LinkedHashMap();
        // LinkedHashMap keeps packages in first-seen order, though the groups are sorted again by
        // label afterwards.
        for (AppWidgetProviderInfo info : installedProviders) {
            String packageName = info.provider.getPackageName();
            Object providers = byPackage.get(packageName);
            if (providers == null) {
                providers = new ArrayList();
                byPackage.put(packageName, providers);
            }
            ((List) providers).add(info);
        }
        List<ProviderGroup> unsorted = new ArrayList(byPackage.size());
        for (Map.Entry entry : (Set<Map.Entry>) byPackage.entrySet()) {
            Intrinsics.checkNotNullExpressionValue(entry.getKey(), "component1(...)");
            String packageName = (String) entry.getKey();
            List providers = (List) entry.getValue();
            Intrinsics.checkNotNull(packageManager);
            // If the app cannot be found by package name, the package name itself becomes the
            // group label, so the group still shows.
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                label = packageManager.getApplicationLabel(applicationInfo).toString();
            } catch (PackageManager.NameNotFoundException unused) {
                label = packageName;
            }
            // Providers within a group are sorted by their own labels through ProviderComparator
            // kind 0.
            unsorted.add(new ProviderGroup(label, CollectionsKt.sortedWith(providers, new ProviderComparator(0, packageManager))));
        }
        // SortComparator key 0 orders the groups by lowercased app label.
        this.groups = CollectionsKt.sortedWith(unsorted, new SortComparator(0));
        rebuildList();
    }

    public final int dpToPx(int dp) {
        // Rounds to the nearest pixel; for example, at density 2.75, 20 dp gives 55, and 22 dp
        // gives 60.5, which rounds to 61.
        return MathKt.roundToInt(dp * this.density);
    }

    /**
     * Rebuilds every row from scratch on each query change; shown counts groups that end up with
     * at least one visible provider.
     */
    public final void rebuildList() {
        // Clearing first is required; without it, each query change would append another copy of
        // the list.
        listContainer.removeAllViews();
        PackageManager packageManager = getContext().getPackageManager();
        int shown = 0;
        for (ProviderGroup group : (List<ProviderGroup>) this.groups) {
            List visible;
            // An empty query uses the group's own provider list directly, without building a
            // filtered copy.
            if (this.query.length() == 0) {
                visible = group.providers;
            } else {
                Iterable<AppWidgetProviderInfo> providers = group.providers;
                Collection matches = new ArrayList();
                for (AppWidgetProviderInfo info : providers) {
                    // A provider matches when the query is a substring of either the lowercased
                    // app label or its own lowercased label. A match on the app label therefore
                    // keeps every provider in that group; for example, the query "cal" keeps all
                    // providers of a group labelled "Calendar".
                    String groupLabel = group.appLabel.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(groupLabel, "toLowerCase(...)");
                    // ignoreCase is false, so matching relies on both sides already being
                    // lowercase.
                    if (!StringsKt.contains(groupLabel, this.query, false)) {
                        String label = info.loadLabel(packageManager).toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(label, "toLowerCase(...)");
                        if (!StringsKt.contains(label, this.query, false)) {
                            continue;
                        }
                    }
                    matches.add(info);
                }
                visible = (List) matches;
            }
            // Groups with no matching provider get no header at all.
            if (!visible.isEmpty()) {
                shown++;
                TextView header = new TextView(getContext());
                header.setText(group.appLabel);
                header.setTextSize(15.0f);
                header.setTextColor(header.getContext().getColor(R.color.onSurface));
                header.setPadding(dpToPx(6), dpToPx(16), dpToPx(6), dpToPx(6));
                listContainer.addView(header);
                Iterator<AppWidgetProviderInfo> it = visible.iterator();
                while (it.hasNext()) {
                    AppWidgetProviderInfo info = it.next();
                    LinearLayout row = new LinearLayout(getContext());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
                    GradientDrawable rowBackground = new GradientDrawable();
                    rowBackground.setCornerRadius(dpToPx(16));
                    rowBackground.setColor(row.getContext().getColor(R.color.surfaceContainerHigh));
                    row.setBackground(rowBackground);
                    row.setClickable(true);
                    row.setOnClickListener(new ClickHandler(this, 0, info));
                    ViewGroup.MarginLayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(0, dpToPx(4), 0, dpToPx(4));
                    row.setLayoutParams(rowParams);
                    // Preview and icon drawables are requested at the screen's density so they
                    // load at a matching resolution.
                    int densityDpi = getResources().getDisplayMetrics().densityDpi;
                    // Live preview from the provider's layout when enabled, else its preview image or icon
                    View preview = null;
                    // A live preview needs the setting turned on, Build.VERSION_CODES.S or later
                    // (the first release with previewLayout), and a non-zero layout id.
                    if (BooleanSettings.LOCK.getSettingsRepository(getContext()).readBoolean(FeatureFlag.LIVE_WIDGET_PREVIEWS) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && info.previewLayout != 0) {
                        try {
                            // Inflates the preview layout from the provider's own package; any
                            // exception while applying it leaves preview null, so the static image
                            // path below runs instead.
                            RemoteViews remoteViews = new RemoteViews(info.provider.getPackageName(), info.previewLayout);
                            FrameLayout livePreview = new FrameLayout(getContext());
                            livePreview.addView(remoteViews.apply(getContext().getApplicationContext(), livePreview));
                            livePreview.setClipToOutline(true);
                            GradientDrawable previewBackground = new GradientDrawable();
                            previewBackground.setCornerRadius(dpToPx(10));
                            previewBackground.setColor(587202559);
                            livePreview.setBackground(previewBackground);
                            // Scaling is applied only at draw time and around the view's centre,
                            // so the 96 by 72 dp slot given below keeps its full layout size.
                            livePreview.setScaleX(0.5f);
                            livePreview.setScaleY(0.5f);
                            preview = livePreview;
                        } catch (Exception ignored) {
                        }
                    }
                    if (preview == null) {
                        // Falls back from the preview image to the provider icon when no preview
                        // image is returned.
                        Drawable image = info.loadPreviewImage(getContext(), densityDpi);
                        if (image == null) {
                            image = info.loadIcon(getContext(), densityDpi);
                        }
                        ImageView imageView = new ImageView(getContext());
                        imageView.setImageDrawable(image);
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        preview = imageView;
                    }
                    // Every preview, live or static, gets the same 96 by 72 dp box.
                    row.addView(preview, new LinearLayout.LayoutParams(dpToPx(96), dpToPx(72)));
                    LinearLayout texts = new LinearLayout(getContext());
                    texts.setOrientation(LinearLayout.VERTICAL);
                    texts.setPadding(dpToPx(14), 0, 0, 0);
                    TextView nameView = new TextView(getContext());
                    nameView.setText(info.loadLabel(nameView.getContext().getPackageManager()));
                    nameView.setTextColor(nameView.getContext().getColor(R.color.onSurface));
                    nameView.setMaxLines(1);
                    nameView.setEllipsize(TextUtils.TruncateAt.END);
                    texts.addView(nameView);
                    TextView sizeView = new TextView(getContext());
                    // Without a declared target span, estimate cells from the minimum size
                    Object[] sizeArgs = new Object[2];
                    // The estimate is also used before Build.VERSION_CODES.S, whose providers
                    // carry no targetCellWidth.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || info.targetCellWidth <= 0) {
                        // Estimates pixels per cell by dividing the screen width by columns,
                        // then rounds minWidth up to whole cells and clamps to 1..columns.
                        // For example, with width 1080 and 4 columns a cell is 270, so a minWidth
                        // of 300 gives 2.
                        int cellWidth = Math.max(1, getContext().getResources().getDisplayMetrics().widthPixels / columns);
                        sizeArgs[0] = Integer.valueOf(RangesKt.coerceIn((info.minWidth + cellWidth - 1) / cellWidth, 1, columns));
                    } else {
                        // A declared span is used directly but still capped at the grid width; for
                        // example, 5 target cells on a 4-column grid shows 4.
                        sizeArgs[0] = Integer.valueOf(Math.min(info.targetCellWidth, columns));
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || info.targetCellHeight <= 0) {
                        // Height cells are sized as placement sizes them, from the workspace's
                        // height divided by rows. For example, with height 1200 and 4
                        // rows a cell is 300, so a minHeight of 110 gives 1. The Math.max(1, …)
                        // guards against dividing by zero.
                        int cellHeight = Math.max(1, ((LauncherActivity) getContext()).workspace.getHeight() / rows);
                        sizeArgs[1] = Integer.valueOf(RangesKt.coerceIn((info.minHeight + cellHeight - 1) / cellHeight, 1, rows));
                    } else {
                        sizeArgs[1] = Integer.valueOf(Math.min(info.targetCellHeight, rows));
                    }
                    // The widget_size string receives the width cells and then the height cells as
                    // its two format arguments.
                    sizeView.setText(sizeView.getContext().getString(R.string.widget_size, sizeArgs));
                    sizeView.setTextSize(12.0f);
                    sizeView.setTextColor(sizeView.getContext().getColor(R.color.onSurfaceVariant));
                    texts.addView(sizeView);
                    TextView hintView = new TextView(getContext());
                    hintView.setText(R.string.long_press_hint);
                    hintView.setTextSize(11.0f);
                    hintView.setTextColor(hintView.getContext().getColor(R.color.onSurfaceVariant));
                    texts.addView(hintView);
                    row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                    // The long-press handler receives the provider together with the row view
                    // itself.
                    row.setOnLongClickListener(new LongClickHandler(this, info, row, 0));
                    listContainer.addView(row);
                }
            }
        }
        // The empty message appears when the query matched nothing or when no providers are
        // installed.
        if (shown == 0) {
            TextView emptyView = new TextView(getContext());
            emptyView.setText(R.string.no_widgets);
            emptyView.setTextColor(emptyView.getContext().getColor(R.color.onSurfaceVariant));
            emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
            emptyView.setPadding(0, dpToPx(28), 0, 0);
            listContainer.addView(emptyView);
        }
    }
}
