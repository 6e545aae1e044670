/*
 * A content-free row of view type 13 with a fixed id.
 */
package items;

/**
 * The row of social-media buttons in the settings list.
 */
public class SocialsItem extends ListItem {

    public SocialsItem() {
        super(13);
    }

    @Override
    public String getId() {
        return "SocialsItem";
    }
}
