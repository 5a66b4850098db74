/*
 * Growable array of references backed by an AtomicReferenceArray. A read past the end returns
 * null. A write past the end copies into a larger array, stores the item, then replaces the
 * volatile field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ReferenceArray {
    private volatile AtomicReferenceArray<Object> array;

    public ReferenceArray(int size){
        array = new AtomicReferenceArray<>(size);
    }

    public final int size() {
        return array.length();
    }

    public final Object get(int index) {
        AtomicReferenceArray<Object> array = this.array;
        // Reads the field once, so the bounds check and the get use the same array even if set
        // swaps it meanwhile.
        return (index < array.length()) ? array.get(index) : null;
    }

    public final void set(int index, ArrayItem item) {
        AtomicReferenceArray<Object> tempArray = this.array;
        int lastIndex = tempArray.length();
        if (index < lastIndex) {
            tempArray.set(index, item);
        } else {
            // Grows to at least double the length, or enough to hold the index. Length 4 with
            // set(9) gives max(10, 8) = 10; set(4) gives max(5, 8) = 8.
            int size = Math.max(index + 1, lastIndex * 2);
            AtomicReferenceArray<Object> arrayCopy = new AtomicReferenceArray<>(size);
            for (int i = 0; i < lastIndex; ++i) {
                arrayCopy.set(i, tempArray.get(i));
            }
            arrayCopy.set(index, item);
            // The new array is published only after the old items are copied and the new item is
            // stored.
            array = arrayCopy;
        }
    }
}
