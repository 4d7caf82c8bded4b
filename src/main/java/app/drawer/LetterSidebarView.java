/*
 * Draws a column of letters in equal-height rows, with a round bubble showing the letter under the
 * finger. Touch down or move picks the row under the finger, highlights it, shows the bubble and
 * calls the letter listener once for each change of row. Touch up or cancel clears the selection.
 * onTouchEvent sets selectedIndex and bubbleText and calls invalidate, and onDraw reads both
 * fields on the next pass, so the two methods share that state.
 */
package app.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import app.launcher.helpers.LauncherHelpers;
import app.ui.AnimationUtils;

import com.norrera.meridian.ui.LauncherActivity;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LetterSidebarView extends View {

    /**
     * Fills the bubble circle behind the large letter.
     */
    public final Paint circlePaint;

    public final Paint bubbleTextPaint;
    public final Paint textPaint;
    public final Paint selectedTextPaint;

    /**
     * While the list is empty, onDraw paints nothing and onTouchEvent returns false, so touches
     * pass through.
     */
    public List<String> letters = EmptyList.INSTANCE;
    /**
     * -1 means no row is selected; it is reset to -1 on touch up or cancel.
     */
    public int selectedIndex = -1;
    /**
     * Null hides the bubble; otherwise it holds the letter of the selected row.
     */
    public String bubbleText;
    public Function1 letterListener;

    public final Function1 getOnLetterSelected() {
        return letterListener;
    }

    public LetterSidebarView(LauncherActivity activity) {
        super(activity);
        setContentDescription(activity.getString(2131623941));
        setFocusable(true);
        Paint.Align align = Paint.Align.CENTER;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(activity.getColor(2131034214));
        paint.setTextAlign(align);
        // Text sizes scale with scaledDensity, so they follow the user's font scale as well as
        // screen density.
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 11.0F);
        textPaint = paint;
        // Copying textPaint keeps the same size and centre alignment, so only the colour differs
        // for the selected row.
        Paint selectedPaint = new Paint(textPaint);
        selectedPaint.setColor(AnimationUtils.resolveAccentColor(activity));
        selectedTextPaint = selectedPaint;
        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(activity.getColor(2131034203));
        circlePaint = circle;
        Paint bubbleText = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubbleText.setColor(activity.getColor(2131034213));
        bubbleText.setTextAlign(align);
        bubbleText.setTextSize(getResources().getDisplayMetrics().scaledDensity * 22.0F);
        bubbleTextPaint = bubbleText;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (letters.isEmpty()) {
            return;
        }
        // Each letter gets an equal slice of the height; for example, 520 px and 26 letters give
        // 20 px rows.
        float rowHeight = (float) getHeight() / letters.size();
        // Letters are centred at 72% of the width, which leaves the left side free for the bubble.
        float textX = getWidth() * 0.72F;
        int i = 0;
        for (Iterator<String> iterator = letters.iterator(); iterator.hasNext(); ) {
            String letter = iterator.next();
            Paint paint;
            if (i == selectedIndex) {
                paint = selectedTextPaint;
            } else {
                paint = textPaint;
            }
            // With 20 px rows, row 2 is centred at 10 + 2 × 20 = 50 px.
            float rowCenter = rowHeight / 2.0F + i * rowHeight;
            // drawText takes a baseline, so adding a third of the text size moves the glyphs down
            // to sit roughly centred on the row.
            canvas.drawText(letter, textX, rowCenter + paint.getTextSize() / 3.0F, paint);
            i++;
        }
        if (this.bubbleText != null) {
            // The bubble follows the selected row but stays at least 60 px from the top and
            // bottom; for example, row 0 with a 10 px centre is drawn at 60.
            float bubbleY = LauncherHelpers.clampFloat(rowHeight / 2.0F + selectedIndex * rowHeight, 60.0F, getHeight() - 60.0F);
            // The radius is half of a 34 dp diameter.
            float radius = getResources().getDisplayMetrics().density * 34.0F / 2.0F;
            // The bubble's centre sits 3.2 radii in from the right edge, to the left of the letter
            // column.
            float bubbleX = getWidth() - 3.2F * radius;
            canvas.drawCircle(bubbleX, bubbleY, radius, circlePaint);
            canvas.drawText(bubbleText, bubbleX, bubbleY + bubbleTextPaint.getTextSize() / 3.0F, bubbleTextPaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (letters.isEmpty()) {
            return false;
        }
        // Down and move break out to the selection code below; up and cancel clear the selection;
        // any other action goes to View's default handling.
        switch (event.getActionMasked()) {
            default:
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                bubbleText = null;
                selectedIndex = -1;
                invalidate();
                return true;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // The row index is y divided by the row height, truncated and clamped; for example, y = 95
        // with 20 px rows gives row 4, and a drag past the bottom stays on the last row.
        int index = LauncherHelpers.clampInt((int) (event.getY() / ((float) getHeight() / letters.size())), 0, letters.size() - 1);
        // Only a change of row updates state and calls the listener, so moving within one row does
        // not fire it again.
        if (index != selectedIndex) {
            selectedIndex = index;
            bubbleText = letters.get(index);
            if (letterListener != null) {
                letterListener.invoke(letters.get(index));
            }
            invalidate();
        }
        return true;
    }

    public final void setLetters(List<String> newLetters) {
        Intrinsics.checkNotNullParameter(newLetters, "newLetters");
        // The new list is shown on the next draw; selectedIndex is left as it is.
        letters = newLetters;
        invalidate();
    }

    public final void setOnLetterSelected(Function1 listener) {
        this.letterListener = listener;
    }
}
