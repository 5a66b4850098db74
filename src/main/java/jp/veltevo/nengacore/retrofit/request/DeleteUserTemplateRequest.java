package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.LogTags;
import unnamed.ExtendedStatusSource;
import unnamed.CollectionHashes;
import unnamed.PropertyReferenceImpl;
import unnamed.ReflectionBinding;
import unnamed.DefaultConstructorMarker;

/**
 * 年賀状削除
 *
 */
public final class DeleteUserTemplateRequest extends BasicPostRequest {
    static final ExtendedStatusSource[] $$delegatedProperties;
    private final Map design_id$delegate;

    public final Long getDesign_id() {
        // The entry must be a Long; an Integer under this key makes the cast throw
        // ClassCastException.
        return (Long) CollectionHashes.getValue(((ReflectionBinding) $$delegatedProperties[0]).name, this.design_id$delegate);
    }

    public final void setDesign_id(Long designId) {
        // A null designId is stored as null and later sent as "" by toFieldMap.
        this.design_id$delegate.put(((ReflectionBinding) $$delegatedProperties[0]).name, designId);
    }

    public DeleteUserTemplateRequest(Map<String, Object> map) {
        super(map);
        this.design_id$delegate = map;
    }

    // Default-argument constructor: bit 0 of mask selects a new empty map
    public DeleteUserTemplateRequest(Map map, int mask, DefaultConstructorMarker marker) {
        // mask 1 selects a fresh LinkedHashMap; mask 0 keeps map.
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }

    public DeleteUserTemplateRequest() {
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    static {
        // This is the sole entry, so index 0 is the only valid index.
        PropertyReferenceImpl designIdProperty = new PropertyReferenceImpl("design_id", "getDesign_id()Ljava/lang/Long;", DeleteUserTemplateRequest.class);
        LogTags.instance.getClass();
        ExtendedStatusSource[] properties = new ExtendedStatusSource[]{designIdProperty};
        $$delegatedProperties = properties;
    }
}
