/*
 * Collects fields first, then runs a query that fills each ContactEntry only with what was asked
 * for. execute stores all rows in results and byName stores the name matches there. findById
 * returns its match directly and leaves results alone.
 */
package l33tftw;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/** Reads phone contacts from the Contacts provider, one entry a phone number. */
public final class ContactQuery {
    private final Context context;
    /**
     * Starts empty, so execute() before any addFields gives entries with null names and phones.
     */
    private final EnumSet<ContactField> fields = EnumSet.noneOf(ContactField.class);
    private List<ContactEntry> results = new ArrayList<>();

    public ContactQuery(Context context) {
        this.context = context;
    }

    public void addFields(ContactField field) {
        fields.add(field);
    }

    public void execute() {
        results = query(null, null);
    }

    public void byName(String name) {
        // Adds every field to this query for good, so a later execute also reads them.
        fields.addAll(EnumSet.allOf(ContactField.class));
        results = query(Phone.DISPLAY_NAME + " = ?", new String[]{name});
    }

    /** The entry of the raw contact with that id, or null. */
    public ContactEntry findById(long id) {
        fields.addAll(EnumSet.allOf(ContactField.class));
        List<ContactEntry> found = query(Phone.RAW_CONTACT_ID + " = ?", new String[]{String.valueOf(id)});
        // There is one row per number, so a raw contact can match several times; only the first is
        // kept.
        return found.isEmpty() ? null : found.get(0);
    }

    public List<ContactEntry> getResults() {
        return results;
    }

    private List<ContactEntry> query(String selection, String[] args) {
        List<ContactEntry> entries = new ArrayList<>();
        boolean names = fields.contains(ContactField.NAME_DATA);
        boolean numbers = fields.contains(ContactField.PHONE_NUMBERS);
        // The projection's order fixes the column indexes 0 to 4 read below.
        try (Cursor c = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.RAW_CONTACT_ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.LABEL},
                selection, args, Phone.DISPLAY_NAME)) {
            // A null cursor yields an empty list; try-with-resources skips closing a null
            // resource.
            while (c != null && c.moveToNext()) {
                entries.add(new ContactEntry(c.getLong(0), c.getLong(1), names ? c.getString(2) : null,
                        numbers ? new ContactEntry.Phone(c.getString(3), c.getString(4)) : null));
            }
        }
        return entries;
    }
}
