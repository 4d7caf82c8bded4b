package app.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import app.ui.AnimationUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Draws the dragged bitmap at its natural size. It starts shrunk and faded, then animates up to a
 * slightly enlarged, nearly opaque state.
 */
public final class DragPreview extends View {
    public final Bitmap bitmap;
    public final Paint paint;

    public DragPreview(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        // Bitmap filtering smooths the bitmap when it is scaled by the animation.
        this.paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        setElevation(getResources().getDimension(2131099738));
        setScaleX(0.88f);
        setScaleY(0.88f);
        setAlpha(0.7f);
        // The animation goes from 0.88 to 1.12 scale and from 0.7 to 0.96 alpha. The 130 ms base
        // duration passes through AnimationUtils.scaledDuration, and the overshoot of 1.4
        // briefly goes past the target scale.
        animate().scaleX(1.12f).scaleY(1.12f).alpha(0.96f).setDuration(AnimationUtils.scaledDuration(context, 130L)).setInterpolator(new OvershootInterpolator(1.4f)).start();
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.paint);
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size always equals the bitmap size, regardless of what the parent offers.
        setMeasuredDimension(this.bitmap.getWidth(), this.bitmap.getHeight());
    }
}
