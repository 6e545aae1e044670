/*
 * Wraps a phone-book Contact as a row of view type 5, keyed by phone number.
 */
package items;

import com.garlalia.app.model.dao.Contact;

/**
 * A row showing a contact from the phone book.
 */
public class MessageItem extends ListItem {

    private Contact contact;

    public MessageItem() {
        super(5);
    }

    @Override
    public String getId() {
        // setContact must be called first; two contacts with the same phone share an id.
        return "MessageItem:" + contact.getPhone();
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }
}
