/*
 * Lets adapters read the text of any entry without knowing what kind it is.
 */
package l33tftw;

/** An item a list shows: a note, a task or a reminder. */
public interface ListItem {
    String getText();
}
