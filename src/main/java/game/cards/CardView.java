/*
 * Image view for either a card or a stack that tracks whether an animation is running and can
 * defer a move until it ends. moveAfterAnimation only records a target; onAnimationEnd clears the
 * finished animation and then applies that target. The constructor sets the card or stack mode
 * once.
 */
package game.cards;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

public class CardView extends AppCompatImageView {
    public boolean isCardMode() {
        return cardMode;
    }

    public boolean isStackMode() {
        return stackMode;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void moveAfterAnimation(float x, float y) {
        pendingMove = true;
        // If no animation ends afterwards, the stored target is never applied.
        targetX = x;
        targetY = y;
    }

    public void cancelAnimation() {
        animating = false;
        clearAnimation();
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        animating = false;

        if (pendingMove) {
            pendingMove = false;
            // The finished animation is cleared before placing the view so the new position is set
            // on a view with no animation attached.
            clearAnimation();
            setX(targetX);
            setY(targetY);
        }
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        animating = true;
    }

    public CardView(@NonNull Context context, View.OnTouchListener touchListener, CardType type, int id) {
        super(context);
        if (touchListener != null) setOnTouchListener(touchListener);
        setId(id);
        // A null type makes this switch throw NullPointerException, so callers must pass CARD or
        // STACK.
        switch (type) {
            case CARD:
                cardMode = true;
                break;
            case STACK:
                stackMode = true;
                break;
            default:
                break;
        }
    }

    private boolean stackMode, cardMode, animating, pendingMove;
    private float targetX, targetY;

    public enum CardType {
        CARD,
        STACK
    }
}
