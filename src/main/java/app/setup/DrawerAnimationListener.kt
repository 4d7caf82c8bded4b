/*
 * Drives the launcher drawer from a running ValueAnimator. On each frame, the animated Float goes
 * to both the drawer's open progress and the activity's fade progress. Every branch of the type
 * switch, including the fallback, makes the same two calls, so the type value does not change what
 * happens.
 */
package app.setup

import android.animation.ValueAnimator
import com.norrera.meridian.ui.LauncherActivity

/**
 * Applies the animated value to the drawer's open progress and the fade.
 */
class DrawerAnimationListener(
    val activity: LauncherActivity,
    val type: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            DRAWER_OPEN -> with(activity) {
                // The animator must be built with ofFloat. Any other animated value type makes
                // this cast throw.
                val progress = animation.animatedValue as Float
                drawer.setOpenProgress(progress)
                updateFadeProgress(progress)
            }
            DRAWER_CLOSE -> {
                val progress = animation.animatedValue as Float
                activity.drawer.setOpenProgress(progress)
                activity.updateFadeProgress(progress)
            }
            DRAWER_SNAP_OPEN -> with(activity) {
                val progress = animation.animatedValue as Float
                drawer.setOpenProgress(progress)
                updateFadeProgress(progress)
            }
            DRAWER_SNAP_CLOSE -> {
                val progress = animation.animatedValue as Float
                activity.drawer.setOpenProgress(progress)
                activity.updateFadeProgress(progress)
            }
            else -> {
                val progress = animation.animatedValue as Float
                activity.drawer.setOpenProgress(progress)
                activity.updateFadeProgress(progress)
            }
        }
    }

    /**
     * LauncherActionHandler passes 2 here for its snap-back animation toward 0.
     */
    companion object {
        const val DRAWER_OPEN = 0
        const val DRAWER_CLOSE = 1
        const val DRAWER_SNAP_OPEN = 2
        const val DRAWER_SNAP_CLOSE = 3
    }
}
