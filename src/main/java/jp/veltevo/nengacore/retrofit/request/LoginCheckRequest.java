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
 * ログインチェックリクエスト
 *
 */
public final class LoginCheckRequest extends BasicPostRequest {
    static final ExtendedStatusSource[] $$delegatedProperties;
    private final Map email$delegate;
    private final Map password$delegate;
    private final Map sid_refresh_flg$delegate;

    public final String getEmail() {
        return (String) CollectionHashes.getValue(((ReflectionBinding) $$delegatedProperties[0]).name, this.email$delegate);
    }

    // Holder for the property's annotations
    public static void getSid_refresh_flg$annotations() {
    }

    public final String getPassword() {
        return (String) CollectionHashes.getValue(((ReflectionBinding) $$delegatedProperties[1]).name, this.password$delegate);
    }

    public final Integer getSid_refresh_flg() {
        // Casts to Integer; a Long entry here throws ClassCastException.
        return (Integer) CollectionHashes.getValue(((ReflectionBinding) $$delegatedProperties[2]).name, this.sid_refresh_flg$delegate);
    }

    public final void setEmail(String email) {
        this.email$delegate.put(((ReflectionBinding) $$delegatedProperties[0]).name, email);
    }

    public final void setPassword(String password) {
        // The password is kept in the same map that toFieldMap turns into fields, so it is sent
        // like any other entry.
        this.password$delegate.put(((ReflectionBinding) $$delegatedProperties[1]).name, password);
    }

    public final void setSid_refresh_flg(Integer sidRefreshFlg) {
        // A null flag is stored as null and sent as "".
        this.sid_refresh_flg$delegate.put(((ReflectionBinding) $$delegatedProperties[2]).name, sidRefreshFlg);
    }

    public LoginCheckRequest(Map<String, Object> map) {
        super(map);
        // All three delegates alias the base map.
        this.email$delegate = map;
        this.password$delegate = map;
        this.sid_refresh_flg$delegate = map;
    }

    // Default-argument constructor: bit 0 of mask selects a new empty map
    public LoginCheckRequest(Map map, int mask, DefaultConstructorMarker marker) {
        // mask 1 gives a fresh LinkedHashMap; mask 0 keeps map.
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }

    public LoginCheckRequest() {
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    static {
        PropertyReferenceImpl emailProperty = new PropertyReferenceImpl("email", "getEmail()Ljava/lang/String;", LoginCheckRequest.class);
        LogTags.instance.getClass();
        // Order fixes the indices: email 0, password 1, sid_refresh_flg 2. getPassword reads index
        // 1 and getSid_refresh_flg index 2, whatever the method order above.
        ExtendedStatusSource[] properties = new ExtendedStatusSource[]{emailProperty, new PropertyReferenceImpl("password", "getPassword()Ljava/lang/String;", LoginCheckRequest.class), new PropertyReferenceImpl("sid_refresh_flg", "getSid_refresh_flg()Ljava/lang/Integer;", LoginCheckRequest.class)};
        $$delegatedProperties = properties;
    }
}
