/*
 * Finds, once at class load, the memory offset of the volatile int field a, so that Unsafe can
 * access that field by offset on any subclass instance.
 */
package unnamed;

public abstract class AtomicStateHolder
{
	public static final long STATE_OFFSET;
	static
	{
		try
		{
			STATE_OFFSET = Unsafes.UNSAFE.objectFieldOffset(AtomicStateHolder.class.getDeclaredField("a"));
		}
		catch (Throwable e)
		{
			// Rethrows the reflection failure unchecked. The throw null only tells the compiler
			// the final field is never left unassigned.
			sneakyRethrow(e);
            throw null;
		}
	}

	@SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
		throw (T)t;
    }

	// Looked up by name for the field offset above.
	private volatile int a;
}
