package com.norrera.meridian.settings;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.DrawerGroup;
import app.ui.actions.AppClickListener;

import java.util.List;

import kotlin.jvm.internal.Ref;

/**
 * The drawer groups in the reorder dialog, one row each in the order of entries (which the drag
 * callback reorders). A tap closes the dialog and opens the group's menu (AppClickListener 1).
 */
public final class ReorderAdapter extends RecyclerView.Adapter<ReorderViewHolder> {
    public final Context context;
    public final SettingsActivity.SettingsFragment host;
    public final List entries;
    public final Ref.ObjectRef dialogRef;

    /**
     * The adapter and its drag callback share entries and dialogRef, so a drag reorders the same
     * list these rows are bound from.
     */
    public ReorderAdapter(Context context, SettingsActivity.SettingsFragment host, List entries, Ref.ObjectRef dialogRef) {
        this.context = context;
        this.host = host;
        this.entries = entries;
        this.dialogRef = dialogRef;
    }

    @Override
    public ReorderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextSize(16f);
        row.setPadding(host.dpToPx(24), host.dpToPx(14), host.dpToPx(24), host.dpToPx(14));
        row.setCompoundDrawablePadding(host.dpToPx(16));
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ReorderViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ReorderViewHolder holder, int position) {
        // entries holds DrawerGroup objects only; any other element fails this cast.
        DrawerGroup group = (DrawerGroup) entries.get(position);
        TextView row = (TextView) holder.itemView;
        row.setText(group.name);
        // A group with a tint shows it as a dot in front of the name.
        GradientDrawable dot = null;
        // A color of 0 means the group has no tint, so it gets no dot.
        if (group.color != 0) {
            dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(group.color);
            dot.setSize(host.dpToPx(12), host.dpToPx(12));
        }
        // This runs even when dot is null, so a recycled row that showed another group's dot has
        // it cleared.
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(dot, null, null, null);
        row.setOnClickListener(new AppClickListener(dialogRef, host, group, 1));
    }

    @Override
    public int getItemCount() {
        // The count follows entries, so the list may only change together with a notify call, as
        // ReorderCallback.onMove does.
        return entries.size();
    }
}
