/*
 * Runs once each time a screen opens. The constructor either shows the root layout at once, or
 * hides it and waits for the first layout pass. reveal then grows a circle from the given centre
 * until it passes the view's edges. The listener removes itself on its first call, so the
 * animation runs only once, and the view stays invisible until the animation starts.
 */
package app.util;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

/**
 * Opens a screen with a circular reveal of its root layout. The centre comes from the intent
 * extras EXTRA_CIRCULAR_REVEAL_X/Y, which the opening screen takes from the tapped item.
 */
public class RevealAnimator {

    private final LinearLayout rootLayout;

    /**
     * Only "CIRCULAR_REVEAL" with both centre extras animates; otherwise the layout is shown as
     * is. The reveal starts once the layout has its size.
     */
    public RevealAnimator(LinearLayout rootLayout, Intent intent, Activity activity, String animationType) {
        this.rootLayout = rootLayout;

        if (!"CIRCULAR_REVEAL".equals(animationType)
                || !intent.hasExtra("EXTRA_CIRCULAR_REVEAL_X")
                || !intent.hasExtra("EXTRA_CIRCULAR_REVEAL_Y")) {
            rootLayout.setVisibility(View.VISIBLE);
            return;
        }

        // The 0 defaults are never used, because both extras were checked above.
        final int revealX = intent.getIntExtra("EXTRA_CIRCULAR_REVEAL_X", 0);
        final int revealY = intent.getIntExtra("EXTRA_CIRCULAR_REVEAL_Y", 0);
        // Invisible rather than gone, so the layout is still measured and the global-layout
        // callback fires with a real size.
        rootLayout.setVisibility(View.INVISIBLE);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so later layout passes don't start the reveal again.
                RevealAnimator.this.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                reveal(revealX, revealY);
            }
        });
    }

    private void reveal(int x, int y) {
        // 1.1 times the larger side covers the corners from any centre inside the view.
        float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);
        // For example, a 1080 by 1920 layout gives a final radius of 2112.
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, x, y, 0, finalRadius);
        circularReveal.setDuration(400);
        circularReveal.setInterpolator(new AccelerateInterpolator());
        rootLayout.setVisibility(View.VISIBLE);
        circularReveal.start();
    }
}
