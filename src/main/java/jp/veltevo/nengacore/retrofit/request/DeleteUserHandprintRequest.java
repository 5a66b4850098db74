package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.LogTags;
import unnamed.ExtendedStatusSource;
import unnamed.CollectionHashes;
import unnamed.PropertyReferenceImpl;
import unnamed.ReflectionBinding;
import unnamed.DefaultConstructorMarker;

public final class DeleteUserHandprintRequest extends BasicPostRequest {
    static final ExtendedStatusSource[] $$delegatedProperties;
    private final Map user_handprint_id$delegate;

    // Holder for the property's annotations
    public static void getUser_handprint_id$annotations() {
    }

    public final long getUser_handprint_id() {
        // Reads through Number, so a Long or an Integer entry both yield a long.
        return ((Number) CollectionHashes.getValue(((ReflectionBinding) $$delegatedProperties[0]).name, this.user_handprint_id$delegate)).longValue();
    }

    public final void setUser_handprint_id(long userHandprintId) {
        // The long is boxed to Long before it goes into the shared map.
        this.user_handprint_id$delegate.put(((ReflectionBinding) $$delegatedProperties[0]).name, userHandprintId);
    }

    public DeleteUserHandprintRequest(Map<String, Object> map) {
        super(map);
        this.user_handprint_id$delegate = map;
    }

    // Default-argument constructor: bit 0 of mask selects a new empty map
    public DeleteUserHandprintRequest(Map map, int mask, DefaultConstructorMarker marker) {
        // mask 1 gives a fresh LinkedHashMap; mask 0 keeps the given map.
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }

    public DeleteUserHandprintRequest() {
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    static {
        // This is the only entry, index 0, and the accessors take their key from here.
        PropertyReferenceImpl userHandprintIdProperty = new PropertyReferenceImpl("user_handprint_id", "getUser_handprint_id()J", DeleteUserHandprintRequest.class);
        LogTags.instance.getClass();
        ExtendedStatusSource[] properties = new ExtendedStatusSource[]{userHandprintIdProperty};
        $$delegatedProperties = properties;
    }
}
