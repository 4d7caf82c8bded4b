/*
 * Rounded, elevated banner with a message of up to two lines and an undo button whose click goes
 * to a ClickHandler given this banner. animateOut cancels the pending hideRunnable and slides the
 * banner 20 dp down while fading it. Afterwards a BannerRunnable with action 1 removes the banner
 * from its parent. hideRunnable uses action 0, which calls animateOut, so if it is posted with a
 * delay it hides the banner.
 */
package app.setup;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.picker.ClickHandler;
import app.ui.actions.LauncherTask;
import app.ui.AnimationUtils;
import kotlin.math.MathKt;

public final class UndoBannerView extends LinearLayout {
    public final LauncherTask listener;
    public final float density;
    public final BannerRunnable hideRunnable;

    public final int toPx(int dp) {
        return MathKt.roundToInt(dp * density);
    }

    public final void animateOut() {
        // Removing the callback first stops a delayed hide from starting a second fade after one
        // already begun.
        removeCallbacks(hideRunnable);
        // The 140 ms base duration passes through scaledDuration with this context.
        animate().alpha(0.0F).translationY(toPx(20)).setDuration(AnimationUtils.scaledDuration(getContext(), 140L)).withEndAction(new BannerRunnable(this, 1)).start();
    }

    public UndoBannerView(Context context, String message, LauncherTask listener) {
        super(context);

        this.listener = listener;
        this.density = getResources().getDisplayMetrics().density;
        this.hideRunnable = new BannerRunnable(this, 0);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(this.toPx(16));
        background.setColor(context.getColor(2131034203));
        setBackground(background);
        setElevation(getResources().getDimension(2131099738));
        setPadding(this.toPx(18), this.toPx(12), this.toPx(10), this.toPx(12));

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(context.getColor(2131034213));
        messageView.setMaxLines(2);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        // The message takes the leftover width with weight 1, so the undo button keeps its natural
        // size at the end.
        addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        TextView undo = new TextView(context);
        undo.setText(2131624422);
        undo.setTextColor(AnimationUtils.resolveAccentColor(context));
        undo.setPadding(this.toPx(16), this.toPx(4), this.toPx(16), this.toPx(4));
        undo.setClickable(true);
        undo.setForeground(context.getDrawable(2131165325));
        undo.setContentDescription(context.getString(2131624422));
        undo.setOnClickListener(new ClickHandler(undo, 6, this));
        addView(undo);
    }
}
