/*
 * Sends one design_id next to the inherited sid and deviceid, all in the one map passed to the
 * constructor or created by the no-argument one. design_id is a nullable Long; toFieldMap turns 9L
 * into "9" and null into "".
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * ネットプリントサービスのリクエスト
 *
 */
public final class NetprintServiceRequest extends BasicPostRequest {
    static final KProperty[] $$delegatedProperties;
    private final Map design_id$delegate;

    // Holder for the property's annotations
    public static void getDesign_id$annotations() {
    }

    public final Long getDesign_id() {
        // Throws NoSuchElementException until setDesign_id or the constructor's map provides the
        // key, and ClassCastException if a non-Long value was stored under it.
        return (Long) MapsKt.getValue(this.design_id$delegate, $$delegatedProperties[0].getName());
    }

    public final void setDesign_id(Long designId) {
        this.design_id$delegate.put($$delegatedProperties[0].getName(), designId);
    }

    public NetprintServiceRequest(Map<String, Object> map) {
        super(map);
        this.design_id$delegate = map;
    }

    // Default-argument constructor: bit 0 of mask selects a new empty map
    public NetprintServiceRequest(Map map, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }

    public NetprintServiceRequest() {
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    static {
        // The single entry names the key "design_id" that both accessors use at index 0.
        MutablePropertyReference1Impl designIdProperty = new MutablePropertyReference1Impl(NetprintServiceRequest.class, "design_id", "getDesign_id()Ljava/lang/Long;", 0);
        KProperty[] properties = new KProperty[]{designIdProperty};
        $$delegatedProperties = properties;
    }
}
