package listeners;

import items.ListItem;

/**
 * Told when a FeedAdapter row or one of its buttons is tapped.
 */
public interface CtaClickListener {

    /**
     * state is what the tap means for the row: selected, switched on or confirmed when true; the
     * opposite, such as the cancel button, when false.
     */
    void onCtaClick(ListItem item, Boolean state);
}
