/*
 * Describes one file for display: identity and location are fixed in the constructor, and
 * selection and flag state are changed by callers later.
 */
package app.db.query;

import android.net.Uri;

public final class FileItem extends Item implements Displayable {
    public final int id;
    public final String label;
    public final Uri uri;
    public boolean selected;
    public boolean flagged;
    public final String mimeType;

    public FileItem(int id, String title, String label, String mimeType, Uri uri) {
        this.id = id;
        // title is inherited from Item, so getTitle returns the value passed here.
        this.title = title;
        this.label = label;
        this.mimeType = mimeType;
        this.uri = uri;
    }

    @Override
    public final int typeCode() {
        // Code 0 tells a FileItem apart from MapItem, which returns 2.
        return 0;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final long getRowId() {
        return this.id;
    }

    @Override
    public final String getThumbnail() {
        return null;
    }

}
