package app.picker;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounded outline for hosted widgets; MeridianWidgetHostView clips its content to it. The corner
 * radius is 16 dp, the platform's default widget corner radius.
 */
public final class OutlineClipProvider extends ViewOutlineProvider {

    @Override
    public final void getOutline(View view, Outline outline) {
        // Read on every outline query, so the radius follows the current density: at density 2, 16
        // dp gives 32 px.
        float radius = 16.0f * view.getResources().getDisplayMetrics().density;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
