/*
 * Tracks a game clock whose values live in GameHelper.gameFlowPresenter between sessions. start()
 * restores the last tick by adding the wall time elapsed since the saved moment, and reset()
 * rewrites the presenter's fields to now. stop() writes the values back, except while the game is
 * paused. start() and reset() both post message 0 to the TimerHandler to drive ticking.
 */
package app.util;

import com.app.resources.GameHelper;
import com.garlalia.app.activity.GameManager;

import timing.TimerHandler;

public class GameTimer {
  public TimerHandler handler;
  private long startTime, pausedTime, lastTick;
  private boolean running;

  public GameTimer(GameManager gameManager) {
    handler = new TimerHandler(gameManager);
  }

  public long getElapsed() {
    // A non-zero paused time takes priority over startTime.
    return pausedTime != 0L ? pausedTime : startTime;
  }

  public long getLastTick() {
    return lastTick;
  }

  public boolean isRunning() {
    return running;
  }

  public void start() {
    running = true;
    // Adds the wall time since savedAt. A saved lastTick of 1000 with savedAt 5000 and now 8000
    // gives 4000.
    lastTick = GameHelper.gameFlowPresenter.getLastTick() +
        System.currentTimeMillis() -
        GameHelper.gameFlowPresenter.getSavedAt();
    pausedTime = GameHelper.gameFlowPresenter.getPausedTime();
    handler.sendEmptyMessage(0);
  }

  public void reset() {
    running = true;
    GameHelper.gameFlowPresenter.setLastTick(System.currentTimeMillis());
    GameHelper.gameFlowPresenter.setSavedAt(System.currentTimeMillis());
    GameHelper.gameFlowPresenter.setPausedTime(GameFlowPresenter.INITIAL_PAUSED_TIME);
    pausedTime = 0L;
    lastTick = System.currentTimeMillis();
    handler.sendEmptyMessage(0);
  }

  public void stop() {
    // While the game is paused, nothing is saved and running stays unchanged.
    if (GameHelper.isPaused) return;
    running = false;
    // When the animator is running, the tick and save moment are stored. When it is paused, only
    // the paused time is stored.
    if (!GameHelper.animator.isPaused()) {
      GameHelper.gameFlowPresenter.setSavedAt(System.currentTimeMillis());
      GameHelper.gameFlowPresenter.setLastTick(lastTick);
    } else GameHelper.gameFlowPresenter.setPausedTime(pausedTime);
  }

  public void setStartTime(long ms) {
    startTime = ms;
  }

  public void restoreElapsed() {
    pausedTime = startTime;
  }

}
