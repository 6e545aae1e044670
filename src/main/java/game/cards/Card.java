/*
 * Models one playing card and ties its rank and suit to an on-screen CardView and the CardStack
 * that holds it. Face and back bitmaps are static and shared, and the static methods reload them
 * and then redraw every card in the shared cards array. Instance methods always update fields such
 * as faceUp, but touch the view only while isPaused is false. toggleFaceUp differs from flip: it
 * changes the flag and notifies cardStacks, deckManager and soundPlayer, but does not redraw the
 * card.
 */
package game.cards;

import static com.app.resources.GameHelper.cardStacks;
import static com.app.resources.GameHelper.cards;
import static com.app.resources.GameHelper.currentGame;
import static com.app.resources.GameHelper.deckManager;
import static com.app.resources.GameHelper.gameFlowPresenter;
import static com.app.resources.GameHelper.isPaused;
import static com.app.resources.GameHelper.pointsTracker;
import static com.app.resources.GameHelper.resourceHelper;
import static com.app.resources.GameHelper.soundPlayer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;

import java.util.ArrayList;
import java.util.List;

public class Card {
    /**
     * showFace expects suit in 1..4 and rank in 1..13; the constructor's rank is always in 1..13.
     */
    private int suit, rank, cardIndex, width, height;
    private boolean faceUp, highlighted = false, highlightDisabled = false, movable;
    private PointF savedPos = new PointF();
    /**
     * Most instance methods dereference view, so it must be set before they run.
     */
    public CardView view;
    private CardStack pile;
    /**
     * Four blocks of 13 images, one per suit in suit order, indexed by (suit - 1) * 13 + rank - 1.
     */
    private static Bitmap[] faceImages = new Bitmap[52];
    public static Bitmap backImage;

    public static void reloadBackImage() {
        final int width = gameFlowPresenter.getCardWidth();
        final int height = gameFlowPresenter.getCardHeight();
        backImage = resourceHelper.loadBackImage(width, height);

        // cards may be null before a game exists, in which case only the shared image is replaced.
        final Card[] cardList = cards;
        if (cardList != null) {
            for (Card card : cardList)
                if (!card.isFaceUp()) card.showBack();
        }
    }

    public static void loadFaceImages() {
        final boolean alternate = gameFlowPresenter.useAlternateFaces();
        // The alternate option changes only the image sets used for the first and fourth blocks;
        // the middle two always use sets 2 and 3.
        final int clubsSet = !alternate ? 0 : 1, diamondsSet = !alternate ? 4 : 5;
        for (int i = 0; i < 13; ++i) {
            faceImages[i] = resourceHelper.loadFaceImage(i, clubsSet);
            faceImages[i + 13] = resourceHelper.loadFaceImage(i, 2);
            faceImages[i + 26] = resourceHelper.loadFaceImage(i, 3);
            faceImages[i + 39] = resourceHelper.loadFaceImage(i, diamondsSet);
        }

        final Card[] cardList = cards;
        if (cardList != null) {
            for (Card card : cardList)
                if (card.isFaceUp()) card.showFace();
        }
    }

    public static void saveCardStates() {
        final Card[] cardList = cards;
        // One entry per card in array order, so list position matches the card's position in
        // cards.
        final List<Integer> savedCards = new ArrayList<>(cardList.length);
        for (Card card : cardList) {
            // 0 = face down, 1 = face up, 2 = movable
            int state = card.faceUp ? 1 : 0;
            // Movable overrides the face flag, so state 2 does not record whether the card was
            // face up.
            if (card.movable) state = 2;
            savedCards.add(state);
        }

        gameFlowPresenter.storeCardStates(savedCards);
    }

    public void setHeight(int value) {
        height = value;
    }

    public void showBitmap(Bitmap image) {
        if (!isPaused) view.setImageBitmap(image);
    }

    public void highlight() {
        // Repeated calls do nothing until unhighlight; the tint is a translucent red (alpha 32)
        // drawn only over the card's own pixels.
        if (!highlighted && !highlightDisabled) {
            view.clearColorFilter();
            view.setColorFilter(Color.argb(32, 255, 0, 0), PorterDuff.Mode.SRC_ATOP);
            highlighted = true;
        }
    }

    public void dragTo(float x, float y) {
        if (movable) moveTo(x, y);
        if (!isPaused && (view.getX() != x || view.getY() != y))
            soundPlayer.onCardMoved(this, x, y);
    }

    public void moveTo(float x, float y) {
        if (!isPaused) {
            // Bringing the view to the front keeps a dragged card drawn above its neighbours.
            view.bringToFront();
            view.setX(x);
            view.setY(y);
        }
    }

    public void setPile(CardStack value) {
        pile = value;
    }

    public void setRank(int value) {
        rank = value;
    }

    public void setWidth(int value) {
        width = value;
    }

    public boolean canMoveTo(CardStack targetPile) {
        // Because && binds tighter than ||, an active pointsTracker skips the face-up checks, but
        // currentGame.canPlace must still agree; e.g. a face-down card onto an empty pile passes
        // only when pointsTracker is active.
        if (gameFlowPresenter.isAnyMoveAllowed()) return true;
        else if ((isFaceUp() && (targetPile.size() == 0
                || targetPile.getTopCard().isFaceUp())
                || pointsTracker.isActive())
                && currentGame.canPlace(targetPile, this))
            return true;
        else return false;
    }

    public void raiseView() {
        if (!isPaused) view.bringToFront();
    }

    public void flip() {
        // Unlike toggleFaceUp, this path redraws the card and sends no notifications.
        if (isFaceUp()) turnFaceDown();
        else turnFaceUp();
    }

    public void turnFaceDown() {
        faceUp = false;
        if (!isPaused) showBack();
    }

    public void turnFaceUp() {
        faceUp = true;
        if (!isPaused) showFace();
    }

    public void toggleFaceUp() {
        if (isFaceUp()) {
            faceUp = false;
            cardStacks.onCardHidden(this, getPile());

            if (!isPaused) soundPlayer.onCardFlipped(this, false);
        } else {
            faceUp = true;
            cardStacks.onCardShown(this, getPile());
            // Only revealing a card informs deckManager; hiding one does not.
            deckManager.onCardRevealed(this);

            if (!isPaused) soundPlayer.onCardFlipped(this, true);
        }
    }

    public int getSuit() {
        return suit;
    }

    public int getHeight() {
        return height;
    }

    public int getCardIndex() {
        return cardIndex;
    }

    public int indexInPile() {
        // indexInPile and getPileId need a pile; after removeFromPile they throw
        // NullPointerException.
        return getPile().indexOf(this);
    }

    public CardStack getPile() {
        return pile;
    }

    public int getPileId() {
        return pile.getIndex();
    }

    public int getRank() {
        return rank;
    }

    public int getWidth() {
        return width;
    }

    public float getViewX() {
        return view.getX();
    }

    public float getViewY() {
        return view.getY();
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isMovable() {
        return movable;
    }

    public boolean isFaceUp() {
        return faceUp;
    }

    public void removeFromPile() {
        // A second call finds pile null and does nothing.
        if (pile != null) {
            pile.removeCard(this);
            pile = null;
        }
    }

    public void unhighlight() {
        if (highlighted) {
            view.clearColorFilter();
            highlighted = false;
        }
    }

    public void restorePosition() {
        // Unlike moveTo this ignores isPaused, and restores (0, 0) if savePosition was never
        // called.
        view.setX(savedPos.x);
        view.setY(savedPos.y);
    }

    public void savePosition() {
        savedPos.x = view.getX();
        savedPos.y = view.getY();
    }

    public void showBack() {
        showBitmap(backImage);
    }

    public void showFace() {
        // Example: suit 3, rank 12 gives (3 - 1) * 13 + 12 - 1 = 37.
        showBitmap(faceImages[(suit - 1) * 13 + rank - 1]);
    }

    public void setSuit(int value) {
        suit = value;
    }

    public Card(int index) {
        cardIndex = index;
        // Indexes past 51 wrap, so several decks reuse the same ranks; index 70 gives 18,
        // suitOrder[1] and rank 6.
        suit = currentGame.suitOrder[(index % 52) / 13];
        rank = (index % 52) % 13 + 1;
    }
}
