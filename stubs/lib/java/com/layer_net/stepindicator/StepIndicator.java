// Stand-in for step-indicator (com.layer-net:step-indicator), which no registry here serves:
// a row of step dots, those up to the current step filled.
package com.layer_net.stepindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StepIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int stepsCount = 1;
    private int currentStepPosition;

    public StepIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStepsCount(int stepsCount) {
        this.stepsCount = Math.max(1, stepsCount);
        invalidate();
    }

    public void setCurrentStepPosition(int currentStepPosition) {
        this.currentStepPosition = currentStepPosition;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) stepsCount, r = Math.min(step, getHeight()) / 4f;
        for (int i = 0; i < stepsCount; i++) {
            paint.setColor(i <= currentStepPosition ? Color.rgb(46, 125, 50) : Color.LTGRAY);
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, r, paint);
        }
    }
}
