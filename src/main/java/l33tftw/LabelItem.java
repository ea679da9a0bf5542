/*
 * Something with a numeric id and a display name.
 */
package l33tftw;

public interface LabelItem {
    long getId();

    String getName();
}
