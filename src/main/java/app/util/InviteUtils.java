package app.util;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.resources.MyApplication;
import com.garlalia.app.activity.ConnectionsActivity;
import com.garlalia.app.model.GameInvite;
import com.garlalia.app.model.InvitedPlayer;
import com.garlalia.app.model.Playmate;

import java.util.ArrayList;

public abstract class InviteUtils {
    /**
     * Returns an empty string unless the invite lists at least two players. Otherwise it starts
     * with the first player and switches to any player whose user id equals getInitiatedBy, the
     * last match winning. For example, with players [A, B, C] initiated by B it returns B's image;
     * if none match, it returns A's.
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

    /**
     * Tapping a missed or busy invite notification opens ConnectionsActivity with the inviter
     * preselected, so the user can challenge them back. An inviter who is not a stored playmate
     * is built from the invite's fields.
     */
    public static PendingIntent buildPendingIntent(GameInvite invite) {
        Context context = MyApplication.getAppContext();
        Playmate inviter = MyApplication.getPlaymate(invite.getInitiatedBy());
        if (inviter == null) {
            inviter = new Playmate();
            inviter.setUuid(invite.getInitiatedBy());
            inviter.setName(invite.getInitiatedByName());
            inviter.setProfileImage(getInitiatorProfileImage(invite));
        }
        ArrayList<Playmate> players = new ArrayList<>();
        players.add(inviter);

        Intent intent = new Intent(context, ConnectionsActivity.class);
        Bundle extra = new Bundle();
        // The playmate list travels inside a nested Bundle under PLAYMATE_DATA_BUNDLE. The
        // receiving activity must read both keys in this order.
        extra.putSerializable("PLAYMATE_DATA", players);
        intent.putExtra("PLAYMATE_DATA_BUNDLE", extra);

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntentWithParentStack(intent);
        // The request code is the hash of the initiator id. String.valueOf turns a null id into
        // "null" rather than throwing. With FLAG_UPDATE_CURRENT, a newer invite from the same
        // inviter updates the extras of the existing pending intent, while different inviters get
        // separate intents unless their hashes collide.
        return taskStackBuilder.getPendingIntent(String.valueOf(invite.getInitiatedBy()).hashCode(),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
