package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ExtendedStatusSource;
import unnamed.LogTags;
import unnamed.PropertyRef;
import unnamed.ReflectionBinding;
import unnamed.ConstructorMarker;

/**
 * template_id and paper_type exist only as entries in the map shared with the superclass.
 * Reordering delegatedProperties changes which key each accessor uses.
 */
public final class TemplateRequest extends BasicPostRequest {
   private final Map template_idDelegate$delegate;
   private final Map paper_typeDelegate$delegate;

   // Property references whose names are used as keys in the backing map
   static final ExtendedStatusSource[] delegatedProperties = new ExtendedStatusSource[]{new PropertyRef("template_id", "getTemplate_id()J", TemplateRequest.class), new PropertyRef("paper_type", "getPaper_type()I", TemplateRequest.class)};

   public static void getTemplate_id$annotations() {
   }

   public final long getTemplate_id() {
      // The entry is read through longValue(), so an Integer of 42 stored under this key still
      // returns 42L.
      return ((Number)LogTags.getOrImplicitDefault(((ReflectionBinding)delegatedProperties[0]).name, this.template_idDelegate$delegate)).longValue();
   }

   public final void setTemplate_id(long value) {
      // The long argument is boxed to Long before it is stored.
      this.template_idDelegate$delegate.put(((ReflectionBinding)delegatedProperties[0]).name, value);
   }

   public static void getPaper_type$annotations() {
   }

   public final int getPaper_type() {
      return ((Number)LogTags.getOrImplicitDefault(((ReflectionBinding)delegatedProperties[1]).name, this.paper_typeDelegate$delegate)).intValue();
   }

   public final void setPaper_type(int value) {
      this.paper_typeDelegate$delegate.put(((ReflectionBinding)delegatedProperties[1]).name, value);
   }

   public TemplateRequest(Map<String, Object> map) {
      super(map);
      this.template_idDelegate$delegate = map;
      this.paper_typeDelegate$delegate = map;
   }

   public TemplateRequest() {
      // Bit 0 of the mask swaps the null map for a new, empty LinkedHashMap.
      this((Map)null, 1, (ConstructorMarker)null);
   }

   public TemplateRequest(Map map, int mask, ConstructorMarker marker) {
      this((mask & 1) != 0 ? new LinkedHashMap() : map);
   }
}
