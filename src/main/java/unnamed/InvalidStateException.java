/*
 * ViewModelException subtype carrying only a message about an invalid state.
 */
package unnamed;

public final class InvalidStateException extends ViewModelException {
    public InvalidStateException(String message) {
        super(message);
    }
}
