/*
 * Holds one YesterdaysTop10 entry and a win-ratio flag as a row of view type 19.
 */
package items;

import com.garlalia.app.model.YesterdaysTop10;

/**
 * One player below the top three on yesterday's leaderboard.
 */
public class LeaderRow extends ListItem {

    private YesterdaysTop10 entry;
    private boolean showWinRatio;

    public LeaderRow() {
        super(19);
    }

    @Override
    public String getId() {
        // Keyed by the player's uuid, so a player keeps the same row when the ranking order
        // changes.
        return "LeaderRow:" + entry.getUuid();
    }

    /**
     * showWinRatio says whether the player's one-on-one record against the user is shown.
     */
    public void setEntry(YesterdaysTop10 entry, boolean showWinRatio) {
        // The entry and flag are only set together, so the flag always belongs to the current
        // entry.
        this.entry = entry;
        this.showWinRatio = showWinRatio;
    }

    public YesterdaysTop10 getEntry() {
        return entry;
    }

    public boolean isShowWinRatio() {
        return showWinRatio;
    }
}
