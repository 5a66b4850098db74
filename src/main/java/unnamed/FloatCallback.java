/*
 * Callback that receives a float value together with its index.
 */
package unnamed;

public interface FloatCallback {

     void onFloatChanged(int index, float value);
}
