/*
 * Holds a list of YesterdaysTop10 entries and a win-ratio flag together as one row of view type
 * 16.
 */
package items;

import com.garlalia.app.model.YesterdaysTop10;

import java.util.List;

/**
 * The top three of yesterday's leaderboard, shown together at the head of the list.
 */
public class LeaderHeader extends ListItem {

    /**
     * Stores the caller's list reference, so later changes to that list show in this row.
     */
    private List<YesterdaysTop10> entries;
    private boolean showWinRatio;

    public LeaderHeader() {
        super(16);
    }

    @Override
    public String getId() {
        // The fixed id means a reloaded header always matches the previous header, whatever its
        // entries.
        return "LeaderHeader";
    }

    /**
     * showWinRatio says whether each player's one-on-one record against the user is shown.
     */
    public void setEntries(List<YesterdaysTop10> entries, boolean showWinRatio) {
        this.entries = entries;
        this.showWinRatio = showWinRatio;
    }

    public List<YesterdaysTop10> getEntries() {
        return entries;
    }

    public boolean isShowWinRatio() {
        return showWinRatio;
    }
}
