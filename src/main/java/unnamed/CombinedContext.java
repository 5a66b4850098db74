/*
 * An immutable context built as a left-leaning chain: each node holds one element and keeps the
 * rest of the context in left, which ends in a single element or another context. Lookups and
 * removal walk from the newest element toward the oldest, while fold visits the oldest first. plus
 * folds the other context's elements onto this one. Equality compares element counts first and
 * then looks up each element of this chain in the other.
 */
package unnamed;

import java.io.Serializable;

public final class CombinedContext implements CoroutineContext, Serializable {
    public final CoroutineContext left;
    public final ContextElement element;

    public CombinedContext(ContextElement element, CoroutineContext left) {
        // getClass() throws NullPointerException on a null left before any field is set.
        left.getClass();
        this.left = left;
        this.element = element;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        context.getClass();
        // Adding the empty context returns this unchanged; otherwise the other context is folded
        // with this as the start value and FoldOp(1) as the step.
        return context == EmptyContext.INSTANCE ? this : (CoroutineContext) context.fold(this, new FoldOp(1));
    }

    @Override
    public final ContextElement get(ContextKey key) {
        // Iterates instead of recursing, checking each node's element before moving left; the last
        // non-combined left is asked directly.
        CombinedContext current = this;
        key.getClass();
        while (true) {
            ContextElement found = current.element.get(key);
            if (found != null) {
                return found;
            }
            CoroutineContext next = current.left;
            if (!(next instanceof CombinedContext)) {
                return next.get(key);
            }
            current = (CombinedContext) next;
        }
    }

    @Override
    public final boolean equals(Object other) {
        CombinedContext current = this;
        if (this != other) {
            if (other instanceof CombinedContext) {
                CombinedContext otherContext = (CombinedContext) other;
                // Counts start at 2 because a node holds its element plus at least one more in
                // left, and each further nested node adds 1; a chain c, b, a counts 3. Different
                // counts mean not equal before any element is compared.
                int thisSize = 2;
                CombinedContext otherCursor = otherContext;
                int otherSize = 2;
                while (true) {
                    CoroutineContext otherLeft = otherCursor.left;
                    if (otherLeft instanceof CombinedContext) {
                        otherCursor = (CombinedContext) otherLeft;
                    } else {
                        otherCursor = null;
                    }
                    if (otherCursor == null) {
                        CombinedContext thisCursor = this;
                        while (true) {
                            CoroutineContext thisLeft = thisCursor.left;
                            if (thisLeft instanceof CombinedContext) {
                                thisCursor = (CombinedContext) thisLeft;
                            } else {
                                thisCursor = null;
                            }
                            if (thisCursor == null) {
                                if (otherSize == thisSize) {
                                    // Same size: every element of this context must be present in the other one
                                    boolean containsAll;
                                    while (true) {
                                        ContextElement element = current.element;
                                        if (!LoggerAreEqual.areEqual(otherContext.get(element.getKey()), element)) {
                                            containsAll = false;
                                            break;
                                        }
                                        CoroutineContext next = current.left;
                                        if (!(next instanceof CombinedContext)) {
                                            next.getClass();
                                            ContextElement last = (ContextElement) next;
                                            containsAll = LoggerAreEqual.areEqual(otherContext.get(last.getKey()), last);
                                            break;
                                        }
                                        current = (CombinedContext) next;
                                    }
                                    if (containsAll) {
                                        return true;
                                    }
                                    return false;
                                }
                                return false;
                            }
                            thisSize++;
                        }
                    }
                    otherSize++;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Recursing through left makes this the sum of every node's element hash plus the hash of
        // the innermost left.
        return this.left.hashCode() + this.element.hashCode();
    }

    @Override
    public final Object fold(Object initial, BinaryFunction operation) {
        // left is folded first, so operation sees elements from oldest to newest.
        return operation.invoke(this.left.fold(initial, operation), this.element);
    }

    @Override
    public final CoroutineContext minusKey(ContextKey key) {
        key.getClass();
        ContextElement element = this.element;
        // When this node's element matches the key, dropping the node leaves just left, and the
        // rest of the chain is not searched.
        ContextElement e = element.get(key);
        CoroutineContext left = this.left;
        if (e != null) {
            return left;
        } else {
            CoroutineContext remaining = left.minusKey(key);
            // An unchanged left returns this without allocating. A left reduced to the empty
            // context leaves the lone element as the whole context.
            if (remaining == left) {
                return this;
            } else {
                return remaining == EmptyContext.INSTANCE ? element : (CoroutineContext) (new CombinedContext(element, remaining));
            }
        }
    }

    @Override
    public final String toString() {
        // The fold starts from an empty string, and FoldOp(0) builds the text inside the brackets.
        return "[" + (String) this.fold("", new FoldOp(0)) + "]";
    }
}
