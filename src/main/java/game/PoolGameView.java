// A plain STAND-IN for the pool game's renderer, which the tree lacks (a whole game engine is not rebuilt here).
package game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** Draws an empty pool table; pause and resume only stop and restart its drawing. */
public class PoolGameView extends View {
    private final Paint cloth = new Paint();
    /**
     * While set, onDraw returns at once; pause() does not invalidate, so the view changes only at
     * its next redraw.
     */
    private boolean paused;

    public PoolGameView(Context context) {
        super(context);
        cloth.setColor(Color.rgb(27, 94, 32));
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // invalidate() asks for a redraw, so drawing starts again at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paused) return;
        canvas.drawColor(Color.rgb(93, 64, 55));
        // The border is a twelfth of the shorter side: on a 1200 by 600 view it is 50 pixels, and
        // the cloth spans 50 to 1150 across and 50 to 550 down.
        int rim = Math.min(getWidth(), getHeight()) / 12;
        canvas.drawRect(rim, rim, getWidth() - rim, getHeight() - rim, cloth);
    }
}
