/*
 * Carries a template_id parameter as a primitive long in the shared request map, with two setters
 * that write the same key. Reading goes through Number, so whichever numeric type is stored is
 * converted with longValue.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * フレーズリストリクエスト
 *
 */
public final class PhraseListRequest extends BasicPostRequest {
    static final KProperty[] $$delegatedProperties;
    private final Map template_id$delegate;

    // Holder for the property's annotations
    public static void getTemplate_id$annotations() {
    }

    public final long getTemplate_id() {
        // A stored null throws NullPointerException on longValue, and a missing key throws
        // NoSuchElementException.
        return ((Number) MapsKt.getValue(this.template_id$delegate, $$delegatedProperties[0].getName())).longValue();
    }

    /**
     * Both setters store under "template_id", so calling either replaces the value set by the
     * other.
     */
    public final void setTemplateId(long id) {
        this.setTemplate_id(id);
    }

    public final void setTemplate_id(long templateId) {
        // The argument is boxed to Long; for example 30 is stored as 30L and sent as "30".
        this.template_id$delegate.put($$delegatedProperties[0].getName(), templateId);
    }

    public PhraseListRequest(Map<String, Object> map) {
        super(map);
        this.template_id$delegate = map;
    }

    // Default-argument constructor: bit 0 of mask selects a new empty map
    public PhraseListRequest(Map map, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }

    public PhraseListRequest() {
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    static {
        MutablePropertyReference1Impl templateIdProperty = new MutablePropertyReference1Impl(PhraseListRequest.class, "template_id", "getTemplate_id()J", 0);
        KProperty[] properties = new KProperty[]{templateIdProperty};
        $$delegatedProperties = properties;
    }
}
