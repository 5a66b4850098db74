/*
 * Adds design_id and printer to the shared request map, at index 0 and index 1 of this class's
 * property array. Both are nullable; toFieldMap sends a null one as "" and a design_id such as 15L
 * as "15".
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 自宅印刷実行
 *
 */
public final class LogHomePrintRequest extends BasicPostRequest {
    static final KProperty[] $$delegatedProperties;
    private final Map design_id$delegate;
    private final Map printer$delegate;

    // Holder for the property's annotations
    public static void getDesign_id$annotations() {
    }

    public final Long getDesign_id() {
        // Casts to Long, so only a Long or null stored under "design_id" reads back; an Integer
        // placed in the map by hand throws ClassCastException.
        return (Long) MapsKt.getValue(this.design_id$delegate, $$delegatedProperties[0].getName());
    }

    public final String getPrinter() {
        return (String) MapsKt.getValue(this.printer$delegate, $$delegatedProperties[1].getName());
    }

    public final void setDesign_id(Long designId) {
        this.design_id$delegate.put($$delegatedProperties[0].getName(), designId);
    }

    public final void setPrinter(String printer) {
        // The printer string is stored as is, with no check on its content before it is sent.
        this.printer$delegate.put($$delegatedProperties[1].getName(), printer);
    }

    public LogHomePrintRequest(Map<String, Object> map) {
        super(map);
        this.design_id$delegate = map;
        this.printer$delegate = map;
    }

    // Default-argument constructor: bit 0 of mask selects a new empty map
    public LogHomePrintRequest(Map map, int mask, DefaultConstructorMarker marker) {
        // Bit 0 set picks a fresh LinkedHashMap, so the no-argument constructor starts with no
        // keys and every getter throws until its setter runs.
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }

    public LogHomePrintRequest() {
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    static {
        MutablePropertyReference1Impl designIdProperty = new MutablePropertyReference1Impl(LogHomePrintRequest.class, "design_id", "getDesign_id()Ljava/lang/Long;", 0);
        KProperty[] properties = new KProperty[]{designIdProperty, new MutablePropertyReference1Impl(LogHomePrintRequest.class, "printer", "getPrinter()Ljava/lang/String;", 0)};
        $$delegatedProperties = properties;
    }
}
