/*
 * Holds one string as a row of view type 12, keyed by that text.
 */
package items;

/**
 * A row of plain body text.
 */
public class BodyTextItem extends ListItem {

    private String text;

    public BodyTextItem() {
        super(12);
    }

    @Override
    public String getId() {
        // Rows with equal text share an id; an unset text gives "BodyTextItem:null".
        return "BodyTextItem:" + text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
