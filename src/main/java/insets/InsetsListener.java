package insets;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Rect;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.norrera.meridian.ui.LauncherActivity;

/**
 * Hands the system-bar insets of the launcher's root view to LauncherActivity.applyInsets as a
 * Rect, which rebuilds the layout metrics when they change. The insets are passed on unconsumed.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final LauncherActivity activity;

    public InsetsListener(LauncherActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(insets, "insets");
        // Only the system-bar type is read, so IME and display-cutout insets never reach
        // applyInsets.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        this.activity.applyInsets(new Rect(bars.left, bars.top, bars.right, bars.bottom));
        // Returning the insets unchanged lets child views of the root still receive and apply
        // them.
        return insets;
    }
}
