package com.norrera.meridian.settings;

import C.ElevationCompat;

import C0.IndexUtils;

import P0.Intrinsics;

import U.ItemTouchCallback;
import U.ViewHolder;

import app.model.DrawerGroup;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Drag-to-reorder callback for drawer groups; items is the list the adapter shows, in order.
 */
public final class SwatchDragCallback extends ItemTouchCallback {

    public final ArrayList items;

    public final SettingsAdapter adapter;

    public final SettingsActivity.SettingsFragment settingsStore;

    public SwatchDragCallback(ArrayList list, SettingsAdapter settingsAdapter, SettingsActivity.SettingsFragment settingsFragment) {
        this.items = list;
        this.adapter = settingsAdapter;
        this.settingsStore = settingsFragment;
        maxScrollSpeed = -1;
        // 3 is UP with DOWN, so items can be dragged only vertically.
        dragDirs = 3;
    }

    /**
     * Runs when a drag ends: it resets the view's drag state, then saves the order.
     */
    public final void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
        DrawerGroup drawerGroup;
        int n;
        Intrinsics.checkNotNullParameter(recyclerView, "rv");
        Intrinsics.checkNotNullParameter(viewHolder, "vh");
        View view2 = viewHolder.itemView;
        n = 0;
        // Restore the elevation saved while the item was being dragged.
        Object tag = view2.getTag(2131230821);
        if (tag instanceof Float) {
            ElevationCompat.setElevation(view2, ((Float) tag).floatValue());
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
                IndexUtils.throwIndexOverflow();
                throw null;
            }
            // Only groups whose position changed are written, so a drag that changes nothing
            // issues no updates.
            if (drawerGroup.rank != n) {
                drawerGroup.rank = n;
                this.settingsStore.getDao().updateDrawerGroup(drawerGroup);
            }
            n = n2;
        }
    }
}
