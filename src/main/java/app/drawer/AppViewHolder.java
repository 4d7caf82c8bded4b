/*
 * RecyclerView view holder that only wraps the given row view and adds nothing to it.
 */
package app.drawer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AppViewHolder extends RecyclerView.ViewHolder {
    public AppViewHolder(View view) {
        super(view);
    }
}
