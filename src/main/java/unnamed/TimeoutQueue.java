/*
 * Keeps ThreadPool timeouts in a 1-based binary min-heap ordered by getTimeoutAt$okio, with slot 0
 * unused and size equal to the last occupied slot. Each element's index field mirrors its slot and
 * is -1 when the element is not queued, which lets remove find it without a search. Times are
 * compared by the sign of their difference.
 */
package unnamed;

public final class TimeoutQueue {
    public int size;
    public ThreadPool[] heap;

    public final void siftUp(ThreadPool timeout, int k) {
        ThreadPool[] timeouts = this.heap;

        while(true) {
            // Reaching slot 1 makes the parent index 0, which ends the climb. A timeout equal to
            // its parent stays below it.
            int parentIndex = k / 2;
            if (parentIndex == 0) {
                break;
            }

            if (0L <= (timeout.getTimeoutAt$okio() - timeouts[parentIndex].getTimeoutAt$okio())) {
                break;
            }

            timeouts[parentIndex].index = k;
            timeouts[k] = timeouts[parentIndex];
            k = parentIndex;
        }

        timeouts[k] = timeout;
        timeout.index = k;
    }

    public final void remove(ThreadPool timeout) {
        int k = timeout.index;
        if (k == -1) {
            String message = "Failed requirement.";
            throw new IllegalArgumentException(message.toString());
        }
        ThreadPool[] timeouts = this.heap;
        // The last element fills the hole at k, and removing the last element itself just shrinks
        // the heap.
        int lastIndex = this.size;
        ThreadPool swapped = timeouts[lastIndex];
        timeout.index = -1;
        timeouts[lastIndex] = null;
        this.size = lastIndex - 1;
        if (timeout == swapped) {
            return;
        }

        long difference = swapped.getTimeoutAt$okio() - timeout.getTimeoutAt$okio();
        int comparison = -1;
        if (0L >= difference) {
            if (0L == difference) {
                comparison = 0;
            } else {
                comparison = 1;
            }
        }

        if (comparison == 0) {
            timeouts[k] = swapped;
            swapped.index = k;
            return;
        }

        // Example: slots 1 to 4 hold 10, 20, 30 and 40, and slot 1 is removed. 40 moves into slot
        // 1, its smaller child 20 moves up, and 40 lands in slot 2, giving 20, 40, 30.
        if (comparison < 0) {
            // the moved timeout expires later than the removed one: move it down
            while (true) {
                int leftIndex = k << 1;
                int rightIndex = leftIndex + 1;
                int currentSize = this.size;
                ThreadPool child;
                if (rightIndex <= currentSize) {
                    child = timeouts[leftIndex];
                    ThreadPool rightChild = timeouts[rightIndex];
                    // When the two children have equal times, the right child is chosen.
                    if (0L >= rightChild.getTimeoutAt$okio() - child.getTimeoutAt$okio()) {
                        child = rightChild;
                    }
                } else {
                    if (leftIndex > currentSize) {
                        break;
                    }
                    child = timeouts[leftIndex];
                }

                if (0L <= (child.getTimeoutAt$okio() - swapped.getTimeoutAt$okio())) {
                    break;
                }

                int childIndex = child.index;
                child.index = k;
                timeouts[k] = child;
                k = childIndex;
            }

            timeouts[k] = swapped;
            swapped.index = k;
            return;
        }

        siftUp(swapped, k);
    }
}
