/*
 * Sets reachedEnd once, at construction, by walking up the chain of parent jobs read through the
 * parent-handle field, and reports it from handlesFailure; completesOnCancel always returns true.
 */
package unnamed;

import sun.misc.Unsafe;

public class ReachedEndNode extends CancelCause
{
    public final boolean reachedEnd;

    public ReachedEndNode() {
        super(true);
        this.initParent(null);
        final Unsafe unsafe = Unsafes.UNSAFE;
        final long offset = CancelCause.PARENT_HANDLE_OFFSET;
        // The handle is read by a volatile load through Unsafe at the field offset, so a write
        // made by another thread is visible.
        final ParentHandle handle = (ParentHandle)unsafe.getObjectVolatile(this, offset);
        final CompletionNode node = handle instanceof PendingEntry ? (PendingEntry)handle : null;
        boolean found = false;
        if(node != null) {
            // Walk up the parent chain until one of them reports the flag
            CancelCause parent = node.getJob();
            while(true) {
                // Stops at the first job that handles failure, or when a handle is not a
                // PendingEntry, which ends the chain.
                if(parent.handlesFailure()) {
                    found = true;
                    break;
                }
                final ParentHandle parentHandle = (ParentHandle)Unsafes.UNSAFE.getObjectVolatile(parent, offset);
                final CompletionNode parentNode = parentHandle instanceof PendingEntry ? (PendingEntry)parentHandle : null;
                if(parentNode == null) {
                    break;
                }
                parent = parentNode.getJob();
            }
        }

        this.reachedEnd = found;
    }

    @Override
    public final boolean handlesFailure() {
        return this.reachedEnd;
    }

    @Override
    public final boolean completesOnCancel() {
        return true;
    }
}
