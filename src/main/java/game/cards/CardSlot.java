/*
 * Stores a card and a pile by index and looks them up again in the shared cards and cardViews
 * arrays, so each getter returns what those arrays hold at call time.
 */
package game.cards;

import static com.app.resources.GameHelper.cardViews;
import static com.app.resources.GameHelper.cards;

public class CardSlot {
    private int cardIndex, pileIndex;

    public CardSlot(Card card, CardStack pile) {
        cardIndex = card.getCardIndex();
        pileIndex = pile.getIndex();
    }

    public Card getCard() {
        return cards[cardIndex];
    }

    public CardStack getPile() {
        return cardViews[pileIndex];
    }

    public int getPileIndex() {
        return pileIndex;
    }
}
