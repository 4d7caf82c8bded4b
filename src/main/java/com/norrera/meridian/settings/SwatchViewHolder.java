package com.norrera.meridian.settings;

import U.ViewHolder;

import android.view.View;

/**
 * Plain holder for a swatch row; it adds nothing to ViewHolder.
 */
public final class SwatchViewHolder extends ViewHolder {
    public SwatchViewHolder(View view) {
        super(view);
    }
}
