/*
 * Turns a chat id into the contact's display name or into the Chat record.
 */
package l33tftw;

import com.welrinix.wasavi.db.models.Chat;

public interface NameLookup {
    String getContactName(long chatId);

    Chat getChat(long chatId);
}
