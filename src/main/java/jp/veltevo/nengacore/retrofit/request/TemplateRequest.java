/*
 * Holds a template id and a paper type as entries of a string-keyed map under the keys
 * "template_id" and "paper_type". Typed getters and setters share the map given to the
 * constructor. Getters read their key with MapsKt.getValue, which throws NoSuchElementException
 * while the key is absent.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.reflect.KProperty;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TemplateRequest extends BasicPostRequest {
   private final Map template_idDelegate$delegate;
   private final Map paper_typeDelegate$delegate;

   // Property references whose names are used as keys in the backing map
   static final KProperty[] delegatedProperties = new KProperty[]{new MutablePropertyReference1Impl(TemplateRequest.class, "template_id", "getTemplate_id()J", 0), new MutablePropertyReference1Impl(TemplateRequest.class, "paper_type", "getPaper_type()I", 0)};

   public static void getTemplate_id$annotations() {
   }

   public final long getTemplate_id() {
      // Reading through Number rather than casting to Long means an Integer 42 placed in the map
      // from outside still returns 42L.
      return ((Number)MapsKt.getValue(this.template_idDelegate$delegate, delegatedProperties[0].getName())).longValue();
   }

   public final void setTemplate_id(long value) {
      this.template_idDelegate$delegate.put(delegatedProperties[0].getName(), value);
   }

   public static void getPaper_type$annotations() {
   }

   public final int getPaper_type() {
      // intValue truncates, so a Long 3 returns 3 and a Double 1.9 returns 1.
      return ((Number)MapsKt.getValue(this.paper_typeDelegate$delegate, delegatedProperties[1].getName())).intValue();
   }

   public final void setPaper_type(int value) {
      this.paper_typeDelegate$delegate.put(delegatedProperties[1].getName(), value);
   }

   public TemplateRequest(Map<String, Object> map) {
      super(map);
      this.template_idDelegate$delegate = map;
      this.paper_typeDelegate$delegate = map;
   }

   public TemplateRequest() {
      this((Map)null, 1, (DefaultConstructorMarker)null);
   }

   public TemplateRequest(Map map, int mask, DefaultConstructorMarker marker) {
      // Only bit 0 of mask is tested. With it clear, the given map is used as it is.
      this((mask & 1) != 0 ? new LinkedHashMap() : map);
   }
}
