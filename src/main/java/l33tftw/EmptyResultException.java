/*
 * Subclasses Room's EmptyResultSetException, so handlers of that type also catch this one.
 */
package l33tftw;

import androidx.room.EmptyResultSetException;

/** A query that must give rows gave none. */
public class EmptyResultException extends EmptyResultSetException {
    public EmptyResultException(String message) {
        super(message);
    }
}
