package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ExtendedStatusSource;
import unnamed.LogTags;
import unnamed.PropertyRef;
import unnamed.ReflectionBinding;
import unnamed.ConstructorMarker;

/**
 * All three fields hold the same map as the superclass. Each accessor finds its key by index in
 * delegatedProperties, so the order of that array must match the accessors.
 */
public final class UpdateUserAccountRequest extends BasicPostRequest {
   private final Map emailDelegate$delegate;
   private final Map passwordDelegate$delegate;
   private final Map password_confirmDelegate$delegate;

   // Property references whose names are used as keys in the backing map
   static final ExtendedStatusSource[] delegatedProperties = new ExtendedStatusSource[]{new PropertyRef("email", "getEmail()Ljava/lang/String;", UpdateUserAccountRequest.class), new PropertyRef("password", "getPassword()Ljava/lang/String;", UpdateUserAccountRequest.class), new PropertyRef("password_confirm", "getPassword_confirm()Ljava/lang/String;", UpdateUserAccountRequest.class)};

   public final String getEmail() {
      // This is a plain cast, so the entry must be a String. Any other type throws
      // ClassCastException.
      return (String)LogTags.getOrImplicitDefault(((ReflectionBinding)delegatedProperties[0]).name, this.emailDelegate$delegate);
   }

   public final void setEmail(String value) {
      // A null argument is stored as a null value, and the key stays in the map.
      this.emailDelegate$delegate.put(((ReflectionBinding)delegatedProperties[0]).name, value);
   }

   public final String getPassword() {
      return (String)LogTags.getOrImplicitDefault(((ReflectionBinding)delegatedProperties[1]).name, this.passwordDelegate$delegate);
   }

   public final void setPassword(String value) {
      this.passwordDelegate$delegate.put(((ReflectionBinding)delegatedProperties[1]).name, value);
   }

   public static void getPassword_confirm$annotations() {
   }

   public final String getPassword_confirm() {
      return (String)LogTags.getOrImplicitDefault(((ReflectionBinding)delegatedProperties[2]).name, this.password_confirmDelegate$delegate);
   }

   public final void setPassword_confirm(String value) {
      this.password_confirmDelegate$delegate.put(((ReflectionBinding)delegatedProperties[2]).name, value);
   }

   public UpdateUserAccountRequest(Map<String, Object> map) {
      super(map);
      this.emailDelegate$delegate = map;
      this.passwordDelegate$delegate = map;
      this.password_confirmDelegate$delegate = map;
   }

   public UpdateUserAccountRequest() {
      // Mask 1 replaces the null map with a new LinkedHashMap, so the setters always have a map to
      // write to.
      this((Map)null, 1, (ConstructorMarker)null);
   }

   public UpdateUserAccountRequest(Map map, int mask, ConstructorMarker marker) {
      this((mask & 1) != 0 ? new LinkedHashMap() : map);
   }
}
