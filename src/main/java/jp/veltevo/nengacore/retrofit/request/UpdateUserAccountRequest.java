/*
 * Keeps an email, a password and a password confirmation as String entries of one map, keyed
 * "email", "password" and "password_confirm". Setters put the value, null included, and getters
 * cast whatever the key holds to String. The two password values are stored side by side, and
 * nothing here compares them.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.reflect.KProperty;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UpdateUserAccountRequest extends BasicPostRequest {
   private final Map emailDelegate$delegate;
   private final Map passwordDelegate$delegate;
   private final Map password_confirmDelegate$delegate;

   // Property references whose names are used as keys in the backing map
   static final KProperty[] delegatedProperties = new KProperty[]{new MutablePropertyReference1Impl(UpdateUserAccountRequest.class, "email", "getEmail()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserAccountRequest.class, "password", "getPassword()Ljava/lang/String;", 0), new MutablePropertyReference1Impl(UpdateUserAccountRequest.class, "password_confirm", "getPassword_confirm()Ljava/lang/String;", 0)};

   public final String getEmail() {
      // A key stored as null returns null, but an absent key throws NoSuchElementException, and a
      // non-String value fails the cast with ClassCastException.
      return (String)MapsKt.getValue(this.emailDelegate$delegate, delegatedProperties[0].getName());
   }

   public final void setEmail(String value) {
      this.emailDelegate$delegate.put(delegatedProperties[0].getName(), value);
   }

   public final String getPassword() {
      return (String)MapsKt.getValue(this.passwordDelegate$delegate, delegatedProperties[1].getName());
   }

   public final void setPassword(String value) {
      this.passwordDelegate$delegate.put(delegatedProperties[1].getName(), value);
   }

   public static void getPassword_confirm$annotations() {
   }

   public final String getPassword_confirm() {
      // Index 2 must stay the password_confirm reference, or this getter reads another property's
      // key.
      return (String)MapsKt.getValue(this.password_confirmDelegate$delegate, delegatedProperties[2].getName());
   }

   public final void setPassword_confirm(String value) {
      this.password_confirmDelegate$delegate.put(delegatedProperties[2].getName(), value);
   }

   public UpdateUserAccountRequest(Map<String, Object> map) {
      super(map);
      this.emailDelegate$delegate = map;
      this.passwordDelegate$delegate = map;
      // All three fields share this map with the superclass constructor's argument, so a put
      // through any setter is seen by every holder of that map.
      this.password_confirmDelegate$delegate = map;
   }

   public UpdateUserAccountRequest() {
      this((Map)null, 1, (DefaultConstructorMarker)null);
   }

   public UpdateUserAccountRequest(Map map, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? new LinkedHashMap() : map);
   }
}
