/*
 * Holds a title string as a row of view type 0, shared with DateHeaderItem.
 */
package items;

/**
 * A title row, such as the date above a day's games or transactions, or a settings section
 * heading.
 */
public class HeaderItem extends ListItem {

    private String title;

    public HeaderItem() {
        super(0);
    }

    @Override
    public String getId() {
        // The prefix keeps a header apart from a DateHeaderItem with the same text, although both
        // use view type 0.
        return "HeaderItem:" + title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
