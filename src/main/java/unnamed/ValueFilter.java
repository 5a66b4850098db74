/*
 * Pairs a test over arbitrary values with a factory for a new value.
 */
package unnamed;

public interface ValueFilter {

    boolean accepts(Object value);

    Object create();
}
