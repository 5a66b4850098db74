/*
 * Adds mode and template_id to the shared parameter map; both are nullable boxed values, and
 * toFieldMap sends a null one as "". Index 0 of this class's $$delegatedProperties is mode and
 * index 1 is template_id, matching the accessors.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * お気に入りリクエスト
 *
 */
public final class FavoriteRequest extends BasicPostRequest {
    static final KProperty[] $$delegatedProperties;
    private final Map mode$delegate;
    /**
     * Same map object as mode$delegate and the base map, so every key, including the inherited sid
     * and deviceid, ends up in one map.
     */
    private final Map template_id$delegate;

    public final Integer getMode() {
        // Read back as Integer, so storing another numeric type under "mode" makes this cast fail.
        return (Integer) MapsKt.getValue(this.mode$delegate, $$delegatedProperties[0].getName());
    }

    // Holder for the property's annotations
    public static void getTemplate_id$annotations() {
    }

    public final String getTemplate_id() {
        return (String) MapsKt.getValue(this.template_id$delegate, $$delegatedProperties[1].getName());
    }

    public final void setMode(Integer mode) {
        this.mode$delegate.put($$delegatedProperties[0].getName(), mode);
    }

    public final void setTemplate_id(String templateId) {
        // Kept as a String, so the id is sent exactly as given; for example "7" stays "7".
        this.template_id$delegate.put($$delegatedProperties[1].getName(), templateId);
    }

    public FavoriteRequest(Map<String, Object> map) {
        super(map);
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
        MutablePropertyReference1Impl modeProperty = new MutablePropertyReference1Impl(FavoriteRequest.class, "mode", "getMode()Ljava/lang/Integer;", 0);
        KProperty[] properties = new KProperty[]{modeProperty, new MutablePropertyReference1Impl(FavoriteRequest.class, "template_id", "getTemplate_id()Ljava/lang/String;", 0)};
        $$delegatedProperties = properties;
    }
}
