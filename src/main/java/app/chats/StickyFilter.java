/*
 * Predicate for CollectionUtils.filter whose mode picks the test: 0 keeps notes, 1 keeps
 * non-notes, 2 keeps MapItems with at least one entry, and 3 or any other mode keeps FileItems
 * that are neither hidden nor deleted.
 */
package app.chats;

import com.welrinix.wasavi.db.models.StickyItem;

import app.db.query.FileItem;
import app.db.query.MapItem;

import org.apache.commons.collections4.Predicate;

final public class StickyFilter implements Predicate
{
    public final int mode;

    public StickyFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean evaluate(Object object) {
        switch (mode)
        {
            case 0:
                return ((StickyItem) object).isNote == true;

            case 1:
                return ((StickyItem) object).isNote == false;

            case 2:
                return ((MapItem) object).entries.size()>0;

            case 3:
                return ((FileItem) object).hidden==false && ((FileItem)
                        object).deleted==false;

            default:
                return ((FileItem) object).hidden==false && ((FileItem)
                        object).deleted==false;
        }
    }
}
