/*
 * Exposes eleven fields (last_name, first_name, post_code1, post_code2, address_pref_id, address1
 * to address3, telno, sex and birthday) as typed accessors over one string-keyed map. Each
 * accessor pair takes its key from one index of delegatedProperties, so indices 0 to 10 must keep
 * matching the accessors below. Nine values are Strings and two, address_pref_id and sex, are
 * Integers. Every setter accepts null and stores it as a present key. Getters throw
 * NoSuchElementException for a key that was never put, so callers should read only what they or
 * the supplied map have set.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.reflect.KProperty;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UpdateUserDetailRequest extends BasicPostRequest {
   /**
    * There is one field per property, but the constructor gives all eleven the same map, so they
    * never hold different data.
    */
   private final Map last_nameDelegate$delegate;
   private final Map first_nameDelegate$delegate;
   private final Map post_code1Delegate$delegate;
   private final Map post_code2Delegate$delegate;
   private final Map address_pref_idDelegate$delegate;
   private final Map address1Delegate$delegate;
   private final Map address2Delegate$delegate;
   private final Map address3Delegate$delegate;
   private final Map telnoDelegate$delegate;
   private final Map sexDelegate$delegate;
   private final Map birthdayDelegate$delegate;

   // Property references whose names are used as keys in the backing map
   static final KProperty[] delegatedProperties = new KProperty[]{new MutablePropertyReference1Impl(UpdateUserDetailRequest.class, "last_name", "getLast_name()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserDetailRequest.class, "first_name", "getFirst_name()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserDetailRequest.class, "post_code1", "getPost_code1()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserDetailRequest.class, "post_code2", "getPost_code2()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserDetailRequest.class, "address_pref_id", "getAddress_pref_id()Ljava/lang/Integer;", 0), new MutablePropertyReference1Impl(UpdateUserDetailRequest.class, "address1", "getAddress1()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserDetailRequest.class, "address2", "getAddress2()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserDetailRequest.class, "address3", "getAddress3()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserDetailRequest.class, "telno", "getTelno()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserDetailRequest.class, "sex", "getSex()Ljava/lang/Integer;", 0), new MutablePropertyReference1Impl(UpdateUserDetailRequest.class, "birthday", "getBirthday()Ljava/lang/String;", 0)};

   public static void getLast_name$annotations() {
   }

   public final String getLast_name() {
      // Returns null when last_name was put as null and throws NoSuchElementException when it was
      // never put. A non-String stored here by outside code makes the cast throw
      // ClassCastException.
      return (String)MapsKt.getValue(this.last_nameDelegate$delegate, delegatedProperties[0].getName());
   }

   public final void setLast_name(String value) {
      this.last_nameDelegate$delegate.put(delegatedProperties[0].getName(), value);
   }

   public static void getFirst_name$annotations() {
   }

   public final String getFirst_name() {
      return (String)MapsKt.getValue(this.first_nameDelegate$delegate, delegatedProperties[1].getName());
   }

   public final void setFirst_name(String value) {
      this.first_nameDelegate$delegate.put(delegatedProperties[1].getName(), value);
   }

   public static void getPost_code1$annotations() {
   }

   public final String getPost_code1() {
      return (String)MapsKt.getValue(this.post_code1Delegate$delegate, delegatedProperties[2].getName());
   }

   public final void setPost_code1(String value) {
      // post_code1 and post_code2 are separate keys, each set and read on its own, and nothing
      // here joins or checks them.
      this.post_code1Delegate$delegate.put(delegatedProperties[2].getName(), value);
   }

   public static void getPost_code2$annotations() {
   }

   public final String getPost_code2() {
      return (String)MapsKt.getValue(this.post_code2Delegate$delegate, delegatedProperties[3].getName());
   }

   public final void setPost_code2(String value) {
      this.post_code2Delegate$delegate.put(delegatedProperties[3].getName(), value);
   }

   public static void getAddress_pref_id$annotations() {
   }

   public final Integer getAddress_pref_id() {
      // The cast is to Integer, not Number, so a Long or Double stored under address_pref_id from
      // outside throws ClassCastException instead of converting.
      return (Integer)MapsKt.getValue(this.address_pref_idDelegate$delegate, delegatedProperties[4].getName());
   }

   public final void setAddress_pref_id(Integer value) {
      // The boxed Integer is put directly, so passing null keeps the key present and a later
      // getAddress_pref_id returns null instead of throwing.
      this.address_pref_idDelegate$delegate.put(delegatedProperties[4].getName(), value);
   }

   public static void getAddress1$annotations() {
   }

   public final String getAddress1() {
      return (String)MapsKt.getValue(this.address1Delegate$delegate, delegatedProperties[5].getName());
   }

   public final void setAddress1(String value) {
      this.address1Delegate$delegate.put(delegatedProperties[5].getName(), value);
   }

   public static void getAddress2$annotations() {
   }

   public final String getAddress2() {
      return (String)MapsKt.getValue(this.address2Delegate$delegate, delegatedProperties[6].getName());
   }

   public final void setAddress2(String value) {
      this.address2Delegate$delegate.put(delegatedProperties[6].getName(), value);
   }

   public static void getAddress3$annotations() {
   }

   public final String getAddress3() {
      return (String)MapsKt.getValue(this.address3Delegate$delegate, delegatedProperties[7].getName());
   }

   public final void setAddress3(String value) {
      this.address3Delegate$delegate.put(delegatedProperties[7].getName(), value);
   }

   public static void getTelno$annotations() {
   }

   public final String getTelno() {
      return (String)MapsKt.getValue(this.telnoDelegate$delegate, delegatedProperties[8].getName());
   }

   public final void setTelno(String value) {
      // telno is kept as a String, so a value such as "012" keeps its leading zero.
      this.telnoDelegate$delegate.put(delegatedProperties[8].getName(), value);
   }

   public static void getSex$annotations() {
   }

   public final Integer getSex() {
      // This is the same Integer cast as getAddress_pref_id: a stored Integer 1 returns 1, while a
      // stored Long 1 fails.
      return (Integer)MapsKt.getValue(this.sexDelegate$delegate, delegatedProperties[9].getName());
   }

   public final void setSex(Integer value) {
      this.sexDelegate$delegate.put(delegatedProperties[9].getName(), value);
   }

   public static void getBirthday$annotations() {
   }

   public final String getBirthday() {
      // birthday comes back as whatever String was set, because no parsing or format check happens
      // here.
      return (String)MapsKt.getValue(this.birthdayDelegate$delegate, delegatedProperties[10].getName());
   }

   public final void setBirthday(String value) {
      this.birthdayDelegate$delegate.put(delegatedProperties[10].getName(), value);
   }

   /**
    * The superclass constructor runs before any of the eleven fields is assigned. Each field then
    * gets the same map reference that was passed in, not a copy.
    */
   public UpdateUserDetailRequest(Map<String, Object> map) {
      super(map);
      this.last_nameDelegate$delegate = map;
      this.first_nameDelegate$delegate = map;
      this.post_code1Delegate$delegate = map;
      this.post_code2Delegate$delegate = map;
      this.address_pref_idDelegate$delegate = map;
      this.address1Delegate$delegate = map;
      this.address2Delegate$delegate = map;
      this.address3Delegate$delegate = map;
      this.telnoDelegate$delegate = map;
      this.sexDelegate$delegate = map;
      this.birthdayDelegate$delegate = map;
   }

   public UpdateUserDetailRequest() {
      this((Map)null, 1, (DefaultConstructorMarker)null);
   }

   public UpdateUserDetailRequest(Map map, int mask, DefaultConstructorMarker marker) {
      // When bit 0 of mask is set, the given map is ignored and a new empty LinkedHashMap is used,
      // so the no-arg constructor never stores null in the fields.
      this((mask & 1) != 0 ? new LinkedHashMap() : map);
   }
}
