package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ExtendedStatusSource;
import unnamed.LogTags;
import unnamed.PropertyRef;
import unnamed.ReflectionBinding;
import unnamed.ConstructorMarker;

/**
 * The single email property is one entry of the map also held by BasicPostRequest.
 */
public final class UserForgotPasswordNotifyRequest extends BasicPostRequest {
   private final Map emailDelegate$delegate;

   // Property references whose names are used as keys in the backing map
   static final ExtendedStatusSource[] delegatedProperties = new ExtendedStatusSource[]{new PropertyRef("email", "getEmail()Ljava/lang/String;", UserForgotPasswordNotifyRequest.class)};

   public final String getEmail() {
      // The entry must be a String, or the cast throws ClassCastException.
      return (String)LogTags.getOrImplicitDefault(((ReflectionBinding)delegatedProperties[0]).name, this.emailDelegate$delegate);
   }

   public final void setEmail(String value) {
      this.emailDelegate$delegate.put(((ReflectionBinding)delegatedProperties[0]).name, value);
   }

   public UserForgotPasswordNotifyRequest(Map<String, Object> map) {
      super(map);
      this.emailDelegate$delegate = map;
   }

   public UserForgotPasswordNotifyRequest() {
      // Mask 1 replaces the null map with a new, empty LinkedHashMap.
      this((Map)null, 1, (ConstructorMarker)null);
   }

   public UserForgotPasswordNotifyRequest(Map map, int mask, ConstructorMarker marker) {
      this((mask & 1) != 0 ? new LinkedHashMap() : map);
   }
}
