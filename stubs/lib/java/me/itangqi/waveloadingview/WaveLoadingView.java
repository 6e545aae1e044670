// Stand-in for WaveLoadingView (me.itangqi.waveloadingview:library), which no registry here serves:
// a shape filled from the bottom up to the progress value, without the wave animation.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {
    /**
     * Only two of the library's shapes; it also offers TRIANGLE and RECTANGLE.
     */
    public enum ShapeType { CIRCLE, SQUARE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ShapeType shapeType = ShapeType.CIRCLE;
    private int progressValue;
    private float bottomTitleSize;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setBottomTitleSize(float size) {
        bottomTitleSize = size;
        invalidate();
    }

    public void setProgressValue(int progress) {
        progressValue = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f;
        canvas.save();
        float fill = h - h * progressValue / 100f;
        paint.setColor(Color.LTGRAY);
        if (shapeType == ShapeType.CIRCLE) canvas.drawCircle(w / 2f, h / 2f, r, paint); else canvas.drawRect(0, 0, w, h, paint);
        canvas.clipRect(0, fill, w, h);
        paint.setColor(Color.rgb(33, 150, 243));
        if (shapeType == ShapeType.CIRCLE) canvas.drawCircle(w / 2f, h / 2f, r, paint); else canvas.drawRect(0, 0, w, h, paint);
        canvas.restore();
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(bottomTitleSize * getResources().getDisplayMetrics().scaledDensity);
        // Always draws the progress percentage, where the library draws the bottom title text set
        // through setBottomTitle.
        canvas.drawText(progressValue + "%", w / 2f, h * 0.8f, paint);
    }
}
