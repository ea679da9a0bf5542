/*
 * Base for typed entries that share a title, a visibility flag and a type code.
 */
package app.db.query;

public abstract class Item {
    public String title;
    public boolean visible;

    public abstract int typeCode();

    public abstract boolean isVisible();

    public final String getTitle() {
        return this.title;
    }
}
