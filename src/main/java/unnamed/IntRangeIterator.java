/*
 * Yields ints from first toward end in steps of step, boxing each, and stops after returning end
 * itself. end must be a value the steps reach exactly, since next only stops on equality: for 1,
 * 5, 2 it returns 1, 3, 5.
 */
package unnamed;

import java.util.NoSuchElementException;
import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.Iterator;

/**
 * {@code Int} value iterator over a progression.
 */
public final class IntRangeIterator implements Iterator, KMappedMarker
{
    public final int end;
    public boolean hasMore;
    public int cursor;
    public final int step;

    public IntRangeIterator(final int first, final int end, final int step) {
        this.step = step;
        this.end = end;
        // An empty range leaves cursor at end with hasMore false, so the first next call throws.
        final boolean hasMore = step > 0 ? first <= end : first >= end;

        this.hasMore = hasMore;
        this.cursor = hasMore ? first : end;
    }

    @Override
    public boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public Object next() {
        final int cursor = this.cursor;
        if(cursor == this.end) {
            if(!this.hasMore) {
                throw new NoSuchElementException();
            }

            this.hasMore = false;
        }
        else {
            this.cursor = this.step + cursor;
        }

        return cursor;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
