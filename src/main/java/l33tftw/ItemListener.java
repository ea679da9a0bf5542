/*
 * Callbacks that lists of imported or panel items use to report taps, deletes, edits at a
 * position, and text changes back to their host.
 */
package l33tftw;

import com.welrinix.wasavi.db.models.StickyItem;

public interface ItemListener {
    void onItemClick(ImportItem item);

    void onStickyItemClick(StickyItem item);

    void onItemDeleted(ImportItem item);

    void onStickyItemDelete(StickyItem stickyItem);

    void onStickyItemChanged(StickyItem stickyItem, int pos);

    void onTextChanged(String text);
}
