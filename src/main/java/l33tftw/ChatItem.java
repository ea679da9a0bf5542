/*
 * Contract exposing a chat entry's name, jid and label as strings.
 */
package l33tftw;

public interface ChatItem {
    String getName();

    String getJid();

    String getLabel();
}
