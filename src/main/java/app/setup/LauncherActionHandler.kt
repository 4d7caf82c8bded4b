/*
 * Routes the activity's untyped callbacks to launcher actions by a fixed integer id. The actions
 * include gestures, model-thread tasks for a widget, drawer drag and release, wallpaper scrolling,
 * the side feed's drag and fling, quiet mode, shortcut launch, item actions, widget allocation and
 * an undo banner. Each branch casts its argument to the type it expects, so a caller must pair
 * each id with the matching argument type or the cast throws. Only id 10 returns a result of its
 * own.
 */
package app.setup

import android.view.View
import android.widget.TextView
import app.gesture.Gesture
import app.model.AllAppsModel
import app.model.ItemEntry
import app.model.ItemTask
import app.model.LauncherItem
import app.model.WidgetItem
import app.ui.AnimationUtils
import app.ui.actions.LauncherTask
import com.norrera.meridian.ui.LauncherActivity

/**
 * Callback for [LauncherActivity]; [handlerId] selects which action runs.
 */
class LauncherActionHandler(
    val activity: LauncherActivity,
    val handlerId: Int
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        when (handlerId) {
            0 -> {
                with(activity) { handleGesture(arg as Gesture) }
            }
            1 -> {
                val widget = arg as WidgetItem
                // Both tasks are posted to the model thread in this order: the ItemTask first,
                // then the LauncherTask with code 4.
                activity.getLauncherModel().let { AllAppsModel.runOnModelThread(ItemTask(it, widget, 0)) }
                activity.getLauncherModel().let { AllAppsModel.runOnModelThread(LauncherTask(it, 4, widget)) }
            }
            2 -> {
                val value = arg as Float
                // Drag progress is applied only while no edit menu is open, the drawer is not
                // already open and no drawer animator exists. This keeps a drag from fighting an
                // animation that drives the same progress.
                if (!activity.isEditMenuOpen() && !activity.drawer.isOpen && activity.drawerAnimator == null) {
                    activity.drawer.setOpenProgress(value)
                    activity.updateFadeProgress(value)
                }
            }
            3 -> {
                val value = arg as Float
                if (!activity.isEditMenuOpen() && !activity.drawer.isOpen && activity.drawerAnimator == null) {
                    // On release, progress above 0.3 opens the drawer from where the drag stopped.
                    // At or below 0.3, for example 0.25, a 160 ms (scaled) animator runs from 0.25
                    // back to 0, with ActionCallable 12 attached as its listener.
                    if (value > 0.3f) {
                        activity.openDrawer(value)
                    } else {
                        android.animation.ValueAnimator.ofFloat(value, 0f).apply {
                            duration = AnimationUtils.scaledDuration(activity, 160L)
                            addUpdateListener(DrawerAnimationListener(activity, 2))
                            AnimationUtils.addAnimationListener(this,
                                ActionCallable(activity, 12))
                            start()
                        }
                    }
                }
            }
            4 -> {
                val progress = arg as Float
                // The wallpaper follows the progress when either preference is on. The vertical
                // offset stays fixed at 0.5.
                if (activity.getPrefs().prefs.getBoolean("wallpaper_scroll", true) ||
                    activity.getPrefs().prefs.getBoolean("force_wallpaper_scroll", false)
                ) {
                    // With no window token, for example when the view is not attached, the
                    // wallpaper is not moved.
                    activity.dragLayer.windowToken?.let { token ->
                        // Failures to move the wallpaper are ignored.
                        runCatching {
                            activity.wallpaperManager.setWallpaperOffsets(token, progress, 0.5f)
                        }
                    }
                }
            }
            5 -> {
                val eased = arg as Float
                activity.ensureFeed()?.let { feed ->
                    val p = eased.coerceIn(0f, 1f)
                    // The feed is filled and shown on the first non-zero progress only. Progress 0
                    // leaves a hidden feed hidden.
                    if (p > 0f && feed.visibility != View.VISIBLE) {
                        feed.populateFeed()
                        feed.visibility = View.VISIBLE
                    }

                    // At p=0 the feed sits one full width left of its place and is transparent; at
                    // p=1 it is at 0 and opaque. For example, p=0.5 with a width of 1000 gives
                    // feed x -500, alpha 0.5 and workspace x 175.
                    feed.translationX = (1f - p) * (-feed.width)
                    feed.alpha = p
                    activity.workspace.translationX = p * feed.width * 0.35f
                }
            }
            6 -> {
                val velocity = arg as Float
                // A release velocity above 0.4 commits the feed open; anything else dismisses it
                // with the dismissal flag set to true.
                if (velocity > 0.4f) {
                    activity.ensureFeed()?.let { feed ->
                        activity.feedShowing = true
                        feed.populateFeed()
                        feed.visibility = View.VISIBLE
                        feed
                            .animate()
                            .translationX(0f)
                            .alpha(1f)
                            .setDuration(
                                AnimationUtils.scaledDuration(
                                    activity,
                                    220L
                                )
                            )
                            .start()
                        // The workspace ends at the same 35% offset that the drag step uses at
                        // p=1, so the fling finishes the drag without a jump.
                        activity.workspace
                            .animate()
                            .translationX(feed.width * 0.35f)
                            .setDuration(
                                AnimationUtils.scaledDuration(
                                    activity,
                                    220L
                                )
                            )
                            .start()
                        activity.updateBackCallback()
                    }
                } else {
                    activity.dismissFeed(true)
                }
            }
            7 -> {
                val quietMode = arg as Boolean
                AllAppsModel.runOnModelThread(QuietModeAction(activity, quietMode))
            }
            8 -> {
                val value = arg as Float
                // Unlike id 2, this applies the progress with no checks for the edit menu, the
                // open state or a running animator.
                activity.drawer.setOpenProgress(value)
                activity.updateFadeProgress(value)
            }
            9 -> {
                val shortcutInfo = arg as android.content.pm.ShortcutInfo
                activity.dismissPopup()
                activity.dragController.endDrag()
                // The popup and drag are ended before the launch. If starting the shortcut throws,
                // a toast with the shortcut's short label is shown instead.
                try {
                    activity.launcherApps.startShortcut(shortcutInfo, null, null)
                } catch (e: Exception) {
                    android.widget.Toast.makeText(
                            activity,
                            shortcutInfo.shortLabel,
                            android.widget.Toast.LENGTH_SHORT
                        )
                        .show()
                }
            }
            10 -> {
                val item = arg as LauncherItem
                // This is the only branch whose result is handed back to the caller.
                return activity.handleAction(item)
            }
            11 -> {
                val info = arg as android.appwidget.AppWidgetProviderInfo
                activity.allocateWidget(info)
            }
            else -> {
                // Any id not matched above, including 12 and higher, is treated as an undo request
                // for an ItemEntry.
                val entry = arg as ItemEntry
                // Any earlier banner is animated out before this banner replaces it as
                // [LauncherActivity.undoBanner].
                activity.undoBanner?.animateOut()
                val label = entry.item.label?.toString() ?: ""
                val undoMsg = activity.getString(2131624358, label)
                val banner =
                    UndoBannerView(
                        activity,
                        undoMsg,
                        LauncherTask(activity, 14, entry)
                    )
                val metrics = activity.deviceProfile
                // The bottom margin is the dock's bottom plus its height plus 16 raw pixels, while
                // the side margins go through toPx. For example, dockBottom 48 and dockHeight 120
                // give 184; with no device profile the margin is 16.
                val bottomOffset =
                    (metrics?.dockBottom ?: 0) + (metrics?.dockHeight ?: 0) + 16
                val params =
                    android.widget.FrameLayout.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        .apply {
                            gravity = android.view.Gravity.BOTTOM
                            this.bottomMargin = bottomOffset
                            leftMargin = banner.toPx(16)
                            rightMargin = banner.toPx(16)
                        }
                activity.dragLayer.addView(banner, params)
                // The banner starts transparent and toPx(20) lower, then fades and slides into
                // place over a scaled 180 ms.
                banner.alpha = 0f
                banner.translationY = banner.toPx(20).toFloat()
                banner
                    .animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(
                        AnimationUtils.scaledDuration(
                            banner.context,
                            180L
                        )
                    )
                    .start()
                // The banner's hideRunnable is posted to run 5000 ms later.
                banner.postDelayed(
                    banner.hideRunnable,
                    5000L
                )
                // The banner's first child must be a TextView, or this cast throws.
                banner.announceForAccessibility((banner.getChildAt(0) as TextView).text.toString())
                // Stored so that the next undo request can animate this banner out first.
                activity.undoBanner = banner
            }
        }
        // Every id except 10 returns Unit.
        return Unit
    }
}
