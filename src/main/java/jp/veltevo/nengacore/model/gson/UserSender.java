/*
 * Models one sender profile decoded by Gson: a personal name, postal code halves, prefecture,
 * three address lines, up to four joint names each with a company or title, and the sender's own
 * company, department and post. It implements Sender by overriding that type's getters. It adds
 * senderType, which tags the profile with one of the SENDER_TYPE constants. Every setter stores
 * its value as given, without checks. The prefecture is kept as text and parsed on request by
 * getAddressPrefId.
 */
package jp.veltevo.nengacore.model.gson;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UserSender implements Sender {

	/**
	 * Serialization version for this class; changing it would make instances that were
	 * Java-serialized with the old value fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Gson leaves this at 0 when sender_type is absent, and 0 equals SENDER_TYPE_HOME, so such a
	 * record reads as a home sender.
	 */
	@SerializedName("sender_type")
	private int senderType;

	/** 宛先 氏 */
	@SerializedName("first_name")
	private String firstName;

	/** 宛先 名 */
	@SerializedName("last_name")
	private String lastName;

	/** 郵便番号1 */
	@SerializedName("post_code1")
	private String postCode1;

	/** 郵便番号2 */
	@SerializedName("post_code2")
	private String postCode2;

	/** 宛先 都道府県ID */
	@SerializedName("address_pref")
	private String addressPrefString;

	/** 宛先 住所1 */
	private String address1;

	/** 宛先 住所2 */
	private String address2;

	/** 宛先 住所3 */
	private String address3;

	/** 連名 氏1 */
	@SerializedName("join_first_name1")
	private String joinFirstName1;

	/** 連名 名1 */
	@SerializedName("join_last_name1")
	private String joinLastName1;

	/** 連名 会社名/肩書 */
	@SerializedName("join_company_post1")
	private String joinCompanyPost1;

	/** 連名 氏2 */
	@SerializedName("join_first_name2")
	private String joinFirstName2;

	/** 連名 名2 */
	@SerializedName("join_last_name2")
	private String joinLastName2;

	/** 連名 会社名/肩書 */
	@SerializedName("join_company_post2")
	private String joinCompanyPost2;

	/** 連名 氏3 */
	@SerializedName("join_first_name3")
	private String joinFirstName3;

	/** 連名 名3 */
	@SerializedName("join_last_name3")
	private String joinLastName3;

	/** 連名 会社名/肩書 */
	@SerializedName("join_company_post3")
	private String joinCompanyPost3;

	/** 連名 氏4 */
	@SerializedName("join_first_name4")
	private String joinFirstName4;

	/** 連名 名4 */
	@SerializedName("join_last_name4")
	private String joinLastName4;

	/** 連名 会社名/肩書 */
	@SerializedName("join_company_post4")
	private String joinCompanyPost4;

	/** 会社名 */
	@SerializedName("company_name")
	private String companyName;

	/** 所属部署 */
	@SerializedName("company_department")
	private String companyDepartment;

	/** 役職名 */
	@SerializedName("company_post")
	private String companyPost;

	/**
	 * These are the values compared against senderType, for example by
	 * UserSenders.getUserSenderBySenderType. setSenderType does not restrict its input to these
	 * three.
	 */
	public static final int SENDER_TYPE_HOME = 0;
	public static final int SENDER_TYPE_COMPANY = 1;
	public static final int SENDER_TYPE_OTHER = 2;

	/**
	 * Parses the prefecture text. Null or empty yields 0 without parsing, and "27" yields 27. Text
	 * like "x" raises NumberFormatException, which is caught, so 0 is returned as well.
	 */
	@Override
	public int getAddressPrefId() {
		if(TextUtils.isEmpty(addressPrefString)) return 0;
		try {
			return Integer.parseInt(addressPrefString);
		} catch (NumberFormatException ignore) { }
		return 0;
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

	/**
	 * Returns the raw value as received, which may be null, empty or non-numeric, unlike
	 * getAddressPrefId, which maps all of those to 0.
	 */
	@Override
	public String getAddressPrefString() {
		return addressPrefString;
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

	/**
	 * Joint-name slots run from 1 to 4. Each slot's company or title, first name and last name
	 * come from matching numbered keys, and any of them is null if its key was absent.
	 */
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
	public String getPostCode1() {
		return postCode1;
	}

	@Override
	public String getPostCode2() {
		return postCode2;
	}

	public int getSenderType() {
		return senderType;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	/**
	 * Gson writes fields directly by reflection, filling this one from the address_pref key, so
	 * none of these setters take part in decoding.
	 */
	public void setAddressPrefString(String addressPrefString) {
		this.addressPrefString = addressPrefString;
	}

	public void setCompanyDepartment(String companyDepartment) {
		this.companyDepartment = companyDepartment;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setCompanyPost(String companyPost) {
		this.companyPost = companyPost;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setJoinCompanyPost1(String joinCompanyPost1) {
		this.joinCompanyPost1 = joinCompanyPost1;
	}

	public void setJoinCompanyPost2(String joinCompanyPost2) {
		this.joinCompanyPost2 = joinCompanyPost2;
	}

	public void setJoinCompanyPost3(String joinCompanyPost3) {
		this.joinCompanyPost3 = joinCompanyPost3;
	}

	public void setJoinCompanyPost4(String joinCompanyPost4) {
		this.joinCompanyPost4 = joinCompanyPost4;
	}

	public void setJoinFirstName1(String joinFirstName1) {
		this.joinFirstName1 = joinFirstName1;
	}

	public void setJoinFirstName2(String joinFirstName2) {
		this.joinFirstName2 = joinFirstName2;
	}

	public void setJoinFirstName3(String joinFirstName3) {
		this.joinFirstName3 = joinFirstName3;
	}

	public void setJoinFirstName4(String joinFirstName4) {
		this.joinFirstName4 = joinFirstName4;
	}

	public void setJoinLastName1(String joinLastName1) {
		this.joinLastName1 = joinLastName1;
	}

	public void setJoinLastName2(String joinLastName2) {
		this.joinLastName2 = joinLastName2;
	}

	public void setJoinLastName3(String joinLastName3) {
		this.joinLastName3 = joinLastName3;
	}

	public void setJoinLastName4(String joinLastName4) {
		this.joinLastName4 = joinLastName4;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setPostCode1(String postCode1) {
		this.postCode1 = postCode1;
	}

	public void setPostCode2(String postCode2) {
		this.postCode2 = postCode2;
	}

	/**
	 * Any int is accepted; a value outside the three SENDER_TYPE constants will never match a
	 * lookup for one of them.
	 */
	public void setSenderType(int senderType) {
		this.senderType = senderType;
	}
}
