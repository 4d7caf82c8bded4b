package app.drawer;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.Container;
import app.launcher.LayoutMetrics;
import app.pager.AppIconView;
import app.picker.ClickHandler;
import app.picker.LongClickHandler;
import app.setup.ActionQuadFunction;
import app.ui.actions.AppClickListener;

import com.norrera.meridian.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import launcher.folder.FolderView;

/**
 * The drawer rows. An AppItem is one grid cell, a FolderCellItem one folder cell; a LetterItem is a
 * section header, a LabelItem a tappable text row (settings pane, web search), and an AppListItem
 * one page of the paged style, its icons in rows of the drawer's column count. Every row view is
 * rebuilt when it is bound.
 */
public final class DrawerAdapter extends RecyclerView.Adapter<AppViewHolder> {
    public LayoutMetrics metrics;
    /** Tap on an app: (AppItem, View). */
    public Function2 appListener;
    /** Long press on an app: (AppItem, View, x, y). */
    public ActionQuadFunction appLongClickListener;
    /** Tap on a folder row: (FolderItem). */
    public Function1 folderClickListener;
    /**
     * Rows in display order; position indexes straight into this list, so changing it directly,
     * without setItems, needs a matching notify call before the next layout.
     */
    public final ArrayList<DrawerItem> items = new ArrayList<>();
    /** True for the paged style, whose AppListItem rows are whole pages. */
    public boolean paged;

    public DrawerAdapter(LayoutMetrics metrics) {
        this.metrics = metrics;
    }

    /**
     * Replaces the whole list and rebinds every visible row; no per-item diffing is done.
     */
    public final void setItems(List<DrawerItem> newItems) {
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    /** Height of one icon cell: the icon plus room for a two-line label. */
    public final int cellHeight() {
        // Drawer icons take the folder icon size; with density 2 and a 96 px icon, the cell is 96
        // + 80 = 176 px.
        return this.metrics.iconSizeFor(Container.FOLDER) + (int) (this.metrics.density * 40.0f);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type codes decide which holders may be recycled for each other; only code 4 changes
        // the frame's height in onCreateViewHolder.
        DrawerItem item = this.items.get(position);
        if (item instanceof AppItem) {
            return 0;
        }
        if (item instanceof LetterItem) {
            return 1;
        }
        if (item instanceof LabelItem) {
            return 2;
        }
        if (item instanceof FolderCellItem) {
            return 3;
        }
        // Any item that matches none of the checks above lands here, and onBindViewHolder casts it
        // to AppListItem.
        return 4;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        // A page of the paged style fills the list; every other row is as high as its content.
        boolean page = viewType == 4 && this.paged;
        int height = page ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        // The height is fixed when the holder is created, so a change to paged only reaches
        // holders created after it.
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new AppViewHolder(frame);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        // Holders are reused across positions, so the previous row's views must go first, or they
        // would stack under the new ones.
        frame.removeAllViews();
        Context context = frame.getContext();
        DrawerItem item = this.items.get(position);
        float density = this.metrics.density;
        if (item instanceof AppItem) {
            app.model.AppItem app = ((AppItem) item).info;
            AppIconView icon = new AppIconView(context, app, this.metrics, Container.FOLDER);
            icon.setOnClickListener(new app.drawer.AppClickListener(this, app, icon, 0));
            icon.setOnLongClickListener(new LongClickHandler(this, app, icon, 2));
            // The icon fills the row's width and is given an explicit height, so every cell is the
            // same height whatever its label length.
            frame.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight()));
        } else if (item instanceof FolderCellItem) {
            FolderCellItem cell = (FolderCellItem) item;
            FolderView folderView = new FolderView(context, cell.folder, this.metrics);
            folderView.setOnClickListener(new ClickHandler(this, 8, cell));
            frame.addView(folderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight()));
        } else if (item instanceof LetterItem) {
            TextView header = new TextView(context);
            header.setText(((LetterItem) item).letter);
            header.setTextColor(context.getColor(R.color.onSurfaceVariant));
            header.setTextSize(14.0f);
            // With density 3 this is 48 px left, 36 px top and 12 px bottom, leaving the header
            // closer to the rows below it than to those above.
            header.setPadding((int) (16.0f * density), (int) (12.0f * density), 0, (int) (4.0f * density));
            frame.addView(header);
        } else if (item instanceof LabelItem) {
            LabelItem label = (LabelItem) item;
            TextView row = new TextView(context);
            row.setText(label.label);
            row.setTextColor(context.getColor(R.color.onSurface));
            row.setTextSize(16.0f);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (16.0f * density), 0, (int) (16.0f * density), 0);
            row.setMinHeight((int) (48.0f * density));
            // A label without an action gets no click listener and stays plain text.
            if (label.action != null) {
                row.setOnClickListener(v -> label.action.invoke());
            }
            frame.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            ArrayList apps = ((AppListItem) item).items;
            // The floor of 1 keeps i % cols from dividing by zero when the metrics report no
            // columns.
            int cols = Math.max(1, this.metrics.drawerColumns);
            LinearLayout block = new LinearLayout(context);
            block.setOrientation(LinearLayout.VERTICAL);
            LinearLayout row = null;
            for (int i = 0; i < apps.size(); i++) {
                // This is true at i = 0, so row is always set before the first icon is added.
                if (i % cols == 0) {
                    row = new LinearLayout(context);
                    // Each icon has weight 1 out of cols, so a short last row keeps full-size
                    // cells: with 4 columns and 10 apps the rows hold 4, 4 and 2 icons, the last
                    // two each a quarter wide and packed to the start.
                    row.setWeightSum(cols);
                    block.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight()));
                }
                app.model.AppItem app = (app.model.AppItem) apps.get(i);
                AppIconView icon = new AppIconView(context, app, this.metrics, Container.FOLDER);
                icon.setOnClickListener(new AppClickListener(this, app, icon, 5));
                icon.setOnLongClickListener(new LongClickHandler(this, app, icon, 3));
                row.addView(icon, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            }
            // The block is only as tall as its rows; on the paged style the frame itself still
            // fills the list.
            frame.addView(block, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
