/*
 * Plain holder for one templates row: id, name, type and message.
 */
package app.db.query;

public final class Template {
    public long id;
    public String name;
    public int type;
    public String message;
}
