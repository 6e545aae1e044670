/*
 * start posts the first step to the main thread. Each step checks for cancellation or a finishing
 * activity, asks the current game for its next automatic move, animates it and posts the next step
 * 120 ms later. When no move is left, onAnimationsDone runs once; a cancelled or finishing run
 * stops without calling it.
 */
package game.cards;

import android.os.Handler;
import android.os.Looper;

import com.app.resources.GameHelper;
import com.garlalia.app.activity.GameManager;

/**
 * Runs the auto-complete: moves every remaining card onto the game's discard stacks one at a
 * time and reports when it is done, unless the listener cancels it first.
 */
public class CardController {

    public interface CardControllerListener {
        boolean isCancelled();

        void onAnimationsDone();
    }

    private static final int STEP_MS = 120;

    private final GameManager gameManager;
    private final CardControllerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CardController(GameManager gameManager, CardControllerListener listener) {
        this.gameManager = gameManager;
        this.listener = listener;
    }

    public void start() {
        handler.post(this::step);
    }

    private void step() {
        if (listener.isCancelled() || gameManager.isFinishing()) return;
        // Having no current game counts the same as having no move left, so the run ends as done.
        CardSlot move = GameHelper.currentGame == null ? null : GameHelper.currentGame.getAutoMove();
        if (move == null) {
            listener.onAnimationsDone();
            return;
        }
        GameHelper.animateSingleWithOption(move.getCard(), move.getPile(), 2);
        handler.postDelayed(this::step, STEP_MS);
    }
}
