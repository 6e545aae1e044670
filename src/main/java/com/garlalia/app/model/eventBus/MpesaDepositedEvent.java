package com.garlalia.app.model.eventBus;

/**
 *
 * Event bus class to help notify of an M-Pesa deposit
 *
 */
public class MpesaDepositedEvent {

    /**
     * Carries no data, so receiving the event is itself the whole notification.
     */
    public MpesaDepositedEvent() {

    }
}
