/*
 * Gson fills the private fields from the JSON keys named in SerializedName, and the getters only
 * hand them out. The class is Serializable so a destination can be put into an Intent or a Bundle.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Delivery destination of a cart (shipping_addresses of get_cart.php, get_shipping.php), with the
 * chosen delivery date and time.
 */
public class CartShippingAddress implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("last_name")			private String lastName;
	@SerializedName("first_name")			private String firstName;
	@SerializedName("post_code1")			private String postCode1;
	@SerializedName("post_code2")			private String postCode2;
	/**
	 * Gson assigns only keys that are present, so a missing key leaves this field at 0 and the
	 * String fields at null.
	 */
	@SerializedName("address_pref_id")		private int addressPrefId;
	@SerializedName("address1")				private String address1;
	@SerializedName("address2")				private String address2;
	@SerializedName("address3")				private String address3;
	@SerializedName("company_name")			private String companyName;
	@SerializedName("company_department")	private String companyDepartment;
	@SerializedName("telno")				private String telno;
	/**
	 * The date and time stay as the server's strings and are not parsed.
	 */
	@SerializedName("shipping_date")		private String shippingDate;
	@SerializedName("shipping_time")		private String shippingTime;

	public String getLastName() {
		return lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getPostCode1() {
		return postCode1;
	}

	public String getPostCode2() {
		return postCode2;
	}

	public int getAddressPrefId() {
		return addressPrefId;
	}

	/**
	 * The id as decimal text: 13 gives "13", and an absent id gives "0".
	 */
	public String getAddressPrefIdString() {
		return Integer.toString(addressPrefId);
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getAddress3() {
		return address3;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyDepartment() {
		return companyDepartment;
	}

	public String getTelno() {
		return telno;
	}

	public String getShippingDate() {
		return shippingDate;
	}

	public String getShippingTime() {
		return shippingTime;
	}
}
