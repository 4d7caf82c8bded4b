package app.gesture;

import android.content.Context;
import android.view.ViewConfiguration;

import kotlin.jvm.functions.Function1;

/**
 * Per-stream state of the home-screen gesture detection. DragLayer.handleGesture reads the
 * MotionEvents, keeps its progress in these fields and calls dispatch once a gesture is seen.
 */
public final class GestureRouter {
    public final Function1 callback;

    public long doubleTapTimeout;
    public int touchSlop;
    public float swipeThreshold;
    public float spanThreshold;
    public float edgeWidth;
    public double angleThreshold;

    /**
     * Nothing in this class resets these fields; they keep their values across streams until
     * written.
     */
    public float downX;
    public float downY;
    public long downTime;
    public boolean consumed;
    public boolean pinching;
    public boolean awaitingDoubleTap;
    public long lastTapTime;
    public float lastTapX;
    public float lastTapY;
    public float initialSpan;
    public float initialAngle;

    /**
     * The thresholds are in pixels for this display: swipes of 60 dp, span changes of 60 dp, edge
     * bands of 24 dp, and turns of 30 degrees.
     */
    public GestureRouter(Context context, Function1<? super Gesture, kotlin.Unit> callback) {
        this.callback = callback;
        // At density 2.75 the swipe and span thresholds are 165 px and the edge band is 66 px.
        float density = context.getResources().getDisplayMetrics().density;
        this.doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.swipeThreshold = 60.0f * density;
        this.spanThreshold = 60.0f * density;
        this.edgeWidth = 24.0f * density;
        // Stored in radians; 30 degrees is about 0.524.
        this.angleThreshold = Math.toRadians(30.0);
    }

    /**
     * Marks the stream as consumed, so it dispatches no second gesture, and hands the gesture on.
     */
    public final void dispatch(Gesture gesture) {
        this.consumed = true;
        // consumed is set before the callback, so it is already true while the callback runs.
        this.callback.invoke(gesture);
    }
}
