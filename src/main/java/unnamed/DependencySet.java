/*
 * Pairs an owner with two raw mutable sets, one of listeners and one of removed listeners. Both
 * start empty.
 */
package unnamed;

import java.util.HashSet;

public final class DependencySet {

    public final DependencyOwner owner;
    public final HashSet listeners = new HashSet();
    public final HashSet removedListeners = new HashSet();

    public DependencySet(DependencyOwner owner) {
        this.owner = owner;
    }
}
