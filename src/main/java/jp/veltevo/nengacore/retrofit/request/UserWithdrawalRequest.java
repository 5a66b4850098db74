/*
 * Carries the password for a user withdrawal POST as the single entry "password" in a map shared
 * with BasicPostRequest. setPassword stores it and getPassword reads it back as a String. The
 * getter throws if nothing was set, because the default map starts empty.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.MapsKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.MutablePropertyReference1Impl;

/* ユーザ退会のリクエストパラメータ */
public final class UserWithdrawalRequest extends BasicPostRequest {
    private final Map password$delegate;
    static final KProperty[] $$delegatedProperties = new KProperty[]{new MutablePropertyReference1Impl(UserWithdrawalRequest.class, "password", "getPassword()Ljava/lang/String;", 0)};

    public final String getPassword() {
        Map map = this.password$delegate;
        KProperty property = $$delegatedProperties[0];
        // Returns null only when null was explicitly put; a missing key throws
        // NoSuchElementException instead.
        return (String)MapsKt.getValue(map, property.getName());
    }

    public final void setPassword(String value) {
        this.password$delegate.put($$delegatedProperties[0].getName(), value);
    }

    public UserWithdrawalRequest() {
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    public UserWithdrawalRequest(Map<String, Object> map) {
        super(map);
        this.password$delegate = map;
    }

    public UserWithdrawalRequest(Map map, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }
}
