/*
 * Item with a name, a display name and an int type.
 */
package items;

public interface NamedItem {
    String getName();

    String getDisplayName();

    int getType();
}
