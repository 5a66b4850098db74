/*
 * Implements a coroutine context element whose identity is the key passed to the constructor.
 * plus, get and minusKey hand off to Kotlin's default element implementations, which compare the
 * requested key with that stored key.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public abstract class AbstractCoroutineContextElement implements CoroutineContext.Element {
    public final CoroutineContext.Key key;

    public AbstractCoroutineContextElement(CoroutineContext.Key contextKey) {
        this.key = contextKey;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        // Combining and lookups are delegated to CoroutineContext.Element.DefaultImpls keyed by this element's
        // key.
        return CoroutineContext.Element.DefaultImpls.plus(this, coroutineContext);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key contextKey) {
        return CoroutineContext.Element.DefaultImpls.get(this, contextKey);
    }

    @Override
    public final CoroutineContext.Key getKey() {
        return this.key;
    }

    /**
     * A lone element is a context of one entry, so folding applies the operation once, to the
     * initial value and this element.
     */
    @Override
    public final Object fold(Object initial, Function2 binaryFunction) {
        return binaryFunction.invoke(initial, this);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key contextKey) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, contextKey);
    }
}
