/*
 * Contract for applying a spec for a key within a context. It also exposes shared ErrorLogger and
 * ThrowHelper instances created with fixed numeric arguments.
 */
package unnamed;

public interface StyleSpecProvider
{
	public static final ErrorLogger errorLogger28 = new ErrorLogger(28);
	public static final ErrorLogger errorLogger29 = new ErrorLogger(29);
	public static final ThrowHelper throwHelper0 = new ThrowHelper(0);
	public static final ThrowHelper throwHelper1 = new ThrowHelper(1);
	public static final ThrowHelper throwHelper2 = new ThrowHelper(2);

	public abstract void applySpec(SpecKey key, SpecContext context);
}
