/*
 * Static pass-throughs to platform text and view calls: making a PrecomputedText.Params builder,
 * building it without keeping the result, and marking a view as an accessibility heading.
 */
package text;

import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.View;

public abstract class TextCompat {

    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    public static void markAccessibilityHeading(View view) {
        view.setAccessibilityHeading(true);
    }
}
