/*
 * An always-visible entry with type code 2 that carries an untyped extras map.
 */
package app.db.query;

import java.util.HashMap;

public final class MapItem extends Item {
    public HashMap extras;

    @Override
    public final int typeCode() {
        return 2;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }
}
