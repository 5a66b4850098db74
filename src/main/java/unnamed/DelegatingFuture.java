/*
 * Future that, when run, adopts the outcome of a delegate ListenableFuture through setFuture. The
 * delegate is dropped once this future completes, and while pending it appears in the string form.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public final class DelegatingFuture extends FutureBase implements Runnable
{
    public ListenableFuture delegate;
    
    @Override
    public final void afterDone()
    {
        // Clearing the reference on completion lets the delegate be collected and makes a later
        // run do nothing.
        this.delegate = null;
    }

    @Override
    public final String pendingToString()
    {
        final ListenableFuture delegate = this.delegate;
        if (delegate != null) {
            final String value = String.valueOf(delegate);
            // Capacity adds 11 for the ten characters of "delegate=[" plus the closing bracket.
            return new StringBuilder(value.length() + 11).append("delegate=[").append(value).append("]").toString();
        }
        return null;
    }
    
    @Override
    public final void run()
    {
        final ListenableFuture delegate = this.delegate;
        if (delegate != null) {
            this.setFuture(delegate);
        }
    }
}
