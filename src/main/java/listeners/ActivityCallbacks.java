package listeners;

import java.util.ArrayList;

/**
 * Lets a fragment hand the players the user picked up to its activity, which starts the game
 * request.
 */
public interface ActivityCallbacks {

    /**
     * gameRef names the game (for example "kadi"), gameUnits the stake currency ("Coins" or "Kash")
     * and gameStake the amount.
     */
    void onPlayersSelected(ArrayList playmates, String gameRef, String gameUnits, int gameStake);

    /**
     * Challenges the gamers known by their uuids alone (a tap on the leaderboard), with the same
     * game, unit and stake as onPlayersSelected.
     */
    void startChallenge(ArrayList<String> uuids, String gameRef, String gameUnits, int gameStake);
}
