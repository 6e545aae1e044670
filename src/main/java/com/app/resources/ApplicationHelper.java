/*
 * Call this before moving cards: GameHelper's layout and collect steps read currentGame and take
 * another path when it is null.
 */
package com.app.resources;

import com.app.games.BaseCardGame;

/**
 * Wires a card game into the shared state: it becomes GameHelper's current game, so the cards,
 * stacks and game-table helpers act on it.
 */
public class ApplicationHelper {

    public static void configure(BaseCardGame game) {
        GameHelper.currentGame = game;
    }
}
