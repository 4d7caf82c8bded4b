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

/**
 * Drag-to-reorder callback for drawer groups; items is the list the adapter shows, in order.
 */
public final class ReorderCallback extends ItemTouchHelper.SimpleCallback {

    public final List items;

    public final ReorderAdapter adapter;

    public final SettingsActivity.SettingsFragment settingsStore;

    public ReorderCallback(List list, ReorderAdapter settingsAdapter, SettingsActivity.SettingsFragment settingsFragment) {
        // 3 is UP with DOWN, so items can be dragged only vertically.
        super(3, 0);
        this.items = list;
        this.adapter = settingsAdapter;
        this.settingsStore = settingsFragment;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        Collections.swap(this.items, from, to);
        this.adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * Runs when a drag ends: it resets the view's drag state, then saves the order.
     */
    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        DrawerGroup drawerGroup;
        int n;
        Intrinsics.checkNotNullParameter(recyclerView, "rv");
        Intrinsics.checkNotNullParameter(viewHolder, "vh");
        View view2 = viewHolder.itemView;
        n = 0;
        // Restore the elevation saved while the item was being dragged.
        Object tag = view2.getTag(2131230821);
        if (tag instanceof Float) {
            ViewCompat.setElevation(view2, ((Float) tag).floatValue());
        }
        view2.setTag(2131230821, null);
        view2.setTranslationX(0f);
        view2.setTranslationY(0f);
        final Iterator iterator = this.items.iterator();
        // Persist the new order as each group's rank.
        while (iterator.hasNext()) {
            drawerGroup = (DrawerGroup) iterator.next();
            int n2 = n + 1;
            // Guards against the index wrapping negative on overflow.
            if (n < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            // Only groups whose position changed are written, so a drag that changes nothing
            // issues no updates.
            if (drawerGroup.rank != n) {
                drawerGroup.rank = n;
                this.settingsStore.getAppContainer().updateGroup(drawerGroup);
            }
            n = n2;
        }
    }
}
