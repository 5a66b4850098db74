/*
 * Copies a sequence into a list, sharing EmptyLists.EMPTY for no items and an AppHelpers singleton
 * list for one, so only sequences of two or more get a fresh ArrayList in iteration order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class IterableUtils extends SequenceBase {
    public static List toList(ItemSequence sequence) {
        Iterator iterator = sequence.iterator();
        if (!iterator.hasNext()) {
            return EmptyLists.EMPTY;
        }
        Object item = iterator.next();

        if (!iterator.hasNext()) {
            return AppHelpers.singletonListOf(item);
        }

        ArrayList<Object> destination = new ArrayList();
        destination.add(item);
        while (iterator.hasNext()) {
            item = iterator.next();
            destination.add(item);
        }
        return destination;
    }
}
