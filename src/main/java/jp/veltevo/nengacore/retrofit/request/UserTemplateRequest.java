/*
 * Carries one design_id value for a POST request in a string-keyed map shared with
 * BasicPostRequest: setDesign_id puts it under key "design_id", and getDesign_id reads it back as
 * a Long, throwing if it was never set. The no-argument constructor supplies an empty
 * LinkedHashMap through the mask-1 constructor.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.MapsKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.MutablePropertyReference1Impl;

/** ユーザの現在エディット中のテンプレートID設定リクエスト */
public final class UserTemplateRequest extends BasicPostRequest {
    private final Map design_id$delegate;
    static final KProperty[] $$delegatedProperties = new KProperty[]{new MutablePropertyReference1Impl(UserTemplateRequest.class, "design_id", "getDesign_id()Ljava/lang/Long;", 0)};

    public final Long getDesign_id() {
        Map map = this.design_id$delegate;
        KProperty property = $$delegatedProperties[0];
        // If a caller-supplied map holds another type under "design_id", such as an Integer, the
        // Long cast throws ClassCastException.
        return (Long)MapsKt.getValue(map, property.getName());
    }

    public final void setDesign_id(Long value) {
        this.design_id$delegate.put($$delegatedProperties[0].getName(), value);
    }

    public UserTemplateRequest() {
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    public UserTemplateRequest(Map<String, Object> map) {
        super(map);
        this.design_id$delegate = map;
    }

    public UserTemplateRequest(Map map, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }
}
