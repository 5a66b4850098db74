/*
 * Cancels a CompletionOwner when this job is cancelled. For a reusable owner, onCancelled first
 * updates the state slot of the owner's WaiterQueue with compare-and-swap. It only then cancels
 * the owner with the cause. A non-reusable owner is also detached. tryComplete always returns
 * true.
 */
package unnamed;

import sun.misc.Unsafe;

public final class CompletionCanceller extends AbstractJob
{
	public final CompletionOwner owner;


	public CompletionCanceller(CompletionOwner owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean tryComplete()
	{
		return true;
	}

	@Override
	public final void onCancelled(Throwable cause)
	{
		CompletionOwner owner = this.owner;
		Throwable joinResult = owner.getCancellationCause(getJob());
		if (owner.isReusable())
		{
			// 再利用中であればキャンセル原因を状態に記録して保留する
			WaiterQueue queue = (WaiterQueue)owner.delegate;
			long offset = WaiterQueue.STATE_OFFSET;
			// If the state is CLAIMED, it is swapped to the cause and the method returns without
			// cancelling. If a Throwable is already stored, the method also returns. Any other
			// state is swapped to null and then falls through to cancel. Each inner loop retries
			// only while the slot still holds the value it read; otherwise the outer loop reads it
			// again.
			retry: while (true)
			{
				Object state = UnsafeAccess.UNSAFE.getObjectVolatile(queue, offset);
				Symbol claimed = Symbols.CLAIMED;
				if (EqualsHelper.areEqual(state, claimed))
				{
					Unsafe unsafe;
					do {
						unsafe = UnsafeAccess.UNSAFE;
						if (unsafe.compareAndSwapObject(queue, WaiterQueue.STATE_OFFSET, claimed, joinResult)) {
							return;
						}
					} while (unsafe.getObjectVolatile(queue, offset) == claimed);
					continue;
				}
				if (state instanceof Throwable) {
					return;
				}
				Unsafe unsafe;
				do {
					unsafe = UnsafeAccess.UNSAFE;
					if (unsafe.compareAndSwapObject(queue, WaiterQueue.STATE_OFFSET, state, null)) {
						break retry;
					}
				} while (unsafe.getObjectVolatile(queue, offset) == state);
			}
		}
		owner.cancel(joinResult);
		if (!owner.isReusable()) {
			owner.detachChild();
		}
	}
}
