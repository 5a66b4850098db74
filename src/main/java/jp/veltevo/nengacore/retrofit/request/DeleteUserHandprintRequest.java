/*
 * Adds a user_handprint_id parameter to the shared request map alongside the inherited sid and
 * deviceid. The value is boxed to Long on write, read back through Number, and sent by toFieldMap
 * as its decimal string, so 42 becomes "42".
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DeleteUserHandprintRequest extends BasicPostRequest {
    /**
     * Hides the parent's static array of the same name, so index 0 here is user_handprint_id while
     * the inherited accessors use their own array, where index 0 is sid.
     */
    static final KProperty[] $$delegatedProperties;
    private final Map user_handprint_id$delegate;

    // Holder for the property's annotations
    public static void getUser_handprint_id$annotations() {
    }

    public final long getUser_handprint_id() {
        // Casting to Number lets either an Integer or a Long stored in the map be read; a missing
        // key throws NoSuchElementException and a stored null fails on longValue.
        return ((Number) MapsKt.getValue(this.user_handprint_id$delegate, $$delegatedProperties[0].getName())).longValue();
    }

    public final void setUser_handprint_id(long userHandprintId) {
        this.user_handprint_id$delegate.put($$delegatedProperties[0].getName(), userHandprintId);
    }

    public DeleteUserHandprintRequest(Map<String, Object> map) {
        super(map);
        this.user_handprint_id$delegate = map;
    }

    // Default-argument constructor: bit 0 of mask selects a new empty map
    public DeleteUserHandprintRequest(Map map, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }

    public DeleteUserHandprintRequest() {
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    static {
        MutablePropertyReference1Impl userHandprintIdProperty = new MutablePropertyReference1Impl(DeleteUserHandprintRequest.class, "user_handprint_id", "getUser_handprint_id()J", 0);
        KProperty[] properties = new KProperty[]{userHandprintIdProperty};
        $$delegatedProperties = properties;
    }
}
