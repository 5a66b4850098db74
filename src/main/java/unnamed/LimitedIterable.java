/*
 * Pairs a source sequence with a non-negative count, and passes both to a new MultiModeIterator on
 * each iterator call.
 */
package unnamed;

import java.util.Iterator;

public final class LimitedIterable implements ElementSequence {

    public final ElementSequence source;
    public final int count;

    public LimitedIterable(ElementSequence source, int count) {
        source.getClass();
        this.source = source;
        this.count = count;
        // Zero is accepted; only a negative count is reported.
        if (count < 0) {
            Checks.throwIllegalArgument(count, 46, "count must be non-negative, but was ");
            throw null;
        }
    }

    @Override
    public final Iterator iterator() {
        return new MultiModeIterator(this);
    }
}
