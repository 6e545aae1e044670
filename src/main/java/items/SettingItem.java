/*
 * Wraps a SettingsEntry as a row of view type 10.
 */
package items;

import com.garlalia.app.model.SettingsEntry;

/**
 * A row showing one setting. Its id is "SettingsItem:" followed by the setting key, for example
 * "SettingsItem:root:theme".
 */
public class SettingItem extends ListItem {

    private SettingsEntry settingsEntry;

    public SettingItem() {
        super(10);
    }

    @Override
    public String getId() {
        // The prefix is "SettingsItem:" and not the class name, so anything that matches these ids
        // must use that spelling; settingsEntry must be set first.
        return "SettingsItem:" + settingsEntry.getKey();
    }

    public SettingsEntry getSettingsEntry() {
        return settingsEntry;
    }

    public void setSettingsEntry(SettingsEntry settingsEntry) {
        this.settingsEntry = settingsEntry;
    }
}
