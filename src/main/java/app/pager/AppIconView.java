/*
 * Draws one launcher item as a custom view: its bitmap icon, an optional one- or two-line label,
 * and overlays for clock hands, a notification badge and a recent-install dot. The constructor
 * resolves an IconStyle from profile and iconContext and sets up the paints; applyStyle then
 * configures the label paint, and onDraw reads info, style and preferences on every frame.
 * onTouchEvent records the down point and may turn an upward drag into an onSwipeUp call instead
 * of a click. setPressed animates pressScale, which onDraw applies as a canvas scale around the
 * icon centre; accessibility actions are exposed through AppIconAccessibilityDelegate once they
 * are set.
 */
package app.pager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.UserHandle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

import com.norrera.meridian.R;

import compat.PressScaleUpdater;

import app.model.AppItem;
import app.model.LauncherItem;
import app.model.ShortcutItem;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

import app.launcher.LayoutMetrics;

import notifications.NotificationStore;

import app.actions.Container;
import app.actions.IconStyle;
import app.actions.LauncherPrefs;

import app.ui.AnimationUtils;

import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import app.launcher.helpers.LauncherHelpers;

public final class AppIconView extends View {

    /**
     * Container kind passed to profile to pick both the IconStyle and the icon size used in
     * onDraw.
     */
    public final Container iconContext;
    /**
     * setInfo only swaps this reference; the content description built in the constructor is not
     * rebuilt there.
     */
    public LauncherItem info;
    public LayoutMetrics profile;

    /**
     * Recomputed in every onDraw before the clock, badge and new-install overlays read it, so it
     * holds real values only after a draw.
     */
    public final Rect iconBounds = new Rect();
    /**
     * Bitmap filtering keeps the icon smooth when drawBitmap scales it into iconBounds.
     */
    public final Paint iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    public final TextPaint labelPaint;
    /**
     * Replaced by applyStyle; onDraw reads showLabels and labelMultiline from it on each frame.
     */
    public IconStyle style;

    // Accessibility actions and their callback
    public List<Pair> accessibilityActions = EmptyList.INSTANCE;
    public Function1 onAccessibilityAction;
    /**
     * Created in the constructor but installed as the view's accessibility delegate only when
     * setAccessibilityActions runs.
     */
    public final AppIconAccessibilityDelegate accessibilityHelper;

    // Press scale animation
    public float pressScale = 1.0f;
    // The running press animation, cancelled when the next press state starts its own.
    public ValueAnimator pressAnimator;

    // Swipe-up detection
    public Function1 onSwipeUp;
    /**
     * Position of the last ACTION_DOWN, the baseline for dx and dy in later ACTION_MOVE events.
     */
    public float downX, downY;
    /**
     * Platform touch slop for this display; both swipe thresholds in onTouchEvent are 1.5 times
     * this value.
     */
    public final int touchSlop;
    /**
     * Set once a swipe-up has fired in the current gesture and cleared on the next ACTION_DOWN;
     * while set, onTouchEvent consumes every event.
     */
    public boolean swipedUp;

    /**
     * The final paint fields must be assigned here; labelPaint has to exist before applyStyle
     * runs, because applyStyle sets its colour, size, typeface and shadow.
     */
    public AppIconView(Context context, LauncherItem info, LayoutMetrics profile, Container iconContext) {
        super(context);
        this.info = info;
        this.profile = profile;
        this.iconContext = iconContext;
        
        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        
        style = profile.styleFor(iconContext);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        accessibilityActions = EmptyList.INSTANCE;
        // Holds this view, but it is not the accessibility delegate until setAccessibilityActions
        // calls ViewCompat.
        accessibilityHelper = new AppIconAccessibilityDelegate(context, this);

        setClickable(true);
        setLongClickable(true);
        setHapticFeedbackEnabled(true);
        setFocusable(true);
        
        // Resolves the style again and configures labelPaint, so this call must stay after
        // labelPaint is created above.
        applyStyle();
        setContentDescription(buildContentDescription());

        // Notification badge fields
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setFakeBoldText(true);

        // Dynamic-clock fields
        clockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clockPaint.setStrokeCap(Paint.Cap.ROUND);
        clockPaint.setColor(Color.WHITE);
        clockPaint.setShadowLayer(3f, 0f, 1f, 0x66000000);
    }

    public final List<Pair> getAccessibilityActions() {
        return accessibilityActions;
    }

    /**
     * Each call stores the new list and installs accessibilityHelper as the delegate again.
     */
    public final void setAccessibilityActions(List<? extends Pair> value) {
        this.accessibilityActions = (List) value;
        ViewCompat.setAccessibilityDelegate(this, this.accessibilityHelper);
    }

    public final LauncherItem getInfo() {
        return info;
    }

    public final void setInfo(LauncherItem info) {
        this.info = info;
    }

    public final Function1 getOnAccessibilityAction() {
        return onAccessibilityAction;
    }

    public final void setOnAccessibilityAction(Function1 onAccessibilityAction) {
        this.onAccessibilityAction = onAccessibilityAction;
    }

    public final Function1 getOnSwipeUp() {
        return onSwipeUp;
    }

    public final void setOnSwipeUp(Function1 onSwipeUp) {
        this.onSwipeUp = onSwipeUp;
    }

    /**
     * Uses the label, or an empty string when it is null, and appends ". " plus the auto_added
     * string only for an AppItem with isAutoAdded; for example a label "Notes" becomes "Notes. "
     * followed by that string, while shortcuts never get the suffix.
     */
    public final CharSequence buildContentDescription() {
        CharSequence label = this.info.label;
        if (label == null) label = "";
        boolean isAutoAdded = (this.info instanceof AppItem) && ((AppItem) this.info).isAutoAdded;
        if (!isAutoAdded) return label;
        return label + ". " + getContext().getString(R.string.auto_added);
    }

    /**
     * Re-resolves the style from profile and iconContext and rewrites labelPaint; it does not
     * invalidate, so a redraw is up to the caller.
     */
    public final void applyStyle() {
        this.style = profile.styleFor(iconContext);
        labelPaint.setColor(style.labelColor);

        // Label size: style size in dp, scaled by the clamped system font scale
        float density = getResources().getDisplayMetrics().density;
        // The font scale is clamped to 0.85..1.3; with fontScale 2.0, labelSizeSp 12 and density
        // 3, the size becomes 12 * 3 * 1.3 = 46.8 px.
        float fontScale = LauncherHelpers.clampFloat(
                getResources().getConfiguration().fontScale, 0.85f, 1.3f);
        labelPaint.setTextSize(style.labelSizeSp * density * fontScale);
        labelPaint.setTypeface(style.typeface);
        if (style.labelShadow) {
            labelPaint.setShadowLayer(4f, 0f, 1f, getContext().getColor(R.color.text_shadow));
        } else {
            // Clearing is needed so that turning labelShadow off removes a shadow left by an
            // earlier applyStyle call.
            labelPaint.clearShadowLayer();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Only AppItem and ShortcutItem carry bitmaps; any other item type, or a null bitmap,
        // returns before anything is drawn, label included.
        Bitmap bitmap = null;
        if (info instanceof AppItem) {
            bitmap = ((AppItem) info).icon;
        } else if (info instanceof ShortcutItem) {
            bitmap = ((ShortcutItem) info).shortcutIcon;
        }
        if (bitmap == null) return;

        int targetSize = profile.iconSizeFor(iconContext);
        // The icon never exceeds the smaller of the view's width and height, even when the profile
        // asks for more.
        int iconSize = Math.min(targetSize, Math.min(getWidth(), getHeight()));
        float lineHeight = labelPaint.getTextSize() * 1.25f;
        // The label band is 1.25 text sizes per line plus 4 px; with a 36 px text size that is 49
        // px for one line and 94 px for two, or 0 when labels are hidden.
        int labelHeight = style.showLabels ? (int)(lineHeight * (style.labelMultiline ? 2 : 1) + 4) : 0;

        int cx = getWidth() / 2;
        // Centres the icon and label block vertically, for example (200 - (120 + 49)) / 2 = 15;
        // the clamp keeps the icon top inside the view when the block is taller than the view.
        int topY = (getHeight() - (iconSize + labelHeight)) / 2;
        if (topY < 0) topY = 0;

        // Icon bounds (scaled by press animation)
        int halfSize = iconSize / 2;
        // The save and restore bracket the icon and its overlays, so the press scale never applies
        // to the label drawn after the restore.
        canvas.save();
        // The pivot is the icon centre, so at pressScale 0.92 the icon shrinks toward its middle
        // rather than toward a corner.
        canvas.scale(pressScale, pressScale, cx, topY + halfSize);
        // The bounds stay in unscaled coordinates; the canvas transform shrinks them visually, and
        // the overlays use the same bounds so they shrink along with the icon.
        iconBounds.set(cx - halfSize, topY, cx + halfSize, topY + iconSize);
        canvas.drawBitmap(bitmap, null, iconBounds, iconPaint);

        // Dynamic clock overlay
        AppItem clockApp = (info instanceof AppItem) ? (AppItem) info : null;
        // The dynamic_clock preference defaults to true and is read from the settings source on
        // every draw.
        if (clockApp != null && LauncherPrefs.defaultsFactory.getSettingsSource(getContext()).prefs.getBoolean("dynamic_clock", true)) {
            String pkg = clockApp.getPackageName();
            if (clockPackages.contains(pkg)) {
                Calendar cal = Calendar.getInstance();
                int minute = cal.get(Calendar.MINUTE);
                // Calendar.HOUR is the 12-hour field, 0..11, which matches the division by 12
                // below.
                int hour = cal.get(Calendar.HOUR);
                float hcx = iconBounds.exactCenterX();
                float hcy = iconBounds.exactCenterY();
                float armLen = iconBounds.width() * 0.30f;
                float hrWidth = iconBounds.width() * 0.045f;
                float minWidth = iconBounds.width() * 0.032f;
                float dotR = iconBounds.width() * 0.035f;
                // The hour hand moves between hours; at 3:30 the fraction is (3 + 30/60) / 12 =
                // 0.2917. The hour hand is 0.30 * 0.55 of the icon width long and the minute hand
                // 0.30 * 0.85.
                drawClockHand(this, canvas, hcx, hcy, armLen, (hour + minute / 60f) / 12f, 0.55f, hrWidth);
                drawClockHand(this, canvas, hcx, hcy, armLen, minute / 60f, 0.85f, minWidth);
                canvas.drawCircle(hcx, hcy, dotR, clockPaint);
                // Post delayed redraw at next minute boundary
                long msUntilNextMinute = 60000L - (System.currentTimeMillis() % 60000L) + 50;
                postInvalidateDelayed(msUntilNextMinute);
            }
        }

        // Notification badge — drawn on top of the icon inside the scale transform
        AppItem badgeApp = (info instanceof AppItem) ? (AppItem) info : null;
        // The notification badge and the new-install dot are drawn only for AppItem, never for
        // shortcuts.
        if (badgeApp != null) {
            LauncherPrefs prefs = LauncherPrefs.defaultsFactory.getSettingsSource(getContext());
            drawNotificationBadge(canvas, badgeApp, prefs);

            // New-install badge: dot at top-left within 48h of the app's update time
            if (prefs.prefs.getBoolean("new_install_badge", true)
                    && badgeApp.updateTime > 0
                    && System.currentTimeMillis() - badgeApp.updateTime < 48 * 3600 * 1000L) {
                float nbr = iconBounds.width() * 0.09f;
                badgePaint.setColor(0xFF4CD07D);
                // The centre is inset by the radius on both axes, so the dot touches the icon's
                // top and left edges.
                canvas.drawCircle(iconBounds.left + nbr, iconBounds.top + nbr, nbr, badgePaint);
            }
        }

        canvas.restore();

        // Label
        if (labelHeight > 0) {
            // The first baseline sits 1.05 text sizes below the icon's bottom edge.
            float lineY = topY + iconSize + (labelPaint.getTextSize() * 1.05f);
            CharSequence cs = info.label;
            String text = cs != null ? cs.toString() : null;
            if (text == null) text = "";
            // A null or empty label ends onDraw here, which is safe only because the label is the
            // last thing drawn.
            if (text.length() == 0) return;
            
            // The line width leaves out horizontal padding plus an 8 px margin.
            float maxLineW = getWidth() - getPaddingLeft() - getPaddingRight() - 8f;
            
            // The text is split only in multiline mode and only when the whole label is wider than
            // one line; otherwise it is drawn once and ellipsized.
            if (style.labelMultiline && !(labelPaint.measureText(text) <= maxLineW)) {
                int breakIndex = labelPaint.breakText(text, true, maxLineW, null);
                int space = StringsKt.lastIndexOf(text, ' ', breakIndex - 1, false);
                if (space < 1 || space >= breakIndex) space = breakIndex;
                
                String line1 = text.substring(0, space);
                line1 = StringsKt.trim((CharSequence) line1).toString();
                String line2Raw = text.substring(space);
                line2Raw = StringsKt.trim((CharSequence) line2Raw).toString();
                
                canvas.drawText(line1, cx, lineY, labelPaint);
                // Only the second line is ellipsized; the first line already fits because
                // breakText measured it.
                CharSequence ellipsized = TextUtils.ellipsize(line2Raw, labelPaint, maxLineW, TextUtils.TruncateAt.END);
                // The second baseline is one line height, 1.25 text sizes, below the first,
                // matching labelHeight.
                canvas.drawText(ellipsized.toString(), cx, lineY + labelPaint.getTextSize() * 1.25f, labelPaint);
            } else {
                CharSequence ellipsized = TextUtils.ellipsize(text, labelPaint, maxLineW, TextUtils.TruncateAt.END);
                canvas.drawText(ellipsized.toString(), cx, lineY, labelPaint);
            }
        }
    }

    /**
     * Swipe-up is armed only when there is a handler and the item has a swipeUri. On ACTION_DOWN
     * the parent is told not to intercept, so a vertical scroller cannot steal the gesture. A
     * horizontal move past 1.5 slop hands interception back for paging. An upward move past 1.5
     * slop that is more vertical than horizontal fires the handler: with slop 24 the threshold is
     * 36 px, so dy = -40 and dx = 10 triggers it.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Swipe-up is only armed when a handler exists and the item has a swipeUri.
        boolean canSwipe = this.onSwipeUp != null && this.info.swipeUri != null;
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_MOVE && canSwipe && !this.swipedUp) {
                float dx = event.getX() - this.downX;
                float dy = event.getY() - this.downY;
                if (Math.abs(dx) > this.touchSlop * 1.5f && Math.abs(dx) > Math.abs(dy)) {
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
                } else if (dy < -(this.touchSlop * 1.5f) && Math.abs(dy) > Math.abs(dx)) {
                    this.swipedUp = true;
                    // Unpressing and cancelling the long press stop a click or long-click from
                    // also firing for this gesture.
                    setPressed(false);
                    cancelLongPress();
                    Function1 swipeHandler = this.onSwipeUp;
                    if (swipeHandler != null) {
                        swipeHandler.invoke(this.info);
                    }
                    return true;
                }
            }
        } else {
            this.downX = event.getX();
            this.downY = event.getY();
            this.swipedUp = false;
            if (canSwipe) {
                ViewParent parent = getParent();
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // After a swipe every remaining event is consumed here, so super never sees the ACTION_UP
        // and no click follows.
        return this.swipedUp ? true : super.onTouchEvent(event);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Also stops any ViewPropertyAnimator running on this view.
        animate().cancel();
        if (pressAnimator != null) pressAnimator.cancel();
        float target = pressed ? 0.92f : 1.0f;
        ValueAnimator va = ValueAnimator.ofFloat(pressScale, target);
        va.setDuration(120);
        va.addUpdateListener(new PressScaleUpdater(this));
        pressAnimator = va;
        va.start();
    }

    // ── Dynamic clock helper ─────────────────────────────────────────────────

    public final Paint clockPaint;

    // Draws one hand; fraction is the position on the dial (0..1, clockwise from 12)
    public static final void drawClockHand(AppIconView view, Canvas canvas, float cx, float cy, float length, float fraction, float lengthScale, float strokeWidth) {
        // Subtracting 90 degrees makes fraction 0 point up to 12, because canvas y grows downward;
        // fraction 0.25 gives 0 degrees, pointing right toward 3.
        double angle = Math.toRadians(fraction * 360.0 - 90.0);
        Paint paint = view.clockPaint;
        paint.setStrokeWidth(strokeWidth);
        float handLength = length * lengthScale;
        // The end point is the centre plus (cos, sin) times lengthScale * length.
        canvas.drawLine(cx, cy, ((float) (Math.cos(angle) * handLength)) + cx, ((float) (Math.sin(angle) * handLength)) + cy, paint);
    }

    public final TextPaint badgeTextPaint;

    /**
     * Shared by the notification badge and the new-install dot; its colour is set right before
     * each use.
     */
    public final Paint badgePaint;

    // ── Notification badge ───────────────────────────────────────────────────

    private void drawNotificationBadge(Canvas canvas, AppItem app, LauncherPrefs prefs) {
        // Draws nothing unless notification_dots is on (default false) and badge_style is not
        // "none"; the style defaults to "dot".
        String badgeStyle = prefs.readString("badge_style", "dot");
        if (!prefs.prefs.getBoolean("notification_dots", false) || "none".equals(badgeStyle)) return;

        Set<String> fallback = EmptySet.INSTANCE;
        Set<String> disabled = prefs.prefs.getStringSet("badge_disabled", fallback);
        // Apps whose searchKey is in the badge_disabled set are opted out of badges.
        if ((disabled != null ? disabled : fallback).contains(app.searchKey)) return;

        UserHandle user = app.user;
        // A missing user hashes to 0; the store key combines this user hash with the package name.
        int userHash = user != null ? user.hashCode() : 0;
        String pkg = app.getPackageName();
        int count;
        // The notification map is read while holding the NotificationStore instance lock, and
        // only the list size is kept.
        synchronized (NotificationStore.INSTANCE) {
            List<?> list = (List<?>) NotificationStore.notificationsByKey.get(NotificationStore.keyOf(userHash, pkg));
            count = list != null ? list.size() : 0;
        }
        // Zero or no notifications means no badge.
        if (count <= 0) return;

        int width = iconBounds.width();
        // badgeSize is a percentage of the icon width; with 30 and a 120 px icon, size is 36 and
        // radius 18.
        float size = prefs.badgeSize() * width / 100.0f;
        float radius = size / 2.0f;
        Pair center;
        // "tr" is the default, and any unrecognised value also lands top-right; each centre is
        // inset by the radius so the badge stays inside its corner.
        switch (prefs.readString("badge_position", "tr")) {
            case "tl":
                center = new Pair(iconBounds.left + radius, iconBounds.top + radius);
                break;
            case "br":
                center = new Pair(iconBounds.right - radius, iconBounds.bottom - radius);
                break;
            case "bl":
                center = new Pair(iconBounds.left + radius, iconBounds.bottom - radius);
                break;
            default:
                center = new Pair(iconBounds.right - radius, iconBounds.top + radius);
                break;
        }
        float x = ((Number) center.getFirst()).floatValue();
        float y = ((Number) center.getSecond()).floatValue();

        String colorMode = prefs.readString("badge_color_mode", "accent");
        int color;
        if ("auto".equals(colorMode)) {
            // Use the app's own color when known, else the accent color
            color = app.dominantColor != 0 ? app.dominantColor : AnimationUtils.resolveAccentColor(getContext());
        } else if ("custom".equals(colorMode)) {
            color = prefs.prefs.getInt("badge_color", 0xFF7A5AF8);
        } else {
            color = AnimationUtils.resolveAccentColor(getContext());
        }
        badgePaint.setColor(color);

        // The count style fills the full radius with text at 0.62 of the diameter and caps the
        // number at "9+"; adding textSize / 3 to y shifts the baseline so the digits sit roughly
        // centred.
        if ("count".equals(badgeStyle)) {
            canvas.drawCircle(x, y, radius, badgePaint);
            badgeTextPaint.setTextSize(size * 0.62f);
            canvas.drawText(count > 9 ? "9+" : String.valueOf(count), x,
                    badgeTextPaint.getTextSize() / 3.0f + y, badgeTextPaint);
        } else if ("dynamic".equals(badgeStyle)) {
            // Dot grows with the count, up to 5
            float dynamicRadius = ((count <= 5 ? count : 5) / 5.0f * 0.28f + 0.72f) * radius;
            canvas.drawCircle(x, y, dynamicRadius, badgePaint);
            badgeTextPaint.setTextSize(dynamicRadius * 1.15f);
            canvas.drawText(count > 99 ? "99+" : String.valueOf(count), x,
                    badgeTextPaint.getTextSize() / 3.0f + y, badgeTextPaint);
        } else {
            // The plain dot style uses 0.6 of the radius.
            canvas.drawCircle(x, y, radius * 0.6f, badgePaint);
        }
    }

    /**
     * Only apps whose package name is in this set get clock hands in onDraw.
     */
    public static final Set<String> clockPackages = SetsKt.setOf(new String[]{"com.google.android.deskclock", "com.android.deskclock", "com.sec.android.app.clockpackage", "com.oneplus.deskclock"});

}
