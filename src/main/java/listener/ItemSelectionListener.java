/*
 * A single callback with the tapped row and a boxed Boolean state.
 */
package listener;

import items.ListItem;

/**
 * Told when a row of the wallet's transaction list is tapped.
 */
public interface ItemSelectionListener {

    void onItemSelected(ListItem item, Boolean isChecked);
}
