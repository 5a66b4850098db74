/*
 * Holds the parameters of a user registration POST as entries of one string-keyed map, which is
 * also handed to BasicPostRequest through super(map). Each setter puts a value under its property
 * name, such as "birthday_year", and each getter reads it back by the same key with
 * MapsKt.getValue and casts it to String or Integer. With the no-argument constructor the map
 * starts empty, so a getter called before its setter throws because the key is absent, while a
 * value set to null reads back as null.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.MapsKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.MutablePropertyReference1Impl;

/* ユーザ登録のリクエストパラメータ */
public final class UserRegistRequest extends BasicPostRequest {
    /**
     * All eight delegate fields hold the same map given to the constructor. Each property is one
     * entry in that map, keyed by the name its property reference carries.
     */
    private final Map email$delegate;
    private final Map password$delegate;
    private final Map birthday_year$delegate;
    private final Map birthday_month$delegate;
    private final Map birthday_day$delegate;
    private final Map pref$delegate;
    private final Map sex$delegate;
    private final Map sid_refresh_flg$delegate;
    /**
     * Array position fixes which name each accessor uses: 0 email, 1 password, 2 birthday_year, 3
     * birthday_month, 4 birthday_day, 5 pref, 6 sex, 7 sid_refresh_flg. Only getName() is read, so
     * that name is the map key; adding or reordering entries means updating every index used
     * below.
     */
    static final KProperty[] $$delegatedProperties = new KProperty[]{new MutablePropertyReference1Impl(UserRegistRequest.class, "email", "getEmail()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UserRegistRequest.class, "password", "getPassword()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UserRegistRequest.class, "birthday_year", "getBirthday_year()Ljava/lang/Integer;", 0), new MutablePropertyReference1Impl(UserRegistRequest.class, "birthday_month", "getBirthday_month()Ljava/lang/Integer;", 0), new MutablePropertyReference1Impl(UserRegistRequest.class, "birthday_day", "getBirthday_day()Ljava/lang/Integer;", 0), new MutablePropertyReference1Impl(UserRegistRequest.class, "pref", "getPref()Ljava/lang/Integer;", 0), new MutablePropertyReference1Impl(UserRegistRequest.class, "sex", "getSex()Ljava/lang/Integer;", 0), new MutablePropertyReference1Impl(UserRegistRequest.class, "sid_refresh_flg", "getSid_refresh_flg()Ljava/lang/Integer;", 0)};

    public static void getBirthday_day$annotations() {
    }

    public static void getBirthday_month$annotations() {
    }

    public static void getBirthday_year$annotations() {
    }

    public static void getSid_refresh_flg$annotations() {
    }

    /**
     * MapsKt.getValue throws NoSuchElementException when the map has no "birthday_day" key and no
     * default. The cast throws ClassCastException if a caller-supplied map stores a non-Integer
     * under that key.
     */
    public final Integer getBirthday_day() {
        Map map = this.birthday_day$delegate;
        KProperty property = $$delegatedProperties[4];
        return (Integer)MapsKt.getValue(map, property.getName());
    }

    public final Integer getBirthday_month() {
        Map map = this.birthday_month$delegate;
        KProperty property = $$delegatedProperties[3];
        return (Integer)MapsKt.getValue(map, property.getName());
    }

    public final Integer getBirthday_year() {
        Map map = this.birthday_year$delegate;
        KProperty property = $$delegatedProperties[2];
        return (Integer)MapsKt.getValue(map, property.getName());
    }

    /**
     * Same lookup for "email" at index 0; a missing key throws rather than returning null.
     */
    public final String getEmail() {
        Map map = this.email$delegate;
        KProperty property = $$delegatedProperties[0];
        return (String)MapsKt.getValue(map, property.getName());
    }

    public final String getPassword() {
        Map map = this.password$delegate;
        KProperty property = $$delegatedProperties[1];
        return (String)MapsKt.getValue(map, property.getName());
    }

    public final Integer getPref() {
        Map map = this.pref$delegate;
        KProperty property = $$delegatedProperties[5];
        return (Integer)MapsKt.getValue(map, property.getName());
    }

    public final Integer getSex() {
        Map map = this.sex$delegate;
        KProperty property = $$delegatedProperties[6];
        return (Integer)MapsKt.getValue(map, property.getName());
    }

    public final Integer getSid_refresh_flg() {
        Map map = this.sid_refresh_flg$delegate;
        KProperty property = $$delegatedProperties[7];
        return (Integer)MapsKt.getValue(map, property.getName());
    }

    /**
     * Because the map is shared, the value is seen by the parent and by anyone holding the map
     * passed in. In a LinkedHashMap the first put fixes the key's place in iteration order, and
     * later puts keep it there.
     */
    public final void setBirthday_day(Integer value) {
        this.birthday_day$delegate.put($$delegatedProperties[4].getName(), value);
    }

    public final void setBirthday_month(Integer value) {
        this.birthday_month$delegate.put($$delegatedProperties[3].getName(), value);
    }

    public final void setBirthday_year(Integer value) {
        this.birthday_year$delegate.put($$delegatedProperties[2].getName(), value);
    }

    public final void setEmail(String value) {
        this.email$delegate.put($$delegatedProperties[0].getName(), value);
    }

    public final void setPassword(String value) {
        this.password$delegate.put($$delegatedProperties[1].getName(), value);
    }

    public final void setPref(Integer value) {
        this.pref$delegate.put($$delegatedProperties[5].getName(), value);
    }

    public final void setSex(Integer value) {
        this.sex$delegate.put($$delegatedProperties[6].getName(), value);
    }

    public final void setSid_refresh_flg(Integer value) {
        this.sid_refresh_flg$delegate.put($$delegatedProperties[7].getName(), value);
    }

    /**
     * Passes mask 1 so the three-argument constructor below swaps the null for a fresh
     * LinkedHashMap.
     */
    public UserRegistRequest() {
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    /**
     * Stores the caller's map itself, not a copy, so later changes made through either side show
     * up on the other.
     */
    public UserRegistRequest(Map<String, Object> map) {
        super(map);
        this.email$delegate = map;
        this.password$delegate = map;
        this.birthday_year$delegate = map;
        this.birthday_month$delegate = map;
        this.birthday_day$delegate = map;
        this.pref$delegate = map;
        this.sex$delegate = map;
        this.sid_refresh_flg$delegate = map;
    }

    /**
     * Bit 0 of mask picks the default: mask 1 gives 1 & 1 = 1, so a new LinkedHashMap is used and
     * map is ignored; mask 0 passes map through. marker is not read.
     */
    public UserRegistRequest(Map map, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }
}
