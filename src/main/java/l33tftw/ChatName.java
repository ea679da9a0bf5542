/*
 * A chat id paired with the name shown for it.
 */
package l33tftw;

public interface ChatName {
    long getChatId();

    String getName();
}
