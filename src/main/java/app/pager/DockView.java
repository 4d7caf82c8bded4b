/*
 * Holds a PagedLayout that fills the frame and a PageIndicator pinned to the bottom, and draws the
 * dock background behind them. The constructor wires page changes from the paged layout to the
 * indicator through DockPageListener, and sets an IndexedAction built with this view as the paged
 * layout's swipe-up handler. applyPreferences turns stored colour, opacity and indicator settings
 * into paints and visibility, so the background colours take effect only after it runs. onDraw
 * reads the shadow, shape and divider preferences again on every draw.
 */
package app.pager;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.graphics.ColorUtils;

import com.norrera.meridian.ui.LauncherActivity;

import notifications.IndexedAction;

import app.actions.LauncherPrefs;

import app.launcher.helpers.LauncherHelpers;

import kotlin.jvm.functions.Function0;

public final class DockView extends FrameLayout {

    public final LauncherPrefs prefs;
    public final PagedLayout pageView;
    public final PageIndicator pageIndicator;

    // Background
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shadowPaint = new Paint();
    public final RectF bounds = new RectF();
    public final Path path = new Path();
    public Function0 onSwipeUp;
    public final float density;

    public DockView(LauncherActivity act, LauncherPrefs prefs) {
        super(act);
        this.prefs = prefs;
        this.density = getResources().getDisplayMetrics().density;
        this.pageView = new PagedLayout(act);
        this.pageIndicator = new PageIndicator(act);

        // The indicator is 14 dp tall, rounded to whole pixels.
        final int indicatorHeightPx = LauncherHelpers.roundFloat(14 * density);

        // FrameLayout skips onDraw by default; without this call no background, shadow or divider
        // is drawn.
        setWillNotDraw(false);
        setClipChildren(false);

        // The page view is added first, so the indicator added after it draws on top.
        addView(pageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams indicatorLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeightPx);
        indicatorLp.gravity = Gravity.BOTTOM;
        addView(pageIndicator, indicatorLp);

        pageView.setOnSwipeUp(new IndexedAction(2, this));
        // The listener needs dockView set before any page change arrives, since onPageChanged
        // reads it.
        DockPageListener pageListener = new DockPageListener();
        pageListener.dockView = this;
        pageView.setPageListener(pageListener);
    }

    public final int getCurrentPage() {
        return pageView.getCurrentPage();
    }

    public final Function0 getOnSwipeUp() {
        return onSwipeUp;
    }

    public final void applyPreferences() {
        // Opacity is a 0..100 percentage clamped and mapped to alpha with integer math: 70 gives
        // 255 * 70 / 100 = 178.
        int alpha = 255 * LauncherHelpers.clampInt(prefs.prefs.getInt("dock_bg_opacity", 70), 0, 100) / 100;
        fillPaint.setColor(ColorUtils.setAlphaComponent(prefs.prefs.getInt("dock_bg_color", 0xFF1C1C22), alpha));
        // The border uses the same colour at full alpha, then mixes each channel 60 % with 40 %
        // white; a channel of 0 becomes 102 and 255 stays 255.
        int borderColor = ColorUtils.setAlphaComponent(prefs.prefs.getInt("dock_bg_color", 0xFF1C1C22), 255);
        strokePaint.setColor(Color.argb(
                (int) (Color.alpha(borderColor) * 0.6f + Color.alpha(Color.WHITE) * 0.4f),
                (int) (Color.red(borderColor) * 0.6f + Color.red(Color.WHITE) * 0.4f),
                (int) (Color.green(borderColor) * 0.6f + Color.green(Color.WHITE) * 0.4f),
                (int) (Color.blue(borderColor) * 0.6f + Color.blue(Color.WHITE) * 0.4f)));
        strokePaint.setStrokeWidth(1.5f * density);
        // The indicator shows only when enabled and the dock has more than one page.
        boolean showIndicator = prefs.prefs.getBoolean("dock_page_indicator", true) && prefs.dockPages() > 1;
        pageIndicator.setVisibility(showIndicator ? VISIBLE : GONE);
        pageIndicator.setColor(prefs.prefs.getInt("page_indicator_color", 0xFFFFFFFF));
        // Invalidating makes onDraw pick up the new paints.
        invalidate();
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldW, int oldH) {
        super.onSizeChanged(width, height, oldW, oldH);
        // The gradient covers the 18 dp band directly above the view's top edge, the same band
        // onDraw fills; it depends only on density.
        shadowPaint.setShader(new LinearGradient(
                0, -18 * density, 0, 0, 0x00000000, 0x44000000, Shader.TileMode.CLAMP));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();

        if (prefs.prefs.getBoolean("dock_shadow", false)) {
            // This band lies above y = 0, outside the view's own bounds.
            canvas.drawRect(0, -18 * density, w, 0, shadowPaint);
        }

        // "none", the default, or any unrecognised shape draws no background fill.
        String shape = prefs.readString("dock_bg_shape", "none");
        switch (shape) {
            case "rounded":
                bounds.set(0, 0, w, h);
                // "rounded" and "rectangle" differ only in corner radius, 24 dp versus 4 dp.
                float rr = 24 * density;
                canvas.drawRoundRect(bounds, rr, rr, fillPaint);
                break;
            case "rectangle":
                bounds.set(0, 0, w, h);
                float rrs = 4 * density;
                canvas.drawRoundRect(bounds, rrs, rrs, fillPaint);
                break;
            case "arc":
                path.reset();
                float arc = 22 * density;
                path.moveTo(0, arc);
                // The top edge is a quadratic curve from (0, arc) to (w, arc) with its control
                // point at (w/2, -arc); its midpoint is (arc - 2arc + arc) / 4 = 0, so the curve
                // peaks exactly at the view's top edge.
                path.quadTo(w / 2, -arc, w, arc);
                path.lineTo(w, h);
                path.lineTo(0, h);
                path.close();
                canvas.drawPath(path, fillPaint);
                break;
        }

        if (prefs.prefs.getBoolean("dock_divider", false)) {
            // The divider runs along the top edge, inset 12 dp from each side.
            float inset = 12 * density;
            canvas.drawLine(inset, 0, w - inset, 0, strokePaint);
        }
    }

    /**
     * Only stores the callback; this class never invokes it.
     */
    public final void setOnSwipeUp(Function0 value) {
        onSwipeUp = value;
    }
}
