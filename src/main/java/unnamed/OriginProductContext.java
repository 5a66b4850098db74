/*
 * Request context carrying one nullable product id, with value equality on that id.
 */
package unnamed;

public final class OriginProductContext extends RequestContext {

    public final Integer originAssociatedProductId;

    public OriginProductContext(Integer originAssociatedProductId) {

        this.originAssociatedProductId = originAssociatedProductId;
    }

    @Override
    public final boolean equals(Object object) {

        if (object == this) {

            return true;
        }

        if (object instanceof OriginProductContext) {

            OriginProductContext other = (OriginProductContext) object;

            // Null-aware comparison: two contexts whose ids are both null are equal.
            return this.originAssociatedProductId == null ? other.originAssociatedProductId == null : this.originAssociatedProductId.equals(other.originAssociatedProductId);
        }

        return false;
    }

    @Override
    public final int hashCode() {

        // Integer.hashCode is the number itself, so id 7 gives 1000003 ^ 7 = 1000004, and null
        // gives 1000003.
        return 1000003

            ^ (this.originAssociatedProductId == null ? 0 : this.originAssociatedProductId.hashCode());
    }

    @Override
    public final String toString() {

        return "ExternalPRequestContext{"

            + "originAssociatedProductId=" + this.originAssociatedProductId

            + "}";
    }
}
