/*
 * On cancellation, tries to deliver entry with tag through owner using the PendingEntry currently
 * found for lookup; if none is found or delivery fails, it registers IndexKey(2) on entry's holder
 * and tries once more, and only then finishes owner with a result built from entry and tag.
 * tryComplete always returns false.
 */
package unnamed;

public final class RetryCallback extends AbstractJob {
    public final CancelCause owner;
    public final RequestContext entry;
    public final PendingEntry lookup;
    public final Object tag;

    public RetryCallback(CancelCause owner, RequestContext entry, PendingEntry lookup, Object tag) {
        this.owner = owner;
        this.entry = entry;
        this.lookup = lookup;
        this.tag = tag;
    }

    @Override
    public final boolean tryComplete() {
        return false;
    }

    @Override
    public final void onCancelled(Throwable expectedException) {
        PendingEntry currentGuard = CancelCause.findEntry(this.lookup);
        if (currentGuard == null || !this.owner.tryDeliver(this.entry, currentGuard, this.tag)) {
            this.entry.holder.register(new IndexKey(2), 2);
            currentGuard = CancelCause.findEntry(this.lookup);
            if (currentGuard == null || !this.owner.tryDeliver(this.entry, currentGuard, this.tag)) {
                this.owner.finish(this.owner.createResult(this.entry, this.tag));
            }
        }
    }
}
