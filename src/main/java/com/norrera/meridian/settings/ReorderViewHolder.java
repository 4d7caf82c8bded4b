package com.norrera.meridian.settings;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

/**
 * Plain holder for a row of the reorder list; it adds nothing to ViewHolder.
 */
public final class ReorderViewHolder extends RecyclerView.ViewHolder {
    /**
     * The row is the TextView built in ReorderAdapter.onCreateViewHolder.
     */
    public ReorderViewHolder(View view) {
        super(view);
    }
}
