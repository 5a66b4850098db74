/*
 * Collects seven string parameters under the keys deviceid, os, version, devicename, ad_referrer,
 * aaid and sub_update_token. Each value is written into one map shared with the BaseRequest
 * superclass as soon as its setter runs. There is no separate step that gathers values, and the
 * getters read straight from that map.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

public final class SetDeviceIdRequest extends BaseRequest {
    /**
     * Index order is deviceid 0, os 1, version 2, devicename 3, ad_referrer 4, aaid 5 and
     * sub_update_token 6. The accessors hard-code these indices, so the array and the getters and
     * setters must change together.
     */
    static final KProperty[] $$delegatedProperties;
    // All delegated properties are backed by the request's parameter map
    private final Map<String, Object> deviceid$delegate;
    private final Map<String, Object> os$delegate;
    private final Map<String, Object> version$delegate;
    private final Map<String, Object> devicename$delegate;
    private final Map<String, Object> ad_referrer$delegate;
    private final Map<String, Object> aaid$delegate;
    private final Map<String, Object> sub_update_token$delegate;

    public SetDeviceIdRequest() {
        this(null, 1, null);
    }

    public SetDeviceIdRequest(Map map, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // When bit 0 of i is set, an empty LinkedHashMap replaces the map argument. The
        // no-argument constructor always takes this path.
        this((i & 1) != 0 ? new LinkedHashMap() : map);
    }

    /**
     * The given map is stored in all seven fields without being copied, so keys the caller already
     * put there can be read through the getters.
     */
    public SetDeviceIdRequest(Map<String, Object> map) {
        super(map);
        this.deviceid$delegate = map;
        this.os$delegate = map;
        this.version$delegate = map;
        this.devicename$delegate = map;
        this.ad_referrer$delegate = map;
        this.aaid$delegate = map;
        this.sub_update_token$delegate = map;
    }

    /**
     * Key "aaid", from index 5. Kotlin's getValue throws NoSuchElementException if the key was
     * never set, while a stored null comes back as null.
     */
    public final String getAaid() {
        return (String) MapsKt.getValue(this.aaid$delegate, $$delegatedProperties[5].getName());
    }

    public static /* synthetic */ void getAaid$annotations() {
    }

    public final String getAd_referrer() {
        return (String) MapsKt.getValue(this.ad_referrer$delegate, $$delegatedProperties[4].getName());
    }

    public static /* synthetic */ void getAd_referrer$annotations() {
    }

    /**
     * Index 0, key "deviceid"; the same missing-key rule as getAaid applies.
     */
    public final String getDeviceid() {
        return (String) MapsKt.getValue(this.deviceid$delegate, $$delegatedProperties[0].getName());
    }

    public final String getDevicename() {
        return (String) MapsKt.getValue(this.devicename$delegate, $$delegatedProperties[3].getName());
    }

    public static /* synthetic */ void getDevicename$annotations() {
    }

    public final String getOs() {
        return (String) MapsKt.getValue(this.os$delegate, $$delegatedProperties[1].getName());
    }

    /**
     * Index 6, the last entry; this throws if the token was never set.
     */
    public final String getSub_update_token() {
        return (String) MapsKt.getValue(this.sub_update_token$delegate, $$delegatedProperties[6].getName());
    }

    public static /* synthetic */ void getSub_update_token$annotations() {
    }

    public final String getVersion() {
        return (String) MapsKt.getValue(this.version$delegate, $$delegatedProperties[2].getName());
    }

    /**
     * put overwrites any earlier "aaid" value, and in a LinkedHashMap the key keeps the position
     * of its first insertion.
     */
    public final void setAaid(String str) {
        this.aaid$delegate.put($$delegatedProperties[5].getName(), str);
    }

    public final void setAd_referrer(String str) {
        this.ad_referrer$delegate.put($$delegatedProperties[4].getName(), str);
    }

    public final void setDeviceid(String str) {
        this.deviceid$delegate.put($$delegatedProperties[0].getName(), str);
    }

    public final void setDevicename(String str) {
        this.devicename$delegate.put($$delegatedProperties[3].getName(), str);
    }

    public final void setOs(String str) {
        this.os$delegate.put($$delegatedProperties[1].getName(), str);
    }

    /**
     * Index 6 must match the "sub_update_token" reference; any other index would overwrite another
     * key.
     */
    public final void setSub_update_token(String str) {
        this.sub_update_token$delegate.put($$delegatedProperties[6].getName(), str);
    }

    public final void setVersion(String str) {
        this.version$delegate.put($$delegatedProperties[2].getName(), str);
    }

    static {
        // Only the name strings are used, as map keys; the getter signature strings are not read
        // in this class.
        $$delegatedProperties = new KProperty[]{
                new MutablePropertyReference1Impl(SetDeviceIdRequest.class, "deviceid", "getDeviceid()Ljava/lang/String;", 0),
                new MutablePropertyReference1Impl(SetDeviceIdRequest.class, "os", "getOs()Ljava/lang/String;", 0),
                new MutablePropertyReference1Impl(SetDeviceIdRequest.class, "version", "getVersion()Ljava/lang/String;", 0),
                new MutablePropertyReference1Impl(SetDeviceIdRequest.class, "devicename", "getDevicename()Ljava/lang/String;", 0),
                new MutablePropertyReference1Impl(SetDeviceIdRequest.class, "ad_referrer", "getAd_referrer()Ljava/lang/String;", 0),
                new MutablePropertyReference1Impl(SetDeviceIdRequest.class, "aaid", "getAaid()Ljava/lang/String;", 0),
                new MutablePropertyReference1Impl(SetDeviceIdRequest.class, "sub_update_token", "getSub_update_token()Ljava/lang/String;", 0)};
    }
}
