/*
 * Floating menu for a launcher item with two rows. The top row holds one action label per
 * DragTarget, and a second row holds up to four drawer-group chips, shown only for app items. show
 * rebuilds the group row and fades the menu in, and dismiss clears both hover states and fades it
 * out. itemAt and groupAt map a point to an action or a group, and setHovered and setHoveredGroup
 * restyle the matching view. Hit tests add this menu's getLeft and getTop to the child positions,
 * so x and y must be in the coordinates of this menu's parent.
 */
package app.setup;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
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

    // Action currently highlighted, or null. setHovered compares against it to skip repeat
    // restyling.
    public DragTarget hoveredItem;
    // Group chip currently enlarged, or null. show and dismiss reset it so a new menu starts with
    // nothing selected.
    public DrawerGroup hoveredGroup;
    // Display density read once in the constructor; toPx multiplies by it.
    public final float density;
    // Maps each DragTarget to its label view. Insertion order from the constructor is also the
    // order itemAt checks, so the first visible label containing x wins.
    public final LinkedHashMap itemViews;
    public final LinearLayout primaryRow;
    public final LinearLayout secondaryRow;
    // Pairs of DrawerGroup and chip view. Each show call rebuilds the list, and groupAt and
    // setHoveredGroup scan it in order.
    public final ArrayList groupViews;

    static {
        DEFAULT_INDEX = 0;
    }

    // Rounds dp times density, e.g. 16 dp at density 2.75 gives 44 px.
    public final int toPx(int dp) {
        return MathKt.roundToInt(dp * this.density);
    }

    // Returns the group chip under the given point, if the group row is shown
    public final DrawerGroup groupAt(float x, float y) {
        // A hidden menu or group row never matches.
        if (this.getVisibility() == View.VISIBLE) {
            View row = this.secondaryRow;
            if (row.getVisibility() == View.VISIBLE) {
                // The band runs from the group row's top to 16 dp below its bottom, both
                // inclusive. For example, with the menu top at 500, row top 60, row bottom 120 and
                // density 2, y from 560 to 652 matches.
                int top = row.getTop() + this.getTop();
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
                        // The chip's left edge is moved into the parent's coordinates. Both edges
                        // are inclusive, and the first chip in list order that contains x wins.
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
        // setHovered(null) also restores the default color and scale of every action label, not
        // only the field.
        this.setHovered(null);
        this.hoveredGroup = null;
        // Fades to zero alpha over 120 ms, then runs a TaskRunnable built with this menu as the
        // end action.
        this.animate().alpha(0.0F).setDuration(120L).withEndAction(new TaskRunnable(10, this)).start();
    }

    public final void show(LauncherItem item, List groups) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(groups, "groups");
        // Only AppItem instances show the APP_INFO and UNINSTALL labels and the group row. Other
        // items show just the remaining actions.
        boolean isApp = item instanceof AppItem;
        ((TextView) MapsKt.getValue(this.itemViews, DragTarget.APP_INFO)).setVisibility(isApp ? View.VISIBLE : View.GONE);
        ((TextView) MapsKt.getValue(this.itemViews, DragTarget.UNINSTALL)).setVisibility(isApp ? View.VISIBLE : View.GONE);
        // The chips and their list are rebuilt on every call, so chips from an earlier item never
        // linger.
        this.secondaryRow.removeAllViews();
        this.groupViews.clear();
        this.hoveredGroup = null;
        if (isApp && !groups.isEmpty()) {
            // At most four group chips are shown
            for (DrawerGroup group : (List<DrawerGroup>) CollectionsKt.take(groups, 4)) {
                // A group color of 0 falls back to the resolved accent color for both text and
                // background.
                int accent = group.color;
                if (accent == 0) {
                    accent = AnimationUtils.resolveAccentColor(this.getContext());
                }
                TextView view = new TextView(this.getContext());
                view.setText(group.name);
                view.setGravity(Gravity.CENTER);
                view.setMaxLines(1);
                view.setEllipsize(TextUtils.TruncateAt.END);
                view.setTextSize(13.0F);
                view.setTextColor(accent);
                view.setPadding(this.toPx(14), this.toPx(8), this.toPx(14), this.toPx(8));
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(this.toPx(16));
                // Background uses the chip color at alpha 34 of 255, about 13% opacity.
                background.setColor(ColorUtils.setAlphaComponent(accent, 34));
                view.setBackground(background);
                this.groupViews.add(new Pair(group, view));
                // Zero width with weight 1 splits the row evenly, so with two groups each chip
                // gets half the width minus its 6 dp side margins.
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
                params.setMargins(this.toPx(6), 0, this.toPx(6), this.toPx(10));
                this.secondaryRow.addView(view, params);
            }

            this.secondaryRow.setVisibility(View.VISIBLE);
        } else {
            this.secondaryRow.setVisibility(View.GONE);
        }

        // Alpha is reset to 0 before the 150 ms fade-in, because a menu shown for the first time
        // would otherwise start fully opaque.
        this.setVisibility(View.VISIBLE);
        this.setAlpha(0.0F);
        this.animate().alpha(1.0F).setDuration(150L).start();
    }

    // Returns the visible action under the given point
    public final DragTarget itemAt(float x, float y) {
        if (this.getVisibility() == View.VISIBLE) {
            View row = this.primaryRow;
            int top = row.getTop() + this.getTop();
            // The extra 16 dp below the action row is added only when the group row is hidden, so
            // the action band does not reach into the group band.
            int bottom = row.getBottom() + this.getTop() + (this.secondaryRow.getVisibility() == View.VISIBLE ? 0 : this.toPx(16));
            if (!(y < top) && !(y > bottom)) {
                for (Map.Entry entry : (Set<Map.Entry>) this.itemViews.entrySet()) {
                    DragTarget key = (DragTarget) entry.getKey();
                    View value = (TextView) entry.getValue();
                    // Labels set to GONE for non-app items are skipped and cannot match.
                    if (value.getVisibility() == View.VISIBLE) {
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

    public final void setHovered(DragTarget target) {
        // Repeating the same target is a no-op, which avoids restyling on every move event.
        if (target != this.hoveredItem) {
            this.hoveredItem = target;
            for (Map.Entry entry : (Set<Map.Entry>) this.itemViews.entrySet()) {
                DragTarget key = (DragTarget) entry.getKey();
                TextView value = (TextView) entry.getValue();
                int color;
                // The hovered label takes the accent color and grows by 8%. Every other label
                // returns to the default text color and scale 1.
                if (key == target) {
                    color = AnimationUtils.resolveAccentColor(this.getContext());
                } else {
                    color = this.getContext().getColor(2131034213);
                }
                value.setTextColor(color);
                value.setScaleX(key == target ? 1.08F : 1.0F);
                value.setScaleY(key == target ? 1.08F : 1.0F);
            }
        }
    }

    public final void setHoveredGroup(DrawerGroup group) {
        // Equality, not identity, decides whether anything changed. A null group returns every
        // chip to scale 1.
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
                // The hovered chip grows by 10%, a little more than the 8% used for action labels.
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
        LinearLayout actionRow = new LinearLayout(activity);
        actionRow.setGravity(Gravity.CENTER);
        this.primaryRow = actionRow;
        LinearLayout groupRow = new LinearLayout(activity);
        groupRow.setGravity(Gravity.CENTER);
        // The group row stays GONE until show finds an app item with at least one group.
        groupRow.setVisibility(View.GONE);
        this.secondaryRow = groupRow;
        this.groupViews = new ArrayList<>();
        this.setOrientation(VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(this.toPx(20));
        background.setColor(activity.getColor(2131034206));
        this.setBackground(background);
        // The menu starts hidden, so groupAt and itemAt return null until show is called.
        this.setVisibility(View.GONE);
        // Every entry of ENTRIES gets a view, in declaration order.
        Iterator targets = DragTarget.ENTRIES.iterator();
        while (targets.hasNext()) {
            DragTarget target = (DragTarget) targets.next();
            TextView view = new TextView(activity);
            // Label resource per target ordinal
            int ordinal = target.ordinal();
            int labelRes;
            // Only ordinals 0 to 2 have a label; any other target throws.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw new NoWhenBranchMatchedException();
                    }
                    labelRes = 2131623985;
                } else {
                    labelRes = 2131623980;
                }
            } else {
                labelRes = 2131623982;
            }
            view.setText(activity.getString(labelRes));
            view.setGravity(Gravity.CENTER);
            view.setTextColor(activity.getColor(2131034213));
            view.setPadding(this.toPx(18), this.toPx(12), this.toPx(18), this.toPx(12));
            this.itemViews.put(target, view);
            // Zero width with weight 1 makes the action labels share the row width equally.
            this.primaryRow.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
        }
        // The action row is added first, so in this vertical layout the group row sits below it.
        this.addView(this.primaryRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.addView(this.secondaryRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
