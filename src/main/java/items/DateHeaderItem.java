/*
 * Holds a date string as a row of view type 0, the same view type HeaderItem uses.
 */
package items;

/**
 * The date row placed above each day's transactions in the wallet list.
 */
public class DateHeaderItem extends ListItem {

    private String date;

    public DateHeaderItem() {
        super(0);
    }

    @Override
    public String getId() {
        // An unset date gives the id "DateHeaderItem:null".
        return "DateHeaderItem:" + date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
