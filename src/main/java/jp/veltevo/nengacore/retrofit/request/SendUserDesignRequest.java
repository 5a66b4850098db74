/*
 * Holds two Long parameters, "design_id" and "template_id", in a map shared with the superclass.
 * Boxed and primitive setter forms both write the same keys.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

public final class SendUserDesignRequest extends BasicPostRequest {
    static final KProperty[] $$delegatedProperties;
    // All delegated properties are backed by the request's parameter map
    private final Map<String, Object> design_id$delegate;
    private final Map<String, Object> template_id$delegate;

    public SendUserDesignRequest() {
        this(null, 1, null);
    }

    public SendUserDesignRequest(Map map, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // When bit 0 of i is set, a fresh LinkedHashMap replaces the map argument.
        this((i & 1) != 0 ? new LinkedHashMap() : map);
    }

    public SendUserDesignRequest(Map<String, Object> map) {
        super(map);
        this.design_id$delegate = map;
        this.template_id$delegate = map;
    }

    public static /* synthetic */ void getDesign_id$annotations() {
    }

    public static /* synthetic */ void getTemplate_id$annotations() {
    }

    /**
     * Throws NoSuchElementException if the key is missing. The cast throws ClassCastException if
     * the shared map holds a non-Long under "design_id", for example an Integer 5 put there by the
     * caller.
     */
    public final Long getDesign_id() {
        return (Long) MapsKt.getValue(this.design_id$delegate, $$delegatedProperties[0].getName());
    }

    public final Long getTemplate_id() {
        return (Long) MapsKt.getValue(this.template_id$delegate, $$delegatedProperties[1].getName());
    }

    public final void setDesign_id(Long l) {
        this.design_id$delegate.put($$delegatedProperties[0].getName(), l);
    }

    /**
     * Boxes the primitive, so setDesignId(42) stores Long 42. Unlike setDesign_id(null), this form
     * can never store null.
     */
    public final void setDesignId(long j) {
        setDesign_id(Long.valueOf(j));
    }

    /**
     * Same as setDesignId, for the "template_id" key.
     */
    public final void setTemplateId(long j) {
        setTemplate_id(Long.valueOf(j));
    }

    public final void setTemplate_id(Long l) {
        this.template_id$delegate.put($$delegatedProperties[1].getName(), l);
    }

    static {
        $$delegatedProperties = new KProperty[]{
                new MutablePropertyReference1Impl(SendUserDesignRequest.class, "design_id", "getDesign_id()Ljava/lang/Long;", 0),
                new MutablePropertyReference1Impl(SendUserDesignRequest.class, "template_id", "getTemplate_id()Ljava/lang/Long;", 0)};
    }
}
