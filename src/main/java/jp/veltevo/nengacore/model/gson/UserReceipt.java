/*
 * Holds a recipient's name, split postal code, prefecture and three address lines as Gson fills
 * them from JSON, plus an auto_input integer. Fields with @SerializedName read snake_case keys,
 * while address1 to address3 match keys spelled exactly like the field names. The prefecture
 * arrives as text: getAddressPrefId turns it into an int, and getAddressPrefString returns it
 * unchanged.
 */
package jp.veltevo.nengacore.model.gson;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UserReceipt {

	/**
	 * A missing auto_input key leaves this at 0, the int default, so an absent key and an explicit
	 * 0 look the same to callers.
	 */
	@SerializedName("auto_input")
	private int autoInput;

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

	/** 受取人 都道府県ID */
	@SerializedName("address_pref")
	private String addressPref;

	/** 受取人 住所1 */
	private String address1;

	/** 受取人 住所2 */
	private String address2;

	/** 受取人 住所3 */
	private String address3;

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getAddress3() {
		return address3;
	}

	/**
	 * Returns 0 for null, empty or non-numeric text, so "13" gives 13 and "1a" gives 0. A stored
	 * "0" also gives 0, so callers cannot tell it apart from a missing value.
	 */
	public int getAddressPrefId() {
		if(TextUtils.isEmpty(addressPref)) return 0;
		try {
			return Integer.parseInt(addressPref);
		} catch (NumberFormatException ignore) { }
		return 0;
	}

	public String getAddressPrefString() {
		return addressPref;
	}

	public int getAutoInput() {
		return autoInput;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPostCode1() {
		return postCode1;
	}

	public String getPostCode2() {
		return postCode2;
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

	public void setAddressPref(String addressPref) {
		this.addressPref = addressPref;
	}

	public void setAutoInput(int autoInput) {
		this.autoInput = autoInput;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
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
}
