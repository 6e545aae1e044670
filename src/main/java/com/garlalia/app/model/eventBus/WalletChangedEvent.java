package com.garlalia.app.model.eventBus;

/**
 *
 * Event bus class to help notify of wallet changes
 *
 */
public class WalletChangedEvent {

    /**
     * Carries no data, so receiving the event is itself the whole notification.
     */
    public WalletChangedEvent() {

    }
}
