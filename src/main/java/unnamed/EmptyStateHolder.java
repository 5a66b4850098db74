/*
 * Incomplete state that always reports inactive and exposes the NodeList given at construction.
 */
package unnamed;

public final class EmptyStateHolder implements Incomplete {
  public final NodeList state;

  public EmptyStateHolder(NodeList state) {
    this.state = state;
  }

  @Override
  public final NodeList getList() {
    return this.state;
  }

  @Override
  public final boolean isActive() {
    return false;
  }
}
