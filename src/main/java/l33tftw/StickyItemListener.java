/*
 * Callbacks StickyAdapter uses to report a note or task row's status change, delete, edit at a
 * position, and link tap.
 */
package l33tftw;

import com.welrinix.wasavi.db.models.StickyItem;

/** What a note or task row asks of the panel. */
public interface StickyItemListener {
    void onItemStatusChanged(StickyItem stickyItem);

    void onItemDeleted(StickyItem stickyItem);

    void onItemEdit(StickyItem item, int position);

    void onLinkOpened(String link);
}
