/*
 * Runs a home-screen launcher activity. It builds a DragLayer that holds the paged workspace,
 * dock, page indicator, drop-target bar and app drawer, and it stacks transient layers over them:
 * popup menus, folder sheets, the item editor, the widget picker and placement view, the edit menu
 * and the feed. Changes to stored items are posted as tasks to the model thread, and the model
 * answers with a WorkspaceSnapshot that bindSnapshot turns back into views. Each layer lives in a
 * nullable field, and the open and dismiss paths call updateBackCallback, so back is intercepted
 * only while a layer or a drawer animation exists. A new widget passes through allocateWidget,
 * requests 41 and 42 in onActivityResult, and then bindPendingWidget, while the LayoutMetrics in
 * deviceProfile set the margins and spans.
 */
package com.norrera.meridian.ui

import notifications.NotificationStore
import app.database.GestureActionHandler
import app.ui.AnimationUtils
import app.drawer.AppDrawerView
import app.launcher.helpers.LauncherHelpers
import app.model.WorkspaceSnapshot
import app.drag.DragController
import app.drag.DragLayer
import app.drag.DragStart
import app.editor.ItemEditorView
import app.ui.actions.FeedView
import app.ui.actions.LauncherTask
import app.ui.actions.WeatherCallback
import app.setup.ActionBiFunction
import app.setup.ActionCallable
import app.setup.LauncherActionHandler
import launcher.folder.FolderSheet
import launcher.folder.FolderView
import app.gesture.Gesture
import app.gesture.GestureRouter
import app.pager.AppIconView
import app.pager.CellLayout
import app.model.CallbackDispatcher
import app.pager.CellLayoutParams
import app.pager.DockCellLayout
import app.pager.DockView
import app.pager.PageIndicator
import app.pager.PagedLayout
import insets.InsetsListener
import app.setup.AppContextMenu
import app.setup.LauncherMenuView
import app.setup.PreferenceChangeListener
import app.setup.UndoBannerView
import app.model.AppItem
import app.model.FolderItem
import app.model.LauncherItem
import app.model.AllAppsModel
import app.model.DispatchTask
import app.model.ItemRemovalTask
import app.model.ItemTask
import app.model.ReorderTask
import app.model.WorkspaceTask
import app.model.ShortcutItem
import app.model.WidgetGroupItem
import app.model.WidgetItem
import app.launcher.popup.PopupItem
import app.launcher.popup.ShortcutPopupView
import app.launcher.DragMode
import app.launcher.LayoutMetrics
import app.launcher.Threads
import launcher.searchbar.SearchBar
import app.actions.Changelog
import app.actions.Container
import app.actions.BooleanSettings
import app.actions.FeatureFlag
import app.actions.LauncherPrefs
import app.actions.ScrollEffect
import app.picker.WidgetHost
import app.picker.WidgetPickerView
import app.picker.WidgetPlacementView
import app.picker.WidgetStackView

import android.animation.ValueAnimator
import android.app.ActivityOptions
import android.app.WallpaperColors
import android.app.WallpaperManager
import android.app.role.RoleManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherApps
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.UserHandle
import android.provider.DocumentsContract
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.doOnNextLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.norrera.meridian.MeridianApp
import com.norrera.meridian.R
import com.norrera.meridian.widgets.MeridianWidgetHostView

import java.io.File
import java.io.FileOutputStream

import kotlin.math.roundToInt

/**
 * The lateinit fields are assigned in onCreate: the system services come first, then the
 * DragLayer, the DragController, the workspace, the dock, the indicator, the drop-target bar and
 * the drawer. Methods that read them, such as updateFadeProgress or bindSnapshot, must not run
 * before that point.
 */
class LauncherActivity : AppCompatActivity() {

    lateinit var launcherApps: LauncherApps
    lateinit var appWidgetManager: AppWidgetManager
    lateinit var wallpaperManager: WallpaperManager
    lateinit var dragLayer: DragLayer
    lateinit var dragController: DragController
    lateinit var workspace: PagedLayout
    lateinit var dock: DockView
    lateinit var pageIndicator: PageIndicator
    lateinit var drawer: AppDrawerView
    lateinit var dropTargetBar: AppContextMenu
    /**
     * Runs the action string that the preferences assign to a gesture and returns whether anything
     * ran. onGesture, the swipe-down handler, onNewIntent and the debug extra all go through it.
     */
    lateinit var gestureRunner: GestureActionHandler
    /**
     * Created disabled in onCreate. updateBackCallback switches it on only while something can be
     * dismissed, so a plain back press otherwise gets the activity's default handling.
     */
    lateinit var backCallback: OnBackPressedCallback
    var searchBar: SearchBar? = null
    var statusBarShade: View? = null
    var allAppsButton: ImageButton? = null
    var swipeIndicator: ImageView? = null
    /**
     * Null until applyInsets or bindSnapshot first builds the metrics. Methods that need it, such
     * as openFolder, showWidgetPicker and bindPendingWidget, return early while it is null.
     */
    var deviceProfile: LayoutMetrics? = null
    /**
     * Non-null exactly while a folder sheet is attached. The gesture suppressor set in onCreate
     * reads this field, so layer-level swipes stay off while a folder is open.
     */
    var folderView: FolderSheet? = null
    var folderScrim: View? = null
    var popupMenu: ShortcutPopupView? = null
    var widgetPicker: WidgetPickerView? = null
    var placementView: WidgetPlacementView? = null
    var itemEditor: ItemEditorView? = null
    var itemEditorScrim: View? = null
    var editMenu: LauncherMenuView? = null
    /**
     * The snapshot most recently bound. applyInsets binds it again when the metrics change,
     * because cell sizes depend on them.
     */
    var lastSnapshot: WorkspaceSnapshot? = null
    /**
     * Provider of the widget that is being added. It is set together with pendingWidgetId by
     * allocateWidget and cleared by bindPendingWidget or clearPendingWidget.
     */
    var pendingWidgetInfo: AppWidgetProviderInfo? = null
    /**
     * -1 means no widget id is held. Any other value is an allocated appWidgetId that must be
     * bound into an item or released through clearPendingWidget.
     */
    var pendingWidgetId = -1
    val prefsListener = PreferenceChangeListener(this)
    /**
     * Registered with NotificationStore in onCreate and removed in onDestroy, so a notification
     * change re-runs applySettings, which ends by redrawing the icons.
     */
    val globalListener: () -> Unit = { applySettings() }
    /**
     * The one pending light/dark switch posted on dragLayer. scheduleThemeUpdate removes the
     * previous runnable before posting a new one, and onDestroy removes it.
     */
    var autoThemeRunnable: Runnable? = null
    @JvmField var drawerGroups: Any = emptyList<Any>()
    @JvmField var pageSnapper: LauncherTask? = null
    @JvmField var newPageRequested = false
    var undoBanner: UndoBannerView? = null
    var feedView: FeedView? = null
    /**
     * True from the time the feed is settled open until dismissFeed runs. updateBackCallback
     * counts it as an open layer.
     */
    var feedShowing = false
    var lastWidgetInfo: AppWidgetProviderInfo? = null
    /**
     * Where a dragged widget preview was dropped, as (screen id, cellX, cellY). bindPendingWidget
     * reads it once and clears it. When it is null, the widget goes to the current page starting
     * at cell 0,0.
     */
    var pendingDropTarget: Triple<Long, Int, Int>? = null
    /**
     * Non-null while the drawer is animating open. closeDrawer and updateBackCallback treat a
     * drawer in mid-opening like an open one.
     */
    var drawerAnimator: ValueAnimator? = null
    /**
     * Gestures that need more than one finger. onGesture drops them unless the
     * MULTI_TOUCH_GESTURES feature flag is set.
     */
    val multiTouchGestures =
        setOf(
            Gesture.TWO_FINGER_SWIPE_UP, Gesture.TWO_FINGER_SWIPE_DOWN,
            Gesture.PINCH_IN, Gesture.PINCH_OUT,
            Gesture.ROTATE_CW, Gesture.ROTATE_CCW,
        )

    /**
     * Replaces the item menu while the desktop is locked. It returns false when unlocked, which
     * lets showItemMenu go on with the normal menu and drag. It returns true after showing its own
     * two-entry menu.
     */
    fun showLauncherMenu(): Boolean {
        if (!getPrefs().isLockDesktop()) return false
        dismissPopup()
        val menu = ShortcutPopupView(this)
        menu.bindItems(
            launcherApps,
            null,
            listOf(
                // ActionCallable 24, its default branch, unlocks the layout.
                PopupItem(getString(2131624009), 2131165294, ActionCallable(this, 24)),
                PopupItem(getString(2131624010), 2131165307) { dismissPopup() },
            ),
        ) {}
        // Anchor the menu at the horizontal center, a third of the way down.
        val centerX = dragLayer.width / 2
        // A zero-width Rect is used as the anchor, so the menu is placed at a point rather than
        // beside a view. For example, on a 1080 by 2400 layer it is placed at (540, 800).
        menu.showAtAnchor(dragLayer, Rect(centerX, dragLayer.height / 3, centerX, dragLayer.height / 3))
        popupMenu = menu
        updateBackCallback()
        return true
    }

    /**
     * Returns false when the drawer is neither open nor animating open, so dismissTransientViews
     * can go on to the next layer. Any running open animation is cancelled first, so the two
     * animators never drive setOpenProgress at the same time.
     */
    fun closeDrawer(animated: Boolean): Boolean {
        if (!drawer.isOpen && drawerAnimator == null) return false
        drawerAnimator?.cancel()
        drawerAnimator = null
        if (animated) {
            // The animated close always runs from full progress down to 0 and calls drawer.close()
            // only at the end. It fades the workspace back in through updateFadeProgress as it
            // goes.
            val animator = ValueAnimator.ofFloat(1f, 0f)
            animator.duration = AnimationUtils.scaledDuration(this, 200L)
            animator.addUpdateListener {
                val progress = it.animatedValue as Float
                drawer.setOpenProgress(progress)
                updateFadeProgress(progress)
            }
            AnimationUtils.addAnimationListener(animator) {
                drawer.close()
                updateFadeProgress(0f)
                updateBackCallback()
            }
            animator.start()
        } else {
            drawer.close()
            updateFadeProgress(0f)
            updateBackCallback()
        }
        return true
    }

    /**
     * Removes the editor and its scrim at once, with no animation. It returns false when no editor
     * is open, and showItemEditor calls it first so that at most one editor exists.
     */
    fun dismissItemEditor(): Boolean {
        val editor = itemEditor ?: return false
        itemEditor = null
        dragLayer.removeView(editor)
        itemEditorScrim?.let { dragLayer.removeView(it) }
        itemEditorScrim = null
        updateBackCallback()
        return true
    }

    fun dismissFeed(animated: Boolean): Boolean {
        val feed = feedView
        // No feed, or a feed that is neither marked showing nor visible, counts as nothing to
        // dismiss, and the method returns false. A feed that is still visible after feedShowing
        // was cleared can still be hidden here.
        if (feed == null || !feedShowing && feed.visibility != View.VISIBLE) return false
        feedShowing = false
        // The feed is hidden with INVISIBLE, not removed, so ensureFeed can reuse the same view on
        // the next pull.
        val hide = { feed.visibility = View.INVISIBLE }
        if (animated) {
            feed.animate()
                .translationX(-feed.width.toFloat())
                .alpha(0f)
                .setDuration(AnimationUtils.scaledDuration(this, 200L))
                .withEndAction { hide() }
                .start()
            // Runs beside the feed slide so the workspace returns to translationX 0 over the same
            // 200 ms scaled duration.
            workspace.animate().translationX(0f).setDuration(AnimationUtils.scaledDuration(this, 200L)).start()
        } else {
            hide()
            workspace.translationX = 0f
        }
        updateBackCallback()
        return true
    }

    /**
     * Clears both fields before animating, so a second call or an openFolder during the fade does
     * not find this sheet again. The views are removed from dragLayer only when the fade ends.
     */
    fun dismissFolder(animated: Boolean): Boolean {
        val folder = folderView ?: return false
        val scrim = folderScrim
        folderView = null
        folderScrim = null
        // A name typed into the sheet is committed on close, and only when it differs from the
        // stored label. A null label compares as the string "null" would not, so any typed text
        // counts as a change.
        if (folder.nameInput.text.toString() != folder.folder.label?.toString()) folder.onRename(folder.nameInput.text.toString())
        val remove = {
            dragLayer.removeView(folder)
            scrim?.let { dragLayer.removeView(it) }
        }
        if (animated) {
            folder.animate()
                .alpha(0f)
                .scaleX(0.85f)
                .scaleY(0.85f)
                .setDuration(AnimationUtils.scaledDuration(this, 140L))
                .withEndAction { remove() }
                .start()
        } else {
            remove()
        }
        updateBackCallback()
        // After a folder closes, a WorkspaceTask of kind 0 is posted, so the model can update the
        // folder's stored state.
        AllAppsModel.runOnModelThread(WorkspaceTask(getLauncherModel(), 0))
        return true
    }

    /**
     * Closes only the topmost kind of layer and reports whether it closed anything. The popup
     * comes first, then the editor, placement view, widget picker, folder, edit menu, drawer and
     * feed, and the || chain stops at the first dismiss that returns true. Back therefore peels
     * the layers one per press, and onNewIntent uses the result to decide whether a home press has
     * anything left to do.
     */
    fun dismissTransientViews(animated: Boolean): Boolean {
        if (popupMenu != null) {
            dismissPopup()
            return true
        }
        return dismissItemEditor() || dismissPlacementView() || dismissWidgetPicker() ||
            dismissFolder(animated) || closeEditMenu() || closeDrawer(animated) || dismissFeed(animated)
    }

    /**
     * Slides the picker down by its own height and removes it when the slide ends. The field is
     * cleared at once, so allocateWidget can dismiss it and continue without waiting.
     */
    fun dismissWidgetPicker(): Boolean {
        val picker = widgetPicker ?: return false
        widgetPicker = null
        picker.animate()
            .translationY(picker.height.toFloat())
            .setDuration(AnimationUtils.scaledDuration(this, 200L))
            .withEndAction { dragLayer.removeView(picker) }
            .start()
        updateBackCallback()
        return true
    }

    /**
     * Places the pending widget once its id is bound, and configured when needed. If no page can
     * be found, or no vacant cell exists and overlap is not allowed, the id is released and
     * nothing is added.
     */
    fun bindPendingWidget() {
        val info = pendingWidgetInfo ?: return
        val metrics = deviceProfile ?: return
        // Spans are worked out before the page is chosen. Both computeWidget methods return the
        // cell count times two, the unit that spanX and spanY hold.
        val spanX = computeWidgetWidth(info, metrics)
        val spanY = computeWidgetHeight(info, metrics)
        val dropTarget = pendingDropTarget
        pendingDropTarget = null

        val targetScreen =
            if (dropTarget != null) {
                // An unknown screen id from the drop target falls back to the first page rather
                // than failing.
                val index = workspace.indexOfScreenId(dropTarget.first)
                workspace.getPageAt(if (index < 0) 0 else index)
            } else {
                workspace.getPageAt(workspace.currentPage)
            }
        if (targetScreen == null) {
            clearPendingWidget()
            return
        }
        val item =
            WidgetItem().apply {
                widgetId = pendingWidgetId
                provider = info.provider
                // -100 is the desktop container. As everywhere in the model, an item's screenId
                // holds its container and its containerId the page.
                screenId = -100L
                containerId = targetScreen.screenId
                this.spanX = spanX
                this.spanY = spanY
            }
        val start = if (dropTarget != null) Pair(dropTarget.second, dropTarget.third) else Pair(0, 0)
        // The search starts at the drop cell, or at 0,0. With isAllowOverlap, a full page still
        // takes the widget at the start cell, on top of what is already there.
        val spot =
            targetScreen.findVacantCell(null, start.first, start.second, spanX, spanY)
                ?: if (getPrefs().isAllowOverlap()) start else null
        if (spot == null) {
            Toast.makeText(this, 2131624124, Toast.LENGTH_SHORT).show()
            clearPendingWidget()
            return
        }
        item.cellX = spot.first
        item.cellY = spot.second
        // Clearing the pending fields hands the widget id over to the item. Calling
        // clearPendingWidget here would delete an id the new item now uses.
        pendingWidgetId = -1
        pendingWidgetInfo = null
        // ItemTask kind 2 adds a new item, the same kind onItemDropped uses for items whose id is
        // -1.
        AllAppsModel.runOnModelThread(ItemTask(getLauncherModel(), item, 2))
    }

    /**
     * Builds the view for one stored item. Folders, widget stacks and single widgets get their own
     * views, and every other item gets an AppIconView. Each view is tagged with its item, and the
     * click, swipe and long-press handlers call back into this activity.
     */
    fun bindLauncherItem(
        item: LauncherItem,
        metrics: LayoutMetrics,
        containerType: Container,
    ): View {
        if (item is FolderItem) {
            val folderIcon = FolderView(this, item, metrics)
            folderIcon.tag = item
            // A folder with a swipe action runs that action on tap. When runItemAction returns
            // false, the tap goes to the AppClickListener instead.
            folderIcon.setOnClickListener { if (!runItemAction(item)) app.ui.actions.AppClickListener(item, this, folderIcon, 2).onClick(folderIcon) }
            folderIcon.setOnSwipeUp { openFolder(item, folderIcon) }
            folderIcon.setOnLongClickListener {
                showItemMenu(item, it, dragController.downPoint.x, dragController.downPoint.y, false)
                true
            }
            return folderIcon
        }
        if (item is WidgetGroupItem) {
            val stackView = WidgetStackView(this, item)
            stackView.tag = item
            // The visibility pass runs again after each member is added, so whatever the member
            // count, only the child at stackIndex is VISIBLE. The others stay INVISIBLE and keep
            // their layout.
            for (member in item.items) {
                val view = createWidgetView(member)
                val params = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                // A 10 dp bottom margin is left under each member. For example, at density 2.75 it
                // is 27.5 dp worth of pixels, rounded to 28.
                params.bottomMargin = (10 * stackView.density).roundToInt()
                stackView.addView(view, params)
                for (v in 0 until stackView.childCount) {
                    stackView.getChildAt(v).visibility =
                        if (v == stackView.stackIndex) View.VISIBLE else View.INVISIBLE
                }
                stackView.invalidate()
            }
            return stackView
        }
        if (item is WidgetItem) {
            return createWidgetView(item)
        }
        // The same view class serves the dock and the desktop. The containerType argument is the
        // only difference between them.
        val iconView = AppIconView(this, item, metrics, containerType)
        iconView.tag = item
        iconView.setOnClickListener { if (!runItemAction(item)) launchItem(item, iconView) }
        iconView.setOnSwipeUp { openDrawer(0f) }
        iconView.setOnLongClickListener {
            showItemMenu(item, it, dragController.downPoint.x, dragController.downPoint.y, false)
            true
        }
        // Items with screenId -1 are not placed on the home screen, so they get no edit or remove
        // accessibility actions. This matches the screenId test in showItemMenu.
        if (item.screenId != -1L) {
            iconView.setAccessibilityActions(
                listOf(
                    Pair(1296385073, getString(2131623981)),
                    Pair(1296385074, getString(2131623982)),
                ),
            )
            // The two custom action ids match the ones registered just above. They run the same
            // editor and removal paths as the long-press menu, and any other id returns false so
            // the system handles it.
            iconView.setOnAccessibilityAction { actionId ->
                when (actionId) {
                    1296385073 -> {
                        showItemEditor(item)
                        true
                    }
                    1296385074 -> {
                        removeItem(item)
                        true
                    }
                    else -> false
                }
            }
        }
        return iconView
    }

    /**
     * Builds a host view for a stored widget id. It records the provider info on the item, so
     * later code can read the widget's sizes without asking the manager again.
     */
    fun createWidgetView(item: WidgetItem): View {
        val info = appWidgetManager.getAppWidgetInfo(item.widgetId)
        if (info == null) {
            // The provider is gone: drop the stored item and leave an empty view in its place.
            AllAppsModel.runOnModelThread(ItemTask(getLauncherModel(), item, 1))
            return View(this)
        }
        item.providerInfo = info
        // The host view is built from the application context wrapped in a fixed theme, so the
        // widget's inflation does not use the activity's own theme.
        val hostContext = ContextThemeWrapper(applicationContext, 2131689770)
        val hostView = getWidgetHost().createView(hostContext, item.widgetId, info) as MeridianWidgetHostView
        hostView.tag = item
        // The widget menu (resize, delete) is CallbackDispatcher kind 2; a press held past the slop still
        // drags the widget. Widgets inside a stack leave the long press to the stack.
        hostView.setOnLongPress { if (hostView.parent is CellLayout) { CallbackDispatcher(this, 2, item).invoke(hostView); if (!getPrefs().isLockDesktop()) dragController.beginDrag(hostView, item, -1f, -1f) } }
        return hostView
    }

    /**
     * Resolves the stored default screen id to a page index. A missing preference (-1) or an id no
     * longer in the workspace both give index 0.
     */
    fun getDefaultScreenIndex(): Int {
        val screenId = getPrefs().prefs.getLong("default_screen", -1L)
        val index = if (screenId >= 0L) workspace.indexOfScreenId(screenId) else 0
        return if (index >= 0) index else 0
    }

    /**
     * Always clears popupMenu, even when no menu is shown, so callers can call it without checking
     * first. The old menu fades out and removes itself from whatever parent holds it.
     */
    fun dismissPopup() {
        popupMenu?.let { menu ->
            menu.animate()
                .alpha(0f)
                .scaleX(0.85f)
                .scaleY(0.85f)
                .setDuration(AnimationUtils.scaledDuration(menu.context, 110L))
                .withEndAction { (menu.parent as? ViewGroup)?.removeView(menu) }
                .start()
        }
        popupMenu = null
        updateBackCallback()
    }

    /**
     * Removes the placement view at once and returns whether one was open, as the other dismiss
     * methods do.
     */
    fun dismissPlacementView(): Boolean {
        val view = placementView ?: return false
        placementView = null
        dragLayer.removeView(view)
        updateBackCallback()
        return true
    }

    /**
     * Keeps the feed view in line with the settings and returns it, or null when no feed should
     * exist. With the FEED_PAGE flag off, it returns null without touching an existing view. With
     * feed_mode "none", it removes any existing view and turns the workspace's feed pull off.
     */
    fun ensureFeed(): FeedView? {
        if (!BooleanSettings.LOCK.getSettingsRepository(this).readBoolean(FeatureFlag.FEED_PAGE)) {
            return null
        }
        if (getPrefs().readString("feed_mode", "none") == "none") {
            feedView?.let { dragLayer.removeView(it) }
            feedView = null
            workspace.setFeedEnabled(false)
            return null
        }
        workspace.setFeedEnabled(true)
        // The view is reused once created, so a pull after the first one only changes its
        // visibility and position.
        feedView?.let { return it }
        val feed = FeedView(this) { dismissFeed(true) }
        feed.visibility = View.INVISIBLE
        // Behind every other layer.
        dragLayer.addView(feed, 0, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        feedView = feed
        return feed
    }

    /**
     * Closes every other layer without animation, then shrinks the workspace to 60% and hides the
     * dock while the edit menu shows. A second call while the menu is open does nothing.
     */
    fun openEditMenu() {
        if (editMenu != null) return
        dismissTransientViews(false)
        workspace.animate().scaleX(0.6f).scaleY(0.6f).setDuration(AnimationUtils.scaledDuration(this, 200L)).start()
        val menu = LauncherMenuView(this, this)
        val params = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // The menu sits 24 px above the dock's bottom margin, or 24 px from the bottom before any
        // metrics exist.
        params.bottomMargin = (deviceProfile?.dockBottom ?: 0) + 24
        dragLayer.addView(menu, params)
        editMenu = menu
        dock.visibility = View.INVISIBLE
        updateBackCallback()
    }

    /**
     * Reverses openEditMenu. The dock comes back as GONE when the dock_enabled preference is off,
     * so closing the menu keeps a disabled dock hidden.
     */
    fun closeEditMenu(): Boolean {
        val menu = editMenu ?: return false
        editMenu = null
        dragLayer.removeView(menu)
        workspace.animate().scaleX(1f).scaleY(1f).setDuration(AnimationUtils.scaledDuration(this, 200L)).start()
        dock.visibility = if (!getPrefs().prefs.getBoolean("dock_enabled", true)) View.GONE else View.VISIBLE
        updateBackCallback()
        return true
    }

    fun getMeridianApp(): MeridianApp = application as MeridianApp

    fun getLauncherModel(): AllAppsModel = getMeridianApp().getModel()

    fun getAppsModel(): AllAppsModel = getLauncherModel()

    fun handleAction(item: LauncherItem): Boolean = runItemAction(item)

    fun handleGesture(gesture: Gesture) = onGesture(gesture)

    fun getPrefs(): LauncherPrefs = getMeridianApp().prefs

    fun getWidgetHost(): WidgetHost = getMeridianApp().widgetHost

    /**
     * Runs the item's own swipe action instead of its normal launch and returns whether one ran. A
     * null swipeUri, "action:first_app" on an item that is not a folder or on an empty folder, a
     * string without the "component:" prefix, an unparsable component or a failed start all return
     * false. Callers then fall back to their normal click.
     */
    fun runItemAction(item: LauncherItem): Boolean {
        val action = item.swipeUri ?: return false
        if (action == "action:drawer") {
            openDrawer(0f)
        } else if (action == "action:first_app" && item is FolderItem) {
            val first = item.children.firstOrNull() ?: return false
            launchItem(first, workspace)
        } else {
            if (!action.startsWith("component:")) return false
            // The text after the prefix must be in the "package/class" form that
            // unflattenFromString accepts. For example, "component:pkg/.Main" gives package "pkg"
            // and class "pkg.Main".
            val component = ComponentName.unflattenFromString(action.removePrefix("component:")) ?: return false
            try {
                launcherApps.startMainActivity(component, item.user, null, null)
            } catch (e: Exception) {
                return false
            }
        }
        return true
    }

    /**
     * Redraws every view in the workspace and the dock, so badges and drawing state that the views
     * read at draw time take effect without rebinding.
     */
    fun invalidateWorkspace() {
        invalidateTree(workspace)
        invalidateTree(dock)
    }

    fun isEditMenuOpen(): Boolean = editMenu != null

    /**
     * True only while the dock is shown and has been laid out, since dock.top is 0 before its
     * first layout. It also requires y to be below the dock's top edge in dragLayer coordinates.
     */
    fun isOverDock(y: Float): Boolean {
        return dock.visibility == View.VISIBLE && y > dock.top && dock.top > 0
    }

    /**
     * Launches apps and shortcuts with the launch animation chosen in the preferences. The view's
     * on-screen rectangle is passed as the source bounds. Items that are neither AppItem nor
     * ShortcutItem are ignored.
     */
    fun launchItem(item: LauncherItem, view: View) {
        val bounds = Rect()
        view.getGlobalVisibleRect(bounds)
        // "zoom" scales up from the tapped view and needs a laid-out view, so it gives null when
        // the width is 0. Null options, as for "system" or any unknown value, let the system use
        // its default animation.
        val options =
            when (LauncherPrefs.defaultsFactory.getSettingsSource(this).readString("launch_animation", "system")) {
                "slide_up" -> ActivityOptions.makeCustomAnimation(this, R.anim.launch_slide_up, R.anim.launch_stay)
                "fade" -> ActivityOptions.makeCustomAnimation(this, R.anim.launch_fade_in, R.anim.launch_stay)
                "none" -> ActivityOptions.makeCustomAnimation(this, R.anim.launch_none, R.anim.launch_none)
                "zoom" ->
                    if (view.width > 0) {
                        ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.width, view.height)
                    } else {
                        null
                    }
                else -> null
            }
        val bundle = options?.toBundle()
        try {
            if (item is AppItem) {
                launcherApps.startMainActivity(item.targetComponent ?: item.getComponentName(), item.user, bounds, bundle)
                return
            }
            if (item is ShortcutItem) {
                launcherApps.startShortcut(item.packageName, item.shortcutId, bounds, bundle, item.user!!)
                return
            }
        } catch (e: Exception) {
            // Only a missing activity, a permission refusal or an illegal state is turned into a
            // toast showing the item's label. Any other exception is thrown on.
            if (e !is ActivityNotFoundException && e !is SecurityException && e !is IllegalStateException) {
                throw e
            }
            Toast.makeText(this, item.label, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Lays out the fixed views from the metrics, stacking them up from the bottom: the dock at
     * dockBottom, the page indicator right above it, and a bottom search bar above the indicator.
     * For example, with dockBottom 48, dockHeight 120 and indicatorHeight 24, the indicator's
     * margin is 168 and the bar's is 192.
     */
    fun layoutBottomButtons(metrics: LayoutMetrics) {
        val padding = metrics.contentRect
        workspace.layoutParams =
            FrameLayout.LayoutParams(MATCH_PARENT, metrics.availableHeight).apply {
                topMargin = padding.top
                leftMargin = padding.left
                rightMargin = padding.right
            }
        val indicatorHeight = metrics.indicatorHeight
        val indicatorBottom = metrics.dockBottom + metrics.dockHeight
        pageIndicator.layoutParams =
            FrameLayout.LayoutParams(MATCH_PARENT, indicatorHeight).apply {
                gravity = Gravity.BOTTOM
                bottomMargin = indicatorBottom
            }
        dock.visibility = if (metrics.dockEnabled) View.VISIBLE else View.GONE
        dock.layoutParams =
            FrameLayout.LayoutParams(MATCH_PARENT, metrics.dockHeight).apply {
                gravity = Gravity.BOTTOM
                bottomMargin = metrics.dockBottom
                leftMargin = metrics.bounds.left + metrics.dockSideMargin
                rightMargin = metrics.bounds.right + metrics.dockSideMargin
            }
        dropTargetBar.layoutParams =
            FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topMargin = metrics.bounds.top + 8
                leftMargin = padding.left + 16
                rightMargin = padding.right + 16
            }
        // The search bar is created once, on first need, and then only shown or hidden, so the
        // same view and its listener persist across layouts.
        if (metrics.searchBarEnabled) {
            val bar =
                searchBar
                    ?: SearchBar(this, getPrefs()) { openDrawer(0f) }.also {
                        dragLayer.addView(it)
                        searchBar = it
                    }
            bar.visibility = View.VISIBLE
            bar.layoutParams =
                FrameLayout.LayoutParams(MATCH_PARENT, metrics.searchBarHeight).apply {
                    leftMargin = padding.left
                    rightMargin = padding.right
                    if (metrics.searchBarTop) {
                        // A top search bar goes into the space just above the workspace's top
                        // padding. It needs padding.top to be at least searchBarHeight to stay on
                        // screen.
                        topMargin = padding.top - metrics.searchBarHeight
                    } else {
                        gravity = Gravity.BOTTOM
                        bottomMargin = indicatorBottom + indicatorHeight
                    }
                }
        } else {
            searchBar?.visibility = View.GONE
        }
        layoutBottomButtonsAppsAndSwipe(metrics)
        updateStatusBarShade()
        dragLayer.requestLayout()
    }

    /**
     * Places the optional all-apps button and swipe indicator above the dock, the indicator and
     * the page indicator row. It is also called from applySettings, so toggling either preference
     * takes effect without rebuilding the metrics.
     */
    fun layoutBottomButtonsAppsAndSwipe(metrics: LayoutMetrics) {
        val bottomInset = metrics.dockBottom + metrics.dockHeight + metrics.indicatorHeight
        if (getPrefs().prefs.getBoolean("all_apps_button", false)) {
            // Built once, on the first enabled layout, and reused. When the preference is off, the
            // button is hidden with GONE rather than removed.
            val btn =
                allAppsButton
                    ?: ImageButton(this).apply {
                        setImageResource(2131165272)
                        imageTintList = ColorStateList.valueOf(getColor(2131034213))
                        val pad = (12 * resources.displayMetrics.density).toInt()
                        setPadding(pad, pad, pad, pad)
                        val circle = GradientDrawable()
                        circle.shape = GradientDrawable.OVAL
                        circle.setColor(getColor(2131034205))
                        background = LayerDrawable(arrayOf<Drawable?>(circle, getDrawable(2131165324)))
                        elevation = 6 * resources.displayMetrics.density
                        contentDescription = getString(2131623944)
                        setOnClickListener { openDrawer(0f) }
                        dragLayer.addView(this)
                        allAppsButton = this
                    }
            // A 44 dp square button. At density 3 it is 132 px, placed 8 px above the bottom
            // inset.
            val size = (44 * resources.displayMetrics.density).toInt()
            btn.visibility = View.VISIBLE
            btn.layoutParams =
                FrameLayout.LayoutParams(size, size).apply {
                    gravity = Gravity.BOTTOM or Gravity.END
                    bottomMargin = bottomInset + 8
                    marginEnd = metrics.contentRect.right + 16
                }
        } else {
            allAppsButton?.visibility = View.GONE
        }
        if (getPrefs().prefs.getBoolean("swipe_indicator", false)) {
            val ind =
                swipeIndicator
                    ?: ImageView(this).apply {
                        setImageResource(2131165285)
                        imageTintList = ColorStateList.valueOf(getColor(2131034186))
                        isClickable = true
                        contentDescription = getString(2131623944)
                        setOnClickListener { openDrawer(0f) }
                        dragLayer.addView(this)
                        swipeIndicator = this
                    }
            ind.visibility = View.VISIBLE
            ind.layoutParams =
                FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    bottomMargin = bottomInset + 2
                }
            return
        }
        swipeIndicator?.visibility = View.GONE
    }

    /**
     * Before the first layout dragLayer has no size, so the display size is used. After that the
     * layer's own size is used, and the insets give the system bar space.
     */
    fun createDeviceProfile(insets: Rect): LayoutMetrics {
        val w = if (dragLayer.width > 0) dragLayer.width else resources.displayMetrics.widthPixels
        val h = if (dragLayer.height > 0) dragLayer.height else resources.displayMetrics.heightPixels
        return LayoutMetrics(this, getPrefs(), w, h, insets)
    }

    /**
     * Opens the long-press menu for an item and, for placed items, starts a drag at once. When the
     * desktop is locked, a long press outside the drawer shows only the unlock menu.
     */
    fun showItemMenu(
        item: LauncherItem,
        anchorView: View,
        localX: Float,
        localY: Float,
        fromDrawer: Boolean,
    ) {
        if (!fromDrawer && showLauncherMenu()) return
        dismissPopup()
        val menu = ShortcutPopupView(this)
        val appItem = item as? AppItem
        val entries = ArrayList<PopupItem>()
        entries.add(PopupItem(getString(2131623981), 2131165288) { dismissPopup(); showItemEditor(item) })
        // Remove is offered only outside the drawer and only for items placed on the home screen
        // (screenId other than -1).
        if (!fromDrawer && item.screenId != -1L) {
            entries.add(PopupItem(getString(2131623982), 2131165286) { removeItem(item) })
        }
        if (appItem != null) {
            entries.add(
                PopupItem(getString(2131623980), 2131165292) {
                    dismissPopup()
                    launcherApps.startAppDetailsActivity(appItem.getComponentName(), appItem.user, null, null)
                },
            )
            entries.add(
                PopupItem(getString(2131623985), 2131165287) {
                    dismissPopup()
                    startActivity(
                        Intent(Intent.ACTION_DELETE, Uri.fromParts("package", appItem.getPackageName2(), null)),
                    )
                },
            )
            if (appItem.isAutoAdded) {
                entries.add(PopupItem(getString(2131624622), 2131165298) { openEditMenu() })
            }
        }
        menu.bindItems(launcherApps, appItem, entries, LauncherActionHandler(this, 9))
        val anchor = Rect()
        anchorView.getGlobalVisibleRect(anchor)
        menu.showAtAnchor(dragLayer, anchor)
        popupMenu = menu
        updateBackCallback()
        // A placed item starts dragging its own view right away, so the same press can either pick
        // a menu entry or move the item.
        if (!fromDrawer && item.screenId != -1L) {
            dragController.beginDrag(anchorView, item, localX, localY)
            return
        }
        if (fromDrawer && appItem != null && !getPrefs().isLockDesktop()) {
            // Dragging out of the drawer places a new copy.
            val copy = appItem.copy()
            copy.id = -1L
            dragController.beginDrag(anchorView, copy, localX, localY)
        }
    }

    /**
     * Moves the current page by offset places, for example -1 to move it one place left. Pages
     * without a non-negative screen id are left alone.
     */
    fun changeScreenPosition(offset: Int) {
        val page = workspace.getPageAt(workspace.currentPage)
        val screenId = page?.screenId ?: -1L
        if (screenId >= 0L) {
            AllAppsModel.runOnModelThread(ReorderTask(getLauncherModel(), screenId, offset))
            // The view follows the moved screen to its new place, which bindSnapshot keeps.
            workspace.setCurrentPageSilently(workspace.currentPage + offset)
        }
    }

    /**
     * Widgets whose provider declares a configure activity get request 42, and bindPendingWidget
     * runs when it returns OK. Without a configure activity, or if starting it throws, the widget
     * is placed directly.
     */
    fun configureWidget() {
        val info = pendingWidgetInfo ?: return
        if (info.configure != null) {
            try {
                getWidgetHost().startAppWidgetConfigureActivityForResult(this, pendingWidgetId, 0, 42, null)
            } catch (_: Exception) {
                bindPendingWidget()
            }
        } else {
            bindPendingWidget()
        }
    }

    /**
     * Animates the drawer from the given progress to fully open. A swipe that has already pulled
     * it part way hands its progress over here, so the animation continues from there.
     */
    fun openDrawer(fromProgress: Float) {
        if (drawer.isOpen) return
        drawerAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(fromProgress, 1f)
        // Duration scales with the remaining distance, at least 80 ms.
        animator.duration = ((1f - fromProgress) * 260).toLong().coerceAtLeast(80L)
        animator.addUpdateListener {
            val progress = it.animatedValue as Float
            drawer.setOpenProgress(progress)
            updateFadeProgress(progress)
        }
        AnimationUtils.addAnimationListener(animator) {
            drawerAnimator = null
            // As ActionCallable 16: open() also shows the keyboard for "drawer_auto_keyboard"; a
            // cancelled opening (back while it runs) ends short of 1 and does not open.
            if (animator.animatedValue as Float >= 1f) drawer.open()
            updateBackCallback()
        }
        animator.start()
        drawerAnimator = animator
        updateBackCallback()
    }

    /**
     * Opens one folder sheet over a full-screen scrim; tapping the scrim closes it. Any folder
     * already open is closed first without animation. The sheet's callbacks launch items, start a
     * drag after closing the sheet, and save a rename.
     */
    fun openFolder(folder: FolderItem, anchor: View) {
        dismissFolder(false)
        val metrics = deviceProfile ?: return
        val scrim = View(this)
        scrim.setBackgroundColor(1711276032)
        scrim.setOnClickListener { dismissFolder(true) }
        dragLayer.addView(scrim, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        val immersive = getPrefs().prefs.getBoolean("folder_immersive", false)
        val sheet =
            FolderSheet(
                this,
                folder,
                metrics,
                immersive,
                { item, view -> launchItem(item, view) },
                { item, view, x, y ->
                    dismissFolder(false)
                    dragController.beginDrag(view, item, x, y)
                },
                { name ->
                    folder.label = name
                    // The label is set on the item before the task is posted. ItemTask kind 4 is
                    // also used by onItemDropped for items updated in place.
                    AllAppsModel.runOnModelThread(ItemTask(getLauncherModel(), folder, 4))
                },
            )
        val params =
            if (immersive) {
                FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                    topMargin = metrics.bounds.top
                    bottomMargin = metrics.bounds.bottom
                }
            } else {
                FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                }
            }
        dragLayer.addView(sheet, params)
        when (getPrefs().readString("folder_animation", "pop")) {
            "fade" -> {
                sheet.alpha = 0f
                sheet.animate().alpha(1f).setDuration(AnimationUtils.scaledDuration(this, 180L)).start()
            }

            "window" -> {
                sheet.alpha = 0f
                // Grow the sheet out of the tapped icon once it has been laid out.
                sheet.post {
                    val iconLocation = IntArray(2)
                    anchor.getLocationInWindow(iconLocation)
                    val sheetLocation = IntArray(2)
                    sheet.getLocationInWindow(sheetLocation)
                    // The pivot is the icon's center in the sheet's own coordinates. For example,
                    // an icon at x 300 with width 100 and a sheet at x 100 give pivotX 300 + 50 -
                    // 100 = 250.
                    sheet.pivotX = (iconLocation[0] + anchor.width / 2 - sheetLocation[0]).toFloat()
                    sheet.pivotY = (iconLocation[1] + anchor.height / 2 - sheetLocation[1]).toFloat()
                    sheet.scaleX = 0.4f
                    sheet.scaleY = 0.4f
                    sheet.animate()
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(AnimationUtils.scaledDuration(this, 220L))
                        .start()
                }
            }

            else -> {
                sheet.alpha = 0f
                sheet.scaleX = 0.8f
                sheet.scaleY = 0.8f
                sheet.animate().alpha(1f).scaleX(1f).scaleY(1f)
                    .setDuration(AnimationUtils.scaledDuration(this, 180L)).start()
            }
        }
        folderView = sheet
        folderScrim = scrim
        updateBackCallback()
    }

    /**
     * Stores a dropped item's new place and posts the matching model task. A new item (id -1) is
     * added. An item whose old container was non-negative gets kind 3. Any other item is updated
     * with kind 4, and its view is moved into the target page here without waiting for a rebind.
     */
    fun onItemDropped(
        item: LauncherItem,
        page: CellLayout,
        container: Long,
        screenId: Long,
        cellX: Int,
        cellY: Int,
        source: DragStart,
        x: Float,
        y: Float,
    ) {
        // The source position is read before it is overwritten below. As in the model, the item's
        // screenId holds the container and its containerId the page.
        val sourceContainer = item.screenId
        val sourceScreenId = item.containerId
        item.screenId = container
        item.containerId = screenId
        item.cellX = cellX
        item.cellY = cellY
        if (item.id == -1L) {
            AllAppsModel.runOnModelThread(ItemTask(getLauncherModel(), item, 2))
            return
        }
        if (sourceContainer >= 0L) {
            AllAppsModel.runOnModelThread(ItemTask(getLauncherModel(), item, 3))
            return
        }
        AllAppsModel.runOnModelThread(ItemTask(getLauncherModel(), item, 4))
        val view = source.sourceView
        (view.parent as? ViewGroup)?.removeView(view)
        val params = CellLayoutParams(cellX, cellY, item.spanX, item.spanY)
        view.visibility = View.VISIBLE
        page.addView(view, params)
        // A negative x means there is no drop point, as the widget long press passes -1f, so the
        // view just appears in its cell without sliding.
        if (!(x < 0f)) {
            view.post {
                // Slide the view from the drop point into its cell.
                val location = IntArray(2)
                view.getLocationInWindow(location)
                view.translationX = x - location[0]
                view.translationY = y - location[1]
                view.animate().translationX(0f).translationY(0f)
                    .setDuration(AnimationUtils.scaledDuration(this, 150L)).start()
            }
        }
        // When a desktop item leaves its page, the old page gets an ItemRemovalTask of kind 0, so
        // the model can deal with the page the item left.
        if (sourceContainer == -100L) {
            if (sourceScreenId != screenId) {
                AllAppsModel.runOnModelThread(ItemRemovalTask(getLauncherModel(), sourceScreenId, 0))
            }
        }
    }

    /**
     * Rebuilds the metrics for the new insets. Only when they differ (by equals) does it lay out
     * the fixed views again, reconfigure the drawer and rebind the last snapshot, so repeated
     * identical insets cost nothing.
     */
    fun applyInsets(insets: Rect) {
        val newProfile = createDeviceProfile(insets)
        if (newProfile != deviceProfile) {
            deviceProfile = newProfile
            layoutBottomButtons(newProfile)
            drawer.config = newProfile
            drawer.setPadding(0, newProfile.bounds.top, 0, newProfile.bounds.bottom)
            (drawer.appList.layoutManager as GridLayoutManager).spanCount =
                if (drawer.prefs.readString("drawer_style", "vertical") == "list") 1 else drawer.config.drawerColumns
            drawer.appAdapter.metrics = newProfile
            drawer.applyStyle()
            drawer.rebuildLayout(drawer.contentFrame)
            lastSnapshot?.let { snapshot -> bindSnapshot(snapshot) }
        }
    }

    /**
     * A home-screen widget releases its appWidgetId before its item is removed. A stack releases
     * every member through deleteStack. Any other item goes through a DispatchTask with
     * LauncherActionHandler 12.
     */
    fun removeItem(item: LauncherItem) {
        // Deleting a home-screen widget releases its appWidgetId.
        if (item is WidgetItem && item.widgetId != -1) {
            getWidgetHost().deleteAppWidgetId(item.widgetId)
            AllAppsModel.runOnModelThread(ItemTask(getLauncherModel(), item, 1))
            return
        }
        if (item is WidgetGroupItem) {
            deleteStack(item)
            return
        }
        AllAppsModel.runOnModelThread(DispatchTask(item, getLauncherModel(), LauncherActionHandler(this, 12), 0))
    }

    /**
     * Every member id other than -1 is released with the host before the stack item is dropped by
     * the posted task.
     */
    fun deleteStack(stack: WidgetGroupItem) {
        for (member in stack.items) {
            if (member.widgetId != -1) {
                getWidgetHost().deleteAppWidgetId(member.widgetId)
            }
        }
        AllAppsModel.runOnModelThread(LauncherTask(WeatherCallback(3, stack), 1, getLauncherModel()))
    }

    /**
     * Multi-touch gestures are ignored unless their feature flag is set. The haptic fires only
     * when gestureRunner reports that the assigned action ran.
     */
    fun onGesture(gesture: Gesture) {
        if (gesture in multiTouchGestures && !BooleanSettings.LOCK.getSettingsRepository(this).readBoolean(FeatureFlag.MULTI_TOUCH_GESTURES)) {
            return
        }
        if (gestureRunner.run(getPrefs().gestureAction(gesture.key))) {
            AnimationUtils.performHaptic(dragLayer, DragMode.GESTURE)
        }
    }

    /**
     * Posts one runnable for the next light/dark switch. When it fires, the runnable applies night
     * mode, re-applies the settings and schedules the next switch, so the chain runs until
     * onDestroy or a mode without switch times.
     */
    fun scheduleThemeUpdate() {
        autoThemeRunnable?.let { dragLayer.removeCallbacks(it) }
        autoThemeRunnable = null
        val prefs = LauncherPrefs.defaultsFactory.getSettingsSource(this)
        val now = AnimationUtils.minutesOfDay()
        val mode = prefs.darkMode()
        // Minutes until the next light/dark switch; no distance means a full day.
        val minutesUntil: Long? =
            if (mode == "schedule") {
                val current = AnimationUtils.minutesOfDay()
                val sharedPrefs = prefs.prefs
                val start = sharedPrefs.getInt("dark_start", 1200)
                val end = sharedPrefs.getInt("dark_end", 420)
                // When start > end, the dark period spans midnight. For example, with start 1200
                // and end 420, current 600 is light, since 600 < 1200 and 600 >= 420. When start
                // <= end, dark is the range from start up to end.
                val isLight =
                    if (start <= end) start > current || current >= end else current < start && current >= end
                val next =
                    if (isLight) sharedPrefs.getInt("dark_start", 1200) else sharedPrefs.getInt("dark_end", 420)
                // Wraps the distance into a day. For example, with next 1200 and now 600, diff =
                // (1200 - 600 + 1440) % 1440 = 600 minutes. A distance of 0 becomes a full day,
                // 1440, so the runnable is not posted for right now.
                val diff = (next - now + 1440) % 1440
                if (diff != 0) diff.toLong() else 1440L
            } else if (mode == "sunset") {
                val times = AnimationUtils.sunTimes()
                // isNightNow picks the first entry of sunTimes and otherwise the second. The
                // distance then wraps the same way as the schedule branch.
                val diff = ((if (AnimationUtils.isNightNow()) times.first as Int else times.second as Int) - now + 1440) % 1440
                if (diff != 0) diff.toLong() else 1440L
            } else {
                null
            }
        if (minutesUntil != null) {
            val runnable =
                Runnable {
                    AnimationUtils.applyNightMode(this)
                    applySettings()
                    scheduleThemeUpdate()
                }
            autoThemeRunnable = runnable
            // The extra second makes the runnable fire just after the switch minute has begun. For
            // example, 600 minutes gives 36,001,000 ms.
            dragLayer.postDelayed(runnable, minutesUntil * 60000L + 1000L)
        }
    }

    /**
     * Handles three request codes. 41 is the widget-bind permission, 42 the widget configure
     * activity, and 43 an image picked for the item editor. A refused bind or configure releases
     * the pending widget id.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            41 -> if (resultCode == RESULT_OK) configureWidget() else clearPendingWidget()
            42 -> if (resultCode == RESULT_OK) bindPendingWidget() else clearPendingWidget()
            43 -> {
                if (resultCode != RESULT_OK || data == null) return
                val uri = data.data ?: return
                // The image applies only if the editor is still open. If it was dismissed
                // meanwhile, the result is dropped.
                val target = itemEditor ?: return
                val stream = runCatching { target.context.contentResolver.openInputStream(uri) }.getOrNull() ?: return
                val bitmap = stream.use { BitmapFactory.decodeStream(it) } ?: return
                // Center-crop to a square, then scale to the icon size.
                val side = minOf(bitmap.width, bitmap.height)
                val x = (bitmap.width - side) / 2
                val y = (bitmap.height - side) / 2
                val cropped = Bitmap.createBitmap(bitmap, x, y, side, side)
                val iconSize = deviceProfile?.iconSizeFor(Container.DESKTOP) ?: return
                val scaled = Bitmap.createScaledBitmap(cropped, iconSize, iconSize, true)
                target.saveIcon(scaled)
            }
        }
    }

    /**
     * applySettings is posted so it runs after the change has been handled. The metrics are
     * rebuilt with the previous insets, which stay the same across a configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dragLayer.post { applySettings() }
        // The metrics are made again once the layer has been laid out at its new size.
        dragLayer.doOnNextLayout { applyInsets(deviceProfile?.bounds ?: Rect()) }
    }

    /**
     * Sets up the activity in a fixed order: system services, the drag layer and its controller,
     * the gesture routing, the views and their listeners, the back callback, and settings and
     * feed. Then it registers the listeners, asks the model for the workspace, schedules theme
     * switches, and handles the changelog, setup, default-home prompt, auto backup and safe-mode
     * notice.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launcherApps = getSystemService(LauncherApps::class.java)!!
        appWidgetManager = AppWidgetManager.getInstance(this)
        wallpaperManager = WallpaperManager.getInstance(this)
        // Edge-to-edge: the layer draws under the system bars and takes their size from
        // InsetsListener instead.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val layer = DragLayer(this)
        layer.clipChildren = false
        layer.clipToPadding = false
        dragLayer = layer
        val controller = DragController(layer)
        dragController = controller
        controller.launcher = this
        dragLayer.setDragController(controller)
        gestureRunner = GestureActionHandler(this, this)
        dragLayer.setGestureRouter(GestureRouter(this) { gesture -> onGesture(gesture) })
        // Layer-level gestures are ignored while the drawer is open or a folder sheet exists, so
        // swipes inside those views don't also trigger home gestures.
        dragLayer.setGesturesSuppressed { drawer.isOpen || folderView != null }
        dragLayer.setOnOutsideTouch(ActionBiFunction(this, 0))
        workspace = PagedLayout(this)
        dock = DockView(this, getPrefs())
        pageIndicator = PageIndicator(this)
        dropTargetBar = AppContextMenu(this)
        drawer =
            AppDrawerView(
                this,
                createDeviceProfile(deviceProfile?.bounds ?: Rect()),
                { item, view -> launchItem(item, view) },
                { item, view, x, y -> showItemMenu(item, view, x, y, true) },
                { closeDrawer(true) },
                { updateBackCallback() },
            )
        drawer.setOnPullProgress { progress -> updateFadeProgress(progress) }
        // ActionBiFunction 3 closes on a fling or when less than 75% open, else settles open.
        drawer.setOnPullReleased { progress, velocity -> ActionBiFunction(this, 3).invoke(progress, velocity) }
        // Children are drawn in the order added, so the drawer is on top of the workspace,
        // indicator, dock and drop-target bar. Later layers added with addView go above it, and
        // the feed goes to index 0 below everything.
        dragLayer.addView(workspace)
        dragLayer.addView(pageIndicator)
        dragLayer.addView(dock)
        dragLayer.addView(dropTargetBar)
        dragLayer.addView(drawer, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        drawer.elevation = 10 * resources.displayMetrics.density
        setContentView(dragLayer)
        workspace.setPageListener { page, _ ->
            pageIndicator.setPageInfo(page, workspace.pageCount)
            // The page is saved on every change. bindSnapshot reads current_page back to restore
            // the page after a rebind.
            getPrefs().prefs.edit().putInt("current_page", page).apply()
        }
        workspace.setOnSwipeUp { openDrawer(0f) }
        workspace.setOnSwipeDown { gestureRunner.run(getPrefs().gestureAction("swipe_down")) }
        workspace.setOnSwipeUpProgress { progress ->
            if (getPrefs().gestureAction("swipe_up") != "drawer") return@setOnSwipeUpProgress
            drawer.setOpenProgress(progress)
            updateFadeProgress(progress)
        }
        // The swipe drives the drawer when that is the assigned action; ActionCallable 7 runs any other.
        workspace.setOnSwipeUpEnd { progress -> if (getPrefs().gestureAction("swipe_up") == "drawer") openDrawer(progress) else ActionCallable(this, 7).invoke() }
        workspace.setWallpaperScrollCallback { offset -> LauncherActionHandler(this, 4).invoke(offset) }
        workspace.setOnFeedProgress { progress ->
            ensureFeed()?.let {
                it.visibility = View.VISIBLE
                // An animated dismissal leaves the feed faded out; a new pull shows it again.
                it.alpha = 1f
                it.translationX = -it.width * (1f - progress)
            }
        }
        // The release hands over the feed offset; LauncherActionHandler 6 settles the feed open
        // above 0.4 and dismisses it otherwise.
        workspace.setOnFeedRelease { offset -> LauncherActionHandler(this, 6).invoke(offset) }
        // ActionCallable 5 runs the action assigned to the dock swipe-up gesture (the drawer by default).
        dock.setOnSwipeUp(ActionCallable(this, 5))
        ViewCompat.setOnApplyWindowInsetsListener(dragLayer, InsetsListener(this))
        backCallback =
            object : OnBackPressedCallback(false) {
                override fun handleOnBackPressed() {
                    dismissTransientViews(true)
                }
            }
        onBackPressedDispatcher.addCallback(this, backCallback)
        // Settings are applied before the model is asked for the workspace. bindSnapshot builds
        // its pages later, and the preferences stored on the workspace and indicator are already
        // set by then.
        applySettings()
        ensureFeed()
        getPrefs().prefs.registerOnSharedPreferenceChangeListener(prefsListener)
        NotificationStore.addListener(globalListener)
        val model = getLauncherModel()
        // The model keeps a reference to this activity to deliver its results. onDestroy clears it
        // only when no newer activity has replaced it.
        model.activity = this
        AllAppsModel.runOnModelThread(WorkspaceTask(model, 2))
        AnimationUtils.applyNightMode(this)
        scheduleThemeUpdate()
        val wizardPrefs = getSharedPreferences("meridian_wizard", MODE_PRIVATE)
        getSharedPreferences("meridian_prefs", MODE_PRIVATE)
        val wizardActive = wizardPrefs.getBoolean("active", false)
        if (getPrefs().prefs.getBoolean("setup_complete", false) && !wizardActive) {
            val lastSeenVersion = LauncherPrefs.defaultsFactory.getSettingsSource(this).prefs.getInt("last_seen_version", 0)
            // A stored version of 0 is treated as a fresh install, which sees no changelog
            // entries. Otherwise every entry newer than the stored version is shown once, after
            // first layout, and the version is marked seen first.
            val unseen =
                if (lastSeenVersion == 0) {
                    emptyList()
                } else {
                    Changelog.ENTRIES.filter { it.version > lastSeenVersion }
                }
            if (unseen.isNotEmpty()) {
                Changelog.markVersionSeen(this)
                dragLayer.post { Changelog.show(this, unseen) }
            }
        } else {
            // On first start, setup is marked complete and the changelog is marked seen before the
            // wizard starts, so the wizard opens once. It also opens whenever meridian_wizard
            // reports it is active.
            if (!getPrefs().prefs.getBoolean("setup_complete", false)) {
                getPrefs().putBoolean("setup_complete", true)
                Changelog.markVersionSeen(this)
            }
            startActivity(Intent(this, SetupWizardActivity::class.java))
        }
        // The default-home prompt is flagged as shown before it opens, so it is offered only once.
        // From Android Q it asks for the home role through RoleManager; before Q it opens the home
        // settings screen when one exists.
        if (!getPrefs().prefs.getBoolean("default_prompt_shown", false)) {
            getPrefs().putBoolean("default_prompt_shown", true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val roleManager = getSystemService(RoleManager::class.java)!!
                if (roleManager.isRoleAvailable(RoleManager.ROLE_HOME) && !roleManager.isRoleHeld(RoleManager.ROLE_HOME)) {
                    startActivity(roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME))
                }
            } else {
                try {
                    startActivity(Intent("android.settings.HOME_SETTINGS"))
                } catch (_: ActivityNotFoundException) {
                }
            }
        }
        val backupPrefs = LauncherPrefs.defaultsFactory.getSettingsSource(this)
        if (backupPrefs.prefs.getBoolean("auto_backup", true)) {
            val days = backupPrefs.prefs.getInt("auto_backup_days", 3)
            // The interval is at least one day. For example, 3 days gives 3 × 24 × 60 × 60 × 1000
            // = 259,200,000 ms.
            val interval = days.coerceAtLeast(1) * 24L * 60 * 60 * 1000
            val sharedPrefs = backupPrefs.prefs
            // The last-backup time is recorded only after the local file is written. Any failure
            // leaves it unchanged, so the backup is tried again on the next start. The database
            // refuses main-thread queries, so the backup runs on the model thread.
            if (System.currentTimeMillis() - sharedPrefs.getLong("last_auto_backup", 0L) >= interval) Threads.modelHandler.post {
                try {
                    val fileName = "meridian-" + System.currentTimeMillis() + ".mbk"
                    val dir = File(filesDir, "auto-backups")
                    dir.mkdirs()
                    FileOutputStream(File(dir, fileName)).use { LauncherHelpers.writeBackup(this, it) }
                    // Also copy the backup into the user's chosen document tree, if any.
                    val tree = backupPrefs.readString("auto_backup_tree", "")
                    if (tree.isNotEmpty()) {
                        try {
                            val resolver = contentResolver
                            val treeUri = Uri.parse(tree)
                            val document =
                                DocumentsContract.createDocument(
                                    resolver,
                                    DocumentsContract.buildDocumentUriUsingTree(
                                        treeUri,
                                        DocumentsContract.getTreeDocumentId(treeUri),
                                    ),
                                    "application/octet-stream",
                                    fileName,
                                )
                            if (document != null) {
                                resolver.openOutputStream(document)?.use { LauncherHelpers.writeBackup(this, it) }
                            }
                        } catch (_: Exception) {
                        }
                    }
                    sharedPrefs.edit().putLong("last_auto_backup", System.currentTimeMillis()).apply()
                    val keep = backupPrefs.prefs.getInt("auto_backup_keep", 5)
                    // The first keep entries returned by listAutoBackups are kept and the rest
                    // deleted. A keep below 1 counts as 1.
                    for (old in LauncherHelpers.listAutoBackups(this).drop(if (keep >= 1) keep else 1)) {
                        old.delete()
                    }
                } catch (_: Exception) {
                }
            }
        }
        val crashGuard = getSharedPreferences("meridian_crash_guard", MODE_PRIVATE)
        // The flag is cleared before the dialog shows, so the safe-mode notice appears only once
        // per flagged crash.
        if (crashGuard.getBoolean("safe_mode_pending", false)) {
            crashGuard.edit().putBoolean("safe_mode_pending", false).apply()
            val builder = AlertDialog.Builder(this)
            builder.setTitle(2131624360)
            builder.setMessage(2131624359)
            builder.setPositiveButton(android.R.string.ok, null)
            builder.show()
        }
    }

    // Hosted widgets only update while the host listens, that is while the launcher is started.
    override fun onStart() {
        super.onStart()
        getWidgetHost().startListening()
    }

    override fun onStop() {
        super.onStop()
        getWidgetHost().stopListening()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending theme switch, so it cannot fire after the activity is destroyed.
        autoThemeRunnable?.let { dragLayer.removeCallbacks(it) }
        getPrefs().prefs.unregisterOnSharedPreferenceChangeListener(prefsListener)
        NotificationStore.removeListener(globalListener)
        val model = getLauncherModel()
        if (model.activity === this) model.activity = null
    }

    /**
     * A new intent to a running launcher is treated as a home press. On debuggable builds, a
     * test_gesture_action extra runs that gesture instead, after 350 ms; the extra is removed
     * first so the same intent does not run it twice.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val debuggable = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        val debugGesture = if (debuggable) intent.getStringExtra("test_gesture_action") else null
        if (debugGesture != null) {
            intent.removeExtra("test_gesture_action")
            dragLayer.postDelayed({ gestureRunner.run(debugGesture) }, 350L)
            return
        }
        // A home press first closes the topmost layer. Only with nothing to close does it run the
        // home_press gesture, and if that is "none" or does not run, it scrolls to the default
        // screen.
        if (!dismissTransientViews(true)) {
            val action = getPrefs().gestureAction("home_press")
            if (action != "none" && gestureRunner.run(action)) {
                return
            }
            PagedLayout.scrollToPage(workspace, getDefaultScreenIndex())
        }
    }

    /**
     * Shows the editor centered over a scrim and replaces any editor already open. It is 88% of
     * the layer's width, for example 950 px on a 1080 px layer, and its height wraps its content.
     */
    fun showItemEditor(target: LauncherItem) {
        dismissItemEditor()
        val scrim = View(this)
        scrim.setBackgroundColor(-2013265920)
        scrim.setOnClickListener { dismissItemEditor() }
        dragLayer.addView(scrim, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        val model = getLauncherModel()
        val iconCache = getMeridianApp().iconCache
        val editor =
            // ActionCallable 1 opens the image picker (request 43), 2 closes the editor; the editor
            // calls the first from its "load icon" row and the second on save or cancel.
            ItemEditorView(this, target, model, iconCache, launcherApps, ActionCallable(this, 1), ActionCallable(this, 2))
        val editorWidth = (dragLayer.width * 0.88f).toInt()
        dragLayer.addView(
            editor,
            FrameLayout.LayoutParams(editorWidth, WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            },
        )
        itemEditor = editor
        itemEditorScrim = scrim
        updateBackCallback()
    }

    /**
     * Slides the picker up from below the screen; its height is 72% of the layer, for example 1728
     * px on a 2400 px layer. Nothing happens before the metrics exist, because the picker needs
     * the grid size.
     */
    fun showWidgetPicker() {
        val metrics = deviceProfile ?: return
        val picker =
            WidgetPickerView(
                this,
                metrics.columns,
                metrics.rows,
                // LauncherActionHandler 11 allocates the tapped widget; ActionBiFunction 5 starts
                // dragging a long-pressed preview onto the workspace.
                LauncherActionHandler(this, 11),
                ActionBiFunction(this, 5),
            )
        dragLayer.addView(
            picker,
            FrameLayout.LayoutParams(MATCH_PARENT, (dragLayer.height * 0.72f).toInt()).apply {
                gravity = Gravity.BOTTOM
            },
        )
        picker.translationY = dragLayer.height * 0.72f
        picker.animate().translationY(0f).setDuration(AnimationUtils.scaledDuration(this, 240L)).start()
        widgetPicker = picker
        updateBackCallback()
    }

    /**
     * Converts dragLayer coordinates to the workspace's. It subtracts only its left and top, so
     * the workspace's scale and translation (as in edit mode) are not accounted for.
     */
    fun toWorkspaceLocal(dragX: Float, dragY: Float): Pair<Float, Float> {
        return Pair(dragX - workspace.left, dragY - workspace.top)
    }

    /**
     * Called after every layer change. Before onCreate assigns backCallback, callbacks such as the
     * drawer's may already run, so the isInitialized check returns early. Back is enabled only
     * while at least one of the listed layers or states is present.
     */
    fun updateBackCallback() {
        if (!this::backCallback.isInitialized) return
        backCallback.isEnabled =
            popupMenu != null ||
                placementView != null ||
                widgetPicker != null ||
                folderView != null ||
                drawer.isOpen ||
                drawerAnimator != null ||
                itemEditor != null ||
                editMenu != null ||
                feedShowing
    }

    /**
     * Draws a gradient under the status bar. The shade is created once and then hidden with GONE
     * when it is not wanted, when the status bar is hidden, or when no top inset is known.
     */
    fun updateStatusBarShade() {
        val statusBarHeight = deviceProfile?.bounds?.top ?: 0
        val wantsShade =
            getPrefs().prefs.getBoolean("status_bar_shadow", false) ||
                getPrefs().prefs.getInt("shade_tint", 40) > 0
        if (
            !wantsShade ||
            !getPrefs().prefs.getBoolean("show_status_bar", true) ||
            statusBarHeight <= 0
        ) {
            statusBarShade?.visibility = View.GONE
            return
        }
        // The tint percentage is clamped to 0–100 and scaled to an alpha byte. For example, 40
        // gives 40 × 255 / 100 = 102.
        val alpha = getPrefs().prefs.getInt("shade_tint", 40).coerceIn(0, 100) * 255 / 100
        val shade =
            statusBarShade
                ?: View(this).also { view ->
                    dragLayer.addView(view)
                    statusBarShade = view
                }
        val shadeColor = Color.argb(alpha, 0, 0, 0)
        shade.background =
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(shadeColor, Color.TRANSPARENT),
            )
        shade.layoutParams =
            FrameLayout.LayoutParams(
                MATCH_PARENT,
                statusBarHeight * 2, // cover the bar, fading out just below it
            )
        shade.visibility = View.VISIBLE
    }

    /**
     * Releases an allocated but unused widget id, then forgets the pending widget. It is safe to
     * call when no widget is pending, because -1 is skipped.
     */
    fun clearPendingWidget() {
        if (pendingWidgetId != -1) {
            getWidgetHost().deleteAppWidgetId(pendingWidgetId)
        }
        pendingWidgetId = -1
        pendingWidgetInfo = null
    }

    /**
     * Returns the widget width in the doubled span unit. From Android S, the provider's
     * targetCellWidth is used when set, capped at the column count. Otherwise minWidth is rounded
     * up to whole columns: with a 1000 px workspace and 5 columns (unit 200), a minWidth of 250
     * gives (250 + 199) / 200 = 2 columns, so 4.
     */
    fun computeWidgetWidth(info: AppWidgetProviderInfo, metrics: LayoutMetrics): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && info.targetCellWidth > 0) {
            return info.targetCellWidth.coerceAtMost(metrics.columns) * 2
        }
        // The unit is at least 1, so a workspace that has not been laid out (width 0) does not
        // divide by zero.
        val unit = (workspace.width / metrics.columns).coerceAtLeast(1)
        return ((info.minWidth + unit - 1) / unit).coerceIn(1, metrics.columns) * 2
    }

    /**
     * Re-applies every preference-driven setting. It is called on start, on preference and
     * permission changes, on configuration and wallpaper changes, and at theme switch times.
     */
    fun applySettings() {
        // Feature flags gate some preferences. With a flag off, the setting is turned off here
        // whatever the stored preference says.
        val features = BooleanSettings.LOCK.getSettingsRepository(this)
        workspace.setScrollEffect(
            if (features.readBoolean(FeatureFlag.SCROLL_EFFECTS)) getPrefs().scrollEffect() else ScrollEffect.NONE,
        )
        workspace.setInfiniteScroll(
            getPrefs().prefs.getBoolean("infinite_scroll", false) &&
                features.readBoolean(FeatureFlag.INFINITE_SCROLL),
        )
        // The page snap takes 550 ms with slower_scroll and 320 ms otherwise.
        workspace.setSnapDurationMs(if (getPrefs().prefs.getBoolean("slower_scroll", false)) 550 else 320)
        pageIndicator.setStyle(getPrefs().pageIndicator())
        pageIndicator.setColor(getPrefs().prefs.getInt("page_indicator_color", Color.WHITE))
        searchBar?.updateColors()
        dock.applyPreferences()
        // Live-update the optional all-apps button / swipe indicator.
        deviceProfile?.let { layoutBottomButtonsAppsAndSwipe(it) }
        val controller = WindowInsetsControllerCompat(window, dragLayer)
        if (getPrefs().prefs.getBoolean("show_status_bar", true)) {
            controller.show(WindowInsetsCompat.Type.statusBars())
        } else {
            // Hidden status bars can still be pulled in with a swipe, and they hide again on their
            // own.
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller.hide(WindowInsetsCompat.Type.statusBars())
        }
        if (getPrefs().prefs.getBoolean("auto_status_tint", true)) {
            val colorHints =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    wallpaperManager.getWallpaperColors(WallpaperManager.FLAG_SYSTEM)?.colorHints ?: 0
                } else {
                    0
                }
            // The wallpaper's colour hints choose the status-bar icon colour. Dark icons are used
            // when the wallpaper supports dark text, and before Android O_MR1 the hint is always
            // 0.
            controller.isAppearanceLightStatusBars = (colorHints and WallpaperColors.HINT_SUPPORTS_DARK_TEXT) != 0
        }
        updateStatusBarShade()
        // Optionally force the wallpaper to follow our page scroll.
        if (getPrefs().prefs.getBoolean("force_wallpaper_scroll", false)) {
            // At least two pages are assumed, so one page does not divide by zero. For example, 5
            // pages give offset steps of 1/4.
            val pages = workspace.pageCount.coerceAtLeast(2)
            runCatching { wallpaperManager.setWallpaperOffsetSteps(1f / (pages - 1), 0f) }
        }
        // Notification changes come here too (globalListener): the icons redraw their badges.
        invalidateWorkspace()
    }

    /**
     * Same rule as computeWidgetWidth, using rows and minHeight. For example, a 1500 px workspace
     * with 5 rows (unit 300) and minHeight 400 gives 2 rows, so 4.
     */
    fun computeWidgetHeight(info: AppWidgetProviderInfo, metrics: LayoutMetrics): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && info.targetCellHeight > 0) {
            return info.targetCellHeight.coerceAtMost(metrics.rows) * 2
        }
        val unit = (workspace.height / metrics.rows).coerceAtLeast(1)
        return ((info.minHeight + unit - 1) / unit).coerceIn(1, metrics.rows) * 2
    }

    /**
     * Fades the home views out faster than the drawer comes in. The fade is 1 - 1.4 × progress,
     * clamped to 0–1, so progress 0.5 gives 0.3 and any progress above about 0.71 gives 0. On
     * Android S and later, with both blur switches on, the window blur grows to 60 px at full
     * progress.
     */
    fun updateFadeProgress(progress: Float) {
        if (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            getPrefs().prefs.getBoolean("drawer_blur", true) &&
            BooleanSettings.LOCK.getSettingsRepository(this).readBoolean(FeatureFlag.DRAWER_BLUR)
        ) {
            runCatching { window.setBackgroundBlurRadius((60 * progress).toInt()) }
        }
        val fade = (1f - progress * 1.4f).coerceIn(0f, 1f)
        workspace.alpha = fade
        dock.alpha = fade
        pageIndicator.alpha = fade
        searchBar?.alpha = fade
        allAppsButton?.alpha = fade
        swipeIndicator?.alpha = fade
    }

    /**
     * Allocates a new widget id and remembers it with the provider as the pending widget. When the
     * launcher may bind it directly, configuration follows at once. Otherwise the system bind
     * dialog is started as request 41, and onActivityResult continues from there.
     */
    fun allocateWidget(info: AppWidgetProviderInfo) {
        dismissWidgetPicker()
        val widgetId = getWidgetHost().allocateAppWidgetId()
        pendingWidgetId = widgetId
        pendingWidgetInfo = info
        if (appWidgetManager.bindAppWidgetIdIfAllowed(widgetId, info.provider)) {
            configureWidget()
            return
        }
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE, info.profile)
        startActivityForResult(intent, 41)
    }

    /**
     * Rebuilds every page and item view from a snapshot and stores it for later rebinds. The
     * edit-menu state is read before dismissTransientViews closes it, so an open edit menu is
     * reopened afterwards.
     */
    fun bindSnapshot(snapshot: WorkspaceSnapshot) {
        lastSnapshot = snapshot
        var metrics = deviceProfile
        // On a first bind before any insets arrive, the metrics are built with empty insets. The
        // first applyInsets then replaces them.
        if (metrics == null) {
            metrics = createDeviceProfile(Rect())
            deviceProfile = metrics
            layoutBottomButtons(metrics)
        }
        val wasEditing = isEditMenuOpen()
        dismissTransientViews(false)
        workspace.removeAllViews()
        val dockPager = dock.pageView
        dockPager.removeAllViews()
        val dockPages = dock.prefs.dockPages()
        for (i in 0 until dockPages) {
            // Each dock page starts as a 10 by 2 grid and then takes twice the hotseat count in
            // sub-columns and 2 sub-rows.
            val page = DockCellLayout(dock.context, 10, 2)
            page.isClickable = true
            page.setSubCols(metrics.hotseatCount * 2)
            page.setSubRows(2)
            page.removeAllViews()
            page.requestLayout()
            page.setScreenId(i.toLong())
            PagedLayout.addPage(dockPager, page)
        }
        dockPager.setCurrentPageSilently(0)
        dock.applyPreferences()
        for (screenId in snapshot.screenIds) {
            val page = CellLayout(this, metrics.columnSlots, metrics.rowSlots)
            page.setScreenId(screenId)
            page.isLongClickable = true
            page.setOnLongClickListener {
                openEditMenu()
                true
            }
            PagedLayout.addPage(workspace, page)
        }
        for (item in snapshot.dockItems) {
            val view = bindLauncherItem(item, metrics, Container.DOCK)
            val pager = dock.pageView
            // The dock item's containerId is its dock page index, clamped into the pages that
            // exist.
            val page = pager.getPageAt(item.containerId.toInt().coerceIn(0, pager.pageCount - 1)) as? DockCellLayout
            page?.addView(view, CellLayoutParams(item.cellX, item.cellY, item.spanX, item.spanY))
        }
        // With no workspace pages, no desktop items are bound, the page is not restored and the
        // edit menu is not reopened.
        if (workspace.pageCount != 0) {
            for (item in snapshot.workspaceItems) {
                // Items whose page no longer exists are placed on the first page at their stored
                // cell.
                val index = workspace.indexOfScreenId(item.containerId)
                val page = workspace.getPageAt(if (index < 0) 0 else index) ?: continue
                val view = bindLauncherItem(item, metrics, Container.DESKTOP)
                page.addView(view, CellLayoutParams(item.cellX, item.cellY, item.spanX, item.spanY))
            }
            val savedPage = getPrefs().prefs.getInt("current_page", 0)
            // For example, a saved page 7 with 3 pages becomes page 2.
            val current = savedPage.coerceIn(0, workspace.pageCount - 1)
            workspace.setCurrentPageSilently(current)
            pageIndicator.setPageInfo(current, workspace.pageCount)
            if (wasEditing) {
                openEditMenu()
            }
        }
    }

    companion object {
        @JvmStatic
        fun isOutside(view: View?, x: Float, y: Float): Boolean {
            if (view == null) return false
            val left = view.translationX + view.left
            val top = view.translationY + view.top
            return x < left || x > left + view.width || y < top || y > top + view.height
        }

        @JvmStatic
        fun invalidateTree(view: View) {
            view.invalidate()
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    invalidateTree(view.getChildAt(i))
                }
            }
        }

        @JvmStatic
        fun refreshItemInfo(
            packageName: String,
            user: UserHandle,
            icons: LinkedHashMap<String, AppItem>,
            view: View,
        ) {
            when (view) {
                is AppIconView -> {
                    val item = view.info as? AppItem
                    if (item != null) {
                        if (item.getPackageName2() == packageName && item.user == user) {
                            val icon = icons[item.getComponentName().flattenToString()]
                            if (icon != null) {
                                item.icon = icon.icon
                                item.label = icon.label
                            }
                            view.invalidate()
                        }
                    }
                }
                is ViewGroup -> {
                    for (i in 0 until view.childCount) {
                        refreshItemInfo(packageName, user, icons, view.getChildAt(i))
                    }
                }
                else -> view.invalidate()
            }
        }
    }
}
