/*
 * Horizontal pager that lays its child pages side by side, one layout width apart and mirrored in
 * right-to-left layouts, and moves between them by changing its own scrollX. onInterceptTouchEvent
 * and onTouchEvent split touches into horizontal page drags, vertical swipes reported through the
 * swipe callbacks, and a feed drag that starts on the first page; touchDownX/Y, dragging,
 * verticalDrag, feedActive and the velocity tracker carry that state across events. On release
 * settleAfterTouch picks a target page from position and velocity and starts the OverScroller,
 * which computeScroll steps each frame while updatePageTransforms applies the scroll effect and
 * reports wallpaper progress. With infinite scroll the layout may scroll one width past either
 * end, dispatchDraw draws the wrapped page there, and pendingPage makes computeScroll jump to the
 * real page when the animation ends. Page and page-count changes go to the PageListener.
 */
package app.pager;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import app.actions.ScrollEffect;

import com.norrera.meridian.ui.LauncherActivity;

import app.ui.AnimationUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class PagedLayout extends ViewGroup {
    /**
     * Invoked on release of a downward vertical swipe longer than 8% of the view height.
     */
    public Function0 swipeDownAction;
    /**
     * Invoked on an upward swipe longer than 8% of the height, but only while swipeUpEnd is null.
     */
    public Function0 swipeUpAction;
    /**
     * Page to jump to once the running scroll finishes, or -1 for none; set by animateToPage and
     * consumed by computeScroll.
     */
    public int pendingPage = -1;
    public ScrollEffect scrollEffect;
    public int snapDurationMs;
    /**
     * True once the gesture is claimed as a vertical swipe; horizontal scrolling is skipped until
     * it ends.
     */
    public boolean verticalDrag;
    /**
     * Obtained on ACTION_DOWN in onInterceptTouchEvent and recycled by resetVelocityTracker, so it
     * is null between gestures.
     */
    public VelocityTracker velocityTracker;
    public boolean feedActive;
    public final int touchSlop;
    public PageListener pageListener;
    public int currentPage;
    public Function1<Float, Unit> wallpaperScrollCallback;
    public boolean feedEnabled;
    public Function1<Float, Unit> swipeUpProgress;
    public Function1<Float, Unit> swipeUpEnd;
    public Function1<Float, Unit> feedProgress;
    public Function1<Float, Unit> feedRelease;
    public float feedOffset;
    /**
     * Updated on every horizontal move, so each scroll delta is measured from the previous event,
     * not from the first one.
     */
    public float touchDownX;
    public float touchDownY;
    public final int minFlingVelocity;
    public final int maxFlingVelocity;
    public final OverScroller scroller;
    /**
     * True once this layout owns the gesture; onInterceptTouchEvent returns it, so setting it
     * takes further events away from the child pages.
     */
    public boolean dragging;
    public boolean infiniteScroll;

    public PagedLayout(LauncherActivity context) {
        super(context);
        this.scrollEffect = ScrollEffect.NONE;
        this.snapDurationMs = 320;
        this.scroller = new OverScroller(context, new DecelerateInterpolator(1.6F));
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Four times the system minimum, so only fast swipes count as flings in settleAfterTouch.
        this.minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 4;
        this.maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        // Children are not clipped to their bounds, so pages moved by the scroll effect can draw
        // beyond them.
        this.setClipChildren(false);
        this.setWillNotDraw(false);
    }

    /**
     * The listener gets the unchanged current page together with the new child count.
     */
    public static void addPage(PagedLayout layout, CellLayout page) {
        layout.addView(page);
        if (layout.pageListener != null) {
            layout.pageListener.onPageChanged(layout.currentPage, layout.getChildCount());
        }
    }

    public static void scrollToPage(PagedLayout layout, int index) {
        // max(0, …) keeps the range valid with no children, where count - 1 would be -1 and
        // coerceIn would throw; the index is a logical page that pageScrollX turns into a
        // position.
        int clamped = RangesKt.coerceIn(index, 0, Math.max(0, layout.getChildCount() - 1));
        int targetX = layout.pageScrollX(clamped);
        layout.scroller.startScroll(layout.getScrollX(), 0, targetX - layout.getScrollX(), 0, layout.snapDurationMs);
        layout.postInvalidateOnAnimation();
        // The animation starts even when the page is unchanged, re-snapping an off-page position,
        // but the listener fires only on a change.
        if (clamped != layout.currentPage) {
            layout.currentPage = clamped;
            if (layout.pageListener != null) {
                layout.pageListener.onPageChanged(clamped, layout.getChildCount());
            }
        }

    }

    /**
     * Jumps with no animation and updates transforms at once; unlike scrollToPage it notifies the
     * listener even when the page is unchanged.
     */
    public final void setCurrentPageSilently(int index) {
        this.currentPage = RangesKt.coerceIn(index, 0, Math.max(0, this.getChildCount() - 1));
        int x = this.pageScrollX(this.currentPage);
        this.scrollTo(x, 0);
        this.updatePageTransforms();
        if (this.pageListener != null) {
            this.pageListener.onPageChanged(this.currentPage, this.getChildCount());
        }

    }

    public final int pageScrollX(int index) {
        // In RTL page 0 takes the rightmost slot: with 3 pages and width 1080, page 0 maps to slot
        // 2 and x 2160. Every page maps to 0 while the width is still 0.
        int idx = this.getLayoutDirection() == LAYOUT_DIRECTION_RTL ? this.getChildCount() - 1 - index : index;
        return idx * this.getWidth();
    }

    private int getMaxScroll() {
        int childCount = this.getChildCount();
        int last = childCount - 1;
        // Left edge of the last slot, the largest in-range scrollX; 0 with one page or none.
        return Math.max(0, last * this.getWidth());
    }

    /**
     * Works in visual slots counted from the left and converts the chosen slot to a logical page
     * only at the end; xVelocity is in pixels per second and negative when the finger moves left,
     * towards higher scrollX.
     */
    private void settleAfterTouch(int xVelocity) {
        if (this.getChildCount() != 0 && this.getWidth() != 0) {
            boolean fling = Math.abs(xVelocity) > this.minFlingVelocity;
            // floorDiv rather than division, so a negative scrollX from infinite overscroll gives
            // slot -1 instead of 0.
            int nearest = Math.floorDiv(this.getScrollX(), Math.max(1, this.getWidth()));
            int step;
            int target;
            // Example with width 1080 and scrollX 1500: nearest is 1; a forward fling targets 2, a
            // backward fling finds remainder 420 and stays at 1, and no fling rounds 1.39 to 1.
            if (fling && xVelocity < 0) {
                step = 1;
                target = nearest + step;
            } else if (fling) {
                // only step back when resting exactly on a page boundary
                step = this.getScrollX() % Math.max(1, this.getWidth());
                step = step == 0 ? 1 : 0;
                target = nearest - step;
            } else {
                target = Math.round((float) this.getScrollX() / Math.max(1, this.getWidth()));
            }

            // Past either end the layout animates into the slot just outside and lets
            // computeScroll jump to the wrapped page: slot -1 ends on the page in the last slot,
            // and slot childCount on the page in slot 0.
            if (this.infiniteScroll && this.getChildCount() > 1) {
                if (target < 0) {
                    this.animateToPage(-1, this.mirrorIndex(this.getChildCount() - 1));
                    return;
                }

                if (target > this.getChildCount() - 1) {
                    this.animateToPage(this.getChildCount(), this.mirrorIndex(0));
                    return;
                }
            }

            // Without infinite scroll, or with a single page, out-of-range slots are clamped, then
            // mirrorIndex turns the slot into the logical page that scrollToPage expects.
            int clamped = RangesKt.coerceIn(target, 0, this.getChildCount() - 1);
            int mapped = this.mirrorIndex(clamped);
            scrollToPage(this, mapped);
        }
    }

    // Scrolls to a position past the edge and jumps to realPage once the scroll finishes.
    public final void animateToPage(int visualTarget, int realPage) {
        this.pendingPage = realPage;
        // visualTarget is a raw slot, not mirrored, so -1 and childCount mean just left of the
        // leftmost and just right of the rightmost page in either direction.
        int dest = visualTarget * this.getWidth();
        this.scroller.startScroll(this.getScrollX(), 0, dest - this.getScrollX(), 0, this.snapDurationMs);
        this.postInvalidateOnAnimation();
        // currentPage and the listener change when the animation starts, before pendingPage is
        // applied, and the listener fires even if the page is unchanged.
        this.currentPage = realPage;
        if (this.pageListener != null) {
            this.pageListener.onPageChanged(realPage, this.getChildCount());
        }

    }

    public final int mirrorIndex(int i) {
        // Maps a logical page index to its visual slot and back, since it is its own inverse: with
        // 4 pages in RTL, 0 and 3 swap, as do 1 and 2.
        return this.getLayoutDirection() == LAYOUT_DIRECTION_RTL ? this.getChildCount() - 1 - i : i;
    }

    public final CellLayout getPageAt(int index) {
        View child = this.getChildAt(index);
        // Returns null for a child that is not a CellLayout and, because getChildAt returns null
        // out of range, for an invalid index.
        return child instanceof CellLayout ? (CellLayout) child : null;
    }

    public final void resetVelocityTracker() {
        // Clearing dragging here means each gesture end that calls this also drops the claim on
        // the gesture.
        this.dragging = false;
        if (this.velocityTracker != null) {
            // The field is nulled after recycle, so later addMovement calls skip it.
            this.velocityTracker.recycle();
        }

        this.velocityTracker = null;
    }

    public final void updatePageTransforms() {
        if (this.getWidth() != 0) {
            int childCount = this.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                View child = this.getChildAt(i);
                // fraction is 0 for the page filling the view and -1 or 1 for pages one width left
                // or right; width 1080, left 1080 and scrollX 540 give 0.5.
                float offset = child.getLeft() - this.getScrollX();
                float fraction = offset / this.getWidth();
                // The 0.0001 slack lets a page at exactly plus or minus 1 pass despite float
                // rounding; pages further away are reset to the NONE transform so an earlier
                // effect does not stay on them.
                if (-1.0001F <= fraction && fraction <= 1.0001F) {
                    AnimationUtils.applyPageTransform(this.scrollEffect, child, fraction);
                } else {
                    AnimationUtils.applyPageTransform(ScrollEffect.NONE, child, 0.0F);
                }
            }

            if (this.getChildCount() > 1) {
                float scrolled = this.getScrollX();
                int maxScroll = this.getMaxScroll();
                float safe = maxScroll < 1 ? 1 : maxScroll;
                float progress = scrolled / safe;
                boolean isRtl = this.getLayoutDirection() == LAYOUT_DIRECTION_RTL;
                float directed = progress;
                if (isRtl) {
                    // RTL starts at the right end, so progress is flipped to keep 0 for the first
                    // page: 5 pages of width 1000 at scrollX 1000 give 0.25, or 0.75 in RTL.
                    directed = 1.0F - progress;
                }

                // Infinite overscroll can take scrollX below 0 or past maxScroll, so the value
                // sent to the wallpaper callback is clamped to 0..1.
                float clamped = RangesKt.coerceIn(directed, 0.0F, 1.0F);
                Function1<Float, Unit> callback = this.wallpaperScrollCallback;
                if (callback != null) {
                    callback.invoke(clamped);
                }
            }

        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.dispatchDraw(canvas);
        // with infinite scroll, draw the wrapped-around page beyond either edge
        if (this.infiniteScroll && this.getChildCount() >= 2 && this.getWidth() != 0) {
            long time = this.getDrawingTime();

            View child;
            // Past the rightmost slot the child in slot 0 is drawn shifted by childCount widths so
            // it appears after the last page; below 0 the child in the last slot is shifted the
            // other way. mirrorIndex finds which child occupies a slot.
            if (this.getScrollX() > this.getMaxScroll()) {
                canvas.save();
                canvas.translate(this.getChildCount() * this.getWidth(), 0.0F);
                child = this.getChildAt(this.mirrorIndex(0));
                this.drawChild(canvas, child, time);
                canvas.restore();
            } else if (this.getScrollX() < 0) {
                canvas.save();
                canvas.translate(-this.getChildCount() * this.getWidth(), 0.0F);
                child = this.getChildAt(this.mirrorIndex(this.getChildCount() - 1));
                this.drawChild(canvas, child, time);
                canvas.restore();
            }
        }

    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        Intrinsics.checkNotNullParameter(ev, "ev");
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.touchDownX = ev.getX();
                this.touchDownY = ev.getY();
                // A DOWN during a running animation stops the page where it is and claims the
                // gesture at once, so the touch catches the moving page instead of reaching a
                // child.
                this.dragging = !this.scroller.isFinished();
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                }

                this.velocityTracker = VelocityTracker.obtain();
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.dragging = false;
                this.verticalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - this.touchDownX);
                float dy = Math.abs(ev.getY() - this.touchDownY);
                // Horizontal wins at the plain slop while vertical needs twice the slop, so
                // ambiguous moves page. Here vertical is claimed in either direction;
                // onTouchEvent's own check accepts only upward moves.
                if (dx > this.touchSlop && dx > dy) {
                    this.dragging = true;
                    // Resetting the reference x makes scrolling start from here instead of jumping
                    // by the slop distance.
                    this.touchDownX = ev.getX();
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (dy > this.touchSlop * 2.0F && dy > dx) {
                    this.verticalDrag = true;
                    this.dragging = true;
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
        }

        return this.dragging;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        Intrinsics.checkNotNullParameter(ev, "ev");
        // Null-checked because a tracker exists only from onInterceptTouchEvent's DOWN until
        // resetVelocityTracker.
        if (this.velocityTracker != null) {
            this.velocityTracker.addMovement(ev);
        }

        switch (ev.getActionMasked()) {
            // Reached when no child takes the DOWN; returning true keeps the rest of the gesture
            // coming here.
            case MotionEvent.ACTION_DOWN:
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }

                this.touchDownX = ev.getX();
                this.touchDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (this.verticalDrag) {
                    // Positive dy means the finger moved up. A height of 2000 gives a 160 px
                    // threshold for the plain actions, and an upward release of 600 px gives
                    // swipeUpEnd 0.6, measured against half the height.
                    float dy = this.touchDownY - ev.getY();
                    if (dy < 0.0F) {
                        if (-dy > this.getHeight() * 0.08F && this.swipeDownAction != null) {
                            this.swipeDownAction.invoke();
                        }
                    } else if (this.swipeUpEnd != null) {
                        // While swipeUpEnd is set it gets every upward release with no threshold
                        // and swipeUpAction is not called; a release with no vertical movement
                        // also lands here and reports 0.
                        float raw = this.touchDownY - ev.getY();
                        float progress = raw / (this.getHeight() * 0.5F);
                        this.swipeUpEnd.invoke(RangesKt.coerceIn(progress, 0.0F, 1.0F));
                    } else if (dy > this.getHeight() * 0.08F && this.swipeUpAction != null) {
                        this.swipeUpAction.invoke();
                    }

                    this.verticalDrag = false;
                    this.dragging = false;
                    this.resetVelocityTracker();
                    return true;
                }

                // A feed drag ends by handing its offset to feedRelease; no page settling happens.
                if (this.feedActive) {
                    if (this.feedRelease != null) {
                        this.feedRelease.invoke(this.feedOffset);
                    }

                    this.feedActive = false;
                    this.feedOffset = 0.0F;
                    this.resetVelocityTracker();
                    return true;
                }

                int vx = 0;
                if (this.velocityTracker != null) {
                    // Units of 1000 give pixels per second, capped at maxFlingVelocity in either
                    // direction.
                    this.velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                    vx = (int) this.velocityTracker.getXVelocity();
                }

                this.settleAfterTouch(vx);
                this.resetVelocityTracker();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (this.verticalDrag) {
                    // Progress is measured from the original DOWN point, since touchDownY does not
                    // change during a drag; downward movement clamps to 0.
                    if (this.swipeUpProgress != null) {
                        float raw = this.touchDownY - ev.getY();
                        float progress = raw / (this.getHeight() * 0.5F);
                        this.swipeUpProgress.invoke(RangesKt.coerceIn(progress, 0.0F, 1.0F));
                    }

                    return true;
                } else {
                    // Gestures that onInterceptTouchEvent did not claim, such as ones whose DOWN
                    // no child consumed, are recognised here.
                    if (!this.dragging) {
                        float dx = Math.abs(ev.getX() - this.touchDownX);
                        float dy = Math.abs(ev.getY() - this.touchDownY);
                        // Only an upward move can start a vertical swipe on this path.
                        if (dy > this.touchSlop * 2.0F && dy > dx && ev.getY() < this.touchDownY) {
                            this.verticalDrag = true;
                            this.dragging = true;
                            return true;
                        }

                        if (!(dx > this.touchSlop)) {
                            return true;
                        }

                        // touchDownX is not reset here, so the first scroll step includes the
                        // whole distance moved so far.
                        this.dragging = true;
                    }

                    // Positive when the finger moves left, which raises scrollX towards later
                    // slots.
                    int scrollDx = (int) (this.touchDownX - ev.getX());
                    this.touchDownX = ev.getX();
                    // In RTL page 0 sits in the rightmost slot, so the first page means scrollX at
                    // maxScroll rather than 0.
                    boolean atFirstPage = this.getLayoutDirection() == LAYOUT_DIRECTION_RTL ? this.getScrollX() >= this.getMaxScroll() : this.getScrollX() <= 0;
                    // Dragging away from the next page (rightward, leftward in RTL) on the first
                    // page opens the feed instead of scrolling, except with infinite scroll.
                    if (this.feedEnabled && !this.infiniteScroll && atFirstPage && (this.getLayoutDirection() == LAYOUT_DIRECTION_RTL ? scrollDx > 0 : scrollDx < 0)) {
                        this.feedActive = true;
                    }

                    if (this.feedActive) {
                        // The offset grows with the opening drag as a fraction of width, clamped
                        // to 0..1; reaching 0 leaves feed mode.
                        this.feedOffset = RangesKt.coerceIn(this.feedOffset - (float) (this.getLayoutDirection() == LAYOUT_DIRECTION_RTL ? -scrollDx : scrollDx) / this.getWidth(), 0.0F, 1.0F);
                        // Example in LTR with width 1000: a 50 px rightward move gives scrollDx
                        // -50 and raises feedOffset from 0 to 0.05.
                        if (this.feedProgress != null) {
                            this.feedProgress.invoke(this.feedOffset);
                        }

                        // After leaving feed mode the next move scrolls pages, unless it is again
                        // a backward drag on the first page.
                        if (this.feedOffset <= 0.0F) {
                            this.feedActive = false;
                        }

                        return true;
                    } else {
                        // With infinite scroll and more than one page the drag may go one width
                        // past either end, where dispatchDraw shows the wrapped page; with width
                        // 1080 and 3 pages scrollX ranges over -1080..3240.
                        int overscroll = this.infiniteScroll && this.getChildCount() > 1 ? this.getWidth() : 0;
                        int target = this.getScrollX() + scrollDx;
                        int clampedTarget = RangesKt.coerceIn(target, -overscroll, this.getMaxScroll() + overscroll);
                        this.scrollTo(clampedTarget, 0);
                        this.updatePageTransforms();
                        return true;
                    }
                }
            // A cancel hands a feed drag its offset, ends a vertical swipe, and snaps to the
            // nearest page, rounding at half a page, ignoring velocity.
            case MotionEvent.ACTION_CANCEL:
                if (this.feedActive && this.feedRelease != null) {
                    this.feedRelease.invoke(this.feedOffset);
                }
                this.feedActive = false;
                this.feedOffset = 0.0F;
                this.verticalDrag = false;
                // Clamping first makes a cancel during infinite overscroll snap to the nearest end
                // page instead of wrapping. Example: width 1080 and scrollX 1700 give (540 + 1700)
                // / 1080 = 2.
                int scroll = RangesKt.coerceIn(this.getScrollX(), 0, this.getMaxScroll());
                int idx = this.getWidth() != 0 && this.getChildCount() != 0 ? this.mirrorIndex(RangesKt.coerceIn((this.getWidth() / 2 + scroll) / this.getWidth(), 0, this.getChildCount() - 1)) : 0;
                scrollToPage(this, idx);
                this.resetVelocityTracker();
                return true;
            default:
                // Other actions, such as extra pointers, are consumed with no effect.
                return true;
        }
    }

    @Override
    public final void computeScroll() {
        // While the scroller runs, each frame applies its position, updates transforms and
        // requests the next frame.
        if (this.scroller.computeScrollOffset()) {
            this.scrollTo(this.scroller.getCurrX(), 0);
            this.updatePageTransforms();
            this.postInvalidateOnAnimation();
        } else if (this.pendingPage >= 0) {
            // The frame after the scroller finishes arrives here. A pending wrap jumps from the
            // slot outside the range to the real page, and the view looks unchanged because
            // dispatchDraw drew that page there. Example: 3 LTR pages of width 1080 animate to
            // 3240, then jump to 0.
            int page = this.pendingPage;
            this.pendingPage = -1;
            int x = this.pageScrollX(page);
            this.scrollTo(x, 0);
            this.updatePageTransforms();
        }

    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int pageW = r - l;
        int pageH = b - t;
        int childCount = this.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            // Each child is placed at its page's slot, so in RTL child 0 sits rightmost, and each
            // page is one full width.
            int left = this.pageScrollX(i);
            View child = this.getChildAt(i);
            child.layout(left, 0, left + pageW, pageH);
        }

        // When the bounds change the page offsets change with the width, so scrollX moves to the
        // current page's new offset.
        if (changed) {
            this.scrollTo(this.pageScrollX(this.currentPage), 0);
        }

        this.updatePageTransforms();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are used whatever the mode, so the layout takes exactly the size its parent
        // offers.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int childCount = this.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            // Every page is exactly the size of this layout.
            int widthMS = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            int heightMS = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            child.measure(widthMS, heightMS);
        }

        this.setMeasuredDimension(w, h);
    }

    public final PageListener getPageListener() {
        return this.pageListener;
    }

    public final int getCurrentPage() {
        return this.currentPage;
    }

    public final int getPageCount() {
        // Counts every child, including any that is not a CellLayout.
        return this.getChildCount();
    }

    public final void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    public final ScrollEffect getScrollEffect() {
        return this.scrollEffect;
    }

    public final void setScrollEffect(ScrollEffect value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.scrollEffect = value;
        // Reapplies transforms at once, so a new effect shows without waiting for a scroll.
        this.updatePageTransforms();
    }

    public final int getSnapDurationMs() {
        return this.snapDurationMs;
    }

    public final void setSnapDurationMs(int value) {
        // Used by scroll animations started after the change; a running one keeps its duration.
        this.snapDurationMs = value;
    }

    public final boolean getInfiniteScroll() {
        return this.infiniteScroll;
    }

    public final void setInfiniteScroll(boolean value) {
        // Read by later touches, settling and drawing; this setter does not invalidate.
        this.infiniteScroll = value;
    }

    public final Function1<Float, Unit> getWallpaperScrollCallback() {
        return this.wallpaperScrollCallback;
    }

    public final void setWallpaperScrollCallback(Function1<Float, Unit> callback) {
        this.wallpaperScrollCallback = callback;
    }

    public final boolean getFeedEnabled() {
        return this.feedEnabled;
    }

    public final void setFeedEnabled(boolean value) {
        this.feedEnabled = value;
    }

    public final Function1<Float, Unit> getOnSwipeUpProgress() {
        return this.swipeUpProgress;
    }

    public final void setOnSwipeUpProgress(Function1<Float, Unit> callback) {
        this.swipeUpProgress = callback;
    }

    public final Function1<Float, Unit> getOnSwipeUpEnd() {
        return this.swipeUpEnd;
    }

    public final void setOnSwipeUpEnd(Function1<Float, Unit> callback) {
        // While set, upward releases go here and swipeUpAction is not invoked.
        this.swipeUpEnd = callback;
    }

    public final Function1<Float, Unit> getOnFeedProgress() {
        return this.feedProgress;
    }

    public final void setOnFeedProgress(Function1<Float, Unit> callback) {
        this.feedProgress = callback;
    }

    public final Function1<Float, Unit> getOnFeedRelease() {
        return this.feedRelease;
    }

    public final void setOnFeedRelease(Function1<Float, Unit> callback) {
        // Receives the final feedOffset when a feed drag ends, by release or by cancel.
        this.feedRelease = callback;
    }

    public final Function0 getOnSwipeUp() {
        return this.swipeUpAction;
    }

    public final void setOnSwipeUp(Function0 action) {
        this.swipeUpAction = action;
    }

    public final Function0 getOnSwipeDown() {
        return this.swipeDownAction;
    }

    public final void setOnSwipeDown(Function0 action) {
        this.swipeDownAction = action;
    }

    /**
     * Returns the child index of the first CellLayout with that screen id, which is also its
     * logical page index, or -1 when none matches.
     */
    public final int indexOfScreenId(long screenId) {
        int childCount = this.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            CellLayout page = this.getPageAt(i);
            if (page != null && page.getScreenId() == screenId) {
                return i;
            }
        }

        return -1;
    }
}
