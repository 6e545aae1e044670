/*
 * Wraps a PlayerInvite as a row of view type 9, keyed by its phone number.
 */
package items;

import com.garlalia.app.model.PlayerInvite;

/**
 * A row offering to invite a contact to the app.
 */
public class InviteItem extends ListItem {

    private PlayerInvite playerInvite;

    public InviteItem() {
        super(9);
    }

    @Override
    public String getId() {
        // setPlayerInvite must be called first; two invites with the same phone share an id.
        return "InviteItem:" + playerInvite.getPhone();
    }

    public PlayerInvite getPlayerInvite() {
        return playerInvite;
    }

    public void setPlayerInvite(PlayerInvite playerInvite) {
        this.playerInvite = playerInvite;
    }
}
