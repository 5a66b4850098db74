/*
 * Holds two string parameters, "printer" and "site_identifier", in one map shared with the
 * superclass. Each setter writes its key at once, and each getter reads it back from that map.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

public final class PrinterRequest extends BasicPostRequest {
    /**
     * Index 0 names key "printer" and index 1 names "site_identifier"; only getName() is read.
     */
    static final KProperty[] $$delegatedProperties;
    // All delegated properties are backed by the request's parameter map
    private final Map<String, Object> printer$delegate;
    private final Map<String, Object> site_identifier$delegate;

    public PrinterRequest() {
        this(null, 1, null);
    }

    /**
     * When bit 0 of i is set, as the no-argument constructor does, the map argument is dropped and
     * a new LinkedHashMap is used.
     */
    public PrinterRequest(Map map, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? new LinkedHashMap() : map);
    }

    public PrinterRequest(Map<String, Object> map) {
        super(map);
        this.printer$delegate = map;
        this.site_identifier$delegate = map;
    }

    public final String getPrinter() {
        return (String) MapsKt.getValue(this.printer$delegate, $$delegatedProperties[0].getName());
    }

    public static /* synthetic */ void getSite_identifier$annotations() {
    }

    /**
     * Kotlin's getValue throws NoSuchElementException if setSite_identifier was never called and
     * the key is absent. A stored null is returned as null.
     */
    public final String getSite_identifier() {
        return (String) MapsKt.getValue(this.site_identifier$delegate, $$delegatedProperties[1].getName());
    }

    public final void setPrinter(String str) {
        this.printer$delegate.put($$delegatedProperties[0].getName(), str);
    }

    public final void setSite_identifier(String str) {
        this.site_identifier$delegate.put($$delegatedProperties[1].getName(), str);
    }

    static {
        $$delegatedProperties = new KProperty[]{
                new MutablePropertyReference1Impl(PrinterRequest.class, "printer", "getPrinter()Ljava/lang/String;", 0),
                new MutablePropertyReference1Impl(PrinterRequest.class, "site_identifier", "getSite_identifier()Ljava/lang/String;", 0)};
    }
}
