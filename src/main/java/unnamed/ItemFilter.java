/*
 * A single-method predicate that reports whether a given FilterItem is accepted.
 */
package unnamed;

public interface ItemFilter {

    boolean accept(FilterItem item);
}
