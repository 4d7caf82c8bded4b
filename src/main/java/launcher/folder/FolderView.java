/*
 * Draws one folder tile: a square icon area sized from the desktop icon metrics, with an optional
 * label beneath. The square holds either a cover bitmap loaded from the folder's customIcon path,
 * or a preference-driven background shape with previews of the first children in a grid, fan or
 * first-item-with-badge style. The decoded cover is cached with its path, so the file is decoded
 * again only when the path changes. Touch handling watches for an upward swipe on folders counted
 * as having a cover and reports it once per gesture to the swipe-up listener with the folder.
 * Horizontal drags are handed back to the parent.
 */
package launcher.folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.model.AppItem;
import app.model.FolderItem;
import app.model.LauncherItem;
import app.model.ShortcutItem;

import app.actions.Container;
import app.actions.IconStyle;
import app.actions.LauncherPrefs;

import app.launcher.LayoutMetrics;

import app.ui.AnimationUtils;

import com.norrera.meridian.R;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.collections.IndexedValue;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FolderView extends View {
	public final LayoutMetrics profile;
	public final LauncherPrefs prefs;
	public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint outlinePaint;
	public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	public final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final TextPaint badgeTextPaint = createBadgeTextPaint();
	public final TextPaint labelPaint;
	/**
	 * Scratch rectangles reused by every draw: bounds is the destination of each bitmap, and frame
	 * holds the icon square.
	 */
	public final Rect bounds = new Rect();
	public final RectF frame = new RectF();
	public final int touchSlop;

	/**
	 * Receives the folder when an upward swipe is recognized; while it is null, no cover check or
	 * swipe tracking happens.
	 */
	public Function1 swipeUpListener;
	public float downX;
	public float downY;
	/**
	 * Set once a swipe-up has fired in the current gesture and cleared on the next ACTION_DOWN.
	 */
	public boolean swipeConsumed;

	public Bitmap coverBitmap;
	/**
	 * Path the cached coverBitmap was decoded from; it is compared with customIcon on each draw.
	 */
	public String coverPath;

	public FolderItem folder;

	/**
	 * Only AppItem and ShortcutItem have a preview image; any other item type gives null, and
	 * every caller skips null previews.
	 */
	public static Bitmap previewBitmap(LauncherItem item)
	{
		if (item instanceof AppItem) { return ((AppItem) item).icon; }
		if (item instanceof ShortcutItem) { return ((ShortcutItem) item).shortcutIcon; }
		return null;
	}

	/**
	 * Builds the accessibility text by putting the folder label into the folder_opened string, or
	 * the default folder name when the label is null or empty.
	 */
	public final void updateContentDescription()
	{
		Context context = this.getContext();
		CharSequence label = this.folder.label;
		CharSequence name;
		if (label != null)
		{
			if (label.length() <= 0) { label = null; }
			name = label != null ? label : this.getContext().getString(R.string.folder_default_name);
		}
		else
		{
			name = this.getContext().getString(R.string.folder_default_name);
		}
		this.setContentDescription(context.getString(R.string.folder_opened, name));
	}

	/**
	 * Centered white text for the badge count; its size is set on each draw from the badge radius.
	 */
	private final TextPaint createBadgeTextPaint()
	{
		final TextPaint badgeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		badgeTextPaint.setTextAlign(Paint.Align.CENTER);
		badgeTextPaint.setColor(Color.WHITE);
		return badgeTextPaint;
	}

	public FolderView(Context context, FolderItem folder, LayoutMetrics profile) {
		super(context);
		this.profile = profile;
		this.prefs = LauncherPrefs.defaultsFactory.getSettingsSource(context);

		this.outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.outlinePaint.setStyle(Paint.Style.STROKE);
		// This width is overwritten on every draw that paints a background shape, because onDraw
		// sets 2 and then 3 px on this shared paint.
		this.outlinePaint.setStrokeWidth(3.0f);

		final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(context.getColor(R.color.spot_label));
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(context.getResources().getDimension(R.dimen.spot_label_text_size));
		labelPaint.setShadowLayer(4f, 0f, 1f, context.getColor(R.color.spot_outline));
		this.labelPaint = labelPaint;

		// The system touch slop in pixels for this display; the swipe checks use 1.5 times it.
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		this.setClickable(true);
		this.setLongClickable(true);
		this.setHapticFeedbackEnabled(true);

		// The folder has to be assigned before updateContentDescription, which reads its label.
		this.folder = folder;
		this.updateContentDescription();
	}

	public final FolderItem getFolder()
	{
		return this.folder;
	}

	/**
	 * Replaces the reference only: the content description keeps the old name until
	 * updateContentDescription is called, and the tile shows the new folder on its next draw.
	 */
	public final void setFolder(FolderItem folder)
	{
		this.folder = folder;
	}

	public final Function1 getOnSwipeUp()
	{
		return this.swipeUpListener;
	}

	public final void setOnSwipeUp(Function1 listener)
	{
		this.swipeUpListener = listener;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// Sizes come from the desktop metrics, and the icon is shrunk to fit the view's smaller
		// side.
		final IconStyle style = this.profile.styleFor(Container.DESKTOP);
		final int iconSize = Math.min(this.profile.iconSizeFor(Container.DESKTOP), Math.min(this.getWidth(), this.getHeight()));
		// Reserves 1.6 text heights for the label when labels are shown, truncated: 12 px text
		// gives 19 px.
		final int labelHeight = style.showLabels ? (int) (this.labelPaint.getTextSize() * 1.6f) : 0;
		final int cx = this.getWidth() / 2;
		// Centers icon plus label vertically: height 120, icon 64 and label 19 give top = (120 -
		// 64 - 19) / 2 = 18. If they do not fit, the icon sticks to the top edge.
		int top = (this.getHeight() - iconSize - labelHeight) / 2;
		if (top < 0) { top = 0; }
		final int left = cx - iconSize / 2;
		final RectF frame = this.frame;
		frame.set(left, top, left + iconSize, top + iconSize);

		Bitmap coverBmp = null;
		// The folder's customIcon is read as a file path to a cover image.
		final String coverFilePath = this.folder.customIcon;
		if (coverFilePath != null)
		{
			// BitmapFactory.decodeFile returns null for a missing or undecodable file. The path is
			// still cached, so the file is not read again until customIcon changes, and meanwhile
			// the tile falls back to the drawn shape.
			if (!coverFilePath.equals(this.coverPath))
			{
				this.coverPath = coverFilePath;
				this.coverBitmap = BitmapFactory.decodeFile(coverFilePath);
			}

			coverBmp = this.coverBitmap;
		}
		else
		{
			// With no custom icon the cache is dropped, so a later path is decoded afresh.
			this.coverBitmap = null;
			this.coverPath = null;
		}

		final Rect bounds = this.bounds;

		if (coverBmp != null) {
			bounds.set(left, top, left + iconSize, top + iconSize);
			// A null source rectangle scales the whole bitmap into the icon square; no shape,
			// outline or previews are drawn over a cover.
			canvas.drawBitmap(coverBmp, null, bounds, this.bitmapPaint);
		} else {
			// Folder background shape
			String bgShape = this.prefs.readString("folder_bg_shape", "squircle");
			// With the shape set to none, the background and outlines are skipped, but previews
			// are still drawn.
			if (!Intrinsics.areEqual(bgShape, "none")) {
				Paint bgPaint = this.backgroundPaint;
				bgPaint.setColor(this.prefs.prefs.getInt("folder_bg_color", -434365406));
				float radius;
				// Corner radius per shape for a 100 px icon: circle 50, square 8, squircle or any
				// other value 27.
				if (Intrinsics.areEqual(bgShape, "circle")) {
					radius = iconSize / 2f;
				} else if (Intrinsics.areEqual(bgShape, "square")) {
					radius = iconSize * 0.08f;
				} else {
					// squircle (default)
					radius = iconSize * 0.27f;
				}
				canvas.drawRoundRect(frame, radius, radius, bgPaint);
				// A thin 2 px border goes around every drawn shape. Its width is reset here
				// because the folder_outline pass below leaves the shared paint at 3 px.
				this.outlinePaint.setColor(620756991);
				this.outlinePaint.setStrokeWidth(2.0f);
				canvas.drawRoundRect(frame, radius, radius, this.outlinePaint);

				// Folder outline
				if (this.prefs.prefs.getBoolean("folder_outline", false)) {
					this.outlinePaint.setColor(1728053247);
					this.outlinePaint.setStrokeWidth(3.0f);
					canvas.drawRoundRect(frame, radius, radius, this.outlinePaint);
				}
			}

			// Folder icon style
			String iconStyle = this.prefs.readString("folder_icon_style", "grid");
			// Styles other than first_badge and fan fall through to the grid preview.
			if (Intrinsics.areEqual(iconStyle, "first_badge")) {
				// Show first item thumbnail with count badge
				Bitmap firstThumb = null;
				LauncherItem first = (LauncherItem) CollectionsKt.firstOrNull((List) this.folder.children);
				if (first != null) {
					firstThumb = previewBitmap(first);
				}
				if (firstThumb != null) {
					// The first child's preview fills the square minus a 12% inset on each side: a
					// 100 px icon leaves a 76 px image.
					int inset = (int)(iconSize * 0.12f);
					bounds.set((int)frame.left + inset, (int)frame.top + inset, (int)frame.right - inset, (int)frame.bottom - inset);
					canvas.drawBitmap(firstThumb, null, bounds, this.bitmapPaint);
				}
				// Badge
				int count = this.folder.children.size();
				// The badge appears only with two or more children and shows at most 9+. For a 100
				// px icon it is a circle of radius 17, centered 17 px in from the top-right
				// corner. Its 18.7 px text has a baseline lowered by a third of the text size from
				// the circle's center.
				if (count > 1) {
					float bRadius = iconSize * 0.17f;
					float bx = frame.right - bRadius;
					float by = frame.top + bRadius;
					this.badgePaint.setColor(AnimationUtils.resolveAccentColor(this.getContext()));
					canvas.drawCircle(bx, by, bRadius, this.badgePaint);
					this.badgeTextPaint.setTextSize(bRadius * 1.1f);
					String badgeText = count > 9 ? "9+" : String.valueOf(count);
					canvas.drawText(badgeText, bx, by + this.badgeTextPaint.getTextSize() / 3f, this.badgeTextPaint);
				}
			} else if (Intrinsics.areEqual(iconStyle, "fan")) {
				// Fan layout - slightly rotated previews
				List<LauncherItem> previews = CollectionsKt.take(this.folder.children, 3);
				int thumbSize = (int)(iconSize * 0.55f);
				float centerX = frame.centerX();
				float centerY = frame.centerY();
				// Each child's angle is set by its position: first -14 degrees, second 8, third
				// unrotated. All three share one centered square of 55% of the icon, e.g. 55 px
				// for a 100 px icon.
				float[] angles = {-14f, 8f, 0f};
				List indexedList = CollectionsKt.toList(CollectionsKt.withIndex(previews));
				// Drawn in reverse so the first preview ends up on top
				Iterator iter = CollectionsKt.asReversed(indexedList).iterator();
				while (iter.hasNext()) {
					IndexedValue iv = (IndexedValue) iter.next();
					int idx = iv.getIndex();
					LauncherItem item = (LauncherItem) iv.getValue();
					Bitmap preview = previewBitmap(item);
					if (preview == null) continue;
					// save and restore limit each rotation to one preview; a child without a
					// preview is skipped before save, so the calls stay paired.
					canvas.save();
					canvas.rotate(angles[idx % angles.length], centerX, centerY);
					float half = thumbSize / 2f;
					bounds.set(
						(int)(centerX - half), (int)(centerY - half),
						(int)(centerX + half), (int)(centerY + half)
					);
					canvas.drawBitmap(preview, null, bounds, this.bitmapPaint);
					canvas.restore();
				}
			} else {
				// Grid (default)
				int spacing = this.profile.spacing;
				// Two preview cells plus three gaps span the icon: 100 px with spacing 4 gives
				// (100 - 12) / 2 = 44 px cells.
				int previewIconSize = (iconSize - spacing * 3) / 2;
				List<LauncherItem> previews = CollectionsKt.take(this.folder.children, 4);
				int childCount = previews.size();
				// One child is shown alone, centered at 58% of the icon. Two sit side by side at
				// mid-height. Three or four fill a 2x2 grid from the top-left, so three leave the
				// bottom-right cell empty. An empty folder reaches the last branch and draws no
				// previews.
				if (childCount == 1) {
					Bitmap firstIcon = previewBitmap(previews.get(0));
					if (firstIcon != null) {
						int singleSize = (int)(iconSize * 0.58f);
						float singleLeft = frame.centerX() - singleSize / 2f;
						float singleTop = frame.centerY() - singleSize / 2f;
						bounds.set((int)singleLeft, (int)singleTop, (int)singleLeft + singleSize, (int)singleTop + singleSize);
						canvas.drawBitmap(firstIcon, null, bounds, this.bitmapPaint);
					}
				} else if (childCount == 2) {
					Iterator<LauncherItem> it = previews.iterator();
					int index = 0;
					while (it.hasNext()) {
						int i = index++;
						Bitmap icon = previewBitmap(it.next());
						if (icon != null) {
							// The index counts children even when their preview is missing, so
							// such a child leaves its slot empty. With 44 px cells and spacing 4,
							// x is left + 4 and left + 52.
							int x = (int)frame.left + spacing + i * (previewIconSize + spacing);
							int y = (int)(frame.centerY() - previewIconSize / 2f);
							bounds.set(x, y, x + previewIconSize, y + previewIconSize);
							canvas.drawBitmap(icon, null, bounds, this.bitmapPaint);
						}
					}
				} else {
					Iterator<LauncherItem> it = previews.iterator();
					int index = 0;
					while (it.hasNext()) {
						int i = index++;
						Bitmap icon = previewBitmap(it.next());
						if (icon != null) {
							// Indexes 0..3 map to (col, row) (0,0), (1,0), (0,1), (1,1).
							int col = i % 2;
							int row = i / 2;
							int x = (int)frame.left + spacing + col * (previewIconSize + spacing);
							int y = (int)frame.top + spacing + row * (previewIconSize + spacing);
							bounds.set(x, y, x + previewIconSize, y + previewIconSize);
							canvas.drawBitmap(icon, null, bounds, this.bitmapPaint);
						}
					}
				}
			}
		}

		// A null or empty label shows the default folder name. The text is cut with an ellipsis to
		// the view width less 8 px, and its baseline sits 1.15 text sizes below the icon square.
		if (labelHeight > 0) {
			CharSequence labelText = this.folder.label;
			String displayLabel;
			if (labelText != null) {
				String s = labelText.toString();
				if (s != null) {
					if (s.length() <= 0) { s = null; }
					displayLabel = s != null ? s : this.getContext().getString(R.string.folder_default_name);
				} else {
					displayLabel = this.getContext().getString(R.string.folder_default_name);
				}
			} else {
				displayLabel = this.getContext().getString(R.string.folder_default_name);
			}

			canvas.drawText(
				TextUtils.ellipsize(displayLabel, this.labelPaint, this.getWidth() - 8f, TextUtils.TruncateAt.END).toString(),
				cx,
				frame.bottom + this.labelPaint.getTextSize() * 1.15f,
				this.labelPaint
			);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Swipe-up is only tracked for folders that have a cover
		boolean hasCover = false;
		if (this.swipeUpListener != null) {
			// A folder counts as having a cover when customIcon is set or when its id, as a
			// string, is in the folder_cover_ids preference set; an absent set is read as empty.
			if (this.folder.customIcon == null) {
				Set defaultIds = EmptySet.INSTANCE;
				Set<String> coverIds = this.prefs.prefs.getStringSet("folder_cover_ids", defaultIds);
				hasCover = (coverIds != null ? coverIds : defaultIds).contains(String.valueOf(this.folder.id));
			} else {
				hasCover = true;
			}
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				this.downX = event.getX();
				this.downY = event.getY();
				this.swipeConsumed = false;
				// Holding the parent off from the start lets this view receive the move events it
				// needs to judge the swipe direction.
				if (hasCover) {
					final ViewParent parent = this.getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(true);
					}
				}
				break;
			// Up and cancel need no action here; swipeConsumed keeps its value until the next
			// down.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_MOVE:
				if (hasCover && !this.swipeConsumed) {
					float dx = event.getX() - this.downX;
					float dy = event.getY() - this.downY;
					float absDx = Math.abs(dx);
					int touchSlop = this.touchSlop;
					// A horizontal drag past 1.5 times the slop (12 px for an 8 px slop) that
					// outweighs the vertical motion is handed back to the parent, which may then
					// intercept the rest of the gesture.
					if (absDx > (float) touchSlop * 1.5f && Math.abs(dx) > Math.abs(dy)) {
						ViewParent parent = this.getParent();
						if (parent != null) {
							parent.requestDisallowInterceptTouchEvent(false);
						}
						break;
					}
					// Negative dy is upward. Past 1.5 times the slop and mostly vertical, the
					// swipe is reported once and the event consumed. The pressed state and any
					// pending long press are cancelled, so no click or long click follows.
					if (dy < -((float) touchSlop) * 1.5f && Math.abs(dy) > Math.abs(dx)) {
						this.swipeConsumed = true;
						this.setPressed(false);
						this.cancelLongPress();
						Function1 listener = this.swipeUpListener;
						if (listener != null) {
							listener.invoke(this.folder);
						}
						return true;
					}
				}
				break;
		}
		// After a swipe, the remaining events of the gesture, including up, are swallowed;
		// otherwise the default View handling runs and gives normal clicks and long clicks.
		return this.swipeConsumed || super.onTouchEvent(event);
	}
}
