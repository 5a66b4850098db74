package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.LogTags;
import unnamed.ExtendedStatusSource;
import unnamed.CollectionHashes;
import unnamed.PropertyReferenceImpl;
import unnamed.ReflectionBinding;
import unnamed.DefaultConstructorMarker;

/**
 * 基本的なポストリクエストです
 *
 */
public class BasicPostRequest extends BaseRequest {
    static final ExtendedStatusSource[] $$delegatedProperties;
    private final Map sid$delegate;
    private final Map deviceid$delegate;

    public final String getDeviceid() {
        // The key comes from index 1, which the static block builds from "deviceid".
        return (String) CollectionHashes.getValue(((ReflectionBinding) $$delegatedProperties[1]).name, this.deviceid$delegate);
    }

    public final String getSid() {
        return (String) CollectionHashes.getValue(((ReflectionBinding) $$delegatedProperties[0]).name, this.sid$delegate);
    }

    public final void setDeviceid(String deviceid) {
        this.deviceid$delegate.put(((ReflectionBinding) $$delegatedProperties[1]).name, deviceid);
    }

    public final void setSid(String sid) {
        this.sid$delegate.put(((ReflectionBinding) $$delegatedProperties[0]).name, sid);
    }

    public BasicPostRequest(Map<String, Object> map) {
        super(map);
        // Both delegates alias the base map, so the setters write the entries toFieldMap sends.
        this.sid$delegate = map;
        this.deviceid$delegate = map;
    }

    // Default-argument constructor: bit 0 of mask selects a new empty map
    public BasicPostRequest(Map map, int mask, DefaultConstructorMarker marker) {
        // mask 1 gives a fresh LinkedHashMap and ignores map. mask 0 passes map through, even
        // null.
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }

    public BasicPostRequest() {
        // mask 1, so every no-arg request starts with its own empty map.
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    static {
        // Array order sets the indices the accessors use: sid is 0, deviceid is 1. Reordering
        // swaps the keys.
        PropertyReferenceImpl sidProperty = new PropertyReferenceImpl("sid", "getSid()Ljava/lang/String;", BasicPostRequest.class);
        LogTags.instance.getClass();
        ExtendedStatusSource[] properties = new ExtendedStatusSource[]{sidProperty, new PropertyReferenceImpl("deviceid", "getDeviceid()Ljava/lang/String;", BasicPostRequest.class)};
        $$delegatedProperties = properties;
    }
}
