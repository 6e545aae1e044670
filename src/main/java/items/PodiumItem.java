/*
 * Holds a list of TodaysTop10 places and a win-ratio flag together as one row of view type 17.
 */
package items;

import com.garlalia.app.model.TodaysTop10;

import java.util.List;

/**
 * The top three of today's leaderboard, shown on a podium at the head of the list.
 */
public class PodiumItem extends ListItem {

    /**
     * Stores the caller's list reference, so later changes to that list show in this row.
     */
    private List<TodaysTop10> places;
    private boolean winRatioVisible;

    public PodiumItem() {
        super(17);
    }

    @Override
    public String getId() {
        // The fixed id means a reloaded podium always matches the previous one, whatever its
        // places.
        return "PodiumItem";
    }

    /**
     * winRatioVisible says whether each player's one-on-one record against the user is shown.
     */
    public void setPlaces(List<TodaysTop10> places, boolean winRatioVisible) {
        // The places and flag are only set together.
        this.places = places;
        this.winRatioVisible = winRatioVisible;
    }

    public List<TodaysTop10> getPlaces() {
        return places;
    }

    public boolean isWinRatioVisible() {
        return winRatioVisible;
    }
}
