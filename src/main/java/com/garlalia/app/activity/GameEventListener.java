/*
 * Receives BaseCardGame state callbacks and turns them into screen changes on GameManager. Most
 * callbacks wrap their work in a small Runnable (SkipStateUpdater, StatusTextUpdater,
 * HideStatusRunnable, GameVisibilityRunnable, GameMessageRunnable) and queue it with
 * runOnUiThread. Those runnables reach the views through the package-visible gameManager field.
 * onStateChanged also stores each accepted state in gameManager.currentState, which
 * GameMessageRunnable reads.
 */
package com.garlalia.app.activity;

import android.media.MediaPlayer;
import android.text.Html;
import android.view.View;

import com.google.gson.Gson;
import com.app.resources.R;
import com.app.games.BaseCardGame;
import com.garlalia.app.model.BlitzRainMessage;
import com.garlalia.app.model.GameMessage;
import com.garlalia.app.model.GameState;

import logging.Logger;
import app.util.FormatUtils;

import java.util.Calendar;
import java.util.Date;

class GameEventListener implements BaseCardGame.GameStateListener {
    final GameManager gameManager;

    GameEventListener(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @Override
    public void onStateChanged(GameState gameState, String action) {
        // A null state, or one with an empty game type, is ignored, so neither currentState nor
        // the skip panel changes.
        if (gameState == null) return;
        if (gameState.getGameType().equals("")) return;
        // The direction arrow only matters with more than two players. With kickback on it is
        // shown; with kickback off it is hidden but keeps its space. With two or fewer players it
        // is removed from layout (GONE).
        if(gameState.getKickback() && gameState.getPlayers().size() > 2) {
            gameManager.playDirectionImage.setVisibility(View.VISIBLE);
        }
        else if(!gameState.getKickback() && gameState.getPlayers().size() > 2) {
            gameManager.playDirectionImage.setVisibility(View.INVISIBLE);
        }
        else {
            gameManager.playDirectionImage.setVisibility(View.GONE);
        }
         // Stored before the runnable is queued, so message handling and later callbacks see this
         // state even before SkipStateUpdater has run.
         gameManager.currentState = gameState;
        gameManager.runOnUiThread(new SkipStateUpdater(this, gameState, action));

        // The tournament warning is shown at most once. The flag is set before
        // showTournamentWarning, and the check passes only when the countdown is under 60000 ms
        // (one minute), on the first state update after that point.
        if (!gameManager.pendingTournamentStarted && gameManager.tournament != null) {
            if (gameManager.tournament.getCountDownMilliseconds() < 60000) {
                gameManager.pendingTournamentStarted = true;
                gameManager.showTournamentWarning();
            }
        }
    }

    @Override
    public void showMessage(String message, int colorIndex) {
        gameManager.runOnUiThread(new StatusTextUpdater(this, message, colorIndex));
    }

    @Override
    public void onTurnStart(Date startTime) {
        Logger.debug("MULTI_PLAY_EXTRA_TIME before:%s after:%s", gameManager.turnStartTime, startTime);
        gameManager.turnStartTime = startTime;
    }

    @Override
    public void onGameOver(GameState gameState, long winDelay) {
        gameManager.onGameOver(gameState, winDelay, false, "");
    }

    @Override
    public void onHideNotice() {
        gameManager.pauseTimerSound();
        gameManager.turnStartTime = Calendar.getInstance().getTime();
        gameManager.playersAdapter.clear();
        gameManager.timeUpSent = false;
    }

    @Override
    public void onTurnEnd() {
        gameManager.runOnUiThread(new HideStatusRunnable(this));
    }

    @Override
    public void onPlayerExited(GameState gameState, String userId) {
        // A player leaving goes through the same game-over path as onGameOver. Here it uses a
        // fixed 1000 ms delay, sets the exit flag and passes the leaver's id, where onGameOver
        // passes false and an empty id.
        gameManager.onGameOver(gameState, 1000, true, userId);
    }

    @Override
    public void onConnectionChanged(boolean status) {
        gameManager.runOnUiThread(new GameVisibilityRunnable(this, status));
    }

    @Override
    public void onReceiveGameMessage(GameMessage message) {
        // Null messages are not shown, but they are still logged as JSON.
        if(message != null)
            gameManager.runOnUiThread(new GameMessageRunnable(this, message));
        Logger.debug(new Gson().toJson(message));
    }

    @Override
    public void onReceiveBlitzLobbyRains(BlitzRainMessage blitzRainMessage) {
        if (blitzRainMessage.getBlitzRainData() != null) {
            gameManager.runOnUiThread(() -> {
                gameManager.animationView.setVisibility(View.VISIBLE);
                gameManager.animationView.playAnimation();
                gameManager.logoImage.setVisibility(View.GONE);

                Double multiplier = blitzRainMessage.getBlitzRainData().getMultiplier();
                String type = blitzRainMessage.getBlitzRainData().getType();
                String blitzRainTitle = String.format("<strong>%sx</strong> of <strong>%s</strong> Stake Rain", blitzRainMessage.getBlitzRainData().getMultiplier(),
                        blitzRainMessage.getBlitzRainData().getType());
                String blitzRainDescription = String.format("Received <strong>%s</strong> Bonus coins.", FormatUtils.formatNumber(blitzRainMessage.getValue()));

                gameManager.rainsTitleText.setText(Html.fromHtml(blitzRainTitle));
                gameManager.rainsDescriptionText.setText(Html.fromHtml(blitzRainDescription));
                gameManager.rainsTitleText.setVisibility(View.VISIBLE);
                gameManager.rainsDescriptionText.setVisibility(View.VISIBLE);
                gameManager.gameStakeText.setVisibility(View.INVISIBLE);
                gameManager.gameTitleText.setVisibility(View.INVISIBLE);

                MediaPlayer mp;
                // Thunder sound and animation are chosen when the rain type is "max" in any letter
                // case, or when the multiplier exceeds 5. For example, a multiplier of 6.0 gives
                // thunder, while 5.0 with another type gives plain rain.
                if (type.toLowerCase().equals("max") || (multiplier > 5)) {
                    mp = MediaPlayer.create(gameManager.getBaseContext(), R.raw.rain_thunder_audio);
                    gameManager.animationView.setAnimation(R.raw.rain_thunder);
                } else {
                    mp = MediaPlayer.create(gameManager.getBaseContext(), R.raw.rain_audio);
                    gameManager.animationView.setAnimation(R.raw.rain);
                }

                mp.setVolume(0.5f, 0.5f);
                mp.start();

                // When the sound ends, the player is released and the logo, stake and title views
                // come back in place of the rain animation and texts, undoing the changes made
                // above.
                mp.setOnCompletionListener(mp1 -> {
                    gameManager.animationView.setVisibility(View.GONE);
                    gameManager.logoImage.setVisibility(View.VISIBLE);
                    mp1.release();

                    gameManager.rainsTitleText.setVisibility(View.GONE);
                    gameManager.rainsDescriptionText.setVisibility(View.GONE);
                    gameManager.gameStakeText.setVisibility(View.VISIBLE);
                    gameManager.gameTitleText.setVisibility(View.VISIBLE);
                });
            });
        }
    }
}
