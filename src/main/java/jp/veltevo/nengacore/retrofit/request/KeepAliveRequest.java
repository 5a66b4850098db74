/*
 * Carries four string parameters, device_token, aaid, ad_referrer and adjust_adid, in the shared
 * map next to the inherited sid and deviceid, so toFieldMap produces six fields once every setter
 * has run. Each accessor pair uses a fixed index into $$delegatedProperties, 0 to 3 in the order
 * the static block builds them, and a getter throws NoSuchElementException for a key never set.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class KeepAliveRequest extends BasicPostRequest {
    static final KProperty[] $$delegatedProperties;
    /**
     * All four delegate fields reference the constructor's map; they are separate fields but one
     * object, so a write through any of them is visible to the others and to toFieldMap.
     */
    private final Map device_token$delegate;
    private final Map aaid$delegate;
    private final Map ad_referrer$delegate;
    private final Map adjust_adid$delegate;

    // Holder for the property's annotations
    public static void getDevice_token$annotations() {
    }

    public final String getDevice_token() {
        return (String) MapsKt.getValue(this.device_token$delegate, $$delegatedProperties[0].getName());
    }

    public final void setDevice_token(String deviceToken) {
        // A null token is stored as a real entry, so the getter returns null rather than throwing
        // and toFieldMap sends "".
        this.device_token$delegate.put($$delegatedProperties[0].getName(), deviceToken);
    }

    // Holder for the property's annotations
    public static void getAaid$annotations() {
    }

    public final String getAaid() {
        return (String) MapsKt.getValue(this.aaid$delegate, $$delegatedProperties[1].getName());
    }

    public final void setAaid(String aaid) {
        this.aaid$delegate.put($$delegatedProperties[1].getName(), aaid);
    }

    // Holder for the property's annotations
    public static void getAd_referrer$annotations() {
    }

    public final String getAd_referrer() {
        return (String) MapsKt.getValue(this.ad_referrer$delegate, $$delegatedProperties[2].getName());
    }

    public final void setAd_referrer(String adReferrer) {
        this.ad_referrer$delegate.put($$delegatedProperties[2].getName(), adReferrer);
    }

    // Holder for the property's annotations
    public static void getAdjust_adid$annotations() {
    }

    public final String getAdjust_adid() {
        return (String) MapsKt.getValue(this.adjust_adid$delegate, $$delegatedProperties[3].getName());
    }

    public final void setAdjust_adid(String adjustAdid) {
        this.adjust_adid$delegate.put($$delegatedProperties[3].getName(), adjustAdid);
    }

    /**
     * A map that already holds any of these keys makes them readable at once, without calling the
     * setters.
     */
    public KeepAliveRequest(Map<String, Object> map) {
        super(map);
        this.device_token$delegate = map;
        this.aaid$delegate = map;
        this.ad_referrer$delegate = map;
        this.adjust_adid$delegate = map;
    }

    // Default-argument constructor: bit 0 of mask selects a new empty map
    public KeepAliveRequest(Map map, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }

    public KeepAliveRequest() {
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    static {
        MutablePropertyReference1Impl deviceTokenProperty = new MutablePropertyReference1Impl(KeepAliveRequest.class, "device_token", "getDevice_token()Ljava/lang/String;", 0);
        // Reordering these entries would change which key each accessor reads, since the accessors
        // index the array by position.
        KProperty[] properties = new KProperty[]{deviceTokenProperty, new MutablePropertyReference1Impl(KeepAliveRequest.class, "aaid", "getAaid()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(KeepAliveRequest.class, "ad_referrer", "getAd_referrer()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(KeepAliveRequest.class, "adjust_adid", "getAdjust_adid()Ljava/lang/String;", 0)};
        $$delegatedProperties = properties;
    }
}
