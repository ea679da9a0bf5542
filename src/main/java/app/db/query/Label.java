/*
 * A named label that groups chats and counts their stickies, creating its chat list lazily on
 * first access. removeSticky walks that list to find the sticky's chat by uid, detaches the
 * sticky, drops an emptied chat, and lowers the count.
 */
package app.db.query;

import com.welrinix.wasavi.db.models.Chat;
import com.welrinix.wasavi.db.models.StickyItem;

import java.util.ArrayList;
import java.util.List;

import items.NamedItem;
import l33tftw.LabelItem;

public final class Label implements NamedItem, LabelItem {
    public ArrayList chats;
    public boolean enabled = true;
    public long labelId;
    public String name;

    public int stickyCount;


    public Label(String labelName) {
        this.name = labelName;
        this.stickyCount = 0;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    public final List getChats() {
        // chats may be null until first use. This creates it, so callers should go through
        // getChats rather than the field.
        if (this.chats == null) {
            this.chats = new ArrayList();
        }
        return this.chats;
    }

    @Override
    public final long getId() {
        return this.labelId;
    }

    @Override
    public final String getDisplayName() {
        return this.name;
    }

    @Override
    public final int getType() {
        return 3;
    }

    // Removes the sticky from its chat and drops the chat once it has no stickies left.
    public final void removeSticky(StickyItem stickyItem) {
        int i = 0;
        while (true) {
            // The size is read again on each pass, and the loop stops at the first chat whose uid
            // equals the sticky's chatId.
            if (i >= getChats().size()) {
                break;
            } else if (((Chat) getChats().get(i)).uid != stickyItem.chatId) {
                i++;
            } else {
                ((Chat) getChats().get(i)).getStickies().remove(stickyItem);
                if (((Chat) getChats().get(i)).getStickies().size() == 0) {
                    // The break right after keeps the loop from reading past the entries that this
                    // removal shifts.
                    getChats().remove(getChats().get(i));
                }
                break;
            }
        }
        // The count drops by one on every call, whether or not a matching chat was found; for
        // example, 2 becomes 1.
        this.stickyCount--;
    }
}
