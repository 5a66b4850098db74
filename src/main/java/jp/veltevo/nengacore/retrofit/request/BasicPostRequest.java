/*
 * Adds sid and deviceid parameters whose values live in the same map the base class sends, keyed
 * by the property names registered in the static block. Each accessor looks up its key by position
 * in $$delegatedProperties, where 0 is sid and 1 is deviceid.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 基本的なポストリクエストです
 *
 */
public class BasicPostRequest extends BaseRequest {
    static final KProperty[] $$delegatedProperties;
    /**
     * Set once to the constructor's map, so a later setMap on the base class does not change it
     * and these accessors keep using the original map.
     */
    private final Map sid$delegate;
    private final Map deviceid$delegate;

    public final String getDeviceid() {
        return (String) MapsKt.getValue(this.deviceid$delegate, $$delegatedProperties[1].getName());
    }

    public final String getSid() {
        // MapsKt.getValue throws NoSuchElementException when the key was never put, so sid must be
        // set before it is read.
        return (String) MapsKt.getValue(this.sid$delegate, $$delegatedProperties[0].getName());
    }

    public final void setDeviceid(String deviceid) {
        this.deviceid$delegate.put($$delegatedProperties[1].getName(), deviceid);
    }

    public final void setSid(String sid) {
        this.sid$delegate.put($$delegatedProperties[0].getName(), sid);
    }

    public BasicPostRequest(Map<String, Object> map) {
        super(map);
        this.sid$delegate = map;
        this.deviceid$delegate = map;
    }

    // Default-argument constructor: bit 0 of mask selects a new empty map
    public BasicPostRequest(Map map, int mask, DefaultConstructorMarker marker) {
        // new BasicPostRequest() passes mask 1, so (1 & 1) != 0 picks a new LinkedHashMap and the
        // null map argument is ignored.
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }

    public BasicPostRequest() {
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    static {
        MutablePropertyReference1Impl sidProperty = new MutablePropertyReference1Impl(BasicPostRequest.class, "sid", "getSid()Ljava/lang/String;", 0);
        KProperty[] properties = new KProperty[]{sidProperty, new MutablePropertyReference1Impl(BasicPostRequest.class, "deviceid", "getDeviceid()Ljava/lang/String;", 0)};
        $$delegatedProperties = properties;
    }
}
