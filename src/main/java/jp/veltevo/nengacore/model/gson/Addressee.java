/*
 * Models one address-book entry exchanged as JSON through Gson. It carries the name fields and
 * their ruby fields, company fields, a postal code in two parts, a prefecture and three address
 * lines, and four extra join name groups. It also holds a server status code and message and a
 * sent value. Fields map to JSON keys by @SerializedName, or by their own names where none is
 * given. Equality and hash code are computed by reflection over the instance fields, clone makes a
 * field-for-field copy, and toString builds a compact string from the name and ruby fields.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

import unnamed.CryptoLogger;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Addressee implements IAddressee, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * An int field defaults to 0, so an Addressee built by the constructor, or from JSON lacking
     * the key, has sent equal to SENT_ALL.
     */
    public static final int SENT_ALL = 0;
    public static final int SENT_SEND = 1;
    public static final int SENT_UNSEND = 2;

    /**
     * Starts at -1 rather than 0. Gson builds objects through the no-argument constructor, so -1
     * remains when the JSON has no address_no key, which keeps such an entry apart from one
     * numbered 0.
     */
    @SerializedName("address_no")
    private long addressNo = -1;

    @SerializedName("status_code")
    private int statusCode;

    @SerializedName("status_message")
    private String statusMessage;

    private String nickname;
    private String honorific;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name_ruby")
    private String lastNameRuby;

    @SerializedName("first_name_ruby")
    private String firstNameRuby;

    @SerializedName("company_name")
    private String companyName;

    @SerializedName("company_department")
    private String companyDepartment;

    @SerializedName("company_post")
    private String companyPost;

    @SerializedName("post_code1")
    private String postalCode1;

    @SerializedName("post_code2")
    private String postalCode2;

    @SerializedName("address_pref")
    private String addressPrefecture;

    private String address1;

    private String address2;

    private String address3;

    @SerializedName("address_type")
    private String addressType;

    // 結合宛先用
    @SerializedName("join_last_name1")
    private String joinLastName1;
    /**
     * Each of the four join groups holds last name, first name, honorific and company post for one
     * further name on the same entry. The groups are separate fields, so one slot can be filled
     * while the others stay null.
     */
    @SerializedName("join_first_name1")
    private String joinFirstName1;
    @SerializedName("join_honorific1")
    private String joinHonorific1;
    @SerializedName("join_company_post1")
    private String joinCompanyPost1;

    // 結合宛先用
    @SerializedName("join_last_name2")
    private String joinLastName2;
    @SerializedName("join_first_name2")
    private String joinFirstName2;
    @SerializedName("join_honorific2")
    private String joinHonorific2;
    @SerializedName("join_company_post2")
    private String joinCompanyPost2;

    // 結合宛先用
    @SerializedName("join_last_name3")
    private String joinLastName3;
    @SerializedName("join_first_name3")
    private String joinFirstName3;
    @SerializedName("join_honorific3")
    private String joinHonorific3;
    @SerializedName("join_company_post3")
    private String joinCompanyPost3;

    // 結合宛先用
    @SerializedName("join_last_name4")
    private String joinLastName4;
    @SerializedName("join_first_name4")
    private String joinFirstName4;
    @SerializedName("join_honorific4")
    private String joinHonorific4;
    @SerializedName("join_company_post4")
    private String joinCompanyPost4;

    /**
     * Takes part in equals and hashCode like every other instance field, so two entries that
     * differ only in sent are unequal.
     */
    private int sent;

    public Addressee() {
    }

    /**
     * Object.clone copies every field as is, and all fields are primitives or immutable Strings,
     * so the copy can be changed through its setters without touching the original. Because the
     * class implements Cloneable, Object.clone does not throw here, so the log-and-return-null
     * path is not reached.
     */
    @Override
    public Addressee clone() {
        try {
            return (Addressee) super.clone();
        } catch (CloneNotSupportedException e) {
            CryptoLogger.log(e);
        }
        return null;
    }

    /**
     * reflectionEquals compares every non-static, non-transient field, so addressNo, statusCode,
     * statusMessage and sent all count, not just the name and address. A null argument or one of
     * an unrelated class gives false.
     */
    @Override
    public boolean equals(Object o) {
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @Override
    public String getAddress1() {
        return address1;
    }

    @Override
    public String getAddress2() {
        return address2;
    }

    @Override
    public String getAddress3() {
        return address3;
    }

    @Override
    public long getAddressNo() {
        return addressNo;
    }

    @Override
    public String getAddressPrefecture() {
        return addressPrefecture;
    }

    public String getAddressType() {
        return addressType;
    }

    @Override
    public String getCompanyDepartment() {
        return companyDepartment;
    }

    @Override
    public String getCompanyName() {
        return companyName;
    }

    @Override
    public String getCompanyPost() {
        return companyPost;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getFirstNameRuby() {
        return firstNameRuby;
    }

    @Override
    public String getHonorific() {
        return honorific;
    }

    @Override
    public String getJoinCompanyPost1() {
        return joinCompanyPost1;
    }

    @Override
    public String getJoinCompanyPost2() {
        return joinCompanyPost2;
    }

    @Override
    public String getJoinCompanyPost3() {
        return joinCompanyPost3;
    }

    @Override
    public String getJoinCompanyPost4() {
        return joinCompanyPost4;
    }

    @Override
    public String getJoinFirstName1() {
        return joinFirstName1;
    }

    @Override
    public String getJoinFirstName2() {
        return joinFirstName2;
    }

    @Override
    public String getJoinFirstName3() {
        return joinFirstName3;
    }

    @Override
    public String getJoinFirstName4() {
        return joinFirstName4;
    }

    @Override
    public String getJoinHonorific1() {
        return joinHonorific1;
    }

    @Override
    public String getJoinHonorific2() {
        return joinHonorific2;
    }

    @Override
    public String getJoinHonorific3() {
        return joinHonorific3;
    }

    @Override
    public String getJoinHonorific4() {
        return joinHonorific4;
    }

    @Override
    public String getJoinLastName1() {
        return joinLastName1;
    }

    @Override
    public String getJoinLastName2() {
        return joinLastName2;
    }

    @Override
    public String getJoinLastName3() {
        return joinLastName3;
    }

    @Override
    public String getJoinLastName4() {
        return joinLastName4;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getLastNameRuby() {
        return lastNameRuby;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public String getPostalCode1() {
        return postalCode1;
    }

    @Override
    public String getPostalCode2() {
        return postalCode2;
    }

    public int getSent() {
        return sent;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Reflects over the same fields as equals, so equal objects get equal hashes. Because every
     * field has a setter, changing an entry while it is held in a HashSet or used as a HashMap key
     * leaves it filed under its old hash.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    @Override
    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    @Override
    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    @Override
    public void setAddressNo(long addressNo) {
        this.addressNo = addressNo;
    }

    @Override
    public void setAddressPrefecture(String addressPrefecture) {
        this.addressPrefecture = addressPrefecture;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    @Override
    public void setCompanyDepartment(String companyDepartment) {
        this.companyDepartment = companyDepartment;
    }

    @Override
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @Override
    public void setCompanyPost(String companyPost) {
        this.companyPost = companyPost;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void setFirstNameRuby(String firstNameRuby) {
        this.firstNameRuby = firstNameRuby;
    }

    @Override
    public void setHonorific(String honorific) {
        this.honorific = honorific;
    }

    @Override
    public void setJoinCompanyPost1(String joinCompanyPost1) {
        this.joinCompanyPost1 = joinCompanyPost1;
    }

    @Override
    public void setJoinCompanyPost2(String joinCompanyPost2) {
        this.joinCompanyPost2 = joinCompanyPost2;
    }

    @Override
    public void setJoinCompanyPost3(String joinCompanyPost3) {
        this.joinCompanyPost3 = joinCompanyPost3;
    }

    @Override
    public void setJoinCompanyPost4(String joinCompanyPost4) {
        this.joinCompanyPost4 = joinCompanyPost4;
    }

    @Override
    public void setJoinFirstName1(String joinFirstName1) {
        this.joinFirstName1 = joinFirstName1;
    }

    @Override
    public void setJoinFirstName2(String joinFirstName2) {
        this.joinFirstName2 = joinFirstName2;
    }

    @Override
    public void setJoinFirstName3(String joinFirstName3) {
        this.joinFirstName3 = joinFirstName3;
    }

    @Override
    public void setJoinFirstName4(String joinFirstName4) {
        this.joinFirstName4 = joinFirstName4;
    }

    @Override
    public void setJoinHonorific1(String joinHonorific1) {
        this.joinHonorific1 = joinHonorific1;
    }

    @Override
    public void setJoinHonorific2(String joinHonorific2) {
        this.joinHonorific2 = joinHonorific2;
    }

    @Override
    public void setJoinHonorific3(String joinHonorific3) {
        this.joinHonorific3 = joinHonorific3;
    }

    @Override
    public void setJoinHonorific4(String joinHonorific4) {
        this.joinHonorific4 = joinHonorific4;
    }

    @Override
    public void setJoinLastName1(String joinLastName1) {
        this.joinLastName1 = joinLastName1;
    }

    @Override
    public void setJoinLastName2(String joinLastName2) {
        this.joinLastName2 = joinLastName2;
    }

    @Override
    public void setJoinLastName3(String joinLastName3) {
        this.joinLastName3 = joinLastName3;
    }

    @Override
    public void setJoinLastName4(String joinLastName4) {
        this.joinLastName4 = joinLastName4;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void setLastNameRuby(String lastNameRuby) {
        this.lastNameRuby = lastNameRuby;
    }

    @Override
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public void setPostalCode1(String postalCode1) {
        this.postalCode1 = postalCode1;
    }

    @Override
    public void setPostalCode2(String postalCode2) {
        this.postalCode2 = postalCode2;
    }

    public void setSent(int sent) {
        this.sent = sent;
    }

    @Override
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * Appends lastName, then firstName and a space, then lastNameRuby, then firstNameRuby and a
     * space, skipping any null field. With "L", "F", "l" and "f" the result is "LF lf ". With only
     * lastName set it is "L", and with no names it is "". Empty strings are appended as they are.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (lastName != null) {
            sb.append(lastName);
        }
        if (firstName != null) {
            sb.append(firstName);
            // The space follows only a non-null firstName, so when firstName is null the last name
            // runs straight into the ruby: "L" and ruby "l" give "Ll".
            sb.append(' ');
        }
        if (lastNameRuby != null) {
            sb.append(lastNameRuby);
        }
        if (firstNameRuby != null) {
            sb.append(firstNameRuby);
            sb.append(' ');
        }
        return sb.toString();
    }
}
