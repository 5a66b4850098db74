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
 * お気に入りリクエスト
 *
 */
public final class FavoriteRequest extends BasicPostRequest {
    static final ExtendedStatusSource[] $$delegatedProperties;
    private final Map mode$delegate;
    private final Map template_id$delegate;

    public final Integer getMode() {
        // Casts to Integer, so a Long entry under this key throws ClassCastException.
        return (Integer) CollectionHashes.getValue(((ReflectionBinding) $$delegatedProperties[0]).name, this.mode$delegate);
    }

    // Holder for the property's annotations
    public static void getTemplate_id$annotations() {
    }

    public final String getTemplate_id() {
        return (String) CollectionHashes.getValue(((ReflectionBinding) $$delegatedProperties[1]).name, this.template_id$delegate);
    }

    public final void setMode(Integer mode) {
        // A null mode is kept as a null entry and sent as "".
        this.mode$delegate.put(((ReflectionBinding) $$delegatedProperties[0]).name, mode);
    }

    public final void setTemplate_id(String templateId) {
        // Same map as mode; both go out together from toFieldMap.
        this.template_id$delegate.put(((ReflectionBinding) $$delegatedProperties[1]).name, templateId);
    }

    public FavoriteRequest(Map<String, Object> map) {
        super(map);
        // Both delegates alias the base map, so the accessors and toFieldMap see the same entries.
        this.mode$delegate = map;
        this.template_id$delegate = map;
    }

    // Default-argument constructor: bit 0 of mask selects a new empty map
    public FavoriteRequest(Map map, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }

    public FavoriteRequest() {
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    static {
        // Order fixes the indices: mode is 0 and template_id is 1, matching the accessors.
        PropertyReferenceImpl modeProperty = new PropertyReferenceImpl("mode", "getMode()Ljava/lang/Integer;", FavoriteRequest.class);
        LogTags.instance.getClass();
        ExtendedStatusSource[] properties = new ExtendedStatusSource[]{modeProperty, new PropertyReferenceImpl("template_id", "getTemplate_id()Ljava/lang/String;", FavoriteRequest.class)};
        $$delegatedProperties = properties;
    }
}
