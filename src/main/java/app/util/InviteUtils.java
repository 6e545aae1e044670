package app.util;

import com.garlalia.app.model.GameInvite;
import com.garlalia.app.model.InvitedPlayer;

public abstract class InviteUtils {
    /**
     * Returns "" when there are fewer than two players. Otherwise it returns the last player whose
     * id equals initiatedBy, falling back to the first player if none match.
     */
    public static String getInitiatorProfileImage(GameInvite invite) {
        String profileImage = "";
        if (invite.getPlayers().size() > 1) {
            InvitedPlayer initiatingPlayer = invite.getPlayers().get(0);
            for (InvitedPlayer player : invite.getPlayers()) {
                if (player.getUserId().equals(invite.getInitiatedBy())) {
                    initiatingPlayer = player;
                }
            }
            profileImage = initiatingPlayer.getProfileImage();
        }

        return profileImage;
    }
}
