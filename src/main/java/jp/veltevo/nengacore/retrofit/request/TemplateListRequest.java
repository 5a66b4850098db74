package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ExtendedStatusSource;
import unnamed.LogTags;
import unnamed.PropertyRef;
import unnamed.ReflectionBinding;
import unnamed.ConstructorMarker;

/**
 * Every property reads and writes the one map passed to BasicPostRequest. A value set here is
 * therefore visible through the superclass map under the property's name, and this class keeps no
 * copies.
 */
public final class TemplateListRequest extends BasicPostRequest {
   private final Map modeDelegate$delegate;
   private final Map limitDelegate$delegate;
   private final Map offsetDelegate$delegate;

   // Property references whose names are used as keys in the backing map
   static final ExtendedStatusSource[] delegatedProperties = new ExtendedStatusSource[]{new PropertyRef("mode", "getMode()I", TemplateListRequest.class), new PropertyRef("limit", "getLimit()I", TemplateListRequest.class), new PropertyRef("offset", "getOffset()I", TemplateListRequest.class)};

   /**
    * The entry is read as any Number and narrowed with intValue(). A Long of 3000000000 would come
    * back as -1294967296, and a value that is not a Number throws ClassCastException.
    */
   public final int getMode() {
      return ((Number)LogTags.getOrImplicitDefault(((ReflectionBinding)delegatedProperties[0]).name, this.modeDelegate$delegate)).intValue();
   }

   public final void setMode(int value) {
      this.modeDelegate$delegate.put(((ReflectionBinding)delegatedProperties[0]).name, value);
   }

   public final int getLimit() {
      return ((Number)LogTags.getOrImplicitDefault(((ReflectionBinding)delegatedProperties[1]).name, this.limitDelegate$delegate)).intValue();
   }

   public final void setLimit(int value) {
      this.limitDelegate$delegate.put(((ReflectionBinding)delegatedProperties[1]).name, value);
   }

   public final int getOffset() {
      return ((Number)LogTags.getOrImplicitDefault(((ReflectionBinding)delegatedProperties[2]).name, this.offsetDelegate$delegate)).intValue();
   }

   public final void setOffset(int value) {
      this.offsetDelegate$delegate.put(((ReflectionBinding)delegatedProperties[2]).name, value);
   }

   public TemplateListRequest(Map<String, Object> map) {
      super(map);
      this.modeDelegate$delegate = map;
      this.limitDelegate$delegate = map;
      this.offsetDelegate$delegate = map;
   }

   public TemplateListRequest() {
      // Mask bit 0 is set, so the null map is never used. A new LinkedHashMap takes its place and
      // keeps entries in the order the setters first add them.
      this((Map)null, 1, (ConstructorMarker)null);
   }

   public TemplateListRequest(Map map, int mask, ConstructorMarker marker) {
      // With bit 0 clear, the given map is used as is. A null map leaves every field null, and any
      // setter then throws NullPointerException.
      this((mask & 1) != 0 ? new LinkedHashMap() : map);
   }
}
