/*
 * Flips a two-sided card by inflating four animator resources and pairing them into two sets. The
 * left-in and left-out animators target the front view, and the right-in and right-out animators
 * target the back view. The set named by showFront starts; the other set is built but never
 * started.
 */
package app.util;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import com.app.resources.R;

public abstract class CardFlipAnimator {
    public static void flipCards(Context context, View front, View back, boolean showFront) {
        // Each call inflates new animator instances, so sets from an earlier call are not reused
        // by this one.
        final AnimatorSet frontFlipIn = (AnimatorSet) AnimatorInflater
                .loadAnimator(context, R.animator.card_flip_left_in);
        final AnimatorSet backFlipOut = (AnimatorSet) AnimatorInflater
                .loadAnimator(context, R.animator.card_flip_right_out);
        final AnimatorSet frontFlipOut = (AnimatorSet) AnimatorInflater
                .loadAnimator(context, R.animator.card_flip_left_out);
        final AnimatorSet backFlipIn = (AnimatorSet) AnimatorInflater
                .loadAnimator(context, R.animator.card_flip_right_in);

        final AnimatorSet showFrontSet, showBackSet;

        showFrontSet = new AnimatorSet();
        showBackSet = new AnimatorSet();

        frontFlipIn.setTarget(front);
        backFlipOut.setTarget(back);
        showFrontSet.playTogether(frontFlipIn, backFlipOut);

        frontFlipOut.setTarget(front);
        backFlipIn.setTarget(back);
        showBackSet.playTogether(backFlipIn, frontFlipOut);

        if (showFront) {
            showFrontSet.start();
        } else {
            showBackSet.start();
        }
    }
}
