/*
 * Unchecked wrapper that keeps a cause and labels it as coming from outside Glide.
 */
package unnamed;

public final class UnexpectedNonGlideException extends RuntimeException {
    public UnexpectedNonGlideException(Throwable e) {
        super("Unexpected exception thrown by non-Glide code", e);
    }
}
