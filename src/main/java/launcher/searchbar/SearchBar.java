/*
 * Draws a rounded search bar with a magnifier glyph and an optional microphone glyph, styled from
 * launcher preferences. updateColors sets both paints from the stored colour and opacity, so it
 * must run again after those preferences change. onDraw lays out the bar and mirrors the glyphs
 * for right-to-left layouts. onTouchEvent turns a finger lift near the microphone into a voice web
 * search and calls the fallback if the launch throws. Other touches go to the click listener.
 */
package launcher.searchbar;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.norrera.meridian.ui.LauncherActivity;

import app.ui.actions.SettingsClickListener;

import app.actions.LauncherPrefs;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

public final class SearchBar extends View {

    public final LauncherPrefs prefs;
    public final Function0 fallback;

    public final Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint icon = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bar = new RectF();
    public final float dp = getResources().getDisplayMetrics().density;

    public SearchBar(LauncherActivity activity, LauncherPrefs prefs, Function0 fallback) {
        super(activity);
        this.prefs = prefs;
        this.fallback = fallback;
        icon.setStyle(Paint.Style.STROKE);
        icon.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
        setContentDescription(activity.getString(2131624011));
        setOnClickListener(new SettingsClickListener(6, this));
        updateColors();
    }

    public void updateColors() {
        LauncherPrefs p = prefs;
        // Clamps the opacity percent to 0..100, then scales it to 0..255 with integer maths. The
        // default of 90 gives 90*255/100 = 229.
        int alpha = RangesKt.coerceIn(p.prefs.getInt("searchbar_opacity", 90), 0, 100) * 255 / 100;
        int rgb = p.preferences.getInt("searchbar_color", 0xFFFFFFFF);
        bg.setColor(ColorUtils.setAlphaComponent(rgb, alpha));

        int c = p.preferences.getInt("searchbar_color", 0xFFFFFFFF);
        // Luminance Y of the colour in CIE XYZ, on a 0..100 scale
        double luminance = ColorUtils.calculateLuminance(c) * 100.0;

        // Relative luminance above 0.5 gets dark ink, otherwise light ink, both at alpha 0xDD.
        // White scores 1.0 and gets the dark colour.
        int iconColor = luminance / 100.0 > 0.5 ? 0xDD202124 : 0xDDFFFFFF;
        icon.setColor(iconColor);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Insets the bar 6dp from the top and bottom and 4dp from each side. A 56dp-tall view at
        // density 2 gives h = 112 - 24 = 88px.
        float h = getHeight() - 12f * dp;
        float top = 6f * dp;
        bar.set(4f * dp, top, getWidth() - 4f * dp, top + h);

        float r;
        LauncherPrefs p = prefs;
        // Ordinal 0 gives nearly square 2dp corners. Ordinal 1 uses the stored corner radius in
        // dp, defaulting to 12. Ordinal 2 makes a pill with half the bar height as radius.
        switch (p.searchbarShape().ordinal()) {
            case 1:
                r = p.preferences.getInt("searchbar_corner", 12) * dp;
                break;
            case 2:
                r = h / 2f;
                break;
            case 0:
                r = 2f * dp;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        canvas.drawRoundRect(bar, r, r, bg);

        boolean rtl = (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
        // Glyph size scales with bar height. With h = 88px the magnifier ring has a radius of
        // about 14px.
        float mag = h * 0.16f;
        icon.setStrokeWidth(2f * dp);

        // The magnifier sits 24dp in from the leading edge, which is the right side in RTL.
        float cx = rtl ? bar.right - 24f * dp : bar.left + 24f * dp;
        float cy = bar.centerY();

        float circleY = cy - mag * 0.3f;
        canvas.drawCircle(cx, circleY, mag, icon);
        // The handle starts 0.75 radius diagonally from the ring's centre, close to its rim, and
        // runs down and outward.
        float hx1 = cx + mag * 0.75f;
        float hy1 = circleY + mag * 0.75f;
        float hx2 = cx + mag * 1.6f;
        float hy2 = cy + mag * 1.0f;
        canvas.drawLine(hx1, hy1, hx2, hy2, icon);

        if (p.preferences.getBoolean("searchbar_voice", true)) {
            // The microphone mirrors the magnifier at 24dp from the trailing edge. It is a capsule
            // body with a short stand line below it.
            float mx = rtl ? bar.left + 24f * dp : bar.right - 24f * dp;
            float mh = h * 0.32f;
            float mr = mh * 0.22f;
            float mTop = cy - mh * 0.55f;
            float mBot = cy + mh * 0.10f;
            canvas.drawRoundRect(mx - mr, mTop, mx + mr, mBot, mr, mr, icon);
            float legY1 = cy + mh * 0.25f;
            float legY2 = cy + mh * 0.50f;
            canvas.drawLine(mx, legY1, mx, legY2, icon);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only ACTION_UP is intercepted. Down and move events still reach super, which keeps press
        // state and click detection working.
        if (e.getActionMasked() == MotionEvent.ACTION_UP && prefs.preferences.getBoolean("searchbar_voice", true)) {
            boolean rtl = (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
            float zone = 56f * dp;
            // The microphone hit zone is 56dp wide at the trailing edge. At width 400px and
            // density 2 the zone is 112px, so an x above 288 starts voice search.
            if (rtl ? e.getX() < zone : e.getX() > getWidth() - zone) {
                try {
                    getContext().startActivity(new Intent("android.speech.action.WEB_SEARCH").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception ex) {
                    // Any launch failure calls the fallback, including the case where no activity
                    // handles the intent.
                    fallback.invoke();
                }
                // Consuming the lift here means the click listener does not fire for taps inside
                // the microphone zone.
                return true;
            }
        }
        return super.onTouchEvent(e);
    }
}
