/*
 * Unchecked exception carrying a message and, optionally, a cause, both passed straight to
 * RuntimeException.
 */
package unnamed;

public final class AppRuntimeException extends RuntimeException
{
    public AppRuntimeException(final String message, final Throwable t) {
        super(message, t);
    }
    
    public AppRuntimeException(final String message) {
        super(message);
    }
}
