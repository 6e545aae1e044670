/*
 * Holds card-move records as Entry objects that pair the moved cards with their source stacks by
 * index. Each Entry copies both lists when it is built, so later changes to the caller's lists do
 * not alter it. GameHelper.DeckManager creates and keeps these entries.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

import game.cards.Card;
import game.cards.CardStack;

/**
 * The record of card moves. Each entry holds the cards that moved together and, at the same
 * positions, the stacks they came from.
 */
public class Pile {

    public static class Entry {
        private final List<Card> cards;
        private final List<CardStack> stacks;

        public Entry(List<Card> cards, List<CardStack> stacks) {
            this.cards = new ArrayList<>(cards);
            this.stacks = new ArrayList<>(stacks);
        }

        public List<Card> getCards() {
            return cards;
        }

        public List<CardStack> getStacks() {
            return stacks;
        }
    }
}
