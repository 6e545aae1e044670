/*
 * Animates the card views of a game: moving a card to a pile, flipping it, fading it, sliding it,
 * and an end-of-game sequence. moveCardToPile chains four steps: a translation, a snap to the pile
 * slot, fadeOutCard, then fadeInCard, which calls restorePosition. revealCard plays one inflated
 * animator and, when it ends, turnCard plays a second one that switches the shown side.
 * dealToCenter slides every card to the middle and starts the controller. Its listener then uses
 * dealPhase to scatter the cards on the first pass and show the won dialog on the second. Move
 * durations grow with distance measured in card widths.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.app.resources.GameHelper;
import com.app.resources.R;
import com.garlalia.app.activity.GameManager;

import java.util.Random;

import game.cards.Card;
import game.cards.CardController;
import game.cards.CardStack;
import game.cards.CardView;

public class CardAnimator {

    private GameManager gameManager;
    /**
     * Read once in the constructor, so this instance keeps that value; moveCardToPile and
     * animateCardTo divide their durations by it, but slideCardTo does not.
     */
    private float speedScale;
    /**
     * Its listener holds the two-pass deal logic keyed on dealPhase, so each controller.start()
     * leads to one onAnimationsDone.
     */
    public CardController controller;

    public CardAnimator(GameManager gm) {

        gameManager = gm;
        speedScale = GameHelper.gameFlowPresenter.getAnimationSpeed();

        controller = new CardController(gameManager, new CardController.CardControllerListener() {

            @Override
            public boolean isCancelled() {
                // This listener never reports the controller's run as cancelled.
                return false;
            }

            @Override
            public void onAnimationsDone() {
                // first pass scatters the cards, the second one shows the won dialog
                if (dealPhase == 1) {
                    scatterCardsAroundEdges();
                    dealPhase = 2;
                    // Started again after dealPhase becomes 2, so the next onAnimationsDone takes
                    // the else branch.
                    controller.start();
                } else {
                    // Reset to 1 before the dialog so a later dealToCenter repeats the same two
                    // passes.
                    dealPhase = 1;

                    gameManager.showWonDialog();
                }
            }
        });


    }

    /**
     * Second half of revealCard's flip: the face or back is set when this animator begins, right
     * after revealCard's first animator has ended.
     */
    private void turnCard(final Card card, final boolean faceUp) {
        //faceUp - is game(!) card is face up
        AnimatorSet set = (AnimatorSet) AnimatorInflater
                .loadAnimator(gameManager,
                        R.animator.card_from_middle);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if(faceUp){
                    card.showFace();

                } else {

                    card.showBack();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });



        // The inflated set has no target until this call, so it must come before start().
        set.setTarget(card.view);
        set.start();
    }

    /**
     * Third step of the moveCardToPile chain, started once the card has been snapped to its pile
     * slot.
     */
    private void fadeOutCard(final Card card) {

        Animation fadeOut = AnimationUtils.loadAnimation(gameManager.getApplicationContext(), R.anim.card_fade_out);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


                // The card stays invisible between the two fades; fadeInCard makes it visible
                // again only after restorePosition has run.
                card.view.setVisibility(View.INVISIBLE);

                fadeInCard(card);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        card.view.startAnimation(fadeOut);


    }

    private void fadeInCard(final Card card) {

        Animation fadeIn = AnimationUtils.loadAnimation(gameManager.getApplicationContext(), R.anim.card_fade_in);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                //apply the final stage: position
                card.restorePosition();

                card.view.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        card.view.startAnimation(fadeIn);


    }


    /**
     * raiseView comes before the move, and savePosition records state that fadeInCard later
     * restores. id selects the slot within pile that getCardPosition returns.
     */
    public void moveCardToPile(final Card card, final int id, final CardStack pile) {
        card.raiseView();
        card.savePosition();

        PointF pos = pile.getCardPosition(id);

        float x1 = pos.x, y1 = pos.y, x0, y0;

        x0 = card.getViewX();
        y0 = card.getViewY();

        // The distance is truncated to whole pixels before it feeds the duration below.
        int distance = (int) Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));

        // TranslateAnimation deltas are relative to the view's current place; they shift only the
        // drawing, and the view's x and y stay unchanged.
        Animation translate = new TranslateAnimation(0, x1 - x0, 0, y1 - y0);

        try {
            // Card width divides as an int, so ArithmeticException is thrown only when getWidth()
            // is 0; speedScale then divides as a float. For a 300 px move with width 150 and
            // speedScale 2: 30000 / 150 = 200, then 200 / 2 = 100 ms.
            translate.setDuration((long) (100 * distance / card.getWidth() / speedScale));
        }catch (ArithmeticException e) {

            translate.setDuration(100);//default
            Log.e("Animate moveCard()", e.toString());
        }


        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Because the translation left x and y unchanged, the view is set to the pile slot
                // here, queried again through getCardPosition, before fading starts.
                PointF pos = pile.getCardPosition(id);

                card.view.setX(pos.x);
                card.view.setY(pos.y);


                fadeOutCard(card);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        card.view.startAnimation(translate);
    }

    /**
     * Returns at the first card whose view reports animating; a null card array counts as no
     * animation.
     */
    public boolean isAnyCardAnimating() {
        //get all cards
        //go through the list

        if(GameHelper.cards != null) {
            for (Card card : GameHelper.cards) {
                //check animation state
                if (card.view.isAnimating()) {
                    return true;

                }
            }
        }

        return false;
    }

    /**
     * First half of a flip: card_to_middle runs on the view, and its end listener hands the same
     * faceUp to turnCard.
     */
    public void revealCard(final Card card, final boolean faceUp) {

        AnimatorSet set = (AnimatorSet) AnimatorInflater
                .loadAnimator(gameManager,
                        R.animator.card_to_middle);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                turnCard(card, faceUp);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });



        set.setTarget(card.view);
        set.start();



    }

    public void animateCardTo(final Card card, float x, float y) {
        CardView view = card.view;
        // The distance is measured from the view's current x and y, the same values used for the
        // deltas below.
        int distance = (int) Math.sqrt(Math.pow(x - view.getX(), 2) + Math.pow(y - view.getY(), 2));

        Animation translate = new TranslateAnimation(0, x - view.getX(), 0, y - view.getY());



        try {
            // Same formula as moveCardToPile: 300 px with card width 150 and speedScale 1 gives
            // 30000 / 150 = 200, then 200 / 1 = 200 ms.
            translate.setDuration((long) (100 * distance / card.getWidth() /speedScale));
        }catch (ArithmeticException e) {

            translate.setDuration(100);//default
            Log.e("Animate moveCard()", e.toString());
        }


        // Fill is enabled, and moveAfterAnimation is registered before the animation starts so the
        // view can take x and y when it finishes.
        translate.setFillEnabled(true);

        view.moveAfterAnimation(x, y);
        view.startAnimation(translate);
    }

    /**
     * Used by dealToCenter and scatterCardsAroundEdges; a card whose isMovable() is true returns
     * early and keeps its place.
     */
    public void slideCardTo(final Card card, float x, float y) {
        CardView view = card.view;



        if (card.isMovable()) {
            //dont move the card
            return;
        }

        int distance = (int) Math.sqrt(Math.pow(x - view.getX(), 2) + Math.pow(y - view.getY(), 2));

        Animation translate = new TranslateAnimation(0, x - view.getX(), 0, y - view.getY());



        try {
            // speedScale is not applied here, so 300 px with width 150 always takes 200 ms; a zero
            // width falls back to 200 ms.
            translate.setDuration((long) (100 * distance / card.getWidth()));
        }catch (ArithmeticException e) {

            translate.setDuration(200);//default
            Log.e("Animate moveCard()", e.toString());
        }


        translate.setFillEnabled(true);

        view.moveAfterAnimation(x, y);
        view.startAnimation(translate);


    }

    /**
     * Reads GameHelper.cards without a null check, so the array must be set before this is called.
     */
    public void stopAllCards() {

        for(Card card : GameHelper.cards) {
            card.view.cancelAnimation();
        }
    }

    public void fadeInButton() {
        Animation fadeIn = AnimationUtils.loadAnimation(gameManager.getApplicationContext(), R.anim.button_fade_in);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // Visibility is switched at the start so the button is shown while its fade-in
                // plays.
                gameManager.autoCompleteButton.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        gameManager.autoCompleteButton.startAnimation(fadeIn);


    }

    /**
     * 1 before the controller's first pass after dealToCenter, 2 while the scatter slides run; the
     * controller listener reads and resets it.
     */
    int dealPhase = 1;

    public void dealToCenter() {

        // centre of the layout, offset by half a card
        float x, y;
        // With no cards there is no size to offset by, so the plain centre is used and the loop
        // below does nothing.
        if (GameHelper.cards.length > 0) {

            // The first card's size stands for every card. With width 1080 and card width 150 the
            // offset is 540 - 75 = 465, using int division.
            x = gameManager.mainGameLayout.getWidth() / 2 - GameHelper.cards[0].getWidth() / 2;
            y = gameManager.mainGameLayout.getHeight() / 2 - GameHelper.cards[0].getHeight() / 2;
        } else {
            x = gameManager.mainGameLayout.getWidth() / 2;
            y = gameManager.mainGameLayout.getHeight() / 2;
        }
        for (Card card : GameHelper.cards) {
            slideCardTo(card, x, y);
        }
        // The timer stops before the controller starts the first of its two passes.
        GameHelper.timer.stop();
        controller.start();




    }

    /**
     * Each position lies one card size past a layout edge: x equals the layout width on the right,
     * y is height plus h at the bottom, x is -w on the left and y is -h on the top.
     */
    public void scatterCardsAroundEdges() {

        Random rand = new Random();

        int w = 0, h = 0;
        if(GameHelper.cards.length > 0) {
            w = GameHelper.cards[0].getWidth();
            h = GameHelper.cards[0].getHeight();
        }

        // place the cards along the right, bottom, left and top edges in turn;
        // each new edge starts at a random offset
        int side = 0;
        // Offset along the current edge, advanced by one card width or height for each card.
        int edgeOffset = 0;

        // All targets are worked out first, then the second loop slides each card to its slot.
        PointF[] tempPos = new PointF[GameHelper.cards.length];

        for(int i=0; i<GameHelper.cards.length; i++) {
            // side 0 (default) is right, then 1 bottom, 2 left, 3 top, then back to right. With
            // height 1920 and h 200, the right edge takes ten cards at offsets 0 to 1800; the
            // tenth pushes edgeOffset to 2000, which starts the bottom edge at a random offset
            // below 200.
            switch (side) {
                case 1 : {
                    //go along the bottom
                    tempPos[i] = new PointF(edgeOffset, gameManager.mainGameLayout.getHeight() + h);
                    edgeOffset += w;
                    if (edgeOffset >= gameManager.mainGameLayout.getWidth()) {

                        // nextInt needs a positive bound, so a card size of 0 throws here. With
                        // width 1080 and w 150, eight cards fill the bottom edge starting from
                        // edgeOffset = 0.
                        edgeOffset = rand.nextInt(w);
                        side = 2;
                    }
                    break;
                }
                case 2 : {
                    //go along the left
                    tempPos[i] = new PointF(-w, edgeOffset);
                    edgeOffset += h;
                    if (edgeOffset >= gameManager.mainGameLayout.getHeight()) {

                        edgeOffset = rand.nextInt(h);
                        side = 3;
                    }
                    break;
                }
                case 3 : {
                    //go along the top
                    tempPos[i] = new PointF(edgeOffset, -h);
                    edgeOffset += w;
                    if (edgeOffset >= gameManager.mainGameLayout.getWidth()) {

                        edgeOffset = rand.nextInt(w);
                        side = 0;
                    }
                    break;
                }
                default : {
                    //go along the right
                    tempPos[i] = new PointF(gameManager.mainGameLayout.getWidth(), edgeOffset);
                    edgeOffset += h;
                    if (edgeOffset >= gameManager.mainGameLayout.getHeight()) {

                        edgeOffset = rand.nextInt(h);
                        side = 1;
                    }
                    break;
                }

            }

        }

        for(int i=0; i<GameHelper.cards.length; i++) {
            Card card = GameHelper.cards[i];
            PointF p = tempPos[i];

            // Cards that slideCardTo skips for being movable stay where they are and are not
            // scattered.
            slideCardTo(card, p.x, p.y);

        }


    }



}
