// Stand-in for room-rxjava2's androidx.room.EmptyResultSetException, which no registry here serves:
// the exception a single-row query throws when it finds no row.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
