/*
 * Collects the parameters for a POST request in one map shared with the superclass. The response
 * type, postcard id and font id go into the map as soon as their setters run. The recipient and
 * sender objects are kept in plain fields, and prepare() turns them into JSON strings under the
 * keys "address_data" and "sender_data". Each key comes from the name at a fixed index of
 * $$delegatedProperties, so the index used by an accessor decides which key it touches. Changes to
 * either data object reach the map only when prepare() runs again.
 */
package jp.veltevo.nengacore.retrofit.request;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

public final class PreviewFrontDirectRequest extends BasicPostRequest {
    /**
     * Holds one property reference per map-backed accessor. Only getName() is read here, and it
     * gives the map key: index 0 is "address_data", 1 "sender_data", 2 "response_type", 3
     * "postcard_id" and 4 "font_id". If the array is reordered without changing the indices in the
     * accessors, values go to the wrong keys.
     */
    static final KProperty[] $$delegatedProperties;
    /**
     * Kept outside the map; prepare() is the only place in this class that turns it into the JSON
     * string under "address_data".
     */
    private AddressData addressData;
    /**
     * Kept outside the map; prepare() serializes it into "sender_data".
     */
    private SenderData senderData;
    // All delegated properties are backed by the request's parameter map
    private final Map<String, Object> address_data$delegate;
    /**
     * Each of these fields refers to the same map object as address_data$delegate, and that object
     * was also handed to the superclass constructor. A write through any one of them is therefore
     * seen through all the others.
     */
    private final Map<String, Object> sender_data$delegate;
    private final Map<String, Object> response_type$delegate;
    private final Map<String, Object> postcard_id$delegate;
    private final Map<String, Object> font_id$delegate;

    /**
     * Passes 1 as the flags, so bit 0 is set and the null map is replaced by a fresh, empty
     * LinkedHashMap.
     */
    public PreviewFrontDirectRequest() {
        this(null, 1, null);
    }

    /**
     * Bit 0 of i means no map was supplied: with i = 1 the map argument is discarded and a new
     * LinkedHashMap is used. With i = 0 the given map is passed on as it is, even if null. The
     * marker argument is never read.
     */
    public PreviewFrontDirectRequest(Map map, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? new LinkedHashMap() : map);
    }

    /**
     * The caller's map is stored directly, not copied. Entries it already holds can be read
     * through the getters, and later setter calls change that same map.
     */
    public PreviewFrontDirectRequest(Map<String, Object> map) {
        super(map);
        this.address_data$delegate = map;
        this.sender_data$delegate = map;
        this.response_type$delegate = map;
        this.postcard_id$delegate = map;
        this.font_id$delegate = map;
    }

    /**
     * Kotlin's getValue throws NoSuchElementException when the key is absent, so this fails until
     * prepare() has stored address data. A key present with a null value returns null. The cast
     * throws if a non-String was put under "address_data" through the shared map.
     */
    private final String getAddress_data() {
        return (String) MapsKt.getValue(this.address_data$delegate, $$delegatedProperties[0].getName());
    }

    /**
     * Same lookup rules as getAddress_data, reading the "sender_data" key.
     */
    private final String getSender_data() {
        return (String) MapsKt.getValue(this.sender_data$delegate, $$delegatedProperties[1].getName());
    }

    /**
     * Stores the JSON text produced by prepare(). put replaces any earlier value, so repeated
     * prepare() calls leave only the latest serialization.
     */
    private final void setAddress_data(String str) {
        this.address_data$delegate.put($$delegatedProperties[0].getName(), str);
    }

    private final void setSender_data(String str) {
        this.sender_data$delegate.put($$delegatedProperties[1].getName(), str);
    }

    /**
     * Returns the object itself. Edits made to it after prepare() are not reflected in the map
     * until prepare() runs again.
     */
    public final AddressData getAddressData() {
        return this.addressData;
    }

    /**
     * Reads key "font_id" (index 4). It throws if setFont_id was never called on this map, and the
     * cast fails if a non-Integer was put there through the shared map.
     */
    public final Integer getFont_id() {
        return (Integer) MapsKt.getValue(this.font_id$delegate, $$delegatedProperties[4].getName());
    }

    /**
     * Index 3 gives key "postcard_id"; the same absent-key and cast rules as getFont_id apply.
     */
    public final String getPostcard_id() {
        return (String) MapsKt.getValue(this.postcard_id$delegate, $$delegatedProperties[3].getName());
    }

    /**
     * Index 2 gives key "response_type"; the same absent-key and cast rules apply.
     */
    public final String getResponse_type() {
        return (String) MapsKt.getValue(this.response_type$delegate, $$delegatedProperties[2].getName());
    }

    public final SenderData getSenderData() {
        return this.senderData;
    }

    /**
     * Turns the two data objects into JSON strings stored in the map. No other method here
     * serializes them, so values given to setAddressData and setSenderData reach the map only
     * through this call.
     */
    @Override
    public void prepare() {
        // The superclass step runs first, so the JSON entries are written after whatever it does.
        super.prepare();
        // LOWER_CASE_WITH_UNDERSCORES maps Java field names to JSON keys: addressPrefId becomes
        // "address_pref_id", joinFirstName1 becomes "join_first_name1" (digits stay attached) and
        // postCode2 becomes "post_code2". Because setSerializeNulls is not called, null fields are
        // left out. For example, an AddressData with only lastName set yields {"last_name":"..."}.
        // A new Gson is built on every call.
        Gson gsonCreate = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        // Read into a local once, so the null check and the serialization see the same reference.
        AddressData addressData = this.addressData;
        // With no AddressData set, the "address_data" key is left as it was: absent on a fresh
        // map, or still holding any earlier value.
        if (addressData != null) {
            setAddress_data(gsonCreate.toJson(addressData));
        }
        SenderData senderData = this.senderData;
        // Same rule for "sender_data": with no SenderData set, that key is not touched.
        if (senderData != null) {
            setSender_data(gsonCreate.toJson(senderData));
        }
    }

    /**
     * Only stores the reference; the map is not touched until prepare().
     */
    public final void setAddressData(AddressData addressData) {
        this.addressData = addressData;
    }

    /**
     * Writes key "font_id" at once. Passing null stores a null value, after which getFont_id
     * returns null instead of throwing.
     */
    public final void setFont_id(Integer num) {
        this.font_id$delegate.put($$delegatedProperties[4].getName(), num);
    }

    /**
     * Writes "postcard_id" at once. A second call replaces the value but keeps the key's position
     * in a LinkedHashMap.
     */
    public final void setPostcard_id(String str) {
        this.postcard_id$delegate.put($$delegatedProperties[3].getName(), str);
    }

    /**
     * Writes "response_type" at once, with the same replacement rule as setPostcard_id.
     */
    public final void setResponse_type(String str) {
        this.response_type$delegate.put($$delegatedProperties[2].getName(), str);
    }

    /**
     * Only stores the reference, like setAddressData.
     */
    public final void setSenderData(SenderData senderData) {
        this.senderData = senderData;
    }

    static {
        // Each reference names a property of this class, and that name string is the map key. The
        // getter signature strings are not read anywhere in this class.
        $$delegatedProperties = new KProperty[]{
                new MutablePropertyReference1Impl(PreviewFrontDirectRequest.class, "address_data", "getAddress_data()Ljava/lang/String;", 0),
                new MutablePropertyReference1Impl(PreviewFrontDirectRequest.class, "sender_data", "getSender_data()Ljava/lang/String;", 0),
                new MutablePropertyReference1Impl(PreviewFrontDirectRequest.class, "response_type", "getResponse_type()Ljava/lang/String;", 0),
                new MutablePropertyReference1Impl(PreviewFrontDirectRequest.class, "postcard_id", "getPostcard_id()Ljava/lang/String;", 0),
                new MutablePropertyReference1Impl(PreviewFrontDirectRequest.class, "font_id", "getFont_id()Ljava/lang/Integer;", 0)};
    }

    /**
     * Recipient block that prepare() serializes into "address_data". Gson reads the private fields
     * directly, so the getters and setters have no effect on the JSON, and renaming a field
     * changes its JSON key.
     */
    public static final class AddressData {
        private String address1;
        private String address2;
        private String address3;
        private String addressPref;
        /**
         * The only non-String field. It serializes as a JSON number under "address_pref_id", while
         * addressPref is a string under "address_pref".
         */
        private Integer addressPrefId;
        private String companyDepartment;
        private String companyName;
        private String companyPost;
        private String firstName;
        /**
         * The honorific fields exist only in this class and not in SenderData, so sender JSON
         * never carries them.
         */
        private String honorific;
        /**
         * Four numbered slots for each kind, serialized as "join_company_post1" to
         * "join_company_post4", and likewise for first names, honorifics and last names.
         */
        private String joinCompanyPost1;
        private String joinCompanyPost2;
        private String joinCompanyPost3;
        private String joinCompanyPost4;
        private String joinFirstName1;
        private String joinFirstName2;
        private String joinFirstName3;
        private String joinFirstName4;
        private String joinHonorific1;
        private String joinHonorific2;
        private String joinHonorific3;
        private String joinHonorific4;
        private String joinLastName1;
        private String joinLastName2;
        private String joinLastName3;
        private String joinLastName4;
        private String lastName;
        /**
         * Serialized as "post_code1" and "post_code2". Both are strings, so leading zeros are
         * kept.
         */
        private String postCode1;
        private String postCode2;

        public final String getAddress1() {
            return this.address1;
        }

        public final String getAddress2() {
            return this.address2;
        }

        public final String getAddress3() {
            return this.address3;
        }

        public final String getAddressPref() {
            return this.addressPref;
        }

        public final Integer getAddressPrefId() {
            return this.addressPrefId;
        }

        public final String getCompanyDepartment() {
            return this.companyDepartment;
        }

        public final String getCompanyName() {
            return this.companyName;
        }

        public final String getCompanyPost() {
            return this.companyPost;
        }

        public final String getFirstName() {
            return this.firstName;
        }

        public final String getHonorific() {
            return this.honorific;
        }

        public final String getJoinCompanyPost1() {
            return this.joinCompanyPost1;
        }

        public final String getJoinCompanyPost2() {
            return this.joinCompanyPost2;
        }

        public final String getJoinCompanyPost3() {
            return this.joinCompanyPost3;
        }

        public final String getJoinCompanyPost4() {
            return this.joinCompanyPost4;
        }

        public final String getJoinFirstName1() {
            return this.joinFirstName1;
        }

        public final String getJoinFirstName2() {
            return this.joinFirstName2;
        }

        public final String getJoinFirstName3() {
            return this.joinFirstName3;
        }

        public final String getJoinFirstName4() {
            return this.joinFirstName4;
        }

        public final String getJoinHonorific1() {
            return this.joinHonorific1;
        }

        public final String getJoinHonorific2() {
            return this.joinHonorific2;
        }

        public final String getJoinHonorific3() {
            return this.joinHonorific3;
        }

        public final String getJoinHonorific4() {
            return this.joinHonorific4;
        }

        public final String getJoinLastName1() {
            return this.joinLastName1;
        }

        public final String getJoinLastName2() {
            return this.joinLastName2;
        }

        public final String getJoinLastName3() {
            return this.joinLastName3;
        }

        public final String getJoinLastName4() {
            return this.joinLastName4;
        }

        public final String getLastName() {
            return this.lastName;
        }

        public final String getPostCode1() {
            return this.postCode1;
        }

        public final String getPostCode2() {
            return this.postCode2;
        }

        public final void setAddress1(String str) {
            this.address1 = str;
        }

        public final void setAddress2(String str) {
            this.address2 = str;
        }

        public final void setAddress3(String str) {
            this.address3 = str;
        }

        public final void setAddressPref(String str) {
            this.addressPref = str;
        }

        /**
         * Passing null leaves "address_pref_id" out of the JSON entirely rather than writing 0.
         */
        public final void setAddressPrefId(Integer num) {
            this.addressPrefId = num;
        }

        public final void setCompanyDepartment(String str) {
            this.companyDepartment = str;
        }

        public final void setCompanyName(String str) {
            this.companyName = str;
        }

        public final void setCompanyPost(String str) {
            this.companyPost = str;
        }

        public final void setFirstName(String str) {
            this.firstName = str;
        }

        public final void setHonorific(String str) {
            this.honorific = str;
        }

        public final void setJoinCompanyPost1(String str) {
            this.joinCompanyPost1 = str;
        }

        public final void setJoinCompanyPost2(String str) {
            this.joinCompanyPost2 = str;
        }

        public final void setJoinCompanyPost3(String str) {
            this.joinCompanyPost3 = str;
        }

        public final void setJoinCompanyPost4(String str) {
            this.joinCompanyPost4 = str;
        }

        public final void setJoinFirstName1(String str) {
            this.joinFirstName1 = str;
        }

        public final void setJoinFirstName2(String str) {
            this.joinFirstName2 = str;
        }

        public final void setJoinFirstName3(String str) {
            this.joinFirstName3 = str;
        }

        public final void setJoinFirstName4(String str) {
            this.joinFirstName4 = str;
        }

        public final void setJoinHonorific1(String str) {
            this.joinHonorific1 = str;
        }

        public final void setJoinHonorific2(String str) {
            this.joinHonorific2 = str;
        }

        public final void setJoinHonorific3(String str) {
            this.joinHonorific3 = str;
        }

        public final void setJoinHonorific4(String str) {
            this.joinHonorific4 = str;
        }

        public final void setJoinLastName1(String str) {
            this.joinLastName1 = str;
        }

        public final void setJoinLastName2(String str) {
            this.joinLastName2 = str;
        }

        public final void setJoinLastName3(String str) {
            this.joinLastName3 = str;
        }

        public final void setJoinLastName4(String str) {
            this.joinLastName4 = str;
        }

        public final void setLastName(String str) {
            this.lastName = str;
        }

        public final void setPostCode1(String str) {
            this.postCode1 = str;
        }

        /**
         * Values are stored as given; no format or length check happens here or in prepare().
         */
        public final void setPostCode2(String str) {
            this.postCode2 = str;
        }
    }

    /**
     * Sender block that prepare() serializes into "sender_data". It has the same field names, and
     * so the same JSON keys, as AddressData, minus the five honorific fields (honorific and
     * joinHonorific1 to 4).
     */
    public static final class SenderData {
        private String address1;
        private String address2;
        private String address3;
        private String addressPref;
        /**
         * Integer, so a null value leaves "address_pref_id" out of the sender JSON.
         */
        private Integer addressPrefId;
        private String companyDepartment;
        private String companyName;
        private String companyPost;
        private String firstName;
        /**
         * Four numbered slots for each kind, serialized as join_company_post1..4,
         * join_first_name1..4 and join_last_name1..4.
         */
        private String joinCompanyPost1;
        private String joinCompanyPost2;
        private String joinCompanyPost3;
        private String joinCompanyPost4;
        private String joinFirstName1;
        private String joinFirstName2;
        private String joinFirstName3;
        private String joinFirstName4;
        private String joinLastName1;
        private String joinLastName2;
        private String joinLastName3;
        private String joinLastName4;
        private String lastName;
        private String postCode1;
        private String postCode2;

        public final String getAddress1() {
            return this.address1;
        }

        public final String getAddress2() {
            return this.address2;
        }

        public final String getAddress3() {
            return this.address3;
        }

        public final String getAddressPref() {
            return this.addressPref;
        }

        public final Integer getAddressPrefId() {
            return this.addressPrefId;
        }

        public final String getCompanyDepartment() {
            return this.companyDepartment;
        }

        public final String getCompanyName() {
            return this.companyName;
        }

        public final String getCompanyPost() {
            return this.companyPost;
        }

        public final String getFirstName() {
            return this.firstName;
        }

        public final String getJoinCompanyPost1() {
            return this.joinCompanyPost1;
        }

        public final String getJoinCompanyPost2() {
            return this.joinCompanyPost2;
        }

        public final String getJoinCompanyPost3() {
            return this.joinCompanyPost3;
        }

        public final String getJoinCompanyPost4() {
            return this.joinCompanyPost4;
        }

        public final String getJoinFirstName1() {
            return this.joinFirstName1;
        }

        public final String getJoinFirstName2() {
            return this.joinFirstName2;
        }

        public final String getJoinFirstName3() {
            return this.joinFirstName3;
        }

        public final String getJoinFirstName4() {
            return this.joinFirstName4;
        }

        public final String getJoinLastName1() {
            return this.joinLastName1;
        }

        public final String getJoinLastName2() {
            return this.joinLastName2;
        }

        public final String getJoinLastName3() {
            return this.joinLastName3;
        }

        public final String getJoinLastName4() {
            return this.joinLastName4;
        }

        public final String getLastName() {
            return this.lastName;
        }

        public final String getPostCode1() {
            return this.postCode1;
        }

        public final String getPostCode2() {
            return this.postCode2;
        }

        public final void setAddress1(String str) {
            this.address1 = str;
        }

        public final void setAddress2(String str) {
            this.address2 = str;
        }

        public final void setAddress3(String str) {
            this.address3 = str;
        }

        public final void setAddressPref(String str) {
            this.addressPref = str;
        }

        /**
         * Same null rule as AddressData.setAddressPrefId: null drops the key from the JSON.
         */
        public final void setAddressPrefId(Integer num) {
            this.addressPrefId = num;
        }

        public final void setCompanyDepartment(String str) {
            this.companyDepartment = str;
        }

        public final void setCompanyName(String str) {
            this.companyName = str;
        }

        public final void setCompanyPost(String str) {
            this.companyPost = str;
        }

        public final void setFirstName(String str) {
            this.firstName = str;
        }

        public final void setJoinCompanyPost1(String str) {
            this.joinCompanyPost1 = str;
        }

        public final void setJoinCompanyPost2(String str) {
            this.joinCompanyPost2 = str;
        }

        public final void setJoinCompanyPost3(String str) {
            this.joinCompanyPost3 = str;
        }

        public final void setJoinCompanyPost4(String str) {
            this.joinCompanyPost4 = str;
        }

        public final void setJoinFirstName1(String str) {
            this.joinFirstName1 = str;
        }

        public final void setJoinFirstName2(String str) {
            this.joinFirstName2 = str;
        }

        public final void setJoinFirstName3(String str) {
            this.joinFirstName3 = str;
        }

        public final void setJoinFirstName4(String str) {
            this.joinFirstName4 = str;
        }

        public final void setJoinLastName1(String str) {
            this.joinLastName1 = str;
        }

        public final void setJoinLastName2(String str) {
            this.joinLastName2 = str;
        }

        public final void setJoinLastName3(String str) {
            this.joinLastName3 = str;
        }

        public final void setJoinLastName4(String str) {
            this.joinLastName4 = str;
        }

        public final void setLastName(String str) {
            this.lastName = str;
        }

        public final void setPostCode1(String str) {
            this.postCode1 = str;
        }

        /**
         * As with AddressData, a change here reaches the map only at the next prepare().
         */
        public final void setPostCode2(String str) {
            this.postCode2 = str;
        }
    }
}
