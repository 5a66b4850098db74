/*
 * IOException for output that ran out of space; the constructor taking an
 * IndexOutOfBoundsException wraps it with a fixed message about a full flat byte array.
 */
package unnamed;

import java.io.IOException;

public final class OutputFullException extends IOException {

    public OutputFullException(IndexOutOfBoundsException indexOutOfBoundsException) {
        super("CodedOutputStream was writing to a flat byte array and ran out of space.", indexOutOfBoundsException);
    }

    public OutputFullException(String message) {
        super(message);
    }

    public OutputFullException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
