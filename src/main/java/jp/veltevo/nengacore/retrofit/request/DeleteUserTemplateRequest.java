/*
 * Holds a nullable design_id in the shared parameter map; it is a boxed Long, so null can be
 * stored and toFieldMap then sends it as "".
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 年賀状削除
 *
 */
public final class DeleteUserTemplateRequest extends BasicPostRequest {
    static final KProperty[] $$delegatedProperties;
    private final Map design_id$delegate;

    public final Long getDesign_id() {
        // The cast is to Long, not Number, so an Integer put into the map directly throws
        // ClassCastException here; a key never set throws NoSuchElementException.
        return (Long) MapsKt.getValue(this.design_id$delegate, $$delegatedProperties[0].getName());
    }

    public final void setDesign_id(Long designId) {
        this.design_id$delegate.put($$delegatedProperties[0].getName(), designId);
    }

    public DeleteUserTemplateRequest(Map<String, Object> map) {
        super(map);
        this.design_id$delegate = map;
    }

    // Default-argument constructor: bit 0 of mask selects a new empty map
    public DeleteUserTemplateRequest(Map map, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }

    public DeleteUserTemplateRequest() {
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    static {
        MutablePropertyReference1Impl designIdProperty = new MutablePropertyReference1Impl(DeleteUserTemplateRequest.class, "design_id", "getDesign_id()Ljava/lang/Long;", 0);
        KProperty[] properties = new KProperty[]{designIdProperty};
        $$delegatedProperties = properties;
    }
}
