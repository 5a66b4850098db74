/*
 * Puts email, password and sid_refresh_flg into the shared map with the inherited sid and
 * deviceid; toFieldMap then sends each as its string form. The static block registers them at
 * indexes 0, 1 and 2, and each accessor reads its key name from that slot.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * ログインチェックリクエスト
 *
 */
public final class LoginCheckRequest extends BasicPostRequest {
    static final KProperty[] $$delegatedProperties;
    private final Map email$delegate;
    private final Map password$delegate;
    /**
     * A nullable Integer; a value of 1 is sent as "1" and null as "".
     */
    private final Map sid_refresh_flg$delegate;

    public final String getEmail() {
        return (String) MapsKt.getValue(this.email$delegate, $$delegatedProperties[0].getName());
    }

    // Holder for the property's annotations
    public static void getSid_refresh_flg$annotations() {
    }

    public final String getPassword() {
        // Returns the stored String; throws NoSuchElementException if neither setPassword nor the
        // constructor's map supplied the key.
        return (String) MapsKt.getValue(this.password$delegate, $$delegatedProperties[1].getName());
    }

    public final Integer getSid_refresh_flg() {
        return (Integer) MapsKt.getValue(this.sid_refresh_flg$delegate, $$delegatedProperties[2].getName());
    }

    public final void setEmail(String email) {
        this.email$delegate.put($$delegatedProperties[0].getName(), email);
    }

    public final void setPassword(String password) {
        this.password$delegate.put($$delegatedProperties[1].getName(), password);
    }

    /**
     * Storing null keeps the key present, so getSid_refresh_flg returns null instead of throwing.
     */
    public final void setSid_refresh_flg(Integer sidRefreshFlg) {
        this.sid_refresh_flg$delegate.put($$delegatedProperties[2].getName(), sidRefreshFlg);
    }

    /**
     * The map is shared by reference, so changing it outside this object changes what the
     * accessors return and what is sent.
     */
    public LoginCheckRequest(Map<String, Object> map) {
        super(map);
        this.email$delegate = map;
        this.password$delegate = map;
        this.sid_refresh_flg$delegate = map;
    }

    // Default-argument constructor: bit 0 of mask selects a new empty map
    public LoginCheckRequest(Map map, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }

    public LoginCheckRequest() {
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    static {
        MutablePropertyReference1Impl emailProperty = new MutablePropertyReference1Impl(LoginCheckRequest.class, "email", "getEmail()Ljava/lang/String;", 0);
        KProperty[] properties = new KProperty[]{emailProperty, new MutablePropertyReference1Impl(LoginCheckRequest.class, "password", "getPassword()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(LoginCheckRequest.class, "sid_refresh_flg", "getSid_refresh_flg()Ljava/lang/Integer;", 0)};
        $$delegatedProperties = properties;
    }
}
