/*
 * Comparator whose mode picks both the element type it casts to and the ordering, so sorting a
 * list with the wrong mode throws ClassCastException. Modes 0, 1, 6 and 7 sort StickyItems newest
 * first by createdTime and mode 4 by updatedTime. The other modes order byte arrays, y_2 values,
 * rules, chats, positions, references, file names and pinned flags.
 */
package app.chats;

import com.welrinix.wasavi.db.models.Chat;
import com.welrinix.wasavi.db.models.Rule;
import com.welrinix.wasavi.db.models.StickyItem;

import java.io.File;
import java.util.Comparator;

import app.db.query.StickyItemRef;
import files.FileNames;
import m7.y0_2;
import m7.y_2;

final public class StickyOrderComparator implements Comparator
{
    public final int mode;

    public StickyOrderComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object o1, Object o2) {
        switch (mode)
        {
            case 0:
                // Passing o2 before o1 to Long.compare gives descending order.
                return Long.compare(((StickyItem) o2).createdTime, ((StickyItem) o1).createdTime);

            case 1:
                return Long.compare(((StickyItem) o2).createdTime, ((StickyItem) o1).createdTime);

            case 2:
                final byte a[] = (byte[]) o1;
                final byte b[] = (byte[]) o2;
                // Length decides first, so any shorter array sorts first; equal lengths compare
                // the first differing signed byte, e.g. {1,2} against {1,5} gives -3 and {-1}
                // against {1} gives -2.
                if (a.length == b.length)
                {
                    for (int i = 0; i < a.length; i++)
                    {
                        if (a[i] != b[i])
                            return a[i] - b[i];
                    }

                    return 0;
                }

                return a.length - b.length;

            case 3:
                final y0_2 first = (y0_2) o1;
                final y0_2 second = (y0_2) o2;
                // Both elements must actually be y_2 instances, since field a is read through that
                // cast.
                return ((y_2) first).a.compareTo(((y_2) second).a);

            case 4:
                StickyItem t1 = (StickyItem) o1;
                StickyItem t2 = (StickyItem) o2;
                return Long.compare(t2.updatedTime, t1.updatedTime);

            case 5:
                Rule r1 = (Rule) o1;
                Rule r2 = (Rule) o2;
                // Enabled rules sort before disabled ones.
                return Boolean.compare(r2.enabled, r1.enabled);

            case 6:
                StickyItem sfi1 = (StickyItem) o1;
                StickyItem sfi2 = (StickyItem) o2;
                return Long.compare(sfi2.createdTime, sfi1.createdTime);

            case 7:
                sfi1 = (StickyItem) o1;
                sfi2 = (StickyItem) o2;
                return Long.compare(sfi2.createdTime, sfi1.createdTime);

            case 8:
                Chat g1 = (Chat) o1;
                Chat g2 = (Chat) o2;
                // Ascending, case-sensitive String.compareTo on names.
                return g1.name.compareTo(g2.name);

            case 9:
                sfi1 = (StickyItem) o1;
                sfi2 = (StickyItem) o2;
                // Ascending by position, e.g. 3 against 7 gives -4.
                return sfi1.position - sfi2.position;

            case 10:
                StickyItemRef sfr1 = (StickyItemRef) o1;
                StickyItemRef sfr2 = (StickyItemRef) o2;
                return Long.compare(sfr2.timestamp, sfr1.timestamp);

            case 11:
                File f1 = (File) o1;
                File f2 = (File) o2;
                // Names in descending order.
                return f2.getName().compareTo(f1.getName());

            case 12:
                f1 = (File) o1;
                f2 = (File) o2;
                // Only the first prefixLength characters count, so names sharing that prefix
                // compare equal; a shorter name makes substring throw
                // StringIndexOutOfBoundsException.
                return f1.getName().substring(0, FileNames.prefixLength)
                        .compareTo(f2.getName().substring(0, FileNames.prefixLength));

            default:
                // Items whose pinned value is 1 come first
                sfi1 = (StickyItem) o1;
                sfi2 = (StickyItem) o2;
                // Pinned 1 against 0 gives -1, 0 against 1 gives 1, and equal values give 0.
                return sfi1.pinned - sfi2.pinned == 0 ? 0 : (sfi1.pinned == 1 ? -1 : 1);
        }
    }
}
