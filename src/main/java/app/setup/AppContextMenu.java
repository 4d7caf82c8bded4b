package app.setup;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrera.meridian.ui.LauncherActivity;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.model.AppItem;
import app.model.DrawerGroup;
import app.model.LauncherItem;
import app.picker.TaskRunnable;
import app.ui.AnimationUtils;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AppContextMenu extends LinearLayout {
    public static final int DEFAULT_INDEX;

    public AppCategory hoveredItem;
    public DrawerGroup hoveredGroup;
    public final float density;
    public final LinkedHashMap itemViews;
    public final LinearLayout primaryRow;
    public final LinearLayout secondaryRow;
    public final ArrayList groupViews;

    static {
        DEFAULT_INDEX = 0;
    }

    public final int toPx(int dp) {
        return MathKt.roundToInt((float) dp * this.density);
    }

    // Returns the group chip under the given point, if the group row is shown
    public final DrawerGroup groupAt(float x, float y) {
        // Zero is View.VISIBLE; a hidden menu or group row never matches.
        if (this.getVisibility() == 0) {
            View row = this.secondaryRow;
            if (row.getVisibility() == 0) {
                int top = row.getTop() + this.getTop();
                // The hit area reaches 16dp below the row so a drag slightly under a chip still
                // counts.
                int bottom = row.getBottom() + this.getTop() + this.toPx(16);
                if (!(y < top) && !(y > bottom)) {
                    ArrayList views = this.groupViews;
                    int size = views.size();
                    int index = 0;
                    while (index < size) {
                        Object element = views.get(index);
                        index++;
                        Pair pair = (Pair) element;
                        DrawerGroup group = (DrawerGroup) pair.getFirst();
                        View view = (TextView) pair.getSecond();
                        // The menu's, the row's and the chip's left offsets are added to get the
                        // chip position in the parent's coordinate space.
                        int left = this.getLeft() + row.getLeft() + view.getLeft();
                        if (x >= left && x <= view.getWidth() + left) {
                            return group;
                        }
                    }
                }
            }
        }
        return null;
    }

    public final void dismiss() {
        this.setHovered(null);
        this.hoveredGroup = null;
        // Hover state is cleared at once, while the view is hidden only after the 120ms fade
        // finishes.
        this.animate().alpha(0.0F).setDuration(120L).withEndAction(new TaskRunnable(10, this)).start();
    }

    public final void show(LauncherItem item, List groups) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(groups, "groups");
        boolean isApp = item instanceof AppItem;
        ((TextView) MapsKt.getValue(this.itemViews, AppCategory.APP_INFO)).setVisibility(isApp ? 0 : 8);
        ((TextView) MapsKt.getValue(this.itemViews, AppCategory.UNINSTALL)).setVisibility(isApp ? 0 : 8);
        // Previous chips are cleared so the views and the hit-test list stay in step.
        this.secondaryRow.removeAllViews();
        this.groupViews.clear();
        this.hoveredGroup = null;
        // The group row shows only for an app when at least one group exists.
        if (isApp && !groups.isEmpty()) {
            // At most four group chips are shown
            for (DrawerGroup it : (List<DrawerGroup>) CollectionsKt.take(groups, 4)) {
                int accent = it.color;
                // A group color of 0 falls back to the theme accent.
                if (accent == 0) {
                    accent = AnimationUtils.resolveAccentColor(this.getContext());
                }
                TextView view = new TextView(this.getContext());
                view.setText(it.name);
                view.setGravity(17);
                view.setMaxLines(1);
                view.setEllipsize(TextUtils.TruncateAt.END);
                view.setTextSize(13.0F);
                view.setTextColor(accent);
                view.setPadding(this.toPx(14), this.toPx(8), this.toPx(14), this.toPx(8));
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius((float) this.toPx(16));
                // The chip background uses the accent at alpha 34 out of 255, a faint tint of its
                // text color.
                background.setColor(ColorUtils.setAlphaComponent(accent, 34));
                view.setBackground(background);
                // Every chip is recorded with its group so groupAt and setHoveredGroup can map
                // views back to groups.
                this.groupViews.add(new Pair(it, view));
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0F);
                params.setMargins(this.toPx(6), 0, this.toPx(6), this.toPx(10));
                this.secondaryRow.addView(view, params);
            }

            this.secondaryRow.setVisibility(0);
        } else {
            this.secondaryRow.setVisibility(8);
        }

        this.setVisibility(0);
        // Alpha is reset to 0 before fading in, which also covers a show called while a dismiss
        // fade is still running.
        this.setAlpha(0.0F);
        this.animate().alpha(1.0F).setDuration(150L).start();
    }

    // Returns the visible action under the given point
    public final AppCategory itemAt(float x, float y) {
        if (this.getVisibility() == 0) {
            View row = this.primaryRow;
            int top = row.getTop() + this.getTop();
            // The 16dp extra below the action row applies only when the group row is hidden, so
            // the two rows' hit areas don't overlap.
            int bottom = row.getBottom() + this.getTop() + (this.secondaryRow.getVisibility() == 0 ? 0 : this.toPx(16));
            if (!(y < top) && !(y > bottom)) {
                for (Map.Entry entry : (Set<Map.Entry>) this.itemViews.entrySet()) {
                    AppCategory key = (AppCategory) entry.getKey();
                    View value = (TextView) entry.getValue();
                    // Hidden actions are skipped so their zero width cannot capture touches.
                    if (value.getVisibility() == 0) {
                        int left = this.getLeft() + row.getLeft() + value.getLeft();
                        if (x >= left && x <= value.getWidth() + left) {
                            return key;
                        }
                    }
                }
            }
        }
        return null;
    }

    public final void setHovered(AppCategory category) {
        // Repeating the same category is a no-op, which avoids restyling on every move event.
        if (category != this.hoveredItem) {
            this.hoveredItem = category;
            for (Map.Entry entry : (Set<Map.Entry>) this.itemViews.entrySet()) {
                AppCategory key = (AppCategory) entry.getKey();
                TextView value = (TextView) entry.getValue();
                int color;
                if (key == category) {
                    color = AnimationUtils.resolveAccentColor(this.getContext());
                } else {
                    color = this.getContext().getColor(2131034213);
                }
                value.setTextColor(color);
                // The hovered action is enlarged by 8% and drawn in the accent; all others return
                // to normal size and color.
                value.setScaleX(key == category ? 1.08F : 1.0F);
                value.setScaleY(key == category ? 1.08F : 1.0F);
            }
        }
    }

    public final void setHoveredGroup(DrawerGroup group) {
        // The comparison is by equality, and passing null clears every chip's enlargement.
        if (!Intrinsics.areEqual(group, this.hoveredGroup)) {
            this.hoveredGroup = group;
            ArrayList views = this.groupViews;
            int size = views.size();
            int index = 0;
            while (index < size) {
                Object element = views.get(index);
                index++;
                Pair pair = (Pair) element;
                DrawerGroup current = (DrawerGroup) pair.getFirst();
                View view = (TextView) pair.getSecond();
                boolean hit = Intrinsics.areEqual(current, group);
                view.setScaleX(hit ? 1.1F : 1.0F);
                view.setScaleY(hit ? 1.1F : 1.0F);
            }
        }
    }

    public AppContextMenu(LauncherActivity activity) {
        super(activity);
        this.density = this.getResources().getDisplayMetrics().density;
        this.itemViews = new LinkedHashMap<>();
        LinearLayout container = new LinearLayout(activity);
        container.setGravity(17);
        this.primaryRow = container;
        LinearLayout groupRow = new LinearLayout(activity);
        groupRow.setGravity(17);
        groupRow.setVisibility(8);
        this.secondaryRow = groupRow;
        this.groupViews = new ArrayList<>();
        this.setOrientation(1);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius((float) this.toPx(20));
        background.setColor(activity.getColor(2131034206));
        this.setBackground(background);
        this.setVisibility(8);
        // Every entry of ENTRIES gets a view, in declaration order.
        Iterator categories = AppCategory.ENTRIES.iterator();
        while (categories.hasNext()) {
            AppCategory category = (AppCategory) categories.next();
            TextView view = new TextView(activity);
            // Label resource per category ordinal
            int ordinal = category.ordinal();
            int index;
            // Only ordinals 0 to 2 have a label; any other category throws.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw new NoWhenBranchMatchedException();
                    }
                    index = 2131623985;
                } else {
                    index = 2131623980;
                }
            } else {
                index = 2131623982;
            }
            view.setText(activity.getString(index));
            view.setGravity(17);
            view.setTextColor(activity.getColor(2131034213));
            view.setPadding(this.toPx(18), this.toPx(12), this.toPx(18), this.toPx(12));
            // Insertion order in the LinkedHashMap matches the on-screen order, so itemAt checks
            // actions from left to right.
            this.itemViews.put(category, view);
            this.primaryRow.addView(view, new LinearLayout.LayoutParams(0, -2, 1.0F));
        }
        this.addView(this.primaryRow, new LinearLayout.LayoutParams(-1, -2));
        this.addView(this.secondaryRow, new LinearLayout.LayoutParams(-1, -2));
    }
}
