/*
 * A mutable holder for one phone-number row, filled through setters: the row's id, its contact's
 * id and the number text.
 */
package pl.brarodex.android.fastcall.data;

/**
 * One phone number of a contact, as the contacts accessors read it.
 */
public class PhoneWrapper {
    private long id;
    private long contactId;
    private String phoneNumber;

    public void setId(final long id) {
        this.id = id;
    }

    public void setContactId(final long contactId) {
        this.contactId = contactId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
