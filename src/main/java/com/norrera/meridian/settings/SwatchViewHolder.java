package com.norrera.meridian.settings;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

/**
 * Plain holder for a swatch row; it adds nothing to ViewHolder.
 */
public final class SwatchViewHolder extends RecyclerView.ViewHolder {
    public SwatchViewHolder(View view) {
        super(view);
    }
}
