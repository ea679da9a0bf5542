/*
 * Finds a chat's phone number.
 */
package l33tftw;

import android.content.Context;

import com.welrinix.wasavi.activities.PermissionActivity;
import com.welrinix.wasavi.db.models.Chat;

import java.util.List;

public final class ContactUtils {
    /**
     * The chat's phone number: its jid's digits, else the number of the contact of its name;
     * null when neither is known.
     */
    public static String getPhoneNumber(Context context, Chat chat) {
        if (chat.getJid() != null) {
            // No lookup is needed when a jid exists; the number comes from the chat itself.
            return "+" + chat.getNumber();
        }
        if (!PermissionActivity.hasPermissions(context)) {
            // Without the permissions the contacts are not read at all.
            return null;
        }
        ContactQuery query = new ContactQuery(context);
        query.byName(chat.getName());
        List<ContactEntry> found = query.getResults();
        // byName reads every field, so the first match has a phone.
        return found.isEmpty() ? null : found.get(0).getPhone().getNumber();
    }
}
