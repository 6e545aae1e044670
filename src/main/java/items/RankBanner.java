/*
 * Holds the user's rank bucket text as a row of view type 20.
 */
package items;

/**
 * The user's own row at the foot of the leaderboard, showing the rank bucket they fell in, such as
 * "Top20" or "50+".
 */
public class RankBanner extends ListItem {

    private String rank;

    public RankBanner() {
        super(20);
    }

    @Override
    public String getId() {
        // Keyed by the bucket, so a move to another bucket gives a new id and a new row.
        return "RankBanner:" + rank;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
