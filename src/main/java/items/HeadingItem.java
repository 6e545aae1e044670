/*
 * Wraps a NonePlaymate as a row of view type 3, keyed by the person's uuid.
 */
package items;

import com.garlalia.app.model.NonePlaymate;

/**
 * A row showing a contact who uses the app but is not yet a playmate.
 */
public class HeadingItem extends ListItem {

    private NonePlaymate nonePlaymate;

    public HeadingItem() {
        super(3);
    }

    @Override
    public String getId() {
        // setNonePlaymate must be called first; the uuid keeps the same person on the same id
        // across reloads.
        return "HeadingItem:" + nonePlaymate.getUuid();
    }

    public NonePlaymate getNonePlaymate() {
        return nonePlaymate;
    }

    public void setNonePlaymate(NonePlaymate nonePlaymate) {
        this.nonePlaymate = nonePlaymate;
    }
}
