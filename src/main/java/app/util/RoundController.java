/*
 * Runs the life cycle of a card round by coordinating shared subsystems reached through
 * GameHelper. restore() reloads flags from the presenter and calls dealDeck(). That copies the
 * cards into deck, shuffles them, and either rebuilds a paused round or calls startRound() to
 * stack every card on the deck pile. tryFinishRound() closes a round, saveState() writes the flags
 * and card state back, and the started, finished and replayRequested flags carry the state between
 * these calls.
 */
package app.util;

import com.app.resources.GameHelper;
import com.garlalia.app.activity.GameManager;

import app.util.ActionType;
import game.cards.Card;
import game.cards.CardStack;

import java.util.ArrayList;
import java.util.Random;

public class RoundController {

  private GameManager gameManager;
  private boolean finished, replayRequested, started = false;
  /**
   * Must be allocated before dealDeck or restoreDeck and be at least as long as GameHelper.cards,
   * since the cards are copied into it. dealDeck returns early when it is null.
   */
  public Card[] deck;

  public RoundController(GameManager canvi) {
    this.gameManager = canvi;
  }

  /**
   * Counts a game only once the round has been marked started.
   */
  private void incrementGameCount() {
    if (started) GameHelper.gameFlowPresenter.setGamesPlayed(GameHelper.gameFlowPresenter.getGamesPlayed() + 1);
  }

  private void saveDeck() {
    ArrayList<Integer> cards = new ArrayList<>();
    try {
      // A null deck or null card stops the loop, and only the indexes collected so far are saved.
      for (Card c : deck) cards.add(c.getCardIndex());
    } catch (Exception e) {
      // ignore
    }
    GameHelper.gameFlowPresenter.setSavedDeck(cards);
  }

  public void markStarted() {
    if (!started) {
      started = true;
    }
  }

  public void requestDeal(boolean autoPlay) {
    // Deals only when dealing is not locked, the points tracker is idle, the game allows it and
    // the round is not finished.
    if (!GameHelper.gameFlowPresenter.isDealLocked() &&
            !GameHelper.pointsTracker.isRunning() &&
            GameHelper.currentGame.canDeal() &&
            !isFinished()) {
      GameHelper.pointsTracker.deal(autoPlay);
    }
  }

  public boolean isFinished() {
    return finished;
  }


  public void incrementTurnCount() {
    GameHelper.gameFlowPresenter.setTurnCount(GameHelper.gameFlowPresenter.getTurnCount() + 1);
  }

  public void restore(boolean setup) {
    boolean hasMissingCards = GameHelper.gameFlowPresenter.hasMissingCards();
    // Flags are restored before dealing, because dealDeck and startRound read finished and
    // started.
    finished = GameHelper.gameFlowPresenter.isFinished();
    replayRequested = GameHelper.gameFlowPresenter.isReplayRequested();
    started = GameHelper.gameFlowPresenter.isStarted();
    Card.loadFaceImages();
    Card.reloadBackImage();
    GameHelper.soundPlayer.stop();
    GameHelper.pointsTracker.reset();

    if (!setup) {
      // Outside setup, a deal is scheduled and every card is moved face down to the deck's deal
      // point before redealing.
      GameHelper.timer.schedule(ActionType.DEAL_CARDS);
      for (Card c : GameHelper.cards) {
        c.moveTo(GameHelper.currentGame.getDeckPile().getDealX(),
          GameHelper.currentGame.getDeckPile().getDealY());
        c.turnFaceDown();
      }
    }
    if (hasMissingCards) {
      dealDeck();
      // The missing-cards flag is cleared only after the deck has been dealt again.
      GameHelper.gameFlowPresenter.setMissingCards(false);
    } else if (replayRequested && GameHelper.gameFlowPresenter.canReplay()) {
      dealDeck();
    } else {
      dealDeck();
    }
    // Set after dealing so the manager sees the data as loaded once the cards are in place.
    gameManager.dataLoaded = true;
    gameManager.refreshGameDetails();
  }

  public void dispatchResults() {
    if (GameHelper.cardViews != null) {
      for (CardStack s : GameHelper.cardViews) {
        s.attachTo(gameManager.mainGameLayout);
      }
    }
    GameHelper.currentGame.showResults(gameManager.mainGameLayout);
    // Cards are revealed only after results are shown, and only when the game asks for it.
    if (GameHelper.currentGame.shouldRevealCards() && GameHelper.cardViews != null) for (CardStack s : GameHelper.cardViews) s.revealCards();
  }

  public void dealDeck() {
    if (GameHelper.cards == null) return;
    if (deck != null) {
      System.arraycopy(GameHelper.cards, 0, this.deck, 0, GameHelper.cards.length);
      shuffle(this.deck);
    } else return;
    // A paused round is rebuilt in place and its results reloaded. Otherwise a fresh round starts.
    if (GameHelper.gameFlowPresenter.isPausedRound()) {
      GameHelper.animator.pause();
      GameHelper.isPaused = true;
      rebuildRound();
      GameHelper.resultStore.load();
    } else startRound();
  }

  public void restoreDeck() {
    // Unlike dealDeck, this does not check for null cards or deck, and it always rebuilds without
    // starting a new round.
    System.arraycopy(GameHelper.cards, 0, this.deck, 0, GameHelper.cards.length);
    shuffle(this.deck);
    rebuildRound();
  }

  public void shuffle(Card[] deck) {
    Random r = GameHelper.newRandom();
    // First swaps the last card with a random index, which may be itself. An empty deck throws
    // here.
    int swapIndex = r.nextInt(deck.length);
    Card temp = deck[deck.length - 1];
    deck[deck.length - 1] = deck[swapIndex];
    deck[swapIndex] = temp;
    // Runs backwards down to index 1 only, so index 0 never takes a turn itself but can still be
    // drawn as swapIndex1.
    for (int i = deck.length - 2; i > 0; i--) {
      int count = 0;
      int swapIndex1;
      boolean released;
      released = GameHelper.gameFlowPresenter.isPlainShuffle();
      // Unless released, retry up to ten times to avoid a card sharing rank or suit with the one after it
      while (true) {
        swapIndex1 = r.nextInt(i + 1);
        count++;
        // After ten draws the last one is kept even if it still matches the neighbour's rank or
        // suit.
        if (released || count >= 10 ||
                deck[swapIndex1].getRank() != deck[i + 1].getRank() &&
                        deck[swapIndex1].getSuit() != deck[i + 1].getSuit()) break;
      }

      Card current = deck[i];
      deck[i] = deck[swapIndex1];
      deck[swapIndex1] = current;
    }
  }

  public void startRound() {
    if (!finished) {
      // Counting and refreshing happen before the flags are cleared below, so they see the
      // previous round's started value.
      incrementGameCount();
      GameHelper.cardStacks.refresh(started || GameHelper.currentGame.isAutoDeal());
      GameHelper.currentGame.saveProgress();
    }
    GameHelper.currentGame.layoutCards();
    GameHelper.soundPlayer.stop();
    GameHelper.cardStacks.reset();
    GameHelper.settingsStore.apply();
    GameHelper.deckManager.reset();
    GameHelper.scoreKeeper.reset();
    GameHelper.pointsTracker.reset();
    for (CardStack s : GameHelper.cardViews) s.clearCards();
    for (Card c : deck) {
      // A finished round's cards jump straight to the deal point. Otherwise they are dragged
      // there.
      if (finished) c.moveTo(GameHelper.currentGame.getDeckPile().getDealX(), GameHelper.currentGame.getDeckPile().getDealY());
      else c.dragTo(GameHelper.currentGame.getDeckPile().getDealX(),
              GameHelper.currentGame.getDeckPile().getDealY());
      GameHelper.currentGame.getDeckPile().addCard(c);
      c.turnFaceDown();
    }

    started = false;
    finished = false;
    replayRequested = false;
    // A paused game starts play at once. Otherwise the layout manager runs the dealing.
    if (GameHelper.isPaused) GameHelper.currentGame.startPlay();
    else GameHelper.layoutManager.startDealing();
  }

  public void rebuildRound() {
    for (CardStack s : GameHelper.cardViews) s.clearCards();
    for (Card c : deck) {
      GameHelper.currentGame.getDeckPile().addCard(c);
      c.turnFaceDown();
    }
    GameHelper.currentGame.layoutCards();
    GameHelper.currentGame.startPlay();
  }

  public void saveState() {
    // Nothing is saved while state is locked or the game is paused.
    if (!GameHelper.gameFlowPresenter.isStateLocked() && !GameHelper.isPaused) {
      GameHelper.cardStacks.save();
      GameHelper.deckManager.save();
      GameHelper.gameFlowPresenter.setFinished(finished);
      GameHelper.gameFlowPresenter.setReplayRequested(replayRequested);
      GameHelper.gameFlowPresenter.setStarted(started);
      for (CardStack s : GameHelper.cardViews) s.saveState();
      Card.saveCardStates();
      saveDeck();
      GameHelper.currentGame.saveCards();
      GameHelper.currentGame.saveBoard();
    }
  }

  public void markPending() {
    if (finished) {
      replayRequested = true;
    }
  }

  public boolean isBusy() {
    // True if any subsystem is busy or sound is muted.
    try {
      return (GameHelper.pointsTracker.isAnimating() ||
              GameHelper.soundPlayer.isPlaying() ||
              GameHelper.inputHandler.isBusy() ||
              GameHelper.deckManager.isBusy() ||
              GameHelper.boardRenderer.isBusy() ||
              GameHelper.isMuted);
    } catch (Exception ignored) {
    }
    // Also reached when a check throws, so a failure counts as busy.
    return true;
  }


  public void tryFinishRound() {
    // Since && binds tighter than ||, the game's own canFinish lets it finish even when the
    // presenter refuses or the round is not started. An animating points tracker, or a round
    // already finished, still blocks it.
    if (finished || (GameHelper.pointsTracker.isAnimating()) || (!GameHelper.gameFlowPresenter.canFinishRound() || !started) && !GameHelper.currentGame.canFinish())
      return;
    incrementGameCount();
    incrementTurnCount();
    GameHelper.cardStacks.collect();
    GameHelper.cardStacks.refresh(started);
    GameHelper.deckManager.reset();
    GameHelper.scoreKeeper.finishRound();
    GameHelper.pointsTracker.reset();
    GameHelper.soundPlayer.playFinish();
    // Set after the counters and resets, so a repeated call returns early.
    finished = true;
    GameHelper.currentGame.saveProgress();
  }

}
