/*
 * Wraps an object so that hash collections compare it by reference instead of by its own equals
 * and hashCode, with the identity hash taken once at construction.
 */
package unnamed;

public final class IdentityKey
{
    public final Object wrapped;
    public final int identityHash;

    public IdentityKey(Object wrapped)
    {
        this.identityHash = System.identityHashCode(wrapped);
        this.wrapped = wrapped;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj instanceof IdentityKey)
        {
            IdentityKey other = (IdentityKey)obj;
            return this.identityHash == other.identityHash && this.wrapped == other.wrapped;
        }

        return false;
    }

    @Override
    public final int hashCode()
    {
        return this.identityHash;
    }
}
