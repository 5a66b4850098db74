/*
 * Iterable over a BufferSource; each iterator() call starts a new BufferIterator on the same
 * buffer.
 */
package unnamed;

import java.util.Iterator;

public final class BufferIterable  implements Iterable, ListObserver {
    public final BufferSource buffer;

    public BufferIterable(BufferSource self) {
        buffer = self;
    }

    @Override
    public final Iterator iterator() {
        return new BufferIterator(this.buffer);
    }
}
