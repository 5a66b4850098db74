/*
 * No-argument callback signalling a change through onChanged.
 */
package unnamed;

public interface Callback3 {
  void onChanged();
}
