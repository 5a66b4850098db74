/*
 * Holds a single email entry in a string-keyed map, set with setEmail and read with getEmail,
 * which throws NoSuchElementException until "email" has been put and returns null when null was
 * put.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.reflect.KProperty;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UserForgotPasswordNotifyRequest extends BasicPostRequest {
   private final Map emailDelegate$delegate;

   // Property references whose names are used as keys in the backing map
   static final KProperty[] delegatedProperties = new KProperty[]{new MutablePropertyReference1Impl(UserForgotPasswordNotifyRequest.class, "email", "getEmail()Ljava/lang/String;", 0)};

   public final String getEmail() {
      return (String)MapsKt.getValue(this.emailDelegate$delegate, delegatedProperties[0].getName());
   }

   public final void setEmail(String value) {
      this.emailDelegate$delegate.put(delegatedProperties[0].getName(), value);
   }

   public UserForgotPasswordNotifyRequest(Map<String, Object> map) {
      super(map);
      // The field and the superclass receive the same map, so an email set here is present in the
      // map the superclass was given.
      this.emailDelegate$delegate = map;
   }

   public UserForgotPasswordNotifyRequest() {
      this((Map)null, 1, (DefaultConstructorMarker)null);
   }

   public UserForgotPasswordNotifyRequest(Map map, int mask, DefaultConstructorMarker marker) {
      // When bit 0 of mask is set, a new empty LinkedHashMap is used, so the no-arg path never
      // keeps its null map.
      this((mask & 1) != 0 ? new LinkedHashMap() : map);
   }
}
