package unnamed;

/**
 * A single element is its own context, so fold calls the function exactly once, passing this
 * element.
 */
public abstract class AbstractCoroutineContextElement implements ContextElement {
    public final ContextKey key;

    public AbstractCoroutineContextElement(ContextKey contextKey) {
        this.key = contextKey;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        // Combining and lookups are delegated to CollectionHashes helpers keyed by this element's
        // key.
        return CollectionHashes.plusContext(this, coroutineContext);
    }

    @Override
    public ContextElement get(ContextKey contextKey) {
        return CollectionHashes.getElement(this, contextKey);
    }

    @Override
    public final ContextKey getKey() {
        return this.key;
    }

    @Override
    public final Object fold(Object initial, BinaryFunction binaryFunction) {
        return binaryFunction.invoke(initial, this);
    }

    @Override
    public CoroutineContext minusKey(ContextKey contextKey) {
        return CollectionHashes.minusKeyElement(this, contextKey);
    }
}
