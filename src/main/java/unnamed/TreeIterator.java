/*
 * The next field holds the entry to return next, and current holds the last entry of the range;
 * next() advances by step until it hands out current, after which hasNext is false. onEntryRemoved
 * moves either marker off an entry being removed, keeping both inside the remaining range.
 */
package unnamed;

import java.util.Iterator;

// Walks linked entries in one direction (0 follows next links, otherwise previous links)
// and stays consistent when entries are removed during iteration.
public final class TreeIterator extends RemovalObserver implements Iterator {
    public LinkedEntry current;
    public final int direction;
    public LinkedEntry next;

    public TreeIterator(LinkedEntry start, LinkedEntry end, int direction) {
        this.direction = direction;
        this.current = end;
        this.next = start;
    }

    public final LinkedEntry step(LinkedEntry entry) {
        switch (this.direction) {
            case 0:
                return entry.next;
            default:
                return entry.previous;
        }
    }

    @Override
    public final void onEntryRemoved(LinkedEntry entry) {
        LinkedEntry end = this.current;
        // An entry that is both the end and the next one is the only one left, so both markers are
        // cleared and iteration ends.
        if (end == entry && entry == this.next) {
            this.next = null;
            this.current = null;
            end = null;
        }
        // A removed end moves one step back toward the start, against the walk direction, e.g.
        // with direction 0 the end becomes its previous entry.
        if (end == entry) {
            switch (this.direction) {
                case 0:
                    end = end.previous;
                    break;
                default:
                    end = end.next;
                    break;
            }
            this.current = end;
        }
        LinkedEntry removed = this.next;
        if (removed == entry) {
            LinkedEntry node = removed;
            // A removed next entry advances the way next() would, or ends iteration when it was
            // the end or the end is now null.
            this.next = (node == end || end == null) ? null : step(node);
        }
    }

    @Override
    public final boolean hasNext() {
        return this.next != null;
    }

    @Override
    public final Object next() {
        LinkedEntry entry = this.next;
        LinkedEntry end = this.current;
        // Reaching the end entry, or a null end, sets next to null, so the end is returned once
        // and then hasNext turns false.
        this.next = (entry == end || end == null) ? null : step(entry);
        return entry;
    }
}
