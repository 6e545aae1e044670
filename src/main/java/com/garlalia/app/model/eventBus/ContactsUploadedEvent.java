package com.garlalia.app.model.eventBus;

/**
 *
 * Event bus class to help notify that contacts were uploaded
 *
 */
public class ContactsUploadedEvent {

    /**
     * Carries no data, so receiving the event is itself the whole notification.
     */
    public ContactsUploadedEvent() {

    }
}
