/*
 * Holds one TodaysTop10 entry and a win-ratio flag as a row of view type 18.
 */
package items;

import com.garlalia.app.model.TodaysTop10;

/**
 * One player below the podium on today's leaderboard.
 */
public class LeaderboardEntryItem extends ListItem {

    private TodaysTop10 top;
    private boolean winRatioVisible;

    public LeaderboardEntryItem() {
        super(18);
    }

    @Override
    public String getId() {
        // Keyed by the player's uuid, so a player keeps the same row when places change.
        return "LeaderboardEntryItem:" + top.getUuid();
    }

    /**
     * winRatioVisible says whether the player's one-on-one record against the user is shown.
     */
    public void setTop(TodaysTop10 top, boolean winRatioVisible) {
        // The entry and flag are only set together, so the flag always belongs to the current
        // entry.
        this.top = top;
        this.winRatioVisible = winRatioVisible;
    }

    public TodaysTop10 getTop() {
        return top;
    }

    public boolean isWinRatioVisible() {
        return winRatioVisible;
    }
}
