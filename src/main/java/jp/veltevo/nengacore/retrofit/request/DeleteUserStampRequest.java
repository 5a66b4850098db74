/*
 * Carries user_stamp_id in the shared parameter map next to the inherited sid and deviceid; the
 * getter and setter both take the key "user_stamp_id" from the single entry in
 * $$delegatedProperties.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DeleteUserStampRequest extends BasicPostRequest {
    static final KProperty[] $$delegatedProperties;
    private final Map user_stamp_id$delegate;

    // Holder for the property's annotations
    public static void getUser_stamp_id$annotations() {
    }

    public final long getUser_stamp_id() {
        return ((Number) MapsKt.getValue(this.user_stamp_id$delegate, $$delegatedProperties[0].getName())).longValue();
    }

    public final void setUser_stamp_id(long userStampId) {
        // The long argument is autoboxed to Long before it goes into the map.
        this.user_stamp_id$delegate.put($$delegatedProperties[0].getName(), userStampId);
    }

    public DeleteUserStampRequest(Map<String, Object> map) {
        super(map);
        this.user_stamp_id$delegate = map;
    }

    // Default-argument constructor: bit 0 of mask selects a new empty map
    public DeleteUserStampRequest(Map map, int mask, DefaultConstructorMarker marker) {
        // With bit 0 clear the given map is used as is; with it set, as the no-argument
        // constructor does, the argument is dropped for a new LinkedHashMap.
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }

    public DeleteUserStampRequest() {
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    static {
        MutablePropertyReference1Impl userStampIdProperty = new MutablePropertyReference1Impl(DeleteUserStampRequest.class, "user_stamp_id", "getUser_stamp_id()J", 0);
        KProperty[] properties = new KProperty[]{userStampIdProperty};
        $$delegatedProperties = properties;
    }
}
