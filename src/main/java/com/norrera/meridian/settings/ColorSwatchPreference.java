/*
 * A settings row that stores an int color under its key and shows that color as a small outlined
 * circle at the end of the row. Tapping the row opens a dialog with a four-column grid of preset
 * circles and a hex text field. A swatch tap goes to ActionClickListener with that color and a
 * holder for the dialog; the OK button goes to DialogClickListener with the hex field. Each read
 * of the color falls back to defaultColor when there is no preference store or no saved value.
 */
package com.norrera.meridian.settings;

import kotlin.jvm.internal.Ref;
import kotlin.math.MathKt;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import app.actions.ActionClickListener;
import app.actions.DialogClickListener;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.preference.Preference;

import java.util.Arrays;

public final class ColorSwatchPreference extends Preference {
    /**
     * Color shown and highlighted when nothing is saved yet or the preference has no
     * PreferenceManager.
     */
    public final int defaultColor;
    /**
     * Sixteen ARGB presets, laid out as four rows of four in the picker grid.
     */
    public final int[] swatchColors;
    /**
     * Circle added into the bound row; it stays null until the first bind, and refreshSwatch does
     * nothing until then.
     */
    public ImageView swatchView;

    public ColorSwatchPreference(Context context, int defaultColor) {
        super(context, null);
        this.defaultColor = defaultColor;
        this.swatchColors = new int[] {-1, -2039584, -6381922, -16777216, -1092784, -1294214, -5552196, -8758536, -10720320, -12409355, -14235942, -14244198, -10044566, -2825897, -13784, -36797};
        // Removes the standard widget layout; the swatch is added by hand in onBindViewHolder
        // instead.
        setWidgetLayoutResource(0);
    }

    public final void refreshSwatch() {
        SharedPreferences sharedPreferences;
        View view = this.swatchView;
        if (view == null) {
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            PreferenceManager preferenceManager = getPreferenceManager();
            if (preferenceManager != null) {
                sharedPreferences = preferenceManager.getSharedPreferences();
            } else {
                sharedPreferences = null;
            }
            int defaultValue = this.defaultColor;
            // The stored color is read fresh on every call, so a newly persisted value shows on
            // the next refresh.
            gradientDrawable.setColor(sharedPreferences != null ? sharedPreferences.getInt(getKey(), defaultValue) : defaultValue);
            // The stroke width is 2 raw pixels, not dp, so it looks thinner on dense screens.
            gradientDrawable.setStroke(2, 1720223880);
            view.setBackground(gradientDrawable);
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        ViewGroup row;
        super.onBindViewHolder(holder);
        if (holder.itemView instanceof ViewGroup) {
            row = (ViewGroup) holder.itemView;
        } else {
            row = null;
        }
        if (row == null) {
        } else {
            ViewParent currentParent;
            ImageView imageView = this.swatchView;
            if (imageView == null) {
                currentParent = null;
            } else {
                currentParent = imageView.getParent();
            }
            // A recycled list may bind this preference to a different row view. When the swatch is
            // not already in this row, it is removed from its old parent and a new one is made, so
            // the old row does not keep a stale circle. For example, 28dp at density 2.75 gives a
            // 77px square.
            if (currentParent != row) {
                ViewParent oldParent;
                View swatchView = this.swatchView;
                if (swatchView != null) {
                    oldParent = swatchView.getParent();
                } else {
                    oldParent = null;
                }
                ViewGroup oldGroup;
                if (oldParent instanceof ViewGroup) {
                    oldGroup = (ViewGroup) oldParent;
                } else {
                    oldGroup = null;
                }
                if (oldGroup != null) {
                    oldGroup.removeView(this.swatchView);
                }
                Context context = getContext();
                int size = MathKt.roundToInt(28 * context.getResources().getDisplayMetrics().density);
                imageView = new ImageView(context);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                this.swatchView = imageView;
                // Prefer the row's trailing container (widget frame) when it is a ViewGroup.
                View lastChild = row.getChildAt(row.getChildCount() - 1);
                row = lastChild instanceof ViewGroup ? (ViewGroup) lastChild : row;
                row.addView(imageView);
            }
            // Runs on every bind, so the circle always reflects the latest saved color.
            refreshSwatch();
        }
    }

    @Override
    public final void onClick() {
        SharedPreferences sharedPreferences;
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3 this gives 132px swatches, 48px spacing and 24px half spacing.
        int swatchSize = MathKt.roundToInt(44 * density);
        int spacing = MathKt.roundToInt(16 * density);
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        int halfSpacing = spacing / 2;
        grid.setPadding(spacing, spacing, spacing, halfSpacing);
        layout.addView(grid);
        final EditText hexEdit = new EditText(context);
        hexEdit.setHint("#RRGGBB");
        PreferenceManager preferenceManager = getPreferenceManager();
        if (preferenceManager != null) {
            sharedPreferences = preferenceManager.getSharedPreferences();
        } else {
            sharedPreferences = null;
        }
        int defaultColor = this.defaultColor;
        // Masking with 0xFFFFFF drops the alpha, so the field shows six hex digits; for example, a
        // stored 0xFF3366CC becomes "#3366CC".
        hexEdit.setText(String.format("#%06X", Arrays.copyOf(new Object[] {Integer.valueOf((sharedPreferences != null ? sharedPreferences.getInt(getKey(), defaultColor) : defaultColor) & 0xFFFFFF)}, 1)));
        hexEdit.setSingleLine();
        hexEdit.setPadding(spacing, halfSpacing, spacing, halfSpacing);
        layout.addView(hexEdit);
        // The swatch listeners are created before the dialog exists, so they share this holder; it
        // is filled in after create() and before show().
        Ref.ObjectRef dialogRef = new Ref.ObjectRef();
        for (int swatchColor : this.swatchColors) {
            View swatch = new ImageView(context);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(swatchColor);
            SharedPreferences sharedPreferences2;
            PreferenceManager preferenceManager2 = getPreferenceManager();
            if (preferenceManager2 != null) {
                sharedPreferences2 = preferenceManager2.getSharedPreferences();
            } else {
                sharedPreferences2 = null;
            }
            // Highlight the currently selected color.
            if (swatchColor == (sharedPreferences2 != null ? sharedPreferences2.getInt(getKey(), defaultColor) : defaultColor)) {
                // The chosen swatch gets a 3dp ring and the others a 1px outline.
                gradientDrawable.setStroke(MathKt.roundToInt(3 * density), -8758536);
            } else {
                gradientDrawable.setStroke(1, 855638016);
            }
            swatch.setBackground(gradientDrawable);
            swatch.setClickable(true);
            swatch.setOnClickListener(new ActionClickListener(this, swatchColor, dialogRef));
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.width = swatchSize;
            layoutParams.height = swatchSize;
            layoutParams.setMargins(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
            layoutParams.setGravity(Gravity.CENTER);
            grid.addView(swatch, layoutParams);
        }
        AlertDialog.Builder colorBuilder = new AlertDialog.Builder(context);
        CharSequence title = getTitle();
        colorBuilder.setTitle(title);
        colorBuilder.setView(layout);
        // OK hands the hex field to DialogClickListener to parse and store; Cancel has no listener
        // and writes nothing.
        colorBuilder.setPositiveButton(android.R.string.ok, new DialogClickListener(this, 0, hexEdit));
        colorBuilder.setNegativeButton(android.R.string.cancel, null);
        Dialog colorDialog = colorBuilder.create();
        dialogRef.element = colorDialog;
        colorDialog.show();
    }

    // Widened to public: the swatch and hex-field listeners in app.actions store the picked color.
    @Override
    public boolean persistInt(int value) {
        return super.persistInt(value);
    }

    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }
}
