/*
 * Builds and shows a rounded, floating vertical list anchored to an app icon. bindItems fills it
 * from three sources in turn: the app's two newest stored notifications, up to four shortcuts
 * queried through LauncherApps, and caller-supplied PopupItem actions. Shortcut rows and custom
 * rows both go through addActionRow, and addDivider separates the sections. bindItems must run
 * before showAtAnchor, because showAtAnchor measures the current children to size and place the
 * popup inside the DragLayer before animating it in. Reading notifications shares
 * NotificationStore's map, so the store instance is locked while its entries are copied.
 */
package app.launcher.popup;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.picker.SortComparator;

import app.model.AppItem;

import app.ui.actions.ButtonClickListener;
import app.ui.actions.LauncherTask;

import app.drag.DragLayer;

import app.actions.LauncherPrefs;

import notifications.NotificationItem;
import notifications.NotificationStore;

import app.ui.AnimationUtils;

import com.norrera.meridian.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Floating popup shown near an app icon.
 * <p>
 * Sections:
 * - Notification dots (latest 2 posted notifications for the app).
 * - App shortcuts (published ShortcutInfo entries declared by the target app).
 * - Custom actions (Launcher-provided actions).
 */
public final class ShortcutPopupView extends LinearLayout {

    /**
     * Display density read once in the constructor; dp multiplies by it, so every size in this
     * class scales with the screen.
     */
    public final float density;

    public ShortcutPopupView(Context context) {

        super(context);

        density = getResources().getDisplayMetrics().density;

        setOrientation(VERTICAL);

        GradientDrawable bg = new GradientDrawable();

        bg.setCornerRadius(dp(22));
        bg.setColor(context.getColor(R.color.popup_bg));

        setBackground(bg);
        setElevation(dp(16));
        // Clipping to the rounded background's outline keeps the rows' pressed backgrounds from
        // drawing past the 22dp corners.
        setClipToOutline(true);

        int pad = dp(8);

        // Only vertical padding is set, so rows span the full width and supply their own side
        // padding.
        setPadding(0, pad, 0, pad);
        setMinimumWidth(dp(232));
    }

    /**
     * Adds a clickable row with an optional icon and a single-line label.
     * Bit 2 of {@code defaults} clears the icon resource, bit 4 clears the icon drawable.
     */
    public static void addActionRow(
            ShortcutPopupView popup,
            CharSequence label,
            Integer iconRes,
            Drawable icon,
            Function0 action,
            int defaults
    ) {

        // Shortcut rows pass 2, so only their loaded drawable is shown; custom action rows pass 4,
        // so only their resource icon is shown, tinted with the secondary text color.
        if ((defaults & 2) != 0) {
            iconRes = null;
        }
        if ((defaults & 4) != 0) {
            icon = null;
        }

        LinearLayout row = new LinearLayout(popup.getContext());

        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(popup.dp(48));
        row.setPadding(popup.dp(16), popup.dp(4), popup.dp(20), popup.dp(4));
        row.setClickable(true);
        row.setBackground(row.getContext().getDrawable(R.drawable.popup_item_bg));
        row.setOnClickListener(new ButtonClickListener(7, action));

        ImageView iv = new ImageView(popup.getContext());

        // A drawable wins over a resource. With neither, the ImageView stays empty but still takes
        // its 22dp slot, which keeps labels aligned across rows.
        if (icon != null) {
            iv.setImageDrawable(icon);
        } else if (iconRes != null) {
            iv.setImageResource(iconRes);
            iv.setImageTintList(ColorStateList.valueOf(iv.getContext().getColor(R.color.popup_text_secondary)));
        }

        row.addView(iv, new LinearLayout.LayoutParams(popup.dp(22), popup.dp(22)));

        TextView tv = new TextView(popup.getContext());

        tv.setText(label);
        tv.setTextColor(tv.getContext().getColor(R.color.popup_text_primary));
        tv.setTextSize(15f);
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setPadding(popup.dp(16), 0, 0, 0);

        // Zero width with weight 1 lets the label fill the space left after the icon, so a long
        // label ellipsizes at the end instead of pushing past the row.
        row.addView(tv, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        popup.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Rounds density times value to the nearest pixel; at density 1.5, dp(8) is 12 and dp(22) is
     * 33.
     */
    public final int dp(int value) {
        return MathKt.roundToInt(density * value);
    }

    /**
     * Binds popup content.
     * <p>
     * Adds (in this order):
     * - Notifications (if enabled and found)
     * - Shortcuts (if found)
     * - Custom actions (if any)
     * <p>
     * If nothing ends up added, the view is hidden.
     */
    public final void bindItems(
            LauncherApps launcherApps,
            AppItem item,
            List<PopupItem> actions,
            Function1 hideAction
    ) {

        // Rebinding must start empty and shown, or rows from an earlier bind would stay above the
        // new ones and an earlier empty bind would keep the view hidden.
        removeAllViews();
        setVisibility(VISIBLE);

        boolean addedAny = false;

        // Settings are read on each bind, so a changed notification-dots preference takes effect
        // the next time the popup is built.
        LauncherPrefs prefs = LauncherPrefs.defaultsFactory.getSettingsSource(getContext());

        // ========================================================
        // Section: Notification dots (latest 2)
        // ========================================================

        if (item != null && prefs.prefs.getBoolean("notification_dots", false)) {

            // The empty set is the fallback when the badge_disabled preference is absent or null,
            // so the contains check below never sees null.
            Set defaults = EmptySet.INSTANCE;

            Set<String> disabled = prefs.prefs.getStringSet("badge_disabled", defaults);

            disabled = disabled == null ? defaults : disabled;

            // Apps whose searchKey is listed in badge_disabled get no notification rows even when
            // dots are on globally.
            boolean dotsDisabled = disabled.contains(item.searchKey);

            if (!dotsDisabled) {

                String pkg = item.getPackageName();

                UserHandle user = item.user;

                // The store key combines the UserHandle's hashCode with the package name; a
                // missing user falls back to 0.
                int userId = user != null ? user.hashCode() : 0;

                List notifs;

                // The map is read and copied under the store's lock so the list cannot change
                // while its tail is taken.
                synchronized (NotificationStore.INSTANCE) {

                    List all = (List) NotificationStore.notificationsByKey.get(NotificationStore.keyOf(userId, pkg));

                    if (all != null) {

                        // Keep the last two entries, newest first
                        int size = all.size();

                        Collection latest;

                        // Lists of two or fewer entries are copied whole. Longer lists copy only
                        // the final two, by index for random-access lists and through a list
                        // iterator otherwise, which avoids per-index walks on linked lists.
                        if (2 >= size) {
                            latest = CollectionsKt.toList(all);
                        } else {
                            ArrayList lastTwo = new ArrayList<>(2);
                            if (all instanceof RandomAccess) {
                                for (int idx = size - 2; idx < size; idx++) {
                                    lastTwo.add(all.get(idx));
                                }
                            } else {
                                Iterator it = all.listIterator(size - 2);
                                while (it.hasNext()) {
                                    lastTwo.add(it.next());
                                }
                            }
                            latest = lastTwo;
                        }

                        // Reversal shows the last stored entry first: with five entries, indices 3
                        // and 4 are copied and shown as 4 then 3. A single entry needs no
                        // reversal.
                        if (latest.size() <= 1) {
                            notifs = CollectionsKt.toList(latest);
                        } else {
                            notifs = CollectionsKt.toMutableList(latest);
                            Collections.reverse(notifs);
                        }
                    } else {
                        notifs = EmptyList.INSTANCE;
                    }
                }

                for (NotificationItem notif : (List<NotificationItem>) notifs) {

                    String title = notif.title != null ? notif.title.toString() : null;

                    // Blank strings become null so they are dropped below rather than leaving a
                    // stray separator.
                    title = title == null || StringsKt.isBlank(title) ? null : title;

                    String text = notif.text != null ? notif.text.toString() : null;

                    text = text == null || StringsKt.isBlank(text) ? null : text;

                    String[] parts = new String[]{title, text};

                    ArrayList present = new ArrayList<>();

                    for (int idx = 0; idx < 2; idx++) {
                        String part = parts[idx];
                        if (part != null) {
                            present.add(part);
                        }
                    }

                    // With title "Meeting" and text "Starts soon" this gives "Meeting  ·  Starts
                    // soon"; with only one part present, just that part. The limit of -1 means
                    // nothing is truncated.
                    String joined = CollectionsKt.joinToString(present, "  \u00b7  ", "", "", -1, "...", null);

                    // When both parts are missing or blank the string is empty, and that
                    // notification adds no row.
                    if (joined.length() == 0) continue;

                    TextView tv = new TextView(getContext());

                    tv.setText(joined);

                    tv.setTextColor(tv.getContext().getColor(R.color.popup_text_secondary));

                    tv.setTextSize(12f);
                    tv.setMaxLines(1);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setPadding(dp(20), dp(6), dp(20), dp(6));
                    // Capped at 280dp and one line, so a long notification ellipsizes instead of
                    // widening the popup.
                    tv.setMaxWidth(dp(280));

                    addView(tv);

                    addedAny = true;
                }

                if (!notifs.isEmpty()) {

                    addDivider();
                }
            }
        }

        // ========================================================
        // Section: Published launcher shortcuts (ShortcutInfo)
        // ========================================================

        if (item != null) {

            List shortcuts;

            try {

                // Both dynamic and manifest-declared shortcuts of the app's package are requested;
                // pinned shortcuts are not matched by these flags.
                LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery().setPackage(item.getPackageName()).setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST);

                UserHandle user = item.user;

                // Without a user no query is made and the section stays empty.
                shortcuts = user != null ? launcherApps.getShortcuts(query, user) : null;

                shortcuts = shortcuts == null ? EmptyList.INSTANCE : shortcuts;

            } catch (Exception ex) {
                // Any failure, such as LauncherApps refusing shortcut access to this app, leaves
                // the section empty instead of aborting the bind.
                shortcuts = EmptyList.INSTANCE;
            }

            // Sorted with SortComparator and capped at four, so at most four shortcut rows appear.
            shortcuts = CollectionsKt.take(CollectionsKt.sortedWith(shortcuts, new SortComparator(21)), 4);

            for (ShortcutInfo shortcut : (List<ShortcutInfo>) shortcuts) {

                // The short label is preferred, falling back to the long label; a shortcut with
                // neither is skipped.
                CharSequence label = shortcut.getShortLabel() != null ? shortcut.getShortLabel() : shortcut.getLongLabel();

                if (label == null) continue;

                Drawable icon = null;

                try {

                    // Icon loading failures are swallowed; the row is still added with an empty
                    // icon slot.
                    icon = launcherApps.getShortcutIconDrawable(shortcut, getResources().getDisplayMetrics().densityDpi);

                } catch (Exception ignored) {
                }

                // Each row's click runs a LauncherTask built from hideAction and this shortcut.
                addActionRow(this, label, null, icon,
                        new LauncherTask(hideAction,
                                19,
                                shortcut
                        ),
                        2
                );

                addedAny = true;

            }

            // The divider appears only when both shortcut results and custom actions exist, so no
            // trailing line ends the popup.
            if (!shortcuts.isEmpty() && !actions.isEmpty()) {
                addDivider();
            }
        }

        // ========================================================
        // Section: Custom Launcher actions (icon/label + onClick)
        // ========================================================

        for (PopupItem popupItem : actions) {

            // Custom actions are added even when item is null, so a popup without an app can still
            // show them.
            addActionRow(this, popupItem.label, popupItem.iconRes, null, popupItem.action, 4);

            addedAny = true;
        }

        if (!addedAny) {
            // GONE rather than an empty rounded card when every section added nothing.
            setVisibility(GONE);
        }
    }

    /**
     * Appends a 1dp rule in the divider color, inset 16dp from both sides with 6dp above and
     * below, as a separator between sections.
     */
    public final void addDivider() {

        View v = new View(getContext());

        v.setBackgroundColor(v.getContext().getColor(R.color.popup_divider));

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(1));

        lp.setMargins(dp(16), dp(6), dp(16), dp(6));

        addView(v, lp);
    }

    /**
     * Shows the popup anchored above/below the tapped icon.
     * <p>
     * Keeps the popup within dragLayer bounds and horizontally centers it on the icon,
     * flipping below the icon if there isn't enough space above.
     */
    public final void showAtAnchor(DragLayer dragLayer, Rect anchorRect) {

        // noinspection WrongConstant
        measure(
                View.MeasureSpec.makeMeasureSpec(dragLayer.getWidth() - dp(32), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dragLayer.getHeight(), View.MeasureSpec.AT_MOST)
        );

        // Width was capped at the DragLayer width minus 32dp, matching the 16dp margin kept on
        // each side below.
        int w = getMeasuredWidth();

        int h = getMeasuredHeight();

        int x = anchorRect.centerX() - w / 2;

        // Clamps into [16dp, layer width - w - 16dp]; the max keeps the upper bound from dropping
        // below the lower when the popup is nearly as wide as the layer, since coerceIn throws on
        // an empty range. At density 2, a layer 1080 wide, w 600 and anchor center 100 give x =
        // -200, clamped to 32, with an upper bound of 448.
        x = RangesKt.coerceIn(
                x,
                dp(16),
                Math.max(dragLayer.getWidth() - w - dp(16), dp(16))
        );

        int above = anchorRect.top - h - dp(12);

        int y;

        // Above is preferred when it leaves at least 16dp to the top, with the pivot at the
        // popup's bottom so it grows out of the icon; otherwise the popup goes 12dp below the icon
        // and grows from its top.
        if (above >= dp(16)) {
            y = above;
            setPivotY(h);
        } else {
            y = anchorRect.bottom + dp(12);
            setPivotY(0f);
        }

        setTranslationX(x);
        setTranslationY(y);
        // The horizontal pivot is the anchor center relative to the popup, clamped to its width;
        // with x = 32 and anchor center 100 the pivot is 68.
        setPivotX(RangesKt.coerceIn((float) anchorRect.centerX() - x, 0f, (float) w));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);

        // Position comes from the translations, not the layout params. addView fails if the popup
        // already has a parent, so an instance must be removed before it is shown again.
        dragLayer.addView(this, lp);

        setAlpha(0f);
        setScaleX(0.8f);
        setScaleY(0.8f);

        // Fades in from zero and scales from 80% to full size, with a slight overshoot, over a
        // duration scaled from 160 ms by AnimationUtils.
        animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(AnimationUtils.scaledDuration(getContext(), 160L))
                .setInterpolator(new OvershootInterpolator(1.1f))
                .start();
    }
}
