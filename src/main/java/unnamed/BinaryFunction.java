/*
 * Callback taking a key and its old value and returning the result as an Object.
 */
package unnamed;

import kotlin.Function;

public interface BinaryFunction extends Function{
    Object invoke(Object key, Object oldValue);
}
