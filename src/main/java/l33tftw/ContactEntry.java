/*
 * Immutable row read by ContactQuery: raw and aggregate ids, a name and one phone.
 */
package l33tftw;

/** One phone number of a contact, as the Contacts provider gives it. */
public final class ContactEntry {
    private final long id;
    private final long contactId;
    /**
     * Null when the query did not ask for NAME_DATA.
     */
    private final String name;
    /**
     * Null when the query did not ask for PHONE_NUMBERS.
     */
    private final Phone phone;

    public ContactEntry(long id, long contactId, String name, Phone phone) {
        this.id = id;
        this.contactId = contactId;
        this.name = name;
        this.phone = phone;
    }

    /** The raw contact's id. */
    public long getId() {
        return id;
    }

    /**
     * The aggregate contact's id; several raw contacts, each with its own id, can share it.
     */
    public long getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public Phone getPhone() {
        return phone;
    }

    public static final class Phone {
        private final String number;
        private final String label;

        public Phone(String number, String label) {
            this.number = number;
            this.label = label;
        }

        public String getNumber() {
            return number;
        }

        /**
         * The provider's custom label, which may be null.
         */
        public String getLabel() {
            return label;
        }
    }
}
