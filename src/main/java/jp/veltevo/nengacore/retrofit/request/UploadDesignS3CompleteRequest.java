package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ExtendedStatusSource;
import unnamed.LogTags;
import unnamed.PropertyRef;
import unnamed.ReflectionBinding;
import unnamed.ConstructorMarker;

/**
 * The three properties are entries of the map shared with the superclass. design_id is primitive,
 * while original_design_id and overwrite are boxed and may hold null.
 */
public final class UploadDesignS3CompleteRequest extends BasicPostRequest {
   private final Map design_idDelegate$delegate;
   private final Map original_design_idDelegate$delegate;
   private final Map overwriteDelegate$delegate;

   // Property references whose names are used as keys in the backing map
   static final ExtendedStatusSource[] delegatedProperties = new ExtendedStatusSource[]{new PropertyRef("design_id", "getDesign_id()J", UploadDesignS3CompleteRequest.class), new PropertyRef("original_design_id", "getOriginal_design_id()Ljava/lang/Long;", UploadDesignS3CompleteRequest.class), new PropertyRef("overwrite", "getOverwrite()Ljava/lang/Integer;", UploadDesignS3CompleteRequest.class)};

   public final long getDesign_id() {
      // longValue() accepts any Number stored here; an Integer of 7 reads back as 7L.
      return ((Number)LogTags.getOrImplicitDefault(((ReflectionBinding)delegatedProperties[0]).name, this.design_idDelegate$delegate)).longValue();
   }

   public final void setDesign_id(long value) {
      this.design_idDelegate$delegate.put(((ReflectionBinding)delegatedProperties[0]).name, value);
   }

   public final Long getOriginal_design_id() {
      // Unlike getDesign_id, this is a direct Long cast, so an Integer stored under this key
      // throws ClassCastException.
      return (Long)LogTags.getOrImplicitDefault(((ReflectionBinding)delegatedProperties[1]).name, this.original_design_idDelegate$delegate);
   }

   public final void setOriginal_design_id(Long value) {
      this.original_design_idDelegate$delegate.put(((ReflectionBinding)delegatedProperties[1]).name, value);
   }

   public final Integer getOverwrite() {
      // This is a direct Integer cast; only an Integer entry, or null, reads back.
      return (Integer)LogTags.getOrImplicitDefault(((ReflectionBinding)delegatedProperties[2]).name, this.overwriteDelegate$delegate);
   }

   public final void setOverwrite(Integer value) {
      this.overwriteDelegate$delegate.put(((ReflectionBinding)delegatedProperties[2]).name, value);
   }

   public UploadDesignS3CompleteRequest(Map<String, Object> map) {
      super(map);
      this.design_idDelegate$delegate = map;
      this.original_design_idDelegate$delegate = map;
      this.overwriteDelegate$delegate = map;
   }

   public UploadDesignS3CompleteRequest() {
      // Mask 1 means a new LinkedHashMap is used and the null argument is ignored.
      this((Map)null, 1, (ConstructorMarker)null);
   }

   public UploadDesignS3CompleteRequest(Map map, int mask, ConstructorMarker marker) {
      // With bit 0 clear, the passed map must be non-null, or the first setter throws
      // NullPointerException.
      this((mask & 1) != 0 ? new LinkedHashMap() : map);
   }
}
