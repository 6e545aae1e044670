/*
 * Paints outlined text by drawing the same layout twice per frame through the inherited onDraw,
 * changing the shared Paint and the text color in between; invalidate is overridden so that those
 * color changes do not trigger further frames.
 */
package com.garlalia.app.classes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that draws its text with a black outline behind the normal fill.
 */
public class OutlineTextView extends AppCompatTextView {

    private final float outlineWidth;
    private boolean drawingOutline;

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 2 dp in pixels, so 6 px at density 3; the stroke straddles the glyph edges and
        // the fill pass covers its inner half.
        outlineWidth = 2 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * onDraw swaps the text color twice per frame. Each swap would request a redraw, so those
     * requests are dropped while it draws.
     */
    @Override
    public void invalidate() {
        if (!drawingOutline) {
            super.invalidate();
        }
    }

    /**
     * Draws the text twice: first stroked in the outline color, then filled in the text color on
     * top of it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawingOutline = true;
        ColorStateList textColors = getTextColors();
        Paint paint = getPaint();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(outlineWidth);
        setTextColor(Color.BLACK);
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);
        // Restores the original state list rather than a single color, so pressed or disabled
        // colors still apply.
        setTextColor(textColors);
        super.onDraw(canvas);
        drawingOutline = false;
    }
}
