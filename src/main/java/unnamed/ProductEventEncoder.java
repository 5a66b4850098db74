/*
 * Encodes a ComplianceRecord as two fields: its privacyContext, and productIdOrigin fixed to
 * OriginType.EVENT_OVERRIDE whatever the record holds. The field descriptors are built once, and
 * INSTANCE can be shared. Arguments of other types fail with ClassCastException.
 */
package unnamed;

import java.io.IOException;

public final class ProductEventEncoder implements LifecycleCallback {
    public static final EncodedField privacyContextField = EncodedField.of("privacyContext");
    public static final EncodedField productIdOriginField = EncodedField.of("productIdOrigin");
    public static final ProductEventEncoder INSTANCE = new ProductEventEncoder();

    public ProductEventEncoder(){}

    @Override
    public final void encode(Object event, Object encoder) throws IOException {
        ComplianceRecord data = (ComplianceRecord) event;
        final ValueWriter2 javaClass = (ValueWriter2) encoder;
        javaClass.writeObject(privacyContextField, data.privacyContext);
        javaClass.writeObject(productIdOriginField, OriginType.EVENT_OVERRIDE);
    }
}
