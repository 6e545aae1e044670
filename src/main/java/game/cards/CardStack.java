/*
 * Holds an ordered card list, where index 0 is the bottom card and the last index is the top,
 * together with the pile's board geometry. Positions, bounds and hit tests are all worked out from
 * left and top plus the offsets and a spacing that shrinks as cards are added. applyLayout writes
 * those positions onto the views on the main thread. addCard and clearCards keep each card's pile
 * reference in step with the list.
 */
package game.cards;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * A pile of cards on the table: a hand, the play pile or the pick stack. Cards fan out to the
 * right, at most {@code spacing} apart and never wider than {@code width} in all. The empty-pile
 * outline is {@code view}.
 */
public class CardStack {

    /** A hit rectangle in board coordinates. */
    public static class Rect {
        public float left, top, right, bottom;

        public Rect(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public boolean containsPoint(float x, float y) {
            // Edges are inclusive, so a touch exactly on the border counts as a hit.
            return x >= left && x <= right && y >= top && y <= bottom;
        }
    }

    private final ArrayList<Card> cards = new ArrayList<>();
    private final int stackId;
    public View view;
    private float left, top;
    private int width, height, spacing;
    private int offsetX, offsetY;
    /**
     * A lower bound for getStartIndex.
     */
    private int startIndex = 0;
    /**
     * Card indices recorded by saveState, bottom first.
     */
    private ArrayList<Integer> savedState = new ArrayList<>();

    public CardStack(int stackId) {
        this.stackId = stackId;
    }

    /** A copy without cards: same id, view and geometry. */
    public CardStack(CardStack other) {
        // The new stack starts with no cards, startIndex 0 and no saved state.
        this.stackId = other.stackId;
        this.view = other.view;
        this.left = other.left;
        this.top = other.top;
        this.width = other.width;
        this.height = other.height;
        this.spacing = other.spacing;
        this.offsetX = other.offsetX;
        this.offsetY = other.offsetY;
    }

    // ----- cards -----

    public Card getCard(int index) {
        return cards.get(index);
    }

    public Card getCardAt(int index) {
        return cards.get(index);
    }

    /** Counted from the top: 0 is the last card added (AK47 picks the pile's top card by it). */
    public Card getCardByIndex(int index) {
        // With five cards, index 0 reads cards.get(4) and index 4 reads cards.get(0); anything
        // beyond that throws IndexOutOfBoundsException.
        return cards.get(cards.size() - 1 - index);
    }

    /** The last card added, or null for an empty stack. */
    public Card getTopCard() {
        return cards.isEmpty() ? null : cards.get(cards.size() - 1);
    }

    public int size() {
        return cards.size();
    }

    public int getSize() {
        return cards.size();
    }

    public int getCardCount() {
        return cards.size();
    }

    public boolean isEmpty() {
        return cards.isEmpty();
    }

    public int indexOf(Card card) {
        return cards.indexOf(card);
    }

    public void addCard(Card card) {
        cards.add(card);
        card.setPile(this);
    }

    public void removeCard(Card card) {
        // Only the list changes; the card keeps its pile reference. If the same card appears
        // twice, only the first entry is removed.
        cards.remove(card);
    }

    /** Takes the card off this stack; the card no longer points at a pile. */
    public Card removeCardAt(int index) {
        Card card = cards.get(index);
        card.removeFromPile();
        return card;
    }

    public void clearCards() {
        // Loops over a copy, so the loop is unaffected if setPile changes this list.
        for (Card card : new ArrayList<>(cards)) card.setPile(null);
        cards.clear();
    }

    /** Index of the first face-up card, or -1 when every card is face down. */
    public int getFirstFaceUpIndex() {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).isFaceUp()) return i;
        }
        return -1;
    }

    public int getStartIndex() {
        // An empty stack gives -1. Four cards with only index 3 face up give 3; all face down
        // gives 0, since -1 is raised to 0. startIndex can push the result higher.
        return cards.isEmpty() ? -1 : Math.max(startIndex, Math.max(getFirstFaceUpIndex(), 0));
    }

    public int getIndex() {
        return stackId;
    }

    public int getStackId() {
        return stackId;
    }

    public void revealCards() {
        for (Card card : cards) {
            if (!card.isFaceUp()) card.turnFaceUp();
        }
    }

    public void saveState() {
        // Replaces the whole snapshot rather than adding to it.
        savedState = new ArrayList<>();
        for (Card card : cards) savedState.add(card.getCardIndex());
    }

    // ----- geometry -----

    public void setWidth(int value) {
        width = value;
    }

    public void setHeight(int value) {
        height = value;
    }

    public void setSpacing(int value) {
        spacing = value;
    }

    public void setOffsetX(int value) {
        offsetX = value;
    }

    public void setOffsetY(int value) {
        offsetY = value;
    }

    public void setLeft(float value) {
        left = value;
    }

    public void setTop(float value) {
        top = value;
    }

    public void setX(float value) {
        // Unlike setLeft, this moves the views at once through applyLayout.
        left = value;
        applyLayout();
    }

    public float getX() {
        return left;
    }

    public float getY() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Takes the whole layout width. */
    public void fitToLayout(ViewGroup layout) {
        // Before the layout has been measured, its width is 0.
        width = layout.getWidth();
    }

    private int cardWidth() {
        // A positive explicit width on the outline wins. match_parent and wrap_content are
        // negative and 0 is skipped, so in those cases the first card's width is used, or 0 for an
        // empty stack.
        if (view != null && view.getLayoutParams() != null && view.getLayoutParams().width > 0) {
            return view.getLayoutParams().width;
        }
        return cards.isEmpty() ? 0 : cards.get(0).getWidth();
    }

    /** Distance between neighbouring cards: the spacing, shrunk so the fan stays within width. */
    private float currentSpacing() {
        int n = cards.size();
        if (n <= 1) return 0;
        // Example: width 300, card width 100, five cards and spacing 60 give fit 200 / 4 = 50, so
        // the cards sit 50 apart and the fan is exactly 300 wide. If width is below the card
        // width, the max makes fit 0 and all the cards stack on one spot.
        float fit = (float) (Math.max(width, cardWidth()) - cardWidth()) / (n - 1);
        return Math.max(0f, Math.min(spacing, fit));
    }

    public RectF getBounds() {
        float w = cardWidth() + currentSpacing() * Math.max(0, cards.size() - 1);
        return new RectF(left + offsetX, top + offsetY, left + offsetX + w, top + offsetY + height);
    }

    public Rect getRect() {
        RectF b = getBounds();
        return new Rect(b.left, b.top, Math.max(b.right, b.left + cardWidth()), b.bottom);
    }

    public boolean containsPoint(float x, float y) {
        return getRect().containsPoint(x, y);
    }

    /** Position of card {@code index} on the board. */
    public PointF getCardPosition(int index) {
        // The y is the same for every index, and index is not checked, so passing size() gives the
        // slot where the next card would land.
        return new PointF(left + offsetX + currentSpacing() * index, top + offsetY);
    }

    public float getDealX() {
        return left + offsetX;
    }

    public float getDealY() {
        return top + offsetY;
    }

    /** Re-reads the card size after a width change; the next applyLayout uses it. */
    public void refreshSize() {
        if (view != null && view.getLayoutParams() != null) {
            // Only height is touched, and it only grows: a smaller layout height leaves it
            // unchanged.
            height = Math.max(height, view.getLayoutParams().height);
        }
    }

    /** Puts the outline and every card at its place, the last card on top. */
    public void applyLayout() {
        // Views may only be moved on the main thread. From any other thread the call reposts
        // itself and returns, so positions are worked out when it actually runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::applyLayout);
            return;
        }
        if (view != null) {
            view.setX(left + offsetX);
            view.setY(top + offsetY);
        }
        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            // Cards without a view are skipped, and so are animating ones, so a running animation
            // is not overridden.
            if (card.view == null || card.view.isAnimating()) continue;
            PointF p = getCardPosition(i);
            card.view.setX(p.x);
            card.view.setY(p.y);
            card.view.bringToFront();
        }
    }

    /** Adds the outline and the cards' views to the board. */
    public void attachTo(ViewGroup layout) {
        // Only views without a parent are added, since addView throws for a child that already has
        // one; attaching twice therefore adds nothing.
        if (view != null && view.getParent() == null) layout.addView(view);
        for (Card card : cards) {
            if (card.view != null && card.view.getParent() == null) layout.addView(card.view);
        }
        // Positions are applied right away only for a RelativeLayout; other layouts get them at
        // the next applyLayout.
        if (layout instanceof RelativeLayout) applyLayout();
    }
}
