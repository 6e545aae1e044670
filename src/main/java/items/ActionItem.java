/*
 * Wraps one GameActivity as a list row of view type 8, identified by its game request id.
 */
package items;

import com.garlalia.app.model.GameActivity;

/**
 * A row showing one past game from the activity history.
 */
public class ActionItem extends ListItem {

    private GameActivity gameActivity;

    public ActionItem() {
        super(8);
    }

    @Override
    public String getId() {
        // setGameActivity must be called first, since the id reads the wrapped game activity.
        return "ActionItem:" + gameActivity.getGameRequestId();
    }

    public GameActivity getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(GameActivity gameActivity) {
        this.gameActivity = gameActivity;
    }
}
