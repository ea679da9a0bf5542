/*
 * Supplies Room with the SQL for one of eight delete statements, picked by the kind given at
 * construction; callers bind the single parameter where one exists.
 */
package app.db.query;

import androidx.room.SharedSQLiteStatement;
import com.welrinix.wasavi.db.WasaviDB;

public final class WasaviDeleteAdapter extends SharedSQLiteStatement {
    // Selects which delete statement this adapter runs.
    public final int kind;

    public WasaviDeleteAdapter(WasaviDB __db, int kind2) {
        super(__db);
        this.kind = kind2;
    }

    @Override
    public final String createQuery() {
        // Kind 0 binds nothing and empties automate; any kind outside 0 to 6 deletes from watches.
        switch (this.kind) {
            case 0:
                return "DELETE FROM automate";
            case 1:
                return "DELETE FROM chatstats where `chatId` = ?";
            case 2:
                return "DELETE FROM reminders WHERE uid = ?";
            case 3:
                return "DELETE FROM reminders WHERE chatId = ?";
            case 4:
                return "DELETE FROM rules where `notetype` = ?";
            case 5:
                return "DELETE FROM stickies where `chatId` = ?";
            case 6:
                return "DELETE FROM stickies where `type` = ?";
            default:
                return "DELETE FROM watches where `group` = ?";
        }
    }
}
