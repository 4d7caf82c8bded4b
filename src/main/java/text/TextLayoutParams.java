/*
 * Holds the four inputs that shape text layout (paint, direction, break strategy and hyphenation
 * frequency) and gives them value equality. Instances come from explicit values or from an
 * existing PrecomputedText.Params. equals compares the paint attribute by attribute rather than by
 * identity, so two distinct paints set up alike give equal instances.
 */
package text;

import android.graphics.Paint;
import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextLayoutParams {

    public final TextPaint paint;
    public final TextDirectionHeuristic direction;
    public final int breakStrategy;
    public final int hyphenationFrequency;

    public TextLayoutParams(TextPaint paint, TextDirectionHeuristic direction, int breakStrategy, int hyphenationFrequency) {
        // On Q and later the values are also fed to a platform PrecomputedText.Params builder and
        // built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            TextCompat.buildParams(TextCompat.createParamsBuilder(paint)
                      .setBreakStrategy(breakStrategy)
                      .setHyphenationFrequency(hyphenationFrequency)
                      .setTextDirection(direction));
        }
        this.paint = paint;
        this.direction = direction;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    /**
     * Takes the four values straight from an existing platform Params.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.direction = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TextLayoutParams)) return false;
        TextLayoutParams p = (TextLayoutParams) other;
        Paint paint = this.paint;
        // The cheap int comparisons come first; then each paint attribute is compared in turn, and
        // the first difference returns false.
        if (this.breakStrategy != p.breakStrategy || this.hyphenationFrequency != p.hyphenationFrequency) {
            return false;
        } else if (paint.getTextSize() != p.paint.getTextSize()) {
            return false;
        } else if (paint.getTextScaleX() != p.paint.getTextScaleX()) {
            return false;
        } else if (paint.getTextSkewX() != p.paint.getTextSkewX()) {
            return false;
        } else if (paint.getLetterSpacing() != p.paint.getLetterSpacing()) {
            return false;
        } else if (paint.isElegantTextHeight() != p.paint.isElegantTextHeight()) {
            return false;
        } else if (!TextUtils.equals(paint.getFontFeatureSettings(), p.paint.getFontFeatureSettings())) {
            return false;
        } else if (paint.getFlags() != p.paint.getFlags()) {
            return false;
        } else if (!paint.getTextLocales().equals(p.paint.getTextLocales())) {
            return false;
        } else if (paint.getTypeface() == null) {
            if (p.paint.getTypeface() != null) {
                return false;
            } else {
                return this.direction == p.direction;
            }
        } else if (!paint.getTypeface().equals(p.paint.getTypeface())) {
            return false;
        } else {
            return this.direction == p.direction;
        }
    }

    @Override
    public final int hashCode() {
        Paint paint = this.paint;
        // Hashes a subset of what equals compares, so equal instances hash alike.
        return Objects.hash(paint.getTextSize(), paint.getTextScaleX(), paint.getTextSkewX(),
                paint.getLetterSpacing(), paint.getFlags(), paint.getTextLocales(),
                paint.getTypeface(), paint.isElegantTextHeight(), this.direction,
                this.breakStrategy, this.hyphenationFrequency);
    }

    @Override
    public final String toString() {
        // Lists the paint's font variation settings, which equals does not compare, and leaves out
        // font feature settings, which it does compare.
        Paint paint = this.paint;
        StringBuilder b = new StringBuilder("{");
        b.append("textSize=").append(paint.getTextSize());
        b.append(", textScaleX=").append(paint.getTextScaleX());
        b.append(", textSkewX=").append(paint.getTextSkewX());
        b.append(", letterSpacing=").append(paint.getLetterSpacing());
        b.append(", elegantTextHeight=").append(paint.isElegantTextHeight());
        b.append(", textLocale=").append(paint.getTextLocales());
        b.append(", typeface=").append(paint.getTypeface());
        b.append(", variationSettings=").append(paint.getFontVariationSettings());
        b.append(", textDir=").append(direction);
        b.append(", breakStrategy=").append(breakStrategy);
        b.append(", hyphenationFrequency=").append(hyphenationFrequency);
        b.append("}");
        return b.toString();
    }
}
