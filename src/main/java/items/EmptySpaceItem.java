/*
 * A row of view type 11 with no content and a fixed id.
 */
package items;

/**
 * A blank spacer row.
 */
public class EmptySpaceItem extends ListItem {

    public EmptySpaceItem() {
        super(11);
    }

    @Override
    public String getId() {
        return "EmptySpaceItem";
    }
}
