/*
 * A context element that links each DataStore update scope to its parent scope, always under
 * DataStoreKey.KEY. updateData walks this chain to refuse an update nested inside another on the
 * same store, and the other context operations go to CollectionHashes.
 */
package unnamed;

public final class DataStoreElement implements ContextElement {
    public final DataStoreElement parent;
    public final Updater store;

    public DataStoreElement(DataStoreElement parent, Updater updater) {
        this.parent = parent;
        this.store = updater;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return CollectionHashes.plusContext(this, context);
    }

    @Override
    public final ContextElement get(ContextKey key) {
        return CollectionHashes.getElement(this, key);
    }

    public final void updateData(Updater callback) {

        // Climbs parent by parent: reaching a node whose store is the callback fails, and reaching
        // a null parent returns quietly. Example: a child with store B under a parent with store A
        // fails for A and returns for C.
        if (this.store != callback) {
            DataStoreElement parent = this.parent;
            if (parent != null) {
                parent.updateData(callback);
                return;
            } else {
                return;
            }
        } else {
            Logger3.fail("Calling updateData inside updateData on the same DataStore instance is not supported\nsince updates made in the parent updateData call will not be visible to the nested\nupdateData call. See https://issuetracker.google.com/issues/241760537 for details.");
        }
    }

    @Override
    public final ContextKey getKey() {
        return DataStoreKey.KEY;
    }

    @Override
    public final Object fold(Object init, BinaryFunction operation) {
        return operation.invoke(init, this);
    }

    @Override
    public final CoroutineContext minusKey(ContextKey key) {
        return CollectionHashes.removeKey(this, key);
    }
}
