/*
 * Immutable ChatItem built from a phone contact; its jid comes from the number.
 */
package l33tftw;

/** A phone contact offered as a chat to import into. */
public final class ContactChat implements ChatItem {
    private final long id;
    private final String name;
    private final String displayName;
    private final String number;
    private final String label;
    private final long contactId;

    public ContactChat(long id, String name, String displayName, String number, String label, long contactId) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.number = number;
        this.label = label;
        this.contactId = contactId;
    }

    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNumber() {
        return number;
    }

    public long getContactId() {
        return contactId;
    }

    /** The messenger's id for the number: its digits at s.whatsapp.net. */
    @Override
    public String getJid() {
        // Every non-digit is dropped: "+44 20 7946-0000" gives "442079460000", then the suffix.
        // number must be non-null.
        return number.replaceAll("[^0-9]", "") + "@s.whatsapp.net";
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        // ChatSuggestionAdapter shows and filters on this, so typing the start of a word of either
        // the name or the number matches.
        return displayName + " " + number;
    }
}
