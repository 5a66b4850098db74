/*
 * Peeks at the head string of the queue's deque without removing it and parses it into a
 * PendingRequest.
 */
package unnamed;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.regex.Pattern;

public final class PendingRequestHolder {
    public PageData queue;

    public static WeakReference sharedRef;

    public final synchronized PendingRequest peekPendingRequest() {
        PageData queue = this.queue;
        String entry;
        // Locks the deque itself, so the peek waits for other code holding that lock.
        synchronized ((ArrayDeque) queue.deque) {
            entry = (String) ((ArrayDeque) queue.deque).peek();
        }
        Pattern pattern = PendingRequest.PATTERN;
        boolean empty = TextUtils.isEmpty(entry);
        PendingRequest request = null;
        if (!empty) {
            // An entry holds exactly two parts separated by '!'
            String[] parts = entry.split("!", -1);
            // Limit -1 keeps empty parts: "a!" gives an empty second part, "a!b!c" gives null.
            if (parts.length == 2) {
                request = new PendingRequest(parts[0], parts[1]);
            }
        }
        return request;
    }
}
