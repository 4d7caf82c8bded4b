package app.picker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.model.CallbackDispatcher;
import app.model.WidgetGroupItem;

import com.norrera.meridian.ui.LauncherActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Widgets stacked in one cell. Only the child at stackIndex is visible; a vertical swipe shows the
 * next (up) or previous (down) one, wrapping around, and dots under the stack mark the current
 * one. A long press, seen without taking the touches from the widget, calls callback.
 */
public final class WidgetStackView extends FrameLayout {
    public final float density;
    /**
     * showChild keeps this in 0..count-1.
     */
    public int stackIndex;
    /** True while the long-press task is posted. */
    public boolean posted;
    public Function1 callback;
    public float downX;
    public float downY;
    public boolean swiping;
    public final int touchSlop;
    public final Runnable longPressTask = new TaskRunnable(2, this);
    public final Paint dotPaint;

    /**
     * The long press opens the stack popup (ungroup, delete) until setOnStackLongPress replaces it.
     */
    public WidgetStackView(LauncherActivity activity, WidgetGroupItem item) {
        super(activity);
        this.density = activity.getResources().getDisplayMetrics().density;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        this.callback = new CallbackDispatcher(activity, 9, item);
        this.dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setWillNotDraw(false);
    }

    public final void setOnStackLongPress(Function1<? super WidgetStackView, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is seen here before the widget gets it. Returning true takes the rest of the
        // stream once a swipe is claimed.
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The down was already seen by onInterceptTouchEvent.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            track(ev);
        }
        // Always consumes, so the stack keeps receiving the stream once it has it.
        return true;
    }

    /**
     * Returns true once the touch is a vertical swipe, so the stack takes the rest of the stream.
     */
    public final boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = ev.getX();
                this.downY = ev.getY();
                this.swiping = false;
                this.posted = true;
                // The down is never intercepted, so the widget still gets its tap while the long
                // press is being timed.
                postDelayed(this.longPressTask, ViewConfiguration.getLongPressTimeout());
                return false;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - this.downX;
                float dy = ev.getY() - this.downY;
                // The first move past the slop decides the gesture and cancels the long press. If
                // it is mostly vertical it is a swipe; otherwise the touch stays with the widget.
                if (!this.swiping && (Math.abs(dx) > this.touchSlop || Math.abs(dy) > this.touchSlop)) {
                    removeCallbacks(this.longPressTask);
                    this.posted = false;
                    this.swiping = Math.abs(dy) > Math.abs(dx);
                    // A claimed swipe is the stack's own: the pages above must not take it.
                    if (this.swiping) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return this.swiping;
            }
            case MotionEvent.ACTION_UP: {
                removeCallbacks(this.longPressTask);
                this.posted = false;
                if (this.swiping) {
                    this.swiping = false;
                    // A finger ending above the down point goes to the next child. An equal y
                    // counts as downward.
                    showChild(this.stackIndex + (ev.getY() < this.downY ? 1 : -1));
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(this.longPressTask);
                this.posted = false;
                this.swiping = false;
                return false;
            default:
                return false;
        }
    }

    public final void showChild(int index) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Floor modulo so negatives wrap too: with 3 children, -1 gives 2 and 3 gives 0.
        this.stackIndex = ((index % count) + count) % count;
        for (int i = 0; i < count; i++) {
            // INVISIBLE children still keep their layout size.
            getChildAt(i).setVisibility(i == this.stackIndex ? VISIBLE : INVISIBLE);
        }
        invalidate();
    }

    /**
     * The dots sit in the 10 dp left free under the children.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        // No dots are drawn for a single child or an empty stack.
        if (count < 2) {
            return;
        }
        float radius = 2.5f * this.density;
        float spacing = 8.0f * this.density;
        // The dots are centred. With 3 children at density 2 the spacing is 16 px, so the first
        // dot sits 16 px left of centre.
        float startX = getWidth() / 2.0f - (count - 1) * spacing / 2.0f;
        float y = getHeight() - 5.0f * this.density;
        for (int i = 0; i < count; i++) {
            this.dotPaint.setColor(i == this.stackIndex ? 0xFFFFFFFF : 0x66FFFFFF);
            canvas.drawCircle(startX + i * spacing, y, radius, this.dotPaint);
        }
    }
}
