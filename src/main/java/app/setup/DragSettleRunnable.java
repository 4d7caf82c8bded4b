/*
 * Makes a dropped view glide into its slot. It measures how far the view's center is from a drop
 * point given relative to the drag layer, shifts the view to that point with translation, and then
 * animates the translation back to zero.
 */
package app.setup;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.ui.AnimationUtils;
import com.norrera.meridian.ui.LauncherActivity;

public final class DragSettleRunnable implements Runnable {
    public final LauncherActivity activity;
    public final float offsetX;
    public final float offsetY;
    public final View view;

    public DragSettleRunnable(View view, LauncherActivity activity, float offsetX, float offsetY) {
        this.view = view;
        this.activity = activity;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override // java.lang.Runnable
    public final void run() {
        View view = this.view;
        int[] viewLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        int[] layerLocation = new int[2];
        LauncherActivity launcherActivity = this.activity;
        launcherActivity.dragLayer.getLocationInWindow(layerLocation);
        // Both positions are in window coordinates. With the layer at (0, 0), offsets (300, 500)
        // and an 80 by 40 view at (200, 400), the center is (240, 420), which gives dx 60, dy 80
        // and a distance of 100.
        float dx = ((layerLocation[0] + this.offsetX) - (viewLocation[0] + (view.getWidth() / 2.0f))) / 1.0f;
        float dy = ((layerLocation[1] + this.offsetY) - (viewLocation[1] + (view.getHeight() / 2.0f))) / 1.0f;
        // Already close enough to the drop point; no settle animation needed.
        if (((float) Math.hypot(dx, dy)) < 4.0f) {
            return;
        }
        view.setTranslationX(dx);
        view.setTranslationY(dy);
        view.animate().translationX(0.0f).translationY(0.0f).setDuration(AnimationUtils.scaledDuration(launcherActivity, 150L)).setInterpolator(new DecelerateInterpolator()).start();
    }
}
