/*
 * Holds design_id, original_design_id and overwrite as entries of one string-keyed map. design_id
 * is read through Number.longValue, so it accepts any numeric value already in the map. The other
 * two are cast straight to Long and Integer and may be null. All three getters throw
 * NoSuchElementException until their key has been put.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.reflect.KProperty;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UploadDesignS3CompleteRequest extends BasicPostRequest {
   private final Map design_idDelegate$delegate;
   private final Map original_design_idDelegate$delegate;
   private final Map overwriteDelegate$delegate;

   // Property references whose names are used as keys in the backing map
   static final KProperty[] delegatedProperties = new KProperty[]{new MutablePropertyReference1Impl(UploadDesignS3CompleteRequest.class, "design_id", "getDesign_id()J", 0), new MutablePropertyReference1Impl(UploadDesignS3CompleteRequest.class, "original_design_id", "getOriginal_design_id()Ljava/lang/Long;", 0), new MutablePropertyReference1Impl(UploadDesignS3CompleteRequest.class, "overwrite", "getOverwrite()Ljava/lang/Integer;", 0)};

   public final long getDesign_id() {
      // A stored Integer 7 returns 7L. If outside code stored null under design_id, unboxing
      // through longValue throws NullPointerException.
      return ((Number)MapsKt.getValue(this.design_idDelegate$delegate, delegatedProperties[0].getName())).longValue();
   }

   public final void setDesign_id(long value) {
      this.design_idDelegate$delegate.put(delegatedProperties[0].getName(), value);
   }

   public final Long getOriginal_design_id() {
      // The direct Long cast means an Integer 7 stored from outside throws ClassCastException
      // here, even though getDesign_id would accept it.
      return (Long)MapsKt.getValue(this.original_design_idDelegate$delegate, delegatedProperties[1].getName());
   }

   public final void setOriginal_design_id(Long value) {
      this.original_design_idDelegate$delegate.put(delegatedProperties[1].getName(), value);
   }

   public final Integer getOverwrite() {
      return (Integer)MapsKt.getValue(this.overwriteDelegate$delegate, delegatedProperties[2].getName());
   }

   public final void setOverwrite(Integer value) {
      // Setting null keeps the overwrite key present, so getOverwrite then returns null instead of
      // throwing NoSuchElementException.
      this.overwriteDelegate$delegate.put(delegatedProperties[2].getName(), value);
   }

   public UploadDesignS3CompleteRequest(Map<String, Object> map) {
      super(map);
      this.design_idDelegate$delegate = map;
      this.original_design_idDelegate$delegate = map;
      // All three fields share the map passed to the superclass, so every setter writes into that
      // one map.
      this.overwriteDelegate$delegate = map;
   }

   public UploadDesignS3CompleteRequest() {
      this((Map)null, 1, (DefaultConstructorMarker)null);
   }

   public UploadDesignS3CompleteRequest(Map map, int mask, DefaultConstructorMarker marker) {
      // When bit 0 of mask is set, a new empty LinkedHashMap is used in place of the given map.
      this((mask & 1) != 0 ? new LinkedHashMap() : map);
   }
}
