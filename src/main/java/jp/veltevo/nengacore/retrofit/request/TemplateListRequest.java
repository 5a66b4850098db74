/*
 * Wraps one string-keyed map as a request body whose mode, limit and offset entries are read and
 * written through typed int accessors. Each setter boxes its int and puts it under the property's
 * name, and each getter looks that key up and narrows whatever Number it finds with intValue. A
 * getter called before its key exists, whether it comes from a setter or from the map given to the
 * constructor, throws NoSuchElementException.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.reflect.KProperty;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TemplateListRequest extends BasicPostRequest {
   /**
    * The constructor assigns the same map to all three fields, so a value set through one accessor
    * lands in the map the superclass also receives.
    */
   private final Map modeDelegate$delegate;
   private final Map limitDelegate$delegate;
   private final Map offsetDelegate$delegate;

   // Property references whose names are used as keys in the backing map
   static final KProperty[] delegatedProperties = new KProperty[]{new MutablePropertyReference1Impl(TemplateListRequest.class, "mode", "getMode()I", 0), new MutablePropertyReference1Impl(TemplateListRequest.class, "limit", "getLimit()I", 0), new MutablePropertyReference1Impl(TemplateListRequest.class, "offset", "getOffset()I", 0)};

   public final int getMode() {
      // Narrowing through Number lets outside code store any numeric type under "mode", so a
      // Double 2.0 reads back as 2.
      return ((Number)MapsKt.getValue(this.modeDelegate$delegate, delegatedProperties[0].getName())).intValue();
   }

   public final void setMode(int value) {
      this.modeDelegate$delegate.put(delegatedProperties[0].getName(), value);
   }

   public final int getLimit() {
      return ((Number)MapsKt.getValue(this.limitDelegate$delegate, delegatedProperties[1].getName())).intValue();
   }

   public final void setLimit(int value) {
      this.limitDelegate$delegate.put(delegatedProperties[1].getName(), value);
   }

   public final int getOffset() {
      return ((Number)MapsKt.getValue(this.offsetDelegate$delegate, delegatedProperties[2].getName())).intValue();
   }

   public final void setOffset(int value) {
      this.offsetDelegate$delegate.put(delegatedProperties[2].getName(), value);
   }

   public TemplateListRequest(Map<String, Object> map) {
      super(map);
      this.modeDelegate$delegate = map;
      this.limitDelegate$delegate = map;
      this.offsetDelegate$delegate = map;
   }

   public TemplateListRequest() {
      this((Map)null, 1, (DefaultConstructorMarker)null);
   }

   public TemplateListRequest(Map map, int mask, DefaultConstructorMarker marker) {
      // When bit 0 of mask is set, a new empty LinkedHashMap replaces the given map, which keeps
      // entries in the order the setters first put them. The no-arg constructor takes this path,
      // so its null map is never used.
      this((mask & 1) != 0 ? new LinkedHashMap() : map);
   }
}
