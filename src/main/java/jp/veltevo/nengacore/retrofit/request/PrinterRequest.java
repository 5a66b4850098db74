package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.CallableReferenceBase;
import unnamed.CollectionHashes;
import unnamed.DefaultConstructorMarker;
import unnamed.DelegatedPropertyReference;
import unnamed.ExtendedStatusSource;

/**
 * Two string parameters, printer and site_identifier, kept directly in the base request's map.
 */
public final class PrinterRequest extends BasicPostRequest {
    static final ExtendedStatusSource[] $$delegatedProperties;
    // All delegated properties are backed by the request's parameter map
    private final Map<String, Object> printer$delegate;
    private final Map<String, Object> site_identifier$delegate;

    public PrinterRequest() {
        this(null, 1, null);
    }

    /**
     * When bit 1 of i is set, a new LinkedHashMap replaces the map argument.
     */
    public PrinterRequest(Map map, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? new LinkedHashMap() : map);
    }

    /**
     * Both delegates share the map given to super, so the setters write the request parameters
     * themselves.
     */
    public PrinterRequest(Map<String, Object> map) {
        super(map);
        this.printer$delegate = map;
        this.site_identifier$delegate = map;
    }

    public final String getPrinter() {
        return (String) CollectionHashes.getValue(((CallableReferenceBase) $$delegatedProperties[0]).name, this.printer$delegate);
    }

    /**
     * Empty, and not called by the code shown here.
     */
    public static /* synthetic */ void getSite_identifier$annotations() {
    }

    public final String getSite_identifier() {
        return (String) CollectionHashes.getValue(((CallableReferenceBase) $$delegatedProperties[1]).name, this.site_identifier$delegate);
    }

    public final void setPrinter(String str) {
        this.printer$delegate.put(((CallableReferenceBase) $$delegatedProperties[0]).name, str);
    }

    public final void setSite_identifier(String str) {
        this.site_identifier$delegate.put(((CallableReferenceBase) $$delegatedProperties[1]).name, str);
    }

    static {
        // Index 0 is "printer" and 1 is "site_identifier". The getters and setters depend on this
        // order.
        $$delegatedProperties = new ExtendedStatusSource[]{
                new DelegatedPropertyReference("printer", "getPrinter()Ljava/lang/String;", PrinterRequest.class),
                new DelegatedPropertyReference("site_identifier", "getSite_identifier()Ljava/lang/String;", PrinterRequest.class)};
    }
}
