/*
 * Wraps a Playmate as a row of view type 2, keyed by the playmate's uuid.
 */
package items;

import com.garlalia.app.model.Playmate;

/**
 * A row showing one playmate.
 */
public class PlaymateItem extends ListItem {

    private Playmate playmate;

    public PlaymateItem() {
        super(2);
    }

    @Override
    public String getId() {
        // setPlaymate must be called first.
        return "PlaymateItem:" + playmate.getUuid();
    }

    public Playmate getPlaymate() {
        return playmate;
    }

    public void setPlaymate(Playmate playmate) {
        this.playmate = playmate;
    }

    /**
     * Returns the same uuid as the id suffix, read straight from the playmate.
     */
    public String getUuid() {
        return playmate.getUuid();
    }
}
