/*
 * Carries eleven fields (last_name, first_name, post_code1, post_code2, address_pref_id, address1
 * to address3, telno, company_name and company_department) as typed accessors over one
 * string-keyed map. Setters put the boxed or String value under the property's name, null
 * included, and getters fetch it with MapsKt.getValue and then cast it. Reading a key that neither
 * a setter nor the constructor's map has supplied throws NoSuchElementException, while a key set
 * to null reads back as null. Ten properties are Strings, and address_pref_id is an Integer.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.reflect.KProperty;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Eleven properties are stored as entries of the single map also held by BasicPostRequest. The
 * position of each property reference in delegatedProperties fixes which key an accessor uses. For
 * example, moving company_name from index 9 to 10 would make getCompany_department return the
 * company name.
 */
public final class UpdateUserShippingRequest extends BasicPostRequest {
   /**
    * All eleven final fields receive the same map in the constructor, so writing through one
    * setter and reading through another getter touch one shared store.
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
   private final Map company_nameDelegate$delegate;
   private final Map company_departmentDelegate$delegate;

   // Property references whose names are used as keys in the backing map
   static final KProperty[] delegatedProperties = new KProperty[]{new MutablePropertyReference1Impl(UpdateUserShippingRequest.class, "last_name", "getLast_name()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserShippingRequest.class, "first_name", "getFirst_name()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserShippingRequest.class, "post_code1", "getPost_code1()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserShippingRequest.class, "post_code2", "getPost_code2()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserShippingRequest.class, "address_pref_id", "getAddress_pref_id()Ljava/lang/Integer;", 0), new MutablePropertyReference1Impl(UpdateUserShippingRequest.class, "address1", "getAddress1()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserShippingRequest.class, "address2", "getAddress2()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserShippingRequest.class, "address3", "getAddress3()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserShippingRequest.class, "telno", "getTelno()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserShippingRequest.class, "company_name", "getCompany_name()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserShippingRequest.class, "company_department", "getCompany_department()Ljava/lang/String;", 0)};

   public static void getLast_name$annotations() {
   }

   public final String getLast_name() {
      // An absent last_name key throws NoSuchElementException, and a non-String value put by
      // outside code throws ClassCastException at the cast.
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
      // post_code1 and post_code2 are stored under separate keys and are never combined or
      // validated here.
      return (String)MapsKt.getValue(this.post_code1Delegate$delegate, delegatedProperties[2].getName());
   }

   public final void setPost_code1(String value) {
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
      // The value is cast straight to Integer, so a Long placed under address_pref_id from outside
      // throws ClassCastException, not a conversion.
      return (Integer)MapsKt.getValue(this.address_pref_idDelegate$delegate, delegatedProperties[4].getName());
   }

   public final void setAddress_pref_id(Integer value) {
      // Passing null stores a present key with a null value, so getAddress_pref_id then returns
      // null instead of throwing.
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
      // address1, address2 and address3 each need their own put before reading, because setting
      // one does not create the others' keys.
      return (String)MapsKt.getValue(this.address3Delegate$delegate, delegatedProperties[7].getName());
   }

   public final void setAddress3(String value) {
      this.address3Delegate$delegate.put(delegatedProperties[7].getName(), value);
   }

   public static void getTelno$annotations() {
   }

   public final String getTelno() {
      // telno is held as a String, so a value such as "012" keeps its leading zero. An Integer
      // placed here from outside fails the cast.
      return (String)MapsKt.getValue(this.telnoDelegate$delegate, delegatedProperties[8].getName());
   }

   public final void setTelno(String value) {
      this.telnoDelegate$delegate.put(delegatedProperties[8].getName(), value);
   }

   public static void getCompany_name$annotations() {
   }

   public final String getCompany_name() {
      // company_name may hold null if it was set that way. The getter throws only when the key was
      // never put.
      return (String)MapsKt.getValue(this.company_nameDelegate$delegate, delegatedProperties[9].getName());
   }

   public final void setCompany_name(String value) {
      this.company_nameDelegate$delegate.put(delegatedProperties[9].getName(), value);
   }

   public static void getCompany_department$annotations() {
   }

   public final String getCompany_department() {
      // This is the last index, 10. The array and the eleven accessors must stay the same length,
      // or this lookup runs past the end of the array.
      return (String)MapsKt.getValue(this.company_departmentDelegate$delegate, delegatedProperties[10].getName());
   }

   public final void setCompany_department(String value) {
      // Like every setter here, this overwrites any earlier value under the same key. Setting the
      // same field twice keeps only the latest value.
      this.company_departmentDelegate$delegate.put(delegatedProperties[10].getName(), value);
   }

   /**
    * The map reaches the superclass first and is then stored unchanged in every field, so later
    * changes to the caller's map show through the getters.
    */
   public UpdateUserShippingRequest(Map<String, Object> map) {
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
      this.company_nameDelegate$delegate = map;
      this.company_departmentDelegate$delegate = map;
   }

   public UpdateUserShippingRequest() {
      this((Map)null, 1, (DefaultConstructorMarker)null);
   }

   public UpdateUserShippingRequest(Map map, int mask, DefaultConstructorMarker marker) {
      // When bit 0 of mask is set, a new empty LinkedHashMap is used, which orders entries by
      // first put. When it is clear, the given map is kept.
      this((mask & 1) != 0 ? new LinkedHashMap() : map);
   }
}
