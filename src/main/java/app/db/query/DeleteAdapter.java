/*
 * Binds an entity's key to the single placeholder of a DELETE statement, with an integer kind
 * fixed at construction choosing both the entity type and the table. createQuery supplies the SQL
 * and bind fills it for each entity, so the two switches must agree for every kind.
 */
package app.db.query;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.welrinix.wasavi.db.WasaviDB;
import com.welrinix.wasavi.db.models.Rule;
import com.welrinix.wasavi.db.models.StickyItem;


public final class DeleteAdapter extends EntityDeletionOrUpdateAdapter {

    /**
     * 0 is labels, 1 rules, 2 stickies, and any other value templates.
     */
    public final int kind;

    public DeleteAdapter(WasaviDB database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        switch(this.kind) {
            // Placeholder indices start at 1. The cast throws ClassCastException when the entity
            // does not match the kind, for example a Rule passed to kind 0.
            case 0:
                statement.bindLong(1, ((Label)value).labelId);
                break;
            case 1:
                statement.bindLong(1, ((Rule)value).uid);
                break;
            case 2:
                statement.bindLong(1, ((StickyItem)value).uid);
                break;
            default:
                statement.bindLong(1, ((Template)value).id);
        }

    }

    /**
     * This must pick the same table as bind for each kind. Any kind outside 0 to 2 deletes from
     * templates by id.
     */
    @Override
    public final String createQuery() {
        switch(this.kind) {
            case 0:
                return "DELETE FROM `labels` WHERE `uid` = ?";
            case 1:
                return "DELETE FROM `rules` WHERE `uid` = ?";
            case 2:
                return "DELETE FROM `stickies` WHERE `uid` = ?";
            default:
                return "DELETE FROM `templates` WHERE `id` = ?";
        }
    }
}
