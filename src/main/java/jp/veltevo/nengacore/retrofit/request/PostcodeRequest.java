/*
 * Carries two string parameters, post_code1 and post_code2, in the shared request map with the
 * inherited sid and deviceid; the values are stored and sent as given, with no trimming or format
 * check. Index 0 of the property array is post_code1 and index 1 is post_code2.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 郵便番号検索リクエスト
 *
 */
public final class PostcodeRequest extends BasicPostRequest {
    static final KProperty[] $$delegatedProperties;
    private final Map post_code1$delegate;
    /**
     * Points at the same map as post_code1$delegate, so the two keys sit side by side and
     * toFieldMap sends both in one call.
     */
    private final Map post_code2$delegate;

    // Holder for the property's annotations
    public static void getPost_code1$annotations() {
    }

    public final String getPost_code1() {
        // Throws NoSuchElementException if post_code1 was never set; a null value set on purpose
        // reads back as null and is sent as "".
        return (String) MapsKt.getValue(this.post_code1$delegate, $$delegatedProperties[0].getName());
    }

    // Holder for the property's annotations
    public static void getPost_code2$annotations() {
    }

    public final String getPost_code2() {
        return (String) MapsKt.getValue(this.post_code2$delegate, $$delegatedProperties[1].getName());
    }

    public final void setPost_code1(String postCode1) {
        this.post_code1$delegate.put($$delegatedProperties[0].getName(), postCode1);
    }

    public final void setPost_code2(String postCode2) {
        // Setting post_code2 twice keeps only the last value, since the map holds one entry per
        // key.
        this.post_code2$delegate.put($$delegatedProperties[1].getName(), postCode2);
    }

    public PostcodeRequest(Map<String, Object> map) {
        super(map);
        this.post_code1$delegate = map;
        this.post_code2$delegate = map;
    }

    // Default-argument constructor: bit 0 of mask selects a new empty map
    public PostcodeRequest(Map map, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new LinkedHashMap() : map);
    }

    public PostcodeRequest() {
        this((Map)null, 1, (DefaultConstructorMarker)null);
    }

    static {
        MutablePropertyReference1Impl postCode1Property = new MutablePropertyReference1Impl(PostcodeRequest.class, "post_code1", "getPost_code1()Ljava/lang/String;", 0);
        KProperty[] properties = new KProperty[]{postCode1Property, new MutablePropertyReference1Impl(PostcodeRequest.class, "post_code2", "getPost_code2()Ljava/lang/String;", 0)};
        $$delegatedProperties = properties;
    }
}
