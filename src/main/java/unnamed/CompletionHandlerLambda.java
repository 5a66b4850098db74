/*
 * Runs one of two completion callbacks, chosen by kind, each invoked with a Throwable that is null
 * on normal completion. Kind 0 forwards a finished ScopedTask's outcome (cancellation, error or
 * unboxed value) into the completer held by a FutureHolder, and drops the holder's references once
 * the completer accepts it. Any other kind notifies a ScopeCallback, closes the FormValidator's
 * QueueChannel with the error, then drains the channel without suspending and fails the ack of
 * each pending UpdateRequest. Every throwable raised inside invoke leaves it unchecked through
 * sneakyThrow.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import sun.misc.Unsafe;

public final class CompletionHandlerLambda extends BaseLambda implements Action {
    /**
     * Selects the branch in invoke: 0 is the future-completion path, and every other value is the
     * channel-draining path.
     */
    public final int kind;
    /**
     * A FutureHolder for kind 0 and a ScopeCallback otherwise. It is cast in invoke without a
     * check, so a mismatch with kind raises ClassCastException.
     */
    public final Object primary;
    /**
     * A ScopedTask whose state is read for kind 0, or a FormValidator whose channel is drained
     * otherwise.
     */
    public final Object secondary;

    public CompletionHandlerLambda(int kind, Object primary, Object secondary) {
        super(1);
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke(Object argument) {
        try {
            int kind = this.kind;
            Object secondary = this.secondary;
            Object primary = this.primary;
            // UnitValue.INSTANCE is the normal return value. In the drain loop it is also the
            // non-null marker that keeps the loop running.
            UnitValue result = UnitValue.INSTANCE;
            switch (kind) {
                case 0: {
                    Throwable error = (Throwable) argument;
                    FutureHolder holder = (FutureHolder) primary;
                    // A null error means the task completed normally, so the result is read from
                    // secondary's state instead.
                    if (error != null) {
                        if (error instanceof CancellationException) {
                            holder.shouldCancel = true;
                            Completer completer = holder.completer;
                            // shouldCancel is set either way, but the holder's fields are cleared
                            // only when cancel(true) succeeds. If the completer is null or
                            // refuses, they are kept.
                            if (completer != null && completer.delegate.cancel(true)) {
                                holder.tag = null;
                                holder.completer = null;
                                holder.future = null;
                            }
                        } else {
                            holder.shouldCancel = true;
                            Completer completer = holder.completer;
                            if (completer != null && completer.delegate.setException(error)) {
                                holder.tag = null;
                                holder.completer = null;
                                holder.future = null;
                            }
                        }
                    } else {
                        Object state = ((ScopedTask) secondary).state();
                        // An IncompleteState here means the handler ran before the task finished,
                        // and that case is reported through Checks.fail.
                        if (!(state instanceof IncompleteState)) {
                            if (state instanceof FailedState) {
                                // A failed task rethrows its cause, which the outer catch passes
                                // on unchecked, so the completer is not set in this case.
                                throw ((FailedState) state).cause;
                            }
                            Object value = BitmapUtils.unboxState(state);
                            holder.shouldCancel = true;
                            Completer completer = holder.completer;
                            if (completer != null && completer.delegate.set(value)) {
                                holder.tag = null;
                                holder.completer = null;
                                holder.future = null;
                            }
                        } else {
                            Checks.fail("This job has not completed yet");
                            result = null;
                        }
                    }
                    return result;
                }
                // Channel path: primary is cast to ScopeCallback and secondary to FormValidator.
                default: {
                    Throwable error = (Throwable) argument;
                    ((ScopeCallback) primary).onFailure(error);
                    QueueChannel channel = (QueueChannel) ((FormValidator) secondary).channel;
                    // closeWith runs before the drain loop, so every iteration below works on a
                    // channel already closed with error.
                    channel.closeWith(error, false);
                    UnitValue next;
                    // fail every request still waiting in the channel
                    do {
                        // Starts as FAILED, the value that is kept when tryReceive is left without
                        // taking an element.
                        Object received = ChannelResults.FAILED;
                        Unsafe unsafe = Unsafes.UNSAFE;
                        // Both counters are read with volatile loads. A receiver count below the
                        // masked sender count means an element may still be waiting.
                        long receivers = unsafe.getLongVolatile(channel, QueueChannel.RECEIVERS_OFFSET);
                        long sendersAndStatus = unsafe.getLongVolatile(channel, QueueChannel.SENDERS_OFFSET);
                        tryReceive: {
                            Object cellResult;
                            if (!channel.isClosed(true, sendersAndStatus)) {
                                // The mask clears the top four bits of the combined senders word
                                // before it is compared with the receiver counter.
                                if (receivers < (sendersAndStatus & 0xfffffffffffffffL)) {
                                    WaiterToken waiter = ChannelConstants.NO_WAITER;
                                    CellSegment segment = (CellSegment) unsafe.getObjectVolatile(channel, QueueChannel.RECEIVE_SEGMENT_OFFSET);
                                    while (true) {
                                        // Rechecked on every pass, so a close seen between retries
                                        // yields a ClosedResult instead of another claimed cell.
                                        if (channel.isClosedForReceive()) {
                                            Throwable closeCause = channel.receiveException();
                                            cellResult = new ClosedResult(closeCause);
                                            break;
                                        }
                                        // Each pass claims a fresh index. A retry after a missing
                                        // segment or a FAILED cell advances the counter again
                                        // rather than reusing the old index.
                                        long index = QueueChannel.RECEIVERS_UPDATER.getAndIncrement(channel);
                                        long segmentSize = ChannelConstants.SEGMENT_SIZE;
                                        // Maps the index to a segment and a cell: with a segment
                                        // size of S, index 2S+3 lies in segment 2 at cell 3.
                                        long segmentId = index / segmentSize;
                                        int cell = (int) (index % segmentSize);
                                        CellSegment current;
                                        // The cached segment is used only if its id matches.
                                        // Otherwise findSegment searches from it, and a null
                                        // result restarts the pass with a new index.
                                        if (segment.id != segmentId) {
                                            current = channel.findSegment(segmentId, segment);
                                            if (current == null) {
                                                continue;
                                            }
                                        } else {
                                            current = segment;
                                        }
                                        cellResult = channel.updateCellReceive(current, cell, index, waiter);
                                        // With NO_WAITER passed in, a SUSPEND answer means nothing
                                        // was received. The buffer is expanded past this index and
                                        // the slot is cleaned before leaving tryReceive with
                                        // received still FAILED.
                                        if (cellResult == ChannelConstants.SUSPEND) {
                                            SuspendedWaiter suspended;
                                            if ((Object) waiter instanceof SuspendedWaiter) {
                                                suspended = (SuspendedWaiter) (Object) waiter;
                                            } else {
                                                suspended = null;
                                            }
                                            if (suspended != null) {
                                                suspended.prepareForSuspension(current, cell);
                                            }
                                            channel.waitExpandBuffer(index);
                                            current.onSlotCleaned();
                                            break tryReceive;
                                        }
                                        // A FAILED cell is skipped. The previous link is cleaned
                                        // only while the index is below the sender count, and the
                                        // next pass starts from this segment.
                                        if (cellResult == ChannelConstants.FAILED) {
                                            if (index < channel.sendersCount()) {
                                                current.cleanPrev();
                                            }
                                            segment = current;
                                            continue;
                                        }
                                        // Any other value is the element itself, taken after the
                                        // previous link is cleaned.
                                        if (cellResult != ChannelConstants.SUSPEND_NO_WAITER) {
                                            current.cleanPrev();
                                            break;
                                        }
                                        // SUSPEND_NO_WAITER is reported through Checks.fail, and
                                        // received becomes null so the loop stops.
                                        Checks.fail("unexpected");
                                        received = null;
                                        break tryReceive;
                                    }
                                    received = cellResult;
                                }
                            } else {
                                // A channel already closed for both counters yields its close
                                // cause wrapped in a ClosedResult.
                                Throwable closeCause = channel.receiveException();
                                cellResult = new ClosedResult(closeCause);
                                received = cellResult;
                            }
                        }
                        // Only a non-null value that is not a FailedResult is handled as an
                        // UpdateRequest; anything else ends the loop.
                        if (received instanceof FailedResult) {
                            received = null;
                        }
                        if (received != null) {
                            DeferredResult ack = ((UpdateRequest) received).ack;
                            // A null error still fails the ack, with a CancellationException in
                            // its place.
                            Throwable cause = error == null
                                    ? new CancellationException("DataStore scope was cancelled before updateData could complete")
                                    : error;
                            ack.completeWith(new FailedState(cause, false));
                            // Keeping the non-null UnitValue after each failed ack makes the loop
                            // fetch the next element.
                            next = result;
                        } else {
                            next = null;
                        }
                    } while (next != null);
                    return result;
                }
            }
        } catch (Throwable thrown) {
            // Covers a ClassCastException from a kind and field mismatch, as well as causes
            // rethrown from a FailedState.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast does no runtime check and the throwable leaves unchanged.
        // The RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
