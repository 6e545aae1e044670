/*
 * Global static state for the card table. Callers set currentGame through ApplicationHelper, and
 * set cards and cardViews, then move cards with the animate methods. Each move changes the card's
 * stack at once, records it in deckManager, notifies the game's change listener, and then animates
 * the card's view on the main thread from its old position to where the new layout puts it. The
 * nested helpers are shared by every game. StackObserver walks cardViews, and ResourceHelper draws
 * card bitmaps sized from gameFlowPresenter. No field is synchronised; view work is forced onto
 * the main looper.
 */
package com.app.resources;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.app.games.BaseCardGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.util.ActionType;
import app.util.GameFlowPresenter;
import app.util.Pile;
import game.cards.Card;
import game.cards.CardStack;

/**
 * Static holder of the running card game: its cards, its stacks and the helpers they share.
 * A new game replaces {@link #cards} and {@link #cardViews}; the helpers live for the process.
 * Card moves are made here: the card changes stack at once and its view is animated after.
 */
public class GameHelper {

    /**
     * Null until a game assigns them. StackObserver returns early while cardViews is null.
     */
    public static Card[] cards;
    public static CardStack[] cardViews;
    public static BaseCardGame currentGame;
    public static StackObserver cardStacks = new StackObserver();
    public static DeckManager deckManager = new DeckManager();
    public static GameFlowPresenter gameFlowPresenter = new GameFlowPresenter();
    public static ActionTimer timer = new ActionTimer();
    public static CardMover animator = new CardMover();
    public static SoundPlayer soundPlayer = new SoundPlayer();
    public static PointsTracker pointsTracker = new PointsTracker();
    public static ResourceHelper resourceHelper = new ResourceHelper();
    public static IconHelper iconHelper = new IconHelper();
    /**
     * While true, moveViews skips the animation and only lays the stacks out.
     */
    public static boolean isPaused = false;
    public static boolean isMuted = false;
    public static int resumedActivityCount = 0;

    /**
     * Bound to the main looper: it moves view work off other threads and delays stack refreshes.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Move duration in ms for an animation option: 2 = deal, 3 = play or pick, 4 = replay. */
    private static long durationFor(int option) {
        // Any other option, such as 0 or 1, gets 200 ms. The result is divided by the animation
        // speed later.
        switch (option) {
            case 2:
                return 60;
            case 3:
                return 250;
            case 4:
                return 350;
            default:
                return 200;
        }
    }

    public static int minInt(int a, int b) {
        return Math.min(a, b);
    }

    public static float minFloat(float a, float b) {
        return Math.min(a, b);
    }

    public static Random newRandom() {
        // Each call returns a new Random with its own seed, so sequences are not repeatable across
        // calls.
        return new Random();
    }

    /** Loads card images for the screen's current card size. */
    public static void initResources(Activity activity) {
        // Stored before the image loads, so ResourceHelper's fallback card size uses this screen's
        // density.
        resourceHelper.density = activity.getResources().getDisplayMetrics().density;
        Card.loadFaceImages();
        Card.reloadBackImage();
    }

    public static void animateSingle(Card card, CardStack destination) {
        // Option 3 is the play-or-pick duration.
        animateSingleWithOption(card, destination, 3);
    }

    /**
     * Moves one card to the top of destination. A null card (an empty source) is ignored.
     */
    public static void animateSingleWithOption(Card card, CardStack destination, int option) {
        // A null card or a null destination makes the call do nothing: no record, no notification
        // and no animation.
        if (card == null || destination == null) return;
        // The source is read before removeFromPile so that it can be recorded and laid out
        // afterwards.
        CardStack source = card.getPile();
        card.removeFromPile();
        destination.addCard(card);
        // Every single-card move is recorded, including those made by collect and by the list
        // variants.
        deckManager.record(card, source);
        // The listener runs after the stacks have changed but before the view moves, so it sees
        // the new stacks.
        if (currentGame != null && currentGame.changeListener != null) {
            currentGame.changeListener.onCardsChanged();
        }
        // View work comes last and may run later on the main thread when this is called from
        // another thread.
        moveViews(card, source, destination, durationFor(option));
    }

    public static void animateAll(ArrayList<Card> cardList, CardStack destination) {
        animateAllWithOption(cardList, destination, 3);
    }

    public static void animateAllWithOption(ArrayList<Card> cardList, CardStack destination, int option) {
        // The loop iterates a copy, so it is unaffected when a move changes cardList.
        for (Card card : new ArrayList<>(cardList)) animateSingleWithOption(card, destination, option);
    }

    /** Moves cardList.get(i) to destinations.get(i) for each i. */
    public static void runAnimationWithStates(ArrayList cardList, ArrayList destinations, int option) {
        // Pairs by index and stops at the shorter list. For example, 3 cards and 2 stacks move
        // only the first two cards. A wrong element type fails at that index, after the earlier
        // moves are done.
        int n = Math.min(cardList.size(), destinations.size());
        for (int i = 0; i < n; i++) {
            animateSingleWithOption((Card) cardList.get(i), (CardStack) destinations.get(i), option);
        }
    }

    private static void moveViews(final Card card, final CardStack source, final CardStack destination, final long duration) {
        // Called off the main thread, it reposts itself with the same arguments and returns,
        // because views may only be touched on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> moveViews(card, source, destination, duration));
            return;
        }
        // A card without a view, or any move while paused, only gets the new layout, with no
        // animation.
        if (card.view == null || isPaused) {
            layoutTable(source, destination);
            return;
        }
        // Reads the current position, lays out to find the target, then puts the view back at its
        // start, all within one frame, so the jump is never drawn.
        final float fromX = card.view.getX(), fromY = card.view.getY();
        layoutTable(source, destination);
        final float toX = card.view.getX(), toY = card.view.getY();
        card.view.setX(fromX);
        card.view.setY(fromY);
        // Brought to the front so the moving card draws above the stacks it passes. The duration
        // is divided by the speed floored at 0.1: 250 ms at speed 2.0 gives 125 ms, and any speed
        // below 0.1 gives 2500 ms.
        card.view.bringToFront();
        // a card that landed after its stack changed again is put at its place by the new layout
        card.view.animate().x(toX).y(toY).setDuration(Math.round(duration / Math.max(0.1f, gameFlowPresenter.getAnimationSpeed())))
                .withEndAction(() -> layoutTable(null, card.getPile())).start();
    }

    /** Every stack of the running game centred for the cards it holds now; else the two stacks. */
    private static void layoutTable(CardStack source, CardStack destination) {
        // With a game running, the whole table is laid out through setStackVisibility(true) and
        // the two stacks passed in are ignored.
        if (currentGame != null) {
            currentGame.setStackVisibility(true);
            return;
        }
        // Without a game, each non-null stack lays itself out. The end action passes null as the
        // source, so only the card's current stack is laid out again.
        if (source != null) source.applyLayout();
        if (destination != null) destination.applyLayout();
    }

    // ------------------------------------------------------------------------------------------
    // Helpers held by the fields above.
    // ------------------------------------------------------------------------------------------

    /** Watches stacks for face changes and relayouts them. */
    public static class StackObserver {
        public void onCardShown(Card card, CardStack stack) {
            if (stack != null) stack.applyLayout();
        }

        public void onCardHidden(Card card, CardStack stack) {
            if (stack != null) stack.applyLayout();
        }

        /** Relayouts every stack after delayMs. */
        public void scheduleUpdate(int delayMs) {
            // The refresh runs on the main thread after delayMs. Each call queues its own refresh,
            // and none is cancelled.
            mainHandler.postDelayed(() -> refresh(false), delayMs);
        }

        public void delay(int delayMs) {
            scheduleUpdate(delayMs);
        }

        public void refresh(boolean animate) {
            // Null entries in cardViews are skipped here, in reset and in save.
            if (cardViews == null) return;
            for (CardStack stack : cardViews) if (stack != null) stack.applyLayout();
        }

        public void reset() {
            if (cardViews == null) return;
            for (CardStack stack : cardViews) if (stack != null) stack.clearCards();
        }

        public void save() {
            if (cardViews == null) return;
            for (CardStack stack : cardViews) if (stack != null) stack.saveState();
        }

        public void collect() {
            // Needs both a game and stacks. The main stack is the destination and is skipped as a
            // source.
            if (currentGame == null || cardViews == null) return;
            CardStack main = currentGame.getMainStack();
            for (CardStack stack : cardViews) {
                if (stack == null || stack == main) continue;
                // Cards go top first, each turned face down and moved with the deal duration, so a
                // stack's order is reversed on the main stack.
                while (!stack.isEmpty()) {
                    Card top = stack.getTopCard();
                    top.turnFaceDown();
                    animateSingleWithOption(top, main, 2);
                }
            }
        }
    }

    /** Keeps the last card moves, newest last, in {@link #moves}. */
    public static class DeckManager {
        /**
         * For example, the 51st move drops the oldest entry, so the newest 50 remain.
         */
        private static final int MAX_ENTRIES = 50;
        public final List<Pile.Entry> moves = new ArrayList<>();

        /**
         * Each move becomes its own one-card entry.
         */
        void record(Card card, CardStack from) {
            ArrayList<Card> c = new ArrayList<>();
            ArrayList<CardStack> s = new ArrayList<>();
            c.add(card);
            s.add(from);
            moves.add(new Pile.Entry(c, s));
            while (moves.size() > MAX_ENTRIES) moves.remove(0);
        }

        /** Takes cards.get(i) off from.get(i) without moving any view. */
        public void removeCards(ArrayList<Card> cardList, ArrayList<CardStack> from) {
            // Unlike record, this adds an entry without trimming; the next call to record brings
            // the list back to 50.
            for (Card card : cardList) card.removeFromPile();
            moves.add(new Pile.Entry(cardList, from));
        }

        public void moveCards(ArrayList<Card> cardList, ArrayList<CardStack> from) {
            // Same as removeCards: stack membership changes and no view moves.
            removeCards(cardList, from);
        }

        public void onCardRevealed(Card card) {
        }

        public boolean isBusy() {
            return false;
        }

        public void reset() {
            moves.clear();
        }

        public void save() {
        }
    }

    /** Runs the timed steps of a round (deal, card set) on the main thread. */
    public static class ActionTimer {
        private ActionType.Kind action;

        public void setAction(ActionType.Kind kind) {
            action = kind;
        }

        public ActionType.Kind getAction() {
            return action;
        }

        public void schedule(ActionType type) {
            // Converts by constant name, so valueOf throws IllegalArgumentException for a name
            // that Kind lacks.
            action = ActionType.Kind.valueOf(type.name());
        }

        /**
         * Null means no step is pending.
         */
        public void stop() {
            action = null;
        }
    }

    /** Remembers the game activity in front, for helpers that need its window. */
    public static class IconHelper {
        /**
         * A weak reference, so a finished activity can still be collected. getActivity returns
         * null before attach and after collection.
         */
        private java.lang.ref.WeakReference<Activity> activity = new java.lang.ref.WeakReference<>(null);

        public void attach(Activity value) {
            activity = new java.lang.ref.WeakReference<>(value);
        }

        public Activity getActivity() {
            return activity.get();
        }
    }

    /** State of the running card animations. */
    public static class CardMover {
        public Card[] animatedCards = new Card[0];
        /**
         * Only a flag here; moveViews checks GameHelper.isPaused, not this.
         */
        private boolean paused = false;

        public boolean isPaused() {
            return paused;
        }

        public void pause() {
            paused = true;
        }

        public void resume() {
            paused = false;
        }
    }

    /** Card sounds; the game table plays none of its own while muted. */
    public static class SoundPlayer {
        public void onCardMoved(Card card, float x, float y) {
        }

        public void onCardFlipped(Card card, boolean faceUp) {
        }

        public boolean isBusy() {
            return false;
        }

        public boolean isPlaying() {
            return false;
        }

        public void playFinish() {
        }

        public void stop() {
        }
    }

    /** Scoring of the offline engine; the server keeps the score of a Kadi game. */
    public static class PointsTracker {
        private boolean running = false;

        public boolean isActive() {
            return running;
        }

        public boolean isRunning() {
            return running;
        }

        public boolean isAnimating() {
            return false;
        }

        public void deal(boolean autoPlay) {
        }

        public void reset() {
            running = false;
        }
    }

    /**
     * Draws the card faces and the card back: the app ships no card images. Rank is 0-based
     * (0 = ace); set 0/1 = clubs, 2 = hearts, 3 = spades, 4/5 = diamonds, matching
     * BaseCardGame.toViewSuit (view suits 1 clubs, 2 hearts, 3 spades, 4 diamonds).
     */
    public static class ResourceHelper {
        private static final String[] RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
        private static final String[] SUITS = {"\u2663", "\u2663", "\u2665", "\u2660", "\u2666", "\u2666"};
        /**
         * 3 until initResources stores the screen's density.
         */
        float density = 3f;

        /**
         * For example, with no card size set and density 3, cards are 180 by 270 pixels.
         */
        private int[] size() {
            int w = gameFlowPresenter.getCardWidth();
            int h = gameFlowPresenter.getCardHeight();
            if (w <= 0 || h <= 0) {
                w = Math.round(60 * density);
                h = Math.round(90 * density);
            }
            return new int[]{w, h};
        }

        public Bitmap loadFaceImage(int rank, int set) {
            int[] s = size();
            Bitmap bitmap = Bitmap.createBitmap(s[0], s[1], Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The corner radius is 8% of the width. The 1-pixel inset keeps the 2-pixel outline
            // inside the bitmap.
            float r = s[0] * 0.08f;
            RectF rect = new RectF(1, 1, s[0] - 1, s[1] - 1);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(rect, r, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.GRAY);
            canvas.drawRoundRect(rect, r, r, paint);
            paint.setStyle(Paint.Style.FILL);
            // Red for set 2 and for sets 4 and above, which are hearts and diamonds.
            boolean red = set == 2 || set >= 4;
            paint.setColor(red ? Color.rgb(198, 40, 40) : Color.BLACK);
            paint.setTextSize(s[0] * 0.28f);
            // Clamped: a rank above 12 shows K and one below 0 shows A. Sets are clamped to 0
            // through 5 the same way.
            String label = RANKS[Math.max(0, Math.min(12, rank))];
            String suit = SUITS[Math.max(0, Math.min(5, set))];
            // The rank and a small suit go in the top-left corner, placed by width. The large suit
            // is centred horizontally, with its baseline 0.2 widths below the middle.
            canvas.drawText(label, s[0] * 0.08f, s[0] * 0.32f, paint);
            canvas.drawText(suit, s[0] * 0.08f, s[0] * 0.62f, paint);
            paint.setTextSize(s[0] * 0.55f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(suit, s[0] / 2f, s[1] / 2f + s[0] * 0.2f, paint);
            return bitmap;
        }

        public Bitmap loadBackImage(int width, int height) {
            // A width or height of zero or less takes the default size for that side.
            int w = width > 0 ? width : size()[0];
            int h = height > 0 ? height : size()[1];
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            float r = w * 0.08f;
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
            paint.setColor(Color.rgb(21, 101, 192));
            // The blue inner panel is inset by 6% of the width.
            float m = w * 0.06f;
            canvas.drawRoundRect(new RectF(m, m, w - m, h - m), r, r, paint);
            paint.setColor(Color.rgb(66, 165, 245));
            paint.setStrokeWidth(2);
            // Lines are spaced a sixth of the width apart, 30 px for a 180-pixel card, and each
            // rises from the lower-left to the upper-right. Starting at -h lets the leftmost lines
            // also cross the card.
            for (float x = -h; x < w; x += w / 6f) canvas.drawLine(x, h - m, x + h, m, paint);
            return bitmap;
        }
    }
}
