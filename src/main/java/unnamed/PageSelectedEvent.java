/*
 * Immutable event carrying a pager position, posted when the preview dialog closes.
 */
package unnamed;

public final class PageSelectedEvent {

  public final int position;

  public PageSelectedEvent(int position) {
    this.position = position;
  }
}
