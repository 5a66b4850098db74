/*
 * Wraps a single AtomicReference that starts out holding null.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ReferenceHolder
{
    public final AtomicReference reference;

    public ReferenceHolder() {
        this.reference = new AtomicReference<>(null);
    }
}
