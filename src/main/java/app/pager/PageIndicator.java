/*
 * Draws the pager position as a centred row of dots, a centred row of rounded bars, or a "current
 * / total" label, chosen by style. It draws nothing when there is at most one page or the style is
 * NONE. setPageInfo stores the zero-based page and the count, updates the accessibility
 * description and redraws. setColor and setStyle change the shared paints or style and invalidate,
 * so the next onDraw reads the new values. In right-to-left layout the dot and bar slots are
 * filled in reverse.
 */
package app.pager;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import app.actions.IndicatorStyle;

import com.norrera.meridian.R;
import com.norrera.meridian.ui.LauncherActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PageIndicator extends View {
    /**
     * Last value passed to setColor, starting at -1; the paints keep their resource colours until
     * setColor is called, so this can differ from what is drawn.
     */
    public int color;
    public final Paint activePaint;
    public final Paint inactivePaint;
    public IndicatorStyle style;
    public final Paint textPaint;
    public int page = 0;
    public int pageCount = 1;
    public final float dotRadius = getResources().getDimension(R.dimen.indicator_dot_size) / 2f;
    public final float dotSpacing = getResources().getDimension(R.dimen.indicator_dot_spacing);

    public PageIndicator(LauncherActivity context) {
        super(context);
        color = -1;
        style = IndicatorStyle.DOTS;
        // Anti-aliased for smooth circle and bar edges.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getColor(R.color.indicator_active));
        this.activePaint = paint;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getColor(R.color.indicator_inactive));
        this.inactivePaint = paint;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getColor(R.color.indicator_active));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(13.0F * this.getResources().getDisplayMetrics().scaledDensity);
        this.textPaint = paint;
    }

    public final void setPageInfo(int currentPage, int totalPages) {
        this.page = currentPage;
        // Counts below 1 become 1, so onDraw's pageCount > 1 test hides the indicator; the page
        // index is stored as given.
        this.pageCount = totalPages < 1 ? 1 : totalPages;
        // The description is one-based, so page 0 of 3 is passed as 1 and 3.
        String description = this.getContext().getString(R.string.layer_page_description, this.page + 1, this.pageCount);
        this.setContentDescription(description);
        this.invalidate();
    }

    public final int getColor() {
        return this.color;
    }

    public final IndicatorStyle getStyle() {
        return this.style;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (this.pageCount > 1 && this.style != IndicatorStyle.NONE) {
            float cy = this.getHeight() / 2.0F;
            // The branch is chosen by ordinal, so it depends on the declaration order of
            // IndicatorStyle; any ordinal other than 1 or 2 draws dots.
            int styleOrdinal = this.style.ordinal();
            if (styleOrdinal == 1) {
                // one rounded bar per page
                float barWidth = this.dotRadius * 5.0F;
                float barHeight = this.dotRadius * 1.2F;
                // Bars and gaps are centred as a group: with dotRadius 4, dotSpacing 8 and 3
                // pages, bars are 20 wide, totalWidth is 76, and in a 200 px view the first bar is
                // centred at 72.
                float totalWidth = barWidth * this.pageCount + this.dotSpacing * (this.pageCount - 1);
                float startX = (this.getWidth() - totalWidth) / 2.0F;
                float cxLine = startX + barWidth / 2.0F;
                // In RTL the slots are filled in reverse so page 0 sits on the right.
                boolean isRtl = this.getLayoutDirection() == LAYOUT_DIRECTION_RTL;

                for (int i = 0; i < this.pageCount; ++i) {
                    int drawIdx = isRtl ? this.pageCount - 1 - i : i;
                    Paint p = drawIdx == this.page ? activePaint : inactivePaint;
                    float halfW = barWidth / 2.0F;
                    float halfH = barHeight / 2.0F;
                    // A corner radius of half the bar height gives fully rounded ends.
                    canvas.drawRoundRect(cxLine - halfW, cy - halfH, cxLine + halfW, cy + halfH, halfH, halfH, p);
                    cxLine += barWidth + this.dotSpacing;
                }

            } else if (styleOrdinal == 2) {
                // "current / total" text
                String label = (this.page + 1) + " / " + this.pageCount;
                float cx = this.getWidth() / 2.0F;
                // drawText places the baseline, so a third of the text size is added to bring the
                // label near the vertical centre.
                canvas.drawText(label, cx, cy + this.textPaint.getTextSize() / 3.0F, this.textPaint);
            } else {
                float diameter = this.dotRadius * 2.0F;
                float totalWidth = diameter * this.pageCount + this.dotSpacing * (this.pageCount - 1);
                float startLeft = (this.getWidth() - totalWidth) / 2.0F;
                // Example: dotRadius 4, dotSpacing 8 and 3 dots in a 100 px view give totalWidth
                // 40 and centres at 34, 50 and 66.
                float cxDot = startLeft + this.dotRadius;
                boolean isRtlDots = this.getLayoutDirection() == LAYOUT_DIRECTION_RTL;

                for (int i = 0; i < this.pageCount; ++i) {
                    int drawIdx = isRtlDots ? this.pageCount - 1 - i : i;
                    Paint p = drawIdx == this.page ? activePaint : inactivePaint;
                    canvas.drawCircle(cxDot, cy, this.dotRadius, p);
                    cxDot += diameter + this.dotSpacing;
                }

            }
        }
    }

    public final void setColor(int value) {
        this.color = value;
        this.activePaint.setColor(value);
        // Inactive marks use the same colour with alpha 102 of 255, about 40% opacity.
        this.inactivePaint.setColor(ColorUtils.setAlphaComponent(value, 102));
        this.textPaint.setColor(value);
        this.invalidate();
    }

    public final void setStyle(IndicatorStyle value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.style = value;
        this.invalidate();
    }
}
