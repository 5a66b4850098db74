/*
 * Key holding one int index, fixed when the object is built.
 */
package unnamed;

public final class IndexKey extends KeyBase {
    public final int value;

    public IndexKey(final int index) {
        value = index;
    }
}
