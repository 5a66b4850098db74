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
 * 自宅印刷実行
 *
 */
public final class LogHomePrintRequest extends BasicPostRequest {
    static final ExtendedStatusSource[] $$delegatedProperties;
    private final Map design_id$delegate;
    private final Map printer$delegate;

    // Holder for the property's annotations
    public static void getDesign_id$annotations() {
    }

    public final Long getDesign_id() {
        // The entry must be a Long; an Integer under this key throws ClassCastException.
        return (Long) CollectionHashes.getValue(((ReflectionBinding) $$delegatedProperties[0]).name, this.design_id$delegate);
    }

    public final String getPrinter() {
        // Casts to String; any other type stored under printer throws.
        return (String) CollectionHashes.getValue(((ReflectionBinding) $$delegatedProperties[1]).name, this.printer$delegate);
    }

    public final void setDesign_id(Long designId) {
        // A null designId stays a null entry and is sent as "".
        this.design_id$delegate.put(((ReflectionBinding) $$delegatedProperties[0]).name, designId);
    }

    public final void setPrinter(String printer) {
        this.printer$delegate.put(((ReflectionBinding) $$delegatedProperties[1]).name, printer);
    }

    public LogHomePrintRequest(Map<String, Object> map) {
        super(map);
        // Both delegates share the base map, so the setters feed toFieldMap directly.
        this.design_id$delegate = map;
        this.printer$delegate = map;
    }

    // Default-argument constructor: bit 0 of mask selects a new empty map
    public LogHomePrintRequest(Map map, int mask, DefaultConstructorMarker marker) {
        // mask 1 selects a fresh LinkedHashMap; mask 0 keeps the given map.
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }

    public LogHomePrintRequest() {
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    static {
        PropertyReferenceImpl designIdProperty = new PropertyReferenceImpl("design_id", "getDesign_id()Ljava/lang/Long;", LogHomePrintRequest.class);
        LogTags.instance.getClass();
        // design_id is index 0 and printer is index 1; the accessors depend on this order.
        ExtendedStatusSource[] properties = new ExtendedStatusSource[]{designIdProperty, new PropertyReferenceImpl("printer", "getPrinter()Ljava/lang/String;", LogHomePrintRequest.class)};
        $$delegatedProperties = properties;
    }
}
