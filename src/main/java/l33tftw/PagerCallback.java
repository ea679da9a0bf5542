/*
 * Lets the pager adapter tell its host that its pages changed, and whether to finish.
 */
package l33tftw;

public interface PagerCallback {
    void onPagesChanged(boolean finish);
}
