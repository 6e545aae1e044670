/*
 * Animates a wrapped drawable so it scrolls downward in an endless loop over its bounds. The
 * content is painted twice, one copy stacked directly above the other. The canvas is shifted by an
 * offset that a repeating linear animator moves from 0 to the bounds height every 3 seconds. When
 * the offset reaches the height, the upper copy sits where the lower one started, so each restart
 * looks seamless. Bounds changes restart the animation with the new height.
 */
package app.util;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import logging.Logger;

public class ScrollingDrawable extends Drawable implements Animatable {

    private final Rect clipRect = new Rect();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint();
    private Drawable drawable;
    private ValueAnimator animator;
    private int height = 0;
    private float offset;

    public ScrollingDrawable(Resources res, int resId) {
        paint.setAntiAlias(true);
        drawable = res.getDrawable(resId);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.getClipBounds(clipRect);
        matrix.reset();
        matrix.postTranslate(0, offset);
        // Fills the whole clip with the paint before drawing the content. setAlpha and
        // setColorFilter affect only this fill, not the wrapped drawable.
        canvas.drawPaint(paint);
        canvas.save();
        canvas.concat(matrix);
        if (drawable != null) {
            // Places the first copy one clip height above. E.g. with clip top 0 and bottom 200 it
            // spans -200 to 0, and it slides into 0 to 200 as the offset reaches 200.
            drawable.setBounds(clipRect.left, clipRect.top - (clipRect.bottom - clipRect.top), clipRect.right, clipRect.bottom - (clipRect.bottom - clipRect.top));
            drawable.draw(canvas);
            drawable.setBounds(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
            drawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Logger.log("on change height, %s", getBounds().height());
        // Every bounds change restarts scrolling. The animator is built only once, but each
        // start() resets its range to the current height.
        start();
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public void start() {
        height = getBounds().height();
        Logger.log("height, %s", height);
        // A zero height would give an empty range, so nothing starts until the drawable has real
        // bounds.
        if(height==0) {
            return;
        }
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, height);
            animator.setDuration(3000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offset = (float) animation.getAnimatedValue();
                    invalidateSelf();
                }
            });
        }
        // The range is refreshed on every start, so a reused animator follows the latest height.
        animator.setFloatValues(0, height);
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Dropping the animator makes the next start build a fresh one with its listener.
            animator = null;
        }
    }
}
