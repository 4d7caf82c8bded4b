/*
 * Turns the launcher root's touch streams into one of three kinds of handling: an armed or running
 * item drag, multi-finger and edge gestures, or a press that onOutsideTouch accepts.
 * onInterceptTouchEvent picks who owns each stream. While the DragController holds a pending start
 * it takes every event, otherwise a positive outside check on the down claims the stream, and
 * otherwise handleGesture decides. onTouchEvent then drives the drag: it builds a scaled snapshot
 * once the finger leaves the touch slop, updates hover, edge paging and cell highlights on each
 * move, and on lift chooses among bar groups, bar actions, the dock and the workspace grid.
 * Gesture state persists in the GestureRouter's fields and drag state in the DragController and
 * the launcher, so the controller and gesturesSuppressed must be set before touches arrive.
 */
package app.drag;

import app.picker.SortComparator;

import app.setup.ActionCallable;
import app.setup.AppContextMenu;
import app.setup.DragTarget;
import app.setup.DrawerAnimationListener;
import app.setup.ReloadAction;

import app.drawer.AppDrawerView;

import app.model.AllAppsModel;
import app.model.CallbackDispatcher;
import app.model.DrawerGroup;
import app.model.AppItem;
import app.model.FolderItem;
import app.model.LauncherItem;
import app.model.WidgetGroupItem;
import app.model.WidgetItem;

import app.actions.BooleanSettings;
import app.actions.GestureSelectionAction;
import app.actions.ListItemMapper;
import app.actions.FeatureFlag;

import app.pager.CellLayout;
import app.pager.DockView;
import app.pager.DockCellLayout;
import app.pager.PagedLayout;

import app.ui.actions.LauncherTask;

import android.animation.ValueAnimator;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.norrera.meridian.ui.LauncherActivity;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Triple;

import app.launcher.helpers2.IconPackProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.gesture.Gesture;
import app.gesture.GestureRouter;

import app.ui.AnimationUtils;


import java.util.ArrayList;
import java.util.Iterator;

/**
 * Top-level layer that hosts the DragController, routes touches to it and to the
 * gesture router, and reports touches outside through a callback.
 */
public final class DragLayer extends FrameLayout {
    /**
     * Must be set through setDragController before the first touch, because getDragController
     * throws while it is unset. A non-null pending field on it switches both touch methods into
     * drag handling.
     */
    public DragController dragController;
    /**
     * May stay null, in which case handleGesture claims nothing. Its fields carry the current
     * stream's gesture state and the last tap record between calls.
     */
    public GestureRouter gestureRouter;
    /**
     * Queried on every event that reaches handleGesture with no drag pending; a true result turns
     * gesture detection off for that event.
     */
    public Function0 gesturesSuppressed;
    /**
     * Called with the down point's x and y on each intercepted ACTION_DOWN while no drag is
     * pending; a true result makes this layer claim the whole stream. Null disables the check.
     */
    public Function2 onOutsideTouch;
    /**
     * Set on each intercepted ACTION_DOWN from the onOutsideTouch result and cleared when that
     * stream lifts or is cancelled; while true, onTouchEvent swallows the stream's events.
     */
    public boolean outsideTouched;

    /**
     * Only the context constructor exists; the controller, router and callbacks are attached
     * afterwards through the setters.
     */
    public DragLayer(final Context context) {
        super(context);
    }

    /**
     * Feeds one event to the gesture router and returns whether a gesture claimed it. Never runs
     * during a drag or while gesturesSuppressed reports true, and returns false when no router is
     * set.
     */
    public final boolean handleGesture(final MotionEvent motionEvent) {
        // The drag check comes first so that gesture state is left alone while an item is carried;
        // when either guard fails, the router's fields keep their last values.
        if (this.getDragController().pending == null && !(Boolean) this.gesturesSuppressed.invoke()) {
            final GestureRouter gestureRouter = this.gestureRouter;
            if (gestureRouter != null) {
                // Width is read per event because the right-edge swipe test compares against the
                // layer's current width.
                final int width = this.getWidth();
                final int actionMasked = motionEvent.getActionMasked();
                final long doubleTapTimeout = gestureRouter.doubleTapTimeout;
                final int touchSlop = gestureRouter.touchSlop;
                boolean consumed;
                switch (actionMasked) {
                    case MotionEvent.ACTION_DOWN: {
                        gestureRouter.downX = motionEvent.getX();
                        gestureRouter.downY = motionEvent.getY();
                        gestureRouter.downTime = motionEvent.getEventTime();
                        gestureRouter.consumed = false;
                        gestureRouter.pinching = false;
                        // A second press is a double-tap candidate only if it comes within
                        // doubleTapTimeout of the last recorded tap and within four touch slops of
                        // it. With a touchSlop of 8 px that radius is 32 px.
                        gestureRouter.awaitingDoubleTap = motionEvent.getEventTime() - gestureRouter.lastTapTime < doubleTapTimeout
                                && (float) Math.hypot(motionEvent.getX() - gestureRouter.lastTapX, motionEvent.getY() - gestureRouter.lastTapY) < touchSlop * 4;
                        // The layer takes the second press's stream, so a child pager cannot claim
                        // its moves before a double-tap swipe is seen.
                        if (gestureRouter.awaitingDoubleTap) {
                            return true;
                        }
                        // With no double-tap candidate the router's consumed flag was just
                        // cleared, so the down is not claimed on this path.
                        consumed = gestureRouter.consumed;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        consumed = gestureRouter.consumed;
                        // A tap is recognised only when no gesture claimed this stream and no
                        // second finger touched down during it.
                        if (!consumed && !gestureRouter.pinching) {
                            // Movement tolerance for a tap is twice the touch slop. With touchSlop
                            // 8, a lift 15 px from the down point still counts as a tap and 17 px
                            // does not.
                            final boolean moved = (float) Math.hypot(motionEvent.getX() - gestureRouter.downX, motionEvent.getY() - gestureRouter.downY) > touchSlop * 2;
                            // A press held for doubleTapTimeout or longer is not a tap and leaves
                            // the last tap record unchanged.
                            final boolean quick = motionEvent.getEventTime() - gestureRouter.downTime < doubleTapTimeout;
                            if (!moved && quick) {
                                if (gestureRouter.awaitingDoubleTap) {
                                    gestureRouter.dispatch(Gesture.DOUBLE_TAP);
                                    // Zeroing the last tap time stops a third quick tap from
                                    // pairing with the second into another double tap.
                                    gestureRouter.lastTapTime = 0L;
                                }
                                else {
                                    // The first tap is recorded so that the next down can test its
                                    // time and distance against it.
                                    gestureRouter.lastTapTime = motionEvent.getEventTime();
                                    gestureRouter.lastTapX = motionEvent.getX();
                                    gestureRouter.lastTapY = motionEvent.getY();
                                }
                            }
                        }
                        // Per-stream flags are reset on lift, while the last tap record carries
                        // over into the next stream.
                        gestureRouter.consumed = false;
                        gestureRouter.pinching = false;
                        gestureRouter.awaitingDoubleTap = false;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Once the router's consumed flag is set, the rest of the stream's moves
                        // are claimed without running detection again.
                        if (gestureRouter.consumed) {
                            consumed = true;
                            break;
                        }
                        final boolean pinching = gestureRouter.pinching;
                        final float swipeThreshold = gestureRouter.swipeThreshold;
                        // Two-finger detection runs only after ACTION_POINTER_DOWN captured a
                        // baseline span and angle. A lone finger left after a pinch falls to the
                        // single-pointer branch below.
                        if (pinching && motionEvent.getPointerCount() >= 2) {
                            // Span change is the current distance between the first two pointers
                            // minus their distance when the second finger landed; a negative value
                            // means the fingers moved together.
                            final float spanDelta = (float) Math.hypot(motionEvent.getX(0) - motionEvent.getX(1), motionEvent.getY(0) - motionEvent.getY(1)) - gestureRouter.initialSpan;
                            // Angle of the line from pointer 0 to pointer 1, relative to the
                            // baseline. Because screen y grows downward, a growing angle is a
                            // clockwise turn on screen.
                            double angleDelta = (float) Math.atan2(motionEvent.getY(1) - motionEvent.getY(0), motionEvent.getX(1) - motionEvent.getX(0)) - gestureRouter.initialAngle;
                            // Wrap the angle difference into [-PI, PI]
                            while (angleDelta > Math.PI) {
                                angleDelta -= 2 * Math.PI;
                            }
                            // For example, a baseline of 3.0 rad and a current angle of -3.0 rad
                            // give -6.0, which this loop turns into about 0.28 rad: a small
                            // clockwise turn rather than almost a full turn the other way.
                            while (angleDelta < -Math.PI) {
                                angleDelta += 2 * Math.PI;
                            }
                            final double angleThreshold = gestureRouter.angleThreshold;
                            final float spanThreshold = gestureRouter.spanThreshold;
                            // Rotation wins only when the fingers turned past angleThreshold while
                            // their spacing stayed within spanThreshold, so a turning pinch is
                            // reported as a pinch.
                            if (Math.abs(angleDelta) > angleThreshold && Math.abs(spanDelta) < spanThreshold) {
                                gestureRouter.dispatch(angleDelta > 0.0 ? Gesture.ROTATE_CW : Gesture.ROTATE_CCW);
                                consumed = true;
                            }
                            else if (Math.abs(spanDelta) > spanThreshold) {
                                // A spacing change beyond spanThreshold is a pinch whatever the
                                // angle did; fingers closing give PINCH_IN.
                                gestureRouter.dispatch(spanDelta < 0.0f ? Gesture.PINCH_IN : Gesture.PINCH_OUT);
                                consumed = true;
                            }
                            else {
                                // Both fingers are measured against the first finger's down y,
                                // since the second finger's own start y is not stored.
                                final float firstDy = motionEvent.getY(0) - gestureRouter.downY;
                                final float secondDy = motionEvent.getY(1) - gestureRouter.downY;
                                // A two-finger swipe needs the first finger past swipeThreshold,
                                // the second past half of it, both moving the same way, and a
                                // steady spacing. With swipeThreshold 100, dy values of -150 and
                                // -60 give TWO_FINGER_SWIPE_UP, while -150 and +60 give nothing.
                                if (!(Math.abs(firstDy) > swipeThreshold) || !(Math.abs(secondDy) > swipeThreshold * 0.5f)
                                        || (firstDy > 0.0f) != (secondDy > 0.0f) || !(Math.abs(spanDelta) < spanThreshold)) {
                                    consumed = false;
                                }
                                else {
                                    gestureRouter.dispatch(firstDy < 0.0f ? Gesture.TWO_FINGER_SWIPE_UP : Gesture.TWO_FINGER_SWIPE_DOWN);
                                    consumed = true;
                                }
                            }
                        }
                        else {
                            final float dy;
                            // On a double-tap candidate, vertical travel beyond swipeThreshold
                            // becomes a double-tap swipe and ends the candidate, so the later lift
                            // reports no double tap.
                            if (gestureRouter.awaitingDoubleTap && Math.abs(dy = motionEvent.getY() - gestureRouter.downY) > swipeThreshold) {
                                gestureRouter.dispatch(dy < 0.0f ? Gesture.DOUBLE_TAP_SWIPE_UP : Gesture.DOUBLE_TAP_SWIPE_DOWN);
                                gestureRouter.awaitingDoubleTap = false;
                                gestureRouter.lastTapTime = 0L;
                                consumed = true;
                            }
                            else if (gestureRouter.pinching) {
                                consumed = gestureRouter.consumed;
                            }
                            else {
                                final float dx = motionEvent.getX() - gestureRouter.downX;
                                // A horizontal swipe needs more than swipeThreshold of x travel
                                // and x travel above 1.5 times the y travel. With swipeThreshold
                                // 100, 120 px across with 70 px down passes (limit 105), while 120
                                // across with 90 down fails (limit 135).
                                if (!(Math.abs(dx) > swipeThreshold) || !(Math.abs(dx) > Math.abs(motionEvent.getY() - gestureRouter.downY) * 1.5f)) {
                                    consumed = gestureRouter.consumed;
                                }
                                else {
                                    final float downX = gestureRouter.downX;
                                    final float edgeWidth = gestureRouter.edgeWidth;
                                    // The edge test uses the down point, not the current one: a
                                    // swipe that starts within edgeWidth of the left side and
                                    // heads right is EDGE_SWIPE_LEFT.
                                    if (downX <= edgeWidth && dx > 0.0f) {
                                        gestureRouter.dispatch(Gesture.EDGE_SWIPE_LEFT);
                                        consumed = true;
                                    }
                                    else if (!(downX >= width - edgeWidth) || !(dx < 0.0f)) {
                                        consumed = gestureRouter.consumed;
                                    }
                                    else {
                                        gestureRouter.dispatch(Gesture.EDGE_SWIPE_RIGHT);
                                        consumed = true;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        // Cancel reports the flag as it stood, then clears the per-stream state
                        // the same way a lift does, without any tap bookkeeping.
                        consumed = gestureRouter.consumed;
                        gestureRouter.consumed = false;
                        gestureRouter.pinching = false;
                        gestureRouter.awaitingDoubleTap = false;
                        break;
                    }
                    default: {
                        // Pinch tracking starts only when exactly the second pointer arrives; a
                        // third pointer does not reset the baseline.
                        if (actionMasked == MotionEvent.ACTION_POINTER_DOWN && motionEvent.getPointerCount() == 2) {
                            gestureRouter.pinching = true;
                            gestureRouter.initialSpan = (float) Math.hypot(motionEvent.getX(0) - motionEvent.getX(1), motionEvent.getY(0) - motionEvent.getY(1));
                            gestureRouter.initialAngle = (float) Math.atan2(motionEvent.getY(1) - motionEvent.getY(0), motionEvent.getX(1) - motionEvent.getX(0));
                            // The layer takes the two-finger stream here; a child pager would
                            // otherwise claim its first moves as a page or vertical drag.
                            return true;
                        }
                        // Other actions, such as a pointer lifting, change no state and pass the
                        // router's flag through.
                        consumed = gestureRouter.consumed;
                        break;
                    }
                }
                if (consumed) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Throws when the controller was never set; both touch methods call this on their first event.
     */
    public final DragController getDragController() {
        final DragController dragController = this.dragController;
        if (dragController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dragController");
            throw null;
        }
        return dragController;
    }

    public final GestureRouter getGestureRouter() {
        return this.gestureRouter;
    }

    public final Function0 getGesturesSuppressed() {
        return this.gesturesSuppressed;
    }

    public final Function2 getOnOutsideTouch() {
        return this.onOutsideTouch;
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "ev");
        // A non-null pending start means an item is armed for dragging. From then on this layer
        // intercepts every event, so the child under the finger stops receiving them.
        final DragStart pending = this.getDragController().pending;
        boolean outsideTouched = false;
        if (pending == null) {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Where the finger went down; a long press starts its drag from here.
                this.getDragController().downPoint.set(motionEvent.getX(), motionEvent.getY());
                final Function2 onOutsideTouch = this.onOutsideTouch;
                if (onOutsideTouch != null && (Boolean) onOutsideTouch.invoke(motionEvent.getX(), motionEvent.getY())) {
                    outsideTouched = true;
                }
                this.outsideTouched = outsideTouched;
                // Intercepting the down sends this down and the rest of the stream to
                // onTouchEvent, where the outsideTouched branch absorbs them.
                if (outsideTouched) {
                    return true;
                }
            }
            // A gesture claimed here makes the child receive a cancel, and the stream's later
            // events come to onTouchEvent, which feeds them to handleGesture again.
            if (!this.handleGesture(motionEvent)) {
                return super.onInterceptTouchEvent(motionEvent);
            }
        }
        // A lift or cancel before the drag began, taken from the child here, never reaches
        // onTouchEvent; it ends the drag here and leaves the menu up.
        else if ((motionEvent.getActionMasked() == MotionEvent.ACTION_UP || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) && this.getDragController().dragging) {
            this.getDragController().resetDrag();
        }
        // True in every drag case, including the reset above, so the stream stays with this layer.
        return true;
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "ev");
        // Three modes are tried in order: a pending drag, a stream claimed by the outside check,
        // and gesture handling that falls back to FrameLayout.
        if (this.getDragController().pending != null) {
            final DragController dragController = this.getDragController();
            if (dragController.pending == null) {
                return true;
            }
            final int actionMasked = motionEvent.getActionMasked();
            // Both are read once so that the widget stacking rule can be tested the same way by
            // the drop code and the hover code.
            final IconPackProvider settings = BooleanSettings.LOCK;
            final FeatureFlag widgetStacks = FeatureFlag.WIDGET_STACKS;
            // A lift ends the drag. A drop is processed only when the preview was created, that
            // is, when dragging has been cleared; a lift while dragging is still true goes
            // straight to completeDrag below.
            if (actionMasked == MotionEvent.ACTION_UP) {
                final DragStart pending = dragController.pending;
                if (pending != null && !dragController.dragging) {
                    final LauncherActivity launcher = dragController.launcher;
                    if (launcher != null) {
                        final float x = motionEvent.getX();
                        final float y = motionEvent.getY();
                        // A pending delayed page snap is cancelled first so that the page cannot
                        // change under the drop.
                        final LauncherTask pageSnapper = launcher.pageSnapper;
                        if (pageSnapper != null) {
                            final View dragLayer = launcher.dragLayer;
                            if (dragLayer == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("dragLayer");
                                throw null;
                            }
                            dragLayer.removeCallbacks(pageSnapper);
                        }
                        launcher.pageSnapper = null;
                        final PagedLayout workspace = launcher.workspace;
                        if (workspace == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("workspace");
                            throw null;
                        }
                        // Hover feedback on the current page is cleared before deciding where the
                        // item lands.
                        final CellLayout currentPage = workspace.getPageAt(workspace.currentPage);
                        if (currentPage != null) {
                            currentPage.clearHighlight();
                        }
                        if (currentPage != null) {
                            currentPage.setMergeTarget(null);
                        }
                        final AppContextMenu dropTargetBar = launcher.dropTargetBar;
                        if (dropTargetBar == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dropTargetBar");
                            throw null;
                        }
                        // Both bar lookups use the release point and are taken before the bar is
                        // dismissed.
                        final DragTarget target = dropTargetBar.itemAt(x, y);
                        final DrawerGroup group = dropTargetBar.groupAt(x, y);
                        dropTargetBar.dismiss();
                        final View sourceView = pending.sourceView;
                        final LauncherItem item = pending.item;
                        // Drop targets are tried in a fixed order: a group in the bar, a bar
                        // action, the dock, then the workspace grid. A group accepts only app
                        // items; any other item over a group falls through to the later checks.
                        if (group != null && item instanceof AppItem) {
                            final AppItem appItem = (AppItem) item;
                            // The app itself stays where it was, so its view is made visible
                            // again.
                            sourceView.setVisibility(View.VISIBLE);
                            final String componentKey = appItem.searchKey;
                            // The app is stored in the group under its searchKey. The group is
                            // saved and the toast shown only when add returns true.
                            if (group.members.add(componentKey)) {
                                launcher.getAppsModel().updateGroup(group);
                                Toast.makeText(launcher, launcher.getString(2131623989, appItem.label, group.name), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (target != null) {
                            final AppItem appItem;
                            if (item instanceof AppItem) {
                                appItem = (AppItem) item;
                            }
                            else {
                                appItem = null;
                            }
                            // Bar actions are chosen by ordinal: 0 passes the item to removeItem,
                            // 1 opens the system app details screen, and 2 sends an uninstall
                            // request. Any other ordinal throws.
                            final int ordinal = target.ordinal();
                            if (ordinal != 0) {
                                if (ordinal != 1) {
                                    if (ordinal != 2) {
                                        throw new NoWhenBranchMatchedException();
                                    }
                                    sourceView.setVisibility(View.VISIBLE);
                                    if (appItem != null) {
                                        // An ACTION_DELETE intent with a package: URI is the
                                        // platform's uninstall request for that package; items
                                        // that are not apps do nothing here.
                                        final Uri uri = Uri.parse("package:".concat(appItem.getPackageName()));
                                        launcher.startActivity(new Intent("android.intent.action.DELETE", uri));
                                    }
                                }
                                else {
                                    sourceView.setVisibility(View.VISIBLE);
                                    if (appItem != null) {
                                        final LauncherApps launcherApps = launcher.launcherApps;
                                        if (launcherApps == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("launcherApps");
                                            throw null;
                                        }
                                        // startAppDetailsActivity opens the details screen for the
                                        // app's component under the app's own user profile.
                                        launcherApps.startAppDetailsActivity(appItem.getComponentName(), appItem.user, null, null);
                                    }
                                }
                            }
                            else if (item.id != -1L) {
                                launcher.removeItem(item);
                            }
                        }
                        else if (launcher.isOverDock(y)) {
                            final int itemType = item.itemType;
                            // Only item types 0, 1 and 2 can go into the dock; any other type
                            // snaps back.
                            if (itemType != 0 && itemType != 1 && itemType != 2) {
                                sourceView.setVisibility(View.VISIBLE);
                            }
                            else {
                                final DockView dock = launcher.dock;
                                if (dock == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("dock");
                                    throw null;
                                }
                                final PagedLayout dockPages = dock.pageView;
                                final CellLayout dockPage = dockPages.getPageAt(dockPages.getCurrentPage());
                                final DockCellLayout dockCells;
                                if (dockPage instanceof DockCellLayout) {
                                    dockCells = (DockCellLayout) dockPage;
                                }
                                else {
                                    dockCells = null;
                                }
                                if (dockCells == null) {
                                    sourceView.setVisibility(View.VISIBLE);
                                }
                                else {
                                    // The dock cell is found from the horizontal position alone: x
                                    // is taken relative to the dock's left edge, and y is fixed at
                                    // the middle of the dock page, with a 2 by 2 span.
                                    final Pair cell = dockCells.pointToCell(x - dock.getLeft(), dockCells.getHeight() / 2.0f, 2, 2);
                                    final int cellX = ((Number) cell.getFirst()).intValue();
                                    final int cellY = ((Number) cell.getSecond()).intValue();
                                    final Pair vacant = dockCells.findVacantCell(pending.sourceView, cellX, cellY, 2, 2);
                                    if (vacant == null) {
                                        sourceView.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        // The item takes the dock's 2 by 2 size before it is
                                        // placed, whatever its span was on the workspace.
                                        item.spanX = 2;
                                        item.spanY = 2;
                                        final long page = dock.getCurrentPage();
                                        final int vacantX = ((Number) vacant.getFirst()).intValue();
                                        final int vacantY = ((Number) vacant.getSecond()).intValue();
                                        final float top = dock.getTop();
                                        // Container -101 and the dock's current page are passed.
                                        // The reported drop point uses the dock's top plus half
                                        // the page height as y.
                                        launcher.onItemDropped(item, dockCells, -101L, page, vacantX, vacantY, pending, x, dockCells.getHeight() / 2.0f + top);
                                    }
                                }
                            }
                        }
                        else {
                            // Workspace drop: the pointer is converted to page-local coordinates
                            // and snapped to a cell using the item's own span.
                            final CellLayout pageAt = workspace.getPageAt(workspace.currentPage);
                            if (pageAt == null) {
                                sourceView.setVisibility(View.VISIBLE);
                            }
                            else {
                                final Pair workspaceLocal = launcher.toWorkspaceLocal(x, y);
                                final Number localX = (Number) workspaceLocal.getFirst();
                                final Number localY = (Number) workspaceLocal.getSecond();
                                final Pair cell = pageAt.pointToCell(localX.floatValue(), localY.floatValue(), item.spanX, item.spanY);
                                final int cellX = ((Number) cell.getFirst()).intValue();
                                final int cellY = ((Number) cell.getSecond()).intValue();
                                // Merging with a neighbour is considered only when overlap is off;
                                // with overlap allowed, the item goes to the pointed cell.
                                if (!launcher.getPrefs().isAllowOverlap()) {
                                    final View nearChild = pageAt.findChildNear(sourceView, localX.floatValue(), localY.floatValue());
                                    final Object tag;
                                    if (nearChild != null) {
                                        tag = nearChild.getTag();
                                    }
                                    else {
                                        tag = null;
                                    }
                                    final LauncherItem targetItem;
                                    if (tag instanceof LauncherItem) {
                                        targetItem = (LauncherItem) tag;
                                    }
                                    else {
                                        targetItem = null;
                                    }
                                    final int itemType = item.itemType;
                                    final boolean isApp = itemType == 0 || itemType == 1;
                                    // Merge rules are checked in this order: folder onto folder,
                                    // widget onto widget with stacking on, app onto folder, app
                                    // onto app. Each one returns after its own completeDrag,
                                    // skipping the shared completeDrag at the end.
                                    if (item instanceof FolderItem && targetItem instanceof FolderItem) {
                                        final FolderItem folder = (FolderItem) item;
                                        final FolderItem targetFolder = (FolderItem) targetItem;
                                        final AllAppsModel model = launcher.getAppsModel();
                                        // The folder merge is queued on the model thread with the
                                        // target folder and the dragged folder.
                                        final CallbackDispatcher task = new CallbackDispatcher(targetFolder, 7, folder);
                                        AllAppsModel.runOnModelThread(new LauncherTask(task, 1, model));
                                        dragController.completeDrag();
                                        return true;
                                    }
                                    // Widgets stack only when the dragged widget already has an id
                                    // other than -1 and the WIDGET_STACKS flag reads true.
                                    if (item instanceof WidgetItem && targetItem instanceof WidgetItem && item.id != -1L && settings.getSettingsRepository(launcher).readBoolean(widgetStacks)) {
                                        final WidgetItem widget = (WidgetItem) item;
                                        final LauncherItem targetWidget = (WidgetItem) targetItem;
                                        // The new stack copies the target widget's containerId,
                                        // cell and span, with screenId -100, and is built on the
                                        // model thread together with both widgets.
                                        final LauncherItem stack = new WidgetGroupItem();
                                        stack.screenId = -100L;
                                        stack.containerId = targetWidget.containerId;
                                        stack.cellX = targetWidget.cellX;
                                        stack.cellY = targetWidget.cellY;
                                        stack.spanX = targetWidget.spanX;
                                        stack.spanY = targetWidget.spanY;
                                        final AllAppsModel model = launcher.getAppsModel();
                                        final GestureSelectionAction task = new GestureSelectionAction(stack, targetWidget, widget, 2);
                                        AllAppsModel.runOnModelThread(new LauncherTask(task, 1, model));
                                        Toast.makeText(launcher, 2131624437, Toast.LENGTH_SHORT).show();
                                        dragController.completeDrag();
                                        return true;
                                    }
                                    if (isApp && targetItem instanceof FolderItem) {
                                        final FolderItem folder = (FolderItem) targetItem;
                                        // The app joins the folder by pointing its screenId at the
                                        // folder's id. Its rank equals the current child count, so
                                        // a folder holding 3 apps gives it rank 3, placing it
                                        // after them.
                                        item.screenId = folder.id;
                                        item.itemRank = folder.children.size();
                                        final AllAppsModel model = launcher.getAppsModel();
                                        final ReloadAction task = new ReloadAction(item, 0);
                                        AllAppsModel.runOnModelThread(new LauncherTask(task, 1, model));
                                        dragController.completeDrag();
                                        return true;
                                    }
                                    if (isApp && nearChild != null && targetItem != null) {
                                        final int targetType = targetItem.itemType;
                                        // App onto app (item types 0 or 1 on both sides) creates a
                                        // 2 by 2 folder at the target's cell on this page; the
                                        // model thread receives the folder, the target and the
                                        // dragged app.
                                        if (targetType == 0 || targetType == 1) {
                                            final LauncherItem folder = new FolderItem();
                                            folder.screenId = -100L;
                                            folder.containerId = pageAt.getScreenId();
                                            folder.cellX = targetItem.cellX;
                                            folder.cellY = targetItem.cellY;
                                            folder.spanX = 2;
                                            folder.spanY = 2;
                                            final AllAppsModel model = launcher.getAppsModel();
                                            final GestureSelectionAction task = new GestureSelectionAction(folder, targetItem, item, 1);
                                            AllAppsModel.runOnModelThread(new LauncherTask(task, 1, model));
                                            dragController.completeDrag();
                                            return true;
                                        }
                                    }
                                }
                                // Without a merge, the pointed cell is used as is when overlap is
                                // allowed; otherwise the nearest vacant cell found from it for the
                                // item's span is used.
                                final Pair vacant;
                                if (launcher.getPrefs().isAllowOverlap()) {
                                    vacant = new Pair(cellX, cellY);
                                }
                                else {
                                    vacant = pageAt.findVacantCell(pending.sourceView, cellX, cellY, item.spanX, item.spanY);
                                }
                                // With no room, a toast is shown and the item returns to view in
                                // its old place.
                                if (vacant == null) {
                                    Toast.makeText(launcher, 2131624124, Toast.LENGTH_SHORT).show();
                                    sourceView.setVisibility(View.VISIBLE);
                                }
                                else {
                                    final AppWidgetProviderInfo pendingWidgetInfo = launcher.getPendingWidgetInfo();
                                    final Object vacantY = vacant.getSecond();
                                    final Object vacantX = vacant.getFirst();
                                    // A new widget without an id, while the launcher holds
                                    // provider info, is not dropped directly. The target screen
                                    // and cell are saved, and widget allocation starts instead.
                                    if (pendingWidgetInfo != null && item instanceof WidgetItem && item.id == -1L) {
                                        launcher.setPendingDropTarget(new Triple(pageAt.getScreenId(), vacantX, vacantY));
                                        launcher.allocateWidget(pendingWidgetInfo);
                                    }
                                    else {
                                        // Normal placement on container -100 and the page's screen
                                        // id at the chosen cell, passing the raw release point.
                                        launcher.onItemDropped(item, pageAt, -100L, pageAt.getScreenId(), ((Number) vacantX).intValue(),
                                                ((Number) vacantY).intValue(), pending, x, y);
                                    }
                                }
                            }
                        }
                    }
                }
                // Every lift that did not return early ends here, including a lift before the
                // preview appeared.
                dragController.completeDrag();
                return true;
            }
            if (actionMasked != MotionEvent.ACTION_MOVE) {
                // A cancel ends the drag through endDrag instead of completeDrag and does no drop
                // handling.
                if (actionMasked == MotionEvent.ACTION_CANCEL) {
                    dragController.endDrag();
                    return true;
                }
            }
            else if (dragController.dragging) {
                final float x = motionEvent.getX();
                final PointF downPoint = dragController.downPoint;
                if ((float) Math.hypot(x - downPoint.x, motionEvent.getY() - downPoint.y) > dragController.touchSlop) {
                    final DragStart pending = dragController.pending;
                    if (pending != null) {
                        // Clearing dragging marks the preview stage, which later moves and the
                        // lift both test for.
                        dragController.dragging = false;
                        final View sourceView = pending.sourceView;
                        // The snapshot is 1.12 times the view size, floored and held to at least 1
                        // px because Bitmap.createBitmap rejects zero sizes. A 100 by 120 view
                        // gives a 112 by 134 bitmap.
                        final int scaledWidth = (int) (sourceView.getWidth() * 1.12f);
                        final int bitmapWidth = scaledWidth < 1 ? 1 : scaledWidth;
                        final int scaledHeight = (int) (sourceView.getHeight() * 1.12f);
                        final Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, scaledHeight < 1 ? 1 : scaledHeight, Bitmap.Config.ARGB_8888);
                        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
                        final Canvas canvas = new Canvas(bitmap);
                        // The canvas is scaled by the same factor so that the whole view fills the
                        // enlarged bitmap.
                        canvas.scale(1.12f, 1.12f);
                        sourceView.draw(canvas);
                        final DragLayer host = dragController.host;
                        final Context context = host.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                        final DragPreview dragView = new DragPreview(context, bitmap);
                        // The preview is added to the controller's host at the bitmap's exact size
                        // and kept on the controller for later moves.
                        host.addView(dragView, new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
                        dragController.dragView = dragView;
                        // The source is hidden but keeps its layout slot. Drop paths that do not
                        // move the item make it visible again.
                        sourceView.setVisibility(View.INVISIBLE);
                        // The preview is first placed at the down point rather than the current
                        // finger position, so it starts where the item was pressed.
                        dragController.moveDragView(downPoint.x, downPoint.y);
                        final LauncherActivity launcher = dragController.launcher;
                        if (launcher != null) {
                            launcher.dismissPopup();
                            final AppDrawerView drawer = launcher.drawer;
                            if (drawer == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("drawer");
                                throw null;
                            }
                            final boolean drawerOpen = drawer.isOpen;
                            final LauncherItem item = pending.item;
                            // From an open drawer, the drawer fades out over a duration scaled
                            // from 130 ms. Any running drawer animation is cancelled and cleared,
                            // and the bar is offered the drawer's groups.
                            if (drawerOpen) {
                                final ValueAnimator fadeOut = ValueAnimator.ofFloat(1.0f, 0.0f);
                                fadeOut.setDuration(AnimationUtils.scaledDuration(launcher, 130L));
                                fadeOut.addUpdateListener(new DrawerAnimationListener(launcher, 3));
                                AnimationUtils.addAnimationListener(fadeOut, new ActionCallable(launcher, 14));
                                final ValueAnimator drawerAnimator = launcher.getDrawerAnimator();
                                if (drawerAnimator != null) {
                                    drawerAnimator.cancel();
                                }
                                launcher.setDrawerAnimator(null);
                                fadeOut.start();
                                final AppContextMenu dropTargetBar = launcher.dropTargetBar;
                                if (dropTargetBar == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("dropTargetBar");
                                    throw null;
                                }
                                // Only groups not marked isFolder are offered as targets, sorted
                                // with SortComparator(10).
                                final Object groups = launcher.drawerGroups;
                                final ArrayList list = new ArrayList<>();
                                final Iterator iterator = ((Iterable) groups).iterator();
                                while (iterator.hasNext()) {
                                    final Object next = iterator.next();
                                    if (!((DrawerGroup) next).isFolder) {
                                        list.add(next);
                                    }
                                }
                                dropTargetBar.show(item, CollectionsKt.sortedWith(list, new SortComparator(10)));
                            }
                            else {
                                final AppContextMenu dropTargetBar = launcher.dropTargetBar;
                                if (dropTargetBar == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("dropTargetBar");
                                    throw null;
                                }
                                // Outside the drawer, no group targets are offered.
                                dropTargetBar.show(item, EmptyList.INSTANCE);
                            }
                            // The once-per-drag guard for the last-page task is reset each time a
                            // preview starts.
                            launcher.newPageRequested = false;
                            return true;
                        }
                    }
                }
            }
            else {
                // With the preview showing, each move brings it to the finger and updates which
                // bar action and which group are hovered.
                dragController.moveDragView(motionEvent.getX(), motionEvent.getY());
                final DragStart pending = dragController.pending;
                if (pending != null) {
                    final LauncherActivity launcher = dragController.launcher;
                    if (launcher != null) {
                        final float x = motionEvent.getX();
                        final float y = motionEvent.getY();
                        final AppContextMenu dropTargetBar = launcher.dropTargetBar;
                        if (dropTargetBar == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dropTargetBar");
                            throw null;
                        }
                        dropTargetBar.setHovered(dropTargetBar.itemAt(x, y));
                        dropTargetBar.setHoveredGroup(dropTargetBar.groupAt(x, y));
                        // Workspace hover runs only when the finger is over no bar action, no
                        // group and not the dock; those cases clear the page highlight further
                        // down.
                        if (dropTargetBar.itemAt(x, y) == null) {
                            if (dropTargetBar.groupAt(x, y) == null && !launcher.isOverDock(y)) {
                                final PagedLayout workspace = launcher.workspace;
                                if (workspace == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("workspace");
                                    throw null;
                                }
                                final CellLayout pageAt = workspace.getPageAt(workspace.currentPage);
                                if (pageAt == null) {
                                    return true;
                                }
                                final Ref.IntRef targetPage = new Ref.IntRef();
                                int current = workspace.currentPage;
                                // Dragging within 6% of either side edge targets the neighbouring page
                                final float edge = workspace.getWidth() * 0.06f;
                                final int previous;
                                // The target page changes only when that neighbour exists. With
                                // width 1080 the edge band is 64.8 px, so x 50 on page 2 targets
                                // page 1, while x 50 on page 0 keeps page 0.
                                if (x < edge && (previous = current - 1) >= 0 && previous < workspace.getChildCount()) {
                                    current = previous;
                                }
                                else if (x > workspace.getWidth() - edge) {
                                    final int next = current + 1;
                                    if (next >= 0 && next < workspace.getChildCount()) {
                                        current = next;
                                    }
                                }
                                targetPage.element = current;
                                // This right-edge test uses 94% of the width, which is the same
                                // line as the 6% band above.
                                final boolean nearRightEdge = x > workspace.getWidth() * 0.94f;
                                final int currentPage = workspace.getCurrentPage();
                                final boolean onLastPage = currentPage == workspace.getPageCount() - 1;
                                // On the last page near the right edge, a model task is queued
                                // only once per drag, guarded by newPageRequested. No page snap is
                                // scheduled in that case.
                                if (nearRightEdge && onLastPage && !launcher.newPageRequested) {
                                    launcher.newPageRequested = true;
                                    final AllAppsModel model = launcher.getAppsModel();
                                    final ListItemMapper task = new ListItemMapper(5);
                                    AllAppsModel.runOnModelThread(new LauncherTask(task, 1, model));
                                }
                                else {
                                    final int target = targetPage.element;
                                    // Moving back out of the edge band cancels a pending snap.
                                    if (target == workspace.getCurrentPage()) {
                                        final LauncherTask pageSnapper = launcher.pageSnapper;
                                        if (pageSnapper != null) {
                                            final View dragLayer = launcher.dragLayer;
                                            if (dragLayer == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("dragLayer");
                                                throw null;
                                            }
                                            dragLayer.removeCallbacks(pageSnapper);
                                        }
                                        launcher.pageSnapper = null;
                                    }
                                    else if (launcher.pageSnapper == null) {
                                        final LauncherTask pageSnapper = launcher.pageSnapper = new LauncherTask(launcher, 19, targetPage);
                                        final View dragLayer = launcher.dragLayer;
                                        if (dragLayer == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("dragLayer");
                                            throw null;
                                        }
                                        dragLayer.postDelayed(pageSnapper, 380L);
                                    }
                                }
                                // The hover feedback below mirrors the drop rules of the lift
                                // branch; changing one without the other makes the highlight
                                // disagree with what a release does.
                                final Pair workspaceLocal = launcher.toWorkspaceLocal(x, y);
                                final Number localX = (Number) workspaceLocal.getFirst();
                                final Number localY = (Number) workspaceLocal.getSecond();
                                final boolean freeLayout = launcher.getPrefs().isAllowOverlap();
                                final LauncherItem item = pending.item;
                                View mergeTarget;
                                findMergeTarget: {
                                    // A merge target is looked for only when overlap is off and
                                    // the item is of type 0 or 1, a folder, or a widget.
                                    if (!freeLayout) {
                                        final int itemType = item.itemType;
                                        final boolean isApp = itemType == 0 || itemType == 1;
                                        if (isApp || item instanceof FolderItem || item instanceof WidgetItem) {
                                            mergeTarget = pageAt.findChildNear(pending.sourceView, localX.floatValue(), localY.floatValue());
                                            if (mergeTarget != null) {
                                                final Object tag = mergeTarget.getTag();
                                                final LauncherItem targetItem;
                                                if (tag instanceof LauncherItem) {
                                                    targetItem = (LauncherItem) tag;
                                                }
                                                else {
                                                    targetItem = null;
                                                }
                                                if (targetItem != null) {
                                                    // Folder onto folder and app onto folder keep the
                                                    // child. App onto a type 0 or 1 item keeps it by
                                                    // leaving the block early. Widget onto widget keeps
                                                    // it only under the same id and flag checks the drop
                                                    // uses.
                                                    if ((!(item instanceof FolderItem) || !(targetItem instanceof FolderItem))
                                                            && (!isApp || !(targetItem instanceof FolderItem))) {
                                                        if (isApp) {
                                                            final int targetType = targetItem.itemType;
                                                            if (targetType == 0 || targetType == 1) {
                                                                break findMergeTarget;
                                                            }
                                                        }
                                                        if (!(item instanceof WidgetItem) || !(targetItem instanceof WidgetItem) || item.id == -1L
                                                                || !settings.getSettingsRepository(launcher).readBoolean(widgetStacks)) {
                                                            mergeTarget = null;
                                                        }
                                                    }
                                                }
                                                else {
                                                    mergeTarget = null;
                                                }
                                            }
                                        }
                                        else {
                                            mergeTarget = null;
                                        }
                                    }
                                    else {
                                        mergeTarget = null;
                                    }
                                }
                                // A merge target replaces the cell highlight, so only one kind of
                                // feedback shows at a time.
                                if (mergeTarget != null) {
                                    pageAt.setMergeTarget(mergeTarget);
                                    pageAt.clearHighlight();
                                    return true;
                                }
                                pageAt.setMergeTarget(null);
                                final Pair cell = pageAt.pointToCell(localX.floatValue(), localY.floatValue(), item.spanX, item.spanY);
                                final int cellX = ((Number) cell.getFirst()).intValue();
                                final int cellY = ((Number) cell.getSecond()).intValue();
                                final Pair vacant;
                                if (launcher.getPrefs().isAllowOverlap()) {
                                    vacant = new Pair(cellX, cellY);
                                }
                                else {
                                    vacant = pageAt.findVacantCell(pending.sourceView, cellX, cellY, item.spanX, item.spanY);
                                }
                                if (vacant != null) {
                                    // The highlight holds cell x, cell y, span x and span y;
                                    // invalidate redraws the page with it.
                                    pageAt.highlight = new int[] { ((Number) vacant.getFirst()).intValue(), ((Number) vacant.getSecond()).intValue(), item.spanX, item.spanY };
                                    pageAt.invalidate();
                                    return true;
                                }
                                pageAt.clearHighlight();
                                return true;
                            }
                        }
                        // Reached when the finger is over the bar or the dock: the page's cell
                        // highlight is dropped.
                        final PagedLayout workspace = launcher.workspace;
                        if (workspace == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("workspace");
                            throw null;
                        }
                        final CellLayout pageAt = workspace.getPageAt(workspace.currentPage);
                        if (pageAt != null) {
                            pageAt.clearHighlight();
                            return true;
                        }
                    }
                }
            }
        }
        else if (this.outsideTouched) {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                this.outsideTouched = false;
                return true;
            }
        }
        else if (!this.handleGesture(motionEvent)) {
            return super.onTouchEvent(motionEvent);
        }
        // Every drag event is reported as handled, whether or not it changed anything.
        return true;
    }

    public final void setDragController(final DragController dragController) {
        // A null controller is rejected at once.
        Intrinsics.checkNotNullParameter(dragController, "<set-?>");
        this.dragController = dragController;
    }

    public final void setGestureRouter(final GestureRouter gestureRouter) {
        // Null turns gesture detection off.
        this.gestureRouter = gestureRouter;
    }

    public final void setGesturesSuppressed(final Function0 gesturesSuppressed) {
        Intrinsics.checkNotNullParameter(gesturesSuppressed, "<set-?>");
        this.gesturesSuppressed = gesturesSuppressed;
    }

    public final void setOnOutsideTouch(final Function2 onOutsideTouch) {
        // Null turns the outside check off.
        this.onOutsideTouch = onOutsideTouch;
    }
}
