/*
 * Builds a rounded popup panel entirely in code, in one of two forms chosen by the constructor.
 * One form is a changelog panel: text lines under a title, with a close link. The other is the
 * home screen menu: five icon buttons in a row and a footer link. Both store mode and owner once.
 * owner is the ActionCallable in the first form and the LauncherActivity in the second, and
 * MenuItemAction casts owner back to LauncherActivity, so those actions only work with the second
 * form. All sizes pass through toPx, which scales dp by density.
 */
package app.setup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.launcher.helpers.LauncherHelpers;
import app.ui.actions.ButtonClickListener;
import app.ui.actions.SettingsClickListener;
import app.ui.AnimationUtils;
import com.norrera.meridian.R;
import com.norrera.meridian.ui.LauncherActivity;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class LauncherMenuView extends LinearLayout {
    // Selects which of the two layouts this view was built with.
    public final int mode;
    /**
     * Typed as Object so each constructor can store a different owner; readers must cast it to the
     * type their constructor stored.
     */
    public final Object owner;
    public final float density;

    // Panel listing the given lines under a versioned title.
    public LauncherMenuView(Context context, List<String> changelog, ActionCallable target) {
        super(context);
        this.mode = 1;
        this.owner = target;
        // This must be set before the first toPx call below; until then density is 0 and every
        // size would round to 0 px.
        this.density = getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(toPx(20));
        background.setColor(context.getColor(R.color.popupBackground));
        setBackground(background);
        setElevation(getResources().getDimension(R.dimen.popupElevation));
        setPadding(toPx(20), toPx(16), toPx(20), toPx(12));
        TextView title = new TextView(context);
        // The title is the resource string followed by a fixed version suffix.
        title.setText(context.getString(R.string.email_update_prompt) + " 1.0.0");
        title.setTextSize(16.0f);
        title.setTextColor(context.getColor(R.color.popupActiveText));
        addView(title);
        // An empty list leaves only the title and the close link in the panel.
        for (String entry : changelog) {
            TextView line = new TextView(context);
            // Each entry gets its own TextView with a bullet in front, so "Fixes" shows as "•
            // Fixes".
            line.setText("• " + entry);
            line.setTextSize(13.0f);
            line.setTextColor(context.getColor(R.color.popupInactiveText));
            line.setPadding(0, toPx(4), 0, 0);
            addView(line);
        }
        TextView closeBtn = new TextView(context);
        closeBtn.setText(R.string.action_delete);
        closeBtn.setTextColor(AnimationUtils.resolveAccentColor(context));
        closeBtn.setGravity(Gravity.END);
        closeBtn.setPadding(toPx(12), toPx(12), 0, 0);
        closeBtn.setClickable(true);
        closeBtn.setForeground(context.getDrawable(R.drawable.popup_bg_selectable));
        closeBtn.setOnClickListener(new SettingsClickListener(3, this));
        // The MATCH_PARENT width is what lets the END gravity push the label to the far edge of
        // the panel.
        addView(closeBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // Menu with a row of home screen action buttons and a footer link.
    public LauncherMenuView(LauncherActivity activity, LauncherActivity owner) {
        super(activity);
        this.mode = 0;
        this.owner = owner;
        this.density = getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(toPx(28));
        bg.setColor(activity.getColor(R.color.colorSurface));
        setBackground(bg);
        // Here the elevation is 12 dp converted to px, while the changelog form reads it from a
        // dimension resource.
        setElevation(toPx(12));
        setPadding(toPx(10), toPx(6), toPx(10), toPx(4));
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        // The buttons appear left to right in the order of these calls. The integer given to each
        // MenuItemAction picks its branch, and only the second button uses the accent tint.
        row.addView(createButton(R.drawable.ic_display, R.string.launcher_settings, false, new MenuItemAction(this, 0)));
        row.addView(createButton(R.drawable.ic_wallpaper, R.string.hint_photo_picker, true, new MenuItemAction(this, 1)));
        row.addView(createButton(R.drawable.ic_sort, R.string.action_sort, false, new MenuItemAction(this, 2)));
        row.addView(createButton(R.drawable.ic_widget, R.string.msg_no_apps_found, false, new MenuItemAction(this, 3)));
        row.addView(createButton(R.drawable.ic_settings, R.string.permission_prompt_message, false, new MenuItemAction(this, 4)));
        addView(row);
        TextView footer = new TextView(activity);
        footer.setText(R.string.hint_search);
        footer.setTextSize(14.0f);
        footer.setTextColor(AnimationUtils.resolveAccentColor(activity));
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(toPx(20), toPx(6), toPx(20), toPx(8));
        footer.setClickable(true);
        footer.setBackground(activity.getDrawable(R.drawable.popup_bg_selectable));
        footer.setOnClickListener(new SettingsClickListener(2, this));
        addView(footer);
    }

    /**
     * Converts dp to whole pixels; both branches give the same value. For example, 12 dp at
     * density 2.75 gives 33.0, which rounds to 33.
     */
    public final int toPx(int dp) {
        switch (mode) {
            case 0: return LauncherHelpers.roundFloat(dp * density);
            default: return LauncherHelpers.roundFloat(dp * density);
        }
    }

    public ImageButton createButton(int iconRes, int labelRes, boolean isAccent, Function0 action) {
        ImageButton btn = new ImageButton(getContext());
        btn.setImageResource(iconRes);
        btn.setImageTintList(ColorStateList.valueOf(
            isAccent ? AnimationUtils.resolveAccentColor(btn.getContext()) : btn.getContext().getColor(R.color.popupActiveText)));
        btn.setBackground(btn.getContext().getDrawable(2131165324));
        int padding = toPx(12);
        btn.setPadding(padding, padding, padding, padding);
        // The image button has no visible text, so the label string is used as its content
        // description for accessibility.
        btn.setContentDescription(btn.getContext().getString(labelRes));
        // The given action is wrapped in ButtonClickListener with code 2; which branch it runs was
        // fixed by the MenuItemAction mode passed in.
        btn.setOnClickListener(new ButtonClickListener(2, action));
        return btn;
    }
}
