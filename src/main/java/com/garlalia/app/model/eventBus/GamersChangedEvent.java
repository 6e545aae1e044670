package com.garlalia.app.model.eventBus;

/**
 * Event bus class to help notify of gamers changed
 */
public class GamersChangedEvent {

    /**
     * Carries no data, so receiving the event is itself the whole notification.
     */
    public GamersChangedEvent() {

    }
}
