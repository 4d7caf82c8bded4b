/*
 * Drag-to-reorder for the drawer-group list. onMove swaps entries of the same list the adapter
 * shows and tells the adapter, so rows follow the finger. clearView, which ItemTouchHelper calls
 * when a drag ends, resets the dragged row and stores each group's place as its rank through the
 * app model. Swiping is not enabled.
 */
package com.norrera.meridian.settings;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.model.DrawerGroup;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ReorderCallback extends ItemTouchHelper.SimpleCallback {

    public final List items;

    public final ReorderAdapter adapter;

    public final SettingsActivity.SettingsFragment fragment;

    public ReorderCallback(List items, ReorderAdapter adapter, SettingsActivity.SettingsFragment fragment) {
        // Items can be dragged only vertically.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        this.items = items;
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        // onMove fires once per row crossed, so swapping neighbours builds the final order:
        // dragging A down two rows in [A,B,C] gives [B,A,C], then [B,C,A].
        Collections.swap(this.items, from, to);
        this.adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        DrawerGroup drawerGroup;
        int rank;
        Intrinsics.checkNotNullParameter(recyclerView, "rv");
        Intrinsics.checkNotNullParameter(viewHolder, "vh");
        View view = viewHolder.itemView;
        rank = 0;
        // Restore the elevation saved while the item was being dragged.
        Object tag = view.getTag(2131230821);
        if (tag instanceof Float) {
            ViewCompat.setElevation(view, ((Float) tag).floatValue());
        }
        view.setTag(2131230821, null);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        final Iterator iterator = this.items.iterator();
        // Persist the new order as each group's rank.
        while (iterator.hasNext()) {
            drawerGroup = (DrawerGroup) iterator.next();
            int nextRank = rank + 1;
            // The rank can only be negative after the int counter overflows.
            if (rank < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            // Only groups whose rank differs are written, so a drag that ends where it began
            // updates nothing; after [B,C,A] from ranks A0,B1,C2, all three groups change.
            if (drawerGroup.rank != rank) {
                drawerGroup.rank = rank;
                this.fragment.getAppContainer().updateGroup(drawerGroup);
            }
            rank = nextRank;
        }
    }
}
