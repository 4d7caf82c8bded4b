package com.norrera.meridian.widgets;

import app.picker.TaskRunnable;
import app.picker.OutlineClipProvider;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Watches touches for a long press, taking only the gestures none of the widget's views took.
 * Content is clipped to the outline set in the constructor.
 */
public final class MeridianWidgetHostView extends AppWidgetHostView {
    private float downX;
    private float downY;
    private boolean longPressPosted;
    private Function1 onLongPress;
    private final Runnable longPressRunnable = new TaskRunnable(0, this);

    public MeridianWidgetHostView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        setClipToOutline(true);
        setOutlineProvider(new OutlineClipProvider());
    }

    /**
     * Clears the flag before the callback runs, so a callback that starts a new gesture finds no
     * press pending. With no callback set, the timeout only clears the flag.
     */
    private static final void onLongPressTimeout(MeridianWidgetHostView view) {
        view.longPressPosted = false;
        Function1 callback = view.onLongPress;
        if (callback != null) {
            callback.invoke(view);
        }
    }

    /**
     * Views inside the hosted widget never take focus.
     */
    @Override
    public int getDescendantFocusability() {
        return AppWidgetHostView.FOCUS_BLOCK_DESCENDANTS;
    }

    public final Function1 getOnLongPress() {
        return this.onLongPress;
    }

    // Posts the long-press callback on down; cancels it on up, cancel or a move beyond the touch slop.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Intrinsics.checkNotNullParameter(ev, "ev");
        int actionMasked = ev.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            this.downX = ev.getX();
            this.downY = ev.getY();
            this.longPressPosted = true;
            postDelayed(this.longPressRunnable, ViewConfiguration.getLongPressTimeout());
            // Every path returns false, so the widget's own views still get the whole gesture and
            // this view only observes it.
            return false;
        }
        // Any other action leaves a pending callback in place.
        if (actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_MOVE && actionMasked != MotionEvent.ACTION_CANCEL) {
            return false;
        }
        if (actionMasked == MotionEvent.ACTION_MOVE && this.longPressPosted) {
            int scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // The check is inclusive. With a slop of 8 px, a move of exactly 8 keeps the press
            // pending and 8.5 cancels it.
            if (Math.abs(ev.getX() - this.downX) <= scaledTouchSlop
                    && Math.abs(ev.getY() - this.downY) <= scaledTouchSlop) {
                return false;
            }
        }
        removeCallbacks(this.longPressRunnable);
        this.longPressPosted = false;
        return false;
    }

    /**
     * A press no child of the widget took comes here: the host keeps the rest of the gesture, so
     * its lift or move cancels the long press and the page behind sees none of it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The down was already seen by onInterceptTouchEvent.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            onInterceptTouchEvent(ev);
        }
        return true;
    }

    public final void setOnLongPress(Function1 callback) {
        this.onLongPress = callback;
    }

    public static void onPostedRun(MeridianWidgetHostView view) {
        onLongPressTimeout(view);
    }
}
