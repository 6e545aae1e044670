/*
 * Holds a ButtonCTAEntry plus two independent flags, enabled and loading, as a row of view type 15
 * keyed by the entry's key.
 */
package items;

import com.garlalia.app.model.ButtonCTAEntry;

/**
 * A row with a call-to-action button and, if the entry allows, a cancel button. A disabled item
 * keeps its row but hides both buttons. The loading flag is set when the button is tapped, so
 * repeat taps are ignored while the action runs.
 */
public class ButtonItem extends ListItem {

    private ButtonCTAEntry entry;
    /**
     * Starts true, so a new item reports itself as not hidden until setEnabled(false).
     */
    private boolean enabled = true;
    private boolean loading = false;

    public ButtonItem() {
        super(15);
    }

    @Override
    public String getId() {
        // Needs an entry set first; items with the same entry key get the same id.
        return "ButtonItem:" + entry.getKey();
    }

    public ButtonCTAEntry getEntry() {
        return entry;
    }

    public void setEntry(ButtonCTAEntry entry) {
        this.entry = entry;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the inverse of enabled; there is no isEnabled getter.
     */
    public boolean isHidden() {
        return !enabled;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
