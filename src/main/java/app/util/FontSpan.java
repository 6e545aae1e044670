/*
 * A span that sets one fixed Typeface on the paint both when text is measured and when it is
 * drawn. Setting it in both places keeps line widths and layout in step with the glyphs that are
 * drawn.
 */
package app.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws its text in a given Typeface, such as a font resource (TypefaceSpan takes a
 * Typeface only from API 28).
 */
public class FontSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public FontSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
