package com.garlalia.app.model.eventBus;

/**
 * Event bus class to help notify of playmates changed
 */
public class PlaymatesChangedEvent {

    /**
     * Carries no data, so receiving the event is itself the whole notification.
     */
    public PlaymatesChangedEvent() {

    }
}
