/*
 * Each subclass fixes its view type by passing a constant to this constructor and builds its id
 * from its own content; the base also carries a reveal point that callers set and read back.
 */
package items;

/**
 * One row of a FeedAdapter list. The view type picks the row's layout and holder, and the id
 * tells rows apart when a new list is diffed against the old one.
 */
public abstract class ListItem {

    /**
     * Final, so an item never switches layout after construction.
     */
    private final int viewType;

    // Window coordinates of the row's animated icon, where a circular reveal should start.
    private int revealX;
    private int revealY;

    protected ListItem(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Built from the item's content, so the same content gives the same id after a reload. Never
     * null.
     */
    public abstract String getId();

    public int getViewType() {
        return viewType;
    }

    public int getRevealX() {
        return revealX;
    }

    public int getRevealY() {
        return revealY;
    }

    /**
     * Until this is called, both coordinates read 0.
     */
    public void setAnimationCenter(int x, int y) {
        this.revealX = x;
        this.revealY = y;
    }
}
