/*
 * What an entry must expose to be shown and identified by a row id.
 */
package app.db.query;

public interface Displayable {

    boolean isVisible();

    long getRowId();

    String getThumbnail();

    String getTitle();
}
