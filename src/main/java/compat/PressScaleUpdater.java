package compat;

import android.animation.ValueAnimator;

import app.pager.AppIconView;

/**
 * Moves an icon's press scale along with the animator and redraws it.
 */
public final class PressScaleUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final AppIconView view;

    public PressScaleUpdater(AppIconView view) {
        // The animator must produce Float values; any other type fails the cast on the first
        // update.
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.pressScale = (Float) animation.getAnimatedValue();
        // Redraws the icon at the new scale on every frame.
        view.invalidate();
    }
}
