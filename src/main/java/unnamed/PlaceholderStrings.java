/*
 * Shared constant array of two placeholder strings, the first a plain question mark.
 */
package unnamed;

public interface PlaceholderStrings {
    public static final String[] placeholders = {"?", "\uff1f"};
}
