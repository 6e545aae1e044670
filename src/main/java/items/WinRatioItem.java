/*
 * Wraps one CommunityPlayer as a row of view type 4.
 */
package items;

import com.garlalia.app.model.CommunityPlayer;

/**
 * A row showing an online community player with their win ratio.
 */
public class WinRatioItem extends ListItem {

    private CommunityPlayer communityPlayer;

    public WinRatioItem() {
        super(4);
    }

    @Override
    public String getId() {
        // Keyed by the player's uuid, so the same player keeps one id as the list reloads;
        // setCommunityPlayer must be called first.
        return "WinRatioItem:" + communityPlayer.getUuid();
    }

    public CommunityPlayer getCommunityPlayer() {
        return communityPlayer;
    }

    public void setCommunityPlayer(CommunityPlayer communityPlayer) {
        this.communityPlayer = communityPlayer;
    }
}
