/*
 * Callback interface with one method that receives a long time value.
 */
package unnamed;

public interface TimeListener {
  void onTimeChanged(long time);
}
