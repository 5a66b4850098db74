/*
 * Holds one addressee of an order as Gson reads and writes it as JSON. Annotated fields use the
 * snake_case key in their annotation, and the rest use their own field names under Gson's default
 * naming. Beyond plain getters and setters, three results are derived. getSnsId picks one of three
 * social-account ids by order type. getUserAddressNo turns the text user_address_no into a long,
 * falling back to -1. equals and hashCode compare every field by reflection. Gson builds the
 * object through the no-argument constructor, so the constructor and field-initializer defaults
 * remain for any key missing from the JSON.
 */
package jp.veltevo.nengacore.model.gson;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import unnamed.Encoding;
import unnamed.ErrorReporter;
import unnamed.AppLog;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class OrderAddressee implements IAddressee, Cloneable {

	/**
	 * Marks an addressee with no address list number. addressListNo starts at this value, so -1
	 * from getAddressListNo means neither the JSON nor a setter supplied one.
	 */
	public static final int ADDRESS_LIST_NO_EMPTY = -1;

	private static final long serialVersionUID = 1L;

	/**
	 * The address lines, prefecture and postal code parts are kept in the split form the JSON
	 * uses, and nothing in this class joins or checks them.
	 */
	private String address1;
	private String address2;
	private String address3;

	@SerializedName("address_pref")
	private String addressPrefecture;

	@SerializedName("book_id")
	private String bookId;

	@SerializedName("company_department")
	private String companyDepartment;

	@SerializedName("company_name")
	private String companyName;

	@SerializedName("company_post")
	private String companyPost;

	private String email;

	@SerializedName("facebook_id")
	private String facebookId;

	@SerializedName("first_name")
	private String firstName;

	@SerializedName("first_name_ruby")
	private String firstNameRuby;

	private String honorific;

	/**
	 * There are four numbered joint-name slots, each with its own company post, first name,
	 * honorific and last name. The slots are separate fields, and nothing here requires them to be
	 * filled in order or together.
	 */
	@SerializedName("join_company_post1")
	private String joinCompanyPost1;

	@SerializedName("join_company_post2")
	private String joinCompanyPost2;

	@SerializedName("join_company_post3")
	private String joinCompanyPost3;

	@SerializedName("join_company_post4")
	private String joinCompanyPost4;

	@SerializedName("join_first_name1")
	private String joinFirstName1;

	@SerializedName("join_first_name2")
	private String joinFirstName2;

	@SerializedName("join_first_name3")
	private String joinFirstName3;

	@SerializedName("join_first_name4")
	private String joinFirstName4;

	@SerializedName("join_honorific1")
	private String joinHonorific1;

	@SerializedName("join_honorific2")
	private String joinHonorific2;

	@SerializedName("join_honorific3")
	private String joinHonorific3;

	@SerializedName("join_honorific4")
	private String joinHonorific4;

	@SerializedName("join_last_name1")
	private String joinLastName1;

	@SerializedName("join_last_name2")
	private String joinLastName2;

	@SerializedName("join_last_name3")
	private String joinLastName3;

	@SerializedName("join_last_name4")
	private String joinLastName4;

	@SerializedName("last_name")
	private String lastName;

	@SerializedName("last_name_ruby")
	private String lastNameRuby;

	@SerializedName("mixi_id")
	private String mixiId;

	private String nickname;

	@SerializedName("post_code1")
	private String postalCode1;

	@SerializedName("post_code2")
	private String postalCode2;

	@SerializedName("profile_image_url")
	private String profileImageUrl;

	/*
	 * 個々の届け先補完結果
	 */
	@SerializedName("status_code")
	private int statusCode;

	@SerializedName("status_message")
	private String statusMessage;

	/**
	 * The phone number is stored both whole in telno and in three parts in telno1 to telno3.
	 * Neither form is derived from the other, so setting one leaves the other unchanged.
	 */
	private String telno;
	private String telno1;
	private String telno2;
	private String telno3;

	@SerializedName("twitter_account")
	private String twitterAccount;

	/**
	 * Held as text. getUserAddressNo parses it on every call instead of caching a number, so a
	 * call to setUserAddressNoString takes effect at once.
	 */
	@SerializedName("user_address_no")
	private String userAddressNoString;

	/**
	 * 直接送付の時に使う宛先NO。マイリストの宛先NO
	 */
	@SerializedName("address_list_no")
	private int addressListNo = ADDRESS_LIST_NO_EMPTY;

	/**
	 * Defaults to -1 when address_no is missing from the JSON. Unlike addressListNo, it is a long
	 * and is reached through overridden accessors.
	 */
	@SerializedName("address_no")
	private long addressNo = -1;

	/**
	 * Has no JSON key annotation and is changed only through setNameDuplicated here. Because
	 * equals and hashCode use reflection, two addressees that differ only in this flag are not
	 * equal.
	 */
	private boolean nameDuplicated;

	public OrderAddressee() {
		// Sets statusCode to 1, so an addressee built in code, or parsed from JSON without
		// status_code, reports 1 from getStatusCode. Gson runs this constructor before filling
		// fields, so the 1 is overwritten only when the key is present.
		this.statusCode = 1;
	}

	@Override
	public OrderAddressee clone() {
		// Object.clone makes a shallow field-by-field copy. Every field is a String or a
		// primitive, so the copy shares no mutable state with the original.
		try {
			return (OrderAddressee) super.clone();
		} catch (final CloneNotSupportedException e) {
			ErrorReporter.report(e);
			return null;
		}
	}

	@Override
	public boolean equals(final Object o) {
		// Compares every non-static, non-transient field by reflection, including statusCode,
		// statusMessage and nameDuplicated, so server results and local flags both count. null or
		// an unrelated class gives false.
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

	public int getAddressListNo() {
		return addressListNo;
	}

	@Override
	public long getAddressNo() {
		return addressNo;
	}

	@Override
	public String getAddressPrefecture() {
		return addressPrefecture;
	}

	public String getBookId() {
		return bookId;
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

	public String getEmail() {
		return email;
	}

	public String getFacebookId() {
		return facebookId;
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

	public String getMixiId() {
		return mixiId;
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

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	/**
	 * Chooses the account id that matches the order type: "direct_twitter" gives twitterAccount,
	 * "direct_facebook" gives facebookId and "direct_mixi" gives mixiId. The literal is on the
	 * left of equals, so a null orderTypeId throws nothing and falls through like an unknown id.
	 */
	public String getSnsId(final String orderTypeId) {
		if ("direct_twitter".equals(orderTypeId)) {
			return twitterAccount;
		} else if ("direct_facebook".equals(orderTypeId)) {
			return facebookId;
		} else if ("direct_mixi".equals(orderTypeId)) {
			return mixiId;
		}
		// Any other value, null included, is logged with the id appended and yields null. A
		// matching type can also return null when that account field was never set, so callers
		// must check the result.
		AppLog.log(Encoding.concat("Unknown orderTypeId:", orderTypeId));
		return null;
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public String getStatusMessage() {
		return statusMessage;
	}

	public String getTelno() {
		return telno;
	}

	public String getTelno1() {
		return telno1;
	}

	public String getTelno2() {
		return telno2;
	}

	public String getTelno3() {
		return telno3;
	}

	public String getTwitterAccount() {
		return twitterAccount;
	}

	/**
	 * Parses user_address_no into a long. For example, "12345" gives 12345. null and "" are caught
	 * by TextUtils.isEmpty, while "12a" or a number beyond the long range raises
	 * NumberFormatException; all of these give -1. A stored "-1" also gives -1, so the result
	 * cannot tell that text apart from a missing number.
	 */
	public long getUserAddressNo() {
		/*
		 * NULLの場合は-1を返す
		 */
		if (TextUtils.isEmpty(userAddressNoString) == true) {
			return -1;
		} else {
			try {
				return Long.parseLong(userAddressNoString);
			} catch (final NumberFormatException e) {
				return -1;
			}
		}
	}

	public String getUserAddressNoString() {
		return userAddressNoString;
	}

	@Override
	public int hashCode() {
		// Uses reflection over the same fields as equals, so the two stay consistent. Changing any
		// field, even nameDuplicated, changes the hash of an addressee held in a HashSet or used
		// as a HashMap key.
		return HashCodeBuilder.reflectionHashCode(this);
	}

	public boolean isNameDuplicated() {
		return nameDuplicated;
	}

	@Override
	public void setAddress1(final String address1) {
		this.address1 = address1;
	}

	@Override
	public void setAddress2(final String address2) {
		this.address2 = address2;
	}

	@Override
	public void setAddress3(final String address3) {
		this.address3 = address3;
	}

	/**
	 * Passing ADDRESS_LIST_NO_EMPTY restores the no-number state.
	 */
	public void setAddressListNo(final int addressListNo) {
		this.addressListNo = addressListNo;
	}

	@Override
	public void setAddressNo(final long addressNo) {
		this.addressNo = addressNo;
	}

	@Override
	public void setAddressPrefecture(final String addressPrefecture) {
		this.addressPrefecture = addressPrefecture;
	}

	public void setBookId(final String bookId) {
		this.bookId = bookId;
	}

	@Override
	public void setCompanyDepartment(final String companyDepartment) {
		this.companyDepartment = companyDepartment;
	}

	@Override
	public void setCompanyName(final String companyName) {
		this.companyName = companyName;
	}

	@Override
	public void setCompanyPost(final String companyPost) {
		this.companyPost = companyPost;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public void setFacebookId(final String facebookId) {
		this.facebookId = facebookId;
	}

	@Override
	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	@Override
	public void setFirstNameRuby(final String firstNameRuby) {
		this.firstNameRuby = firstNameRuby;
	}

	@Override
	public void setHonorific(final String honorific) {
		this.honorific = honorific;
	}

	@Override
	public void setJoinCompanyPost1(final String joinCompanyPost1) {
		this.joinCompanyPost1 = joinCompanyPost1;
	}

	@Override
	public void setJoinCompanyPost2(final String joinCompanyPost2) {
		this.joinCompanyPost2 = joinCompanyPost2;
	}

	@Override
	public void setJoinCompanyPost3(final String joinCompanyPost3) {
		this.joinCompanyPost3 = joinCompanyPost3;
	}

	@Override
	public void setJoinCompanyPost4(final String joinCompanyPost4) {
		this.joinCompanyPost4 = joinCompanyPost4;
	}

	@Override
	public void setJoinFirstName1(final String joinFirstName1) {
		this.joinFirstName1 = joinFirstName1;
	}

	@Override
	public void setJoinFirstName2(final String joinFirstName2) {
		this.joinFirstName2 = joinFirstName2;
	}

	@Override
	public void setJoinFirstName3(final String joinFirstName3) {
		this.joinFirstName3 = joinFirstName3;
	}

	@Override
	public void setJoinFirstName4(final String joinFirstName4) {
		this.joinFirstName4 = joinFirstName4;
	}

	@Override
	public void setJoinHonorific1(final String joinHonorific1) {
		this.joinHonorific1 = joinHonorific1;
	}

	@Override
	public void setJoinHonorific2(final String joinHonorific2) {
		this.joinHonorific2 = joinHonorific2;
	}

	@Override
	public void setJoinHonorific3(final String joinHonorific3) {
		this.joinHonorific3 = joinHonorific3;
	}

	@Override
	public void setJoinHonorific4(final String joinHonorific4) {
		this.joinHonorific4 = joinHonorific4;
	}

	@Override
	public void setJoinLastName1(final String joinLastName1) {
		this.joinLastName1 = joinLastName1;
	}

	@Override
	public void setJoinLastName2(final String joinLastName2) {
		this.joinLastName2 = joinLastName2;
	}

	@Override
	public void setJoinLastName3(final String joinLastName3) {
		this.joinLastName3 = joinLastName3;
	}

	@Override
	public void setJoinLastName4(final String joinLastName4) {
		this.joinLastName4 = joinLastName4;
	}

	@Override
	public void setLastName(final String lastName) {
		this.lastName = lastName;
	}

	@Override
	public void setLastNameRuby(final String lastNameRuby) {
		this.lastNameRuby = lastNameRuby;
	}

	public void setMixiId(final String mixiId) {
		this.mixiId = mixiId;
	}

	public void setNameDuplicated(final boolean nameDuplicated) {
		this.nameDuplicated = nameDuplicated;
	}

	@Override
	public void setNickname(final String nickname) {
		this.nickname = nickname;
	}

	@Override
	public void setPostalCode1(final String postalCode1) {
		this.postalCode1 = postalCode1;
	}

	@Override
	public void setPostalCode2(final String postalCode2) {
		this.postalCode2 = postalCode2;
	}

	public void setProfileImageUrl(final String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	/**
	 * Replaces the 1 that the constructor sets by default.
	 */
	@Override
	public void setStatusCode(final int statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public void setStatusMessage(final String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public void setTelno(final String telno) {
		this.telno = telno;
	}

	public void setTelno1(final String telno1) {
		this.telno1 = telno1;
	}

	public void setTelno2(final String telno2) {
		this.telno2 = telno2;
	}

	public void setTelno3(final String telno3) {
		this.telno3 = telno3;
	}

	public void setTwitterAccount(final String twitterAccount) {
		this.twitterAccount = twitterAccount;
	}

	/**
	 * Only the text is stored. Parsing and the -1 fallback happen later in getUserAddressNo.
	 */
	public void setUserAddressNoString(final String userAddressNoString) {
		this.userAddressNoString = userAddressNoString;
	}

}
