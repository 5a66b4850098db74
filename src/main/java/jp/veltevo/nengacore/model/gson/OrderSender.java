/*
 * Holds an order's sender details as Gson reads them from JSON and exposes them through the Sender
 * accessors. Most members are plain field access. getAddressPrefId chooses between two prefecture
 * fields, getAddressPrefString returns null, and printSender defaults to SENDER_TYPE_NULL when
 * print_sender is missing. The setters only store values, and there is none for address_pref, so
 * that field is filled from JSON alone.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

public class OrderSender implements Sender {

	/**
	 * Default for printSender, so -1 means the JSON had no print_sender key and no setter has run.
	 */
	public static final int SENDER_TYPE_NULL = -1;

	/**
	 * A named print_sender value. This class only stores printSender and never compares it with
	 * this constant.
	 */
	public static final int SENDER_TYPE_DONT_PRINT = 3;

	private static final long serialVersionUID = 1L;

	private String address1;
	private String address2;
	private String address3;

	/**
	 * Both prefecture fields are ints, so a missing key leaves 0, which getAddressPrefId treats as
	 * unset.
	 */
	@SerializedName("address_pref")
	private int addressPref;

	@SerializedName("address_pref_id")
	private int addressPrefId;

	@SerializedName("company_department")
	private String companyDepartment;

	@SerializedName("company_name")
	private String companyName;

	@SerializedName("company_post")
	private String companyPost;

	@SerializedName("first_name")
	private String firstName;

	/**
	 * There are four numbered joint-name slots, each with a company post, first name and last
	 * name. Unlike OrderAddressee, no slot has an honorific.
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

	/**
	 * The postal code is stored in two parts as the JSON gives them, and nothing here joins or
	 * checks them.
	 */
	@SerializedName("post_code1")
	private String postCode1;

	@SerializedName("post_code2")
	private String postCode2;

	@SerializedName("print_sender")
	private int printSender = SENDER_TYPE_NULL;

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
	 * Prefers address_pref_id and falls back to address_pref only when the id is 0. For example,
	 * id 13 with pref 27 gives 13, id 0 with pref 27 gives 27, and both missing gives 0. Any
	 * non-zero id, including a negative one, wins over the fallback.
	 */
	@Override
	public int getAddressPrefId() {
		/*
		 * address_pref_id が未設定(0)なら address_pref を使う
		 */
		if (addressPrefId != 0) {
			return addressPrefId;
		}
		return addressPref;
	}

	/**
	 * Returns null, so callers get the prefecture only as the number from getAddressPrefId.
	 */
	@Override
	public String getAddressPrefString() {
		return null;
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

	/**
	 * Returns SENDER_TYPE_NULL (-1) until the JSON or setPrintSender supplies a value.
	 */
	public int getPrintSender() {
		return printSender;
	}

	public void setAddress1(final String address1) {
		this.address1 = address1;
	}

	public void setAddress2(final String address2) {
		this.address2 = address2;
	}

	public void setAddress3(final String address3) {
		this.address3 = address3;
	}

	/**
	 * Setting 0 makes getAddressPrefId fall back to address_pref, which can only come from JSON
	 * because it has no setter.
	 */
	public void setAddressPrefId(final int addressPrefId) {
		this.addressPrefId = addressPrefId;
	}

	public void setCompanyDepartment(final String companyDepartment) {
		this.companyDepartment = companyDepartment;
	}

	public void setCompanyName(final String companyName) {
		this.companyName = companyName;
	}

	public void setCompanyPost(final String companyPost) {
		this.companyPost = companyPost;
	}

	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	public void setJoinCompanyPost1(final String joinCompanyPost1) {
		this.joinCompanyPost1 = joinCompanyPost1;
	}

	public void setJoinCompanyPost2(final String joinCompanyPost2) {
		this.joinCompanyPost2 = joinCompanyPost2;
	}

	public void setJoinCompanyPost3(final String joinCompanyPost3) {
		this.joinCompanyPost3 = joinCompanyPost3;
	}

	public void setJoinCompanyPost4(final String joinCompanyPost4) {
		this.joinCompanyPost4 = joinCompanyPost4;
	}

	public void setJoinFirstName1(final String joinFirstName1) {
		this.joinFirstName1 = joinFirstName1;
	}

	public void setJoinFirstName2(final String joinFirstName2) {
		this.joinFirstName2 = joinFirstName2;
	}

	public void setJoinFirstName3(final String joinFirstName3) {
		this.joinFirstName3 = joinFirstName3;
	}

	public void setJoinFirstName4(final String joinFirstName4) {
		this.joinFirstName4 = joinFirstName4;
	}

	public void setJoinLastName1(final String joinLastName1) {
		this.joinLastName1 = joinLastName1;
	}

	public void setJoinLastName2(final String joinLastName2) {
		this.joinLastName2 = joinLastName2;
	}

	public void setJoinLastName3(final String joinLastName3) {
		this.joinLastName3 = joinLastName3;
	}

	public void setJoinLastName4(final String joinLastName4) {
		this.joinLastName4 = joinLastName4;
	}

	public void setLastName(final String lastName) {
		this.lastName = lastName;
	}

	public void setPostCode1(final String postCode1) {
		this.postCode1 = postCode1;
	}

	public void setPostCode2(final String postCode2) {
		this.postCode2 = postCode2;
	}

	/**
	 * Accepts any int, and nothing checks it against SENDER_TYPE_NULL or SENDER_TYPE_DONT_PRINT.
	 */
	public void setPrintSender(final int printSender) {
		this.printSender = printSender;
	}

}
