/*
 * Builds the panel for an open folder entirely in its constructor. The panel is a vertical, padded
 * sheet with a rounded, translucent background styled from shared preferences, a single-line name
 * field, and a centered grid with one AppIconView per child. Pressing the keyboard action in the
 * name field goes through EditorActionListener to onRename. Each icon is tagged with its item and
 * gets click and long-click handlers built from this sheet, the item and the icon view.
 */
package launcher.folder;

import androidx.core.graphics.ColorUtils;

import app.picker.LongClickHandler;
import app.picker.SortComparator;
import app.ui.actions.AppClickListener;

import com.norrera.meridian.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.model.FolderItem;
import app.model.LauncherItem;

import app.actions.Container;
import app.actions.LauncherPrefs;

import app.launcher.LayoutMetrics;

import app.pager.AppIconView;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class FolderSheet extends LinearLayout {
	public final FolderItem folder;
	public final Function2<LauncherItem, View, Unit> itemClickListener;
	public final Function4<LauncherItem, View, Float, Float, Unit> itemLongClickListener;
	/**
	 * Receives the name field's full text each time its editor action fires; empty text is passed
	 * on as it is.
	 */
	public final Function1<String, Unit> onRename;
	public final EditText nameInput;

	public final FolderItem getFolder() {
		return this.folder;
	}

	public FolderSheet(Context context, FolderItem folder, LayoutMetrics profile, boolean full, Function2<LauncherItem, View, Unit> onItemClick, Function4<LauncherItem, View, Float, Float, Unit> onItemLongClick, Function1<String, Unit> onRename) {
		super(context);
		this.folder = folder;
		this.itemClickListener = onItemClick;
		this.itemLongClickListener = onItemLongClick;
		this.onRename = onRename;

		final LauncherPrefs prefs = LauncherPrefs.defaultsFactory.getSettingsSource(context);
		this.setOrientation(LinearLayout.VERTICAL);
		final float density = this.getResources().getDisplayMetrics().density;
		// 16 dp of padding on every side, e.g. 48 px at density 3.0.
		final int pad = MathKt.roundToInt(16f * density);
		this.setPadding(pad, pad, pad, pad);
		final SharedPreferences sharedPrefs = prefs.prefs;
		// Opacity is a percentage clamped to 0..100 (default 96) and scaled to a 0..255 alpha with
		// integer division: 96 gives 255*96/100 = 244.
		final int opacity = RangesKt.coerceIn(sharedPrefs.getInt("folder_sheet_opacity", 96), 0, 100);
		final int alpha = 255 * opacity / 100;
		final GradientDrawable bg = new GradientDrawable();
		// The stored corner radius is in dp; the default 20 at density 2.0 becomes 40 px.
		bg.setCornerRadius(sharedPrefs.getInt("folder_sheet_corner", 20) * density);
		// Whatever alpha the stored color carries is replaced by the computed one.
		bg.setColor(ColorUtils.setAlphaComponent(sharedPrefs.getInt("folder_sheet_color", -14935006), alpha));
		this.setBackground(bg);
		this.setElevation(this.getResources().getDimension(R.dimen.folder_sheet_elevation));
		// Gravity is set only in full mode: bottom-centered when folder_align_bottom is on,
		// otherwise centered. The non-full sheet keeps the LinearLayout default.
		if (full && sharedPrefs.getBoolean("folder_align_bottom", false)) {
			this.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		} else if (full) {
			this.setGravity(Gravity.CENTER);
		}

		EditText editText = new EditText(context);
		editText.setText(folder.label);
		editText.setHint(context.getString(R.string.folder_name_hint));
		editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		editText.setSingleLine(true);
		editText.setGravity(Gravity.CENTER_HORIZONTAL);
		editText.setTextSize(18.0f);
		editText.setTypeface(null, Typeface.BOLD);
		editText.setTextColor(context.getColor(R.color.folder_sheet_name_color));
		editText.setHintTextColor(context.getColor(R.color.folder_sheet_name_hint_color));
		editText.setBackground(null);
		// With the background removed, this 10 dp bottom padding is the only space under the text;
		// at density 3.0 it is 30 px.
		int underlineHeight = MathKt.roundToInt((10 * editText.getResources().getDisplayMetrics().density));
		editText.setPadding(0, 0, 0, underlineHeight);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The listener holds both this sheet and the field, so rename reads the text at the moment
		// the action fires.
		editText.setOnEditorActionListener(new EditorActionListener(this, editText));
		this.nameInput = editText;
		this.addView(this.nameInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		GridLayout grid = new GridLayout(context);
		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		gridParams.gravity = Gravity.CENTER_HORIZONTAL;
		this.addView(grid, gridParams);
		grid.removeAllViews();

		ArrayList<LauncherItem> children = folder.children;
		int childCount = children.size();
		int spanCount;
		if (full) {
			// Full mode takes its column count from profile.drawerColumns, with at least 4 columns.
			spanCount = profile.drawerColumns;
			if (spanCount < 4) {
				spanCount = 4;
			}
		} else {
			// Non-full mode uses a near-square grid: ceil(sqrt(count)) columns, counting an empty
			// folder as one, kept between 2 and 4. Counts 0 or 1 give 2 columns, 5 gives
			// ceil(2.24) = 3, and 20 gives ceil(4.47) = 5, capped to 4.
			int columnCount = (int) Math.ceil(Math.sqrt(childCount >= 1 ? childCount : 1));
			spanCount = Math.min(4, columnCount < 2 ? 2 : columnCount);
		}
		grid.setColumnCount(spanCount);
		// Each cell is a square 1.55 times the folder icon size, rounded; a 48 px icon gives 74 px
		// cells.
		int cellSize = MathKt.roundToInt((profile.iconSizeFor(Container.FOLDER) * 1.55f));

		List<LauncherItem> ordered;
		// sortedWith returns a new list, so folder.children keeps its stored order; the
		// folder_sort_az preference picks between two SortComparator modes.
		if (sharedPrefs.getBoolean("folder_sort_az", false)) {
			ordered = CollectionsKt.sortedWith(children, new SortComparator(19));
		} else {
			ordered = CollectionsKt.sortedWith(children, new SortComparator(20));
		}
		Iterator<LauncherItem> iterator = ordered.iterator();
		while (iterator.hasNext()) {
			LauncherItem item = iterator.next();
			AppIconView icon = new AppIconView(this.getContext(), item, profile, Container.FOLDER);
			icon.setTag(item);
			icon.setOnClickListener(new AppClickListener(this, item, icon, 6));
			icon.setOnLongClickListener(new LongClickHandler(this, item, icon, 4));
			GridLayout.LayoutParams cellParams = new GridLayout.LayoutParams();
			cellParams.width = cellSize;
			cellParams.height = cellSize;
			// With no row or column specs, GridLayout places the icons row by row in sorted order,
			// wrapping after spanCount columns.
			grid.addView(icon, cellParams);
		}
	}
}
