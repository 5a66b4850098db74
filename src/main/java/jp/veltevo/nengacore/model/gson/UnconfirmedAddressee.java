package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

import unnamed.CryptoLogger;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * 未入力の送付先.
 */
public class UnconfirmedAddressee implements IAddressee, Cloneable{

	/**
	 * Unconfirmed addressee built from scan JSON. It keeps local state alongside the JSON fields:
	 * headerIndex, nickname and the confirmed flag.
	 */
	@SuppressWarnings("unused")
	private static final long serialVersionUID = 1L;

	private int headerIndex;
	
	private String nickname;


	/**
	 * ファイルID.
	 */
	@SerializedName("file_id")
	private int fileId;

	@SerializedName("file_url")
	private String fileUrl;

	@SerializedName("last_name")
	private String lastName;
	@SerializedName("first_name")
	private String firstName;
	@SerializedName("last_name_ruby")
	private String lastNameRuby;
	@SerializedName("first_name_ruby")
	private String firstNameRuby;
	/**
	 * Returns only what setNickname stored, or a JSON key named "nickname". It is null otherwise.
	 */
	@Override
	public String getNickname() {
		return nickname;
	};
	private String honorific;

	/**
	 * The postal code arrives in two parts, post_code1 and post_code2, stored under postalCode
	 * names.
	 */
	@SerializedName("post_code1")
	private String postalCode1;
	@SerializedName("post_code2")
	private String postalCode2;
	@SerializedName("address_pref")
	private String addressPrefecture;

	private String address1;
	private String address2;
	private String address3;

	@SerializedName("company_name")
	private String companyName;
	@SerializedName("company_department")
	private String companyDepartment;
	@SerializedName("company_post")
	private String companyPost;

	/**
	 * Joint names use four fixed slots, each with a last name, first name and honorific.
	 * joinCompanyPostN further down pairs with the slot of the same number.
	 */
	@SerializedName("join_last_name1")
	private String joinLastName1;
	@SerializedName("join_first_name1")
	private String joinFirstName1;
	@SerializedName("join_honorific1")
	private String joinHonorific1;

	@SerializedName("join_last_name2")
	private String joinLastName2;
	@SerializedName("join_first_name2")
	private String joinFirstName2;
	@SerializedName("join_honorific2")
	private String joinHonorific2;

	@SerializedName("join_last_name3")
	private String joinLastName3;
	@SerializedName("join_first_name3")
	private String joinFirstName3;
	@SerializedName("join_honorific3")
	private String joinHonorific3;

	@SerializedName("join_last_name4")
	private String joinLastName4;
	@SerializedName("join_first_name4")
	private String joinFirstName4;
	@SerializedName("join_honorific4")
	private String joinHonorific4;

	@SerializedName("join_company_post1")
	private String joinCompanyPost1;
	@SerializedName("join_company_post2")
	private String joinCompanyPost2;
	@SerializedName("join_company_post3")
	private String joinCompanyPost3;
	@SerializedName("join_company_post4")
	private String joinCompanyPost4;

	@SerializedName("send_date")
	private String sendDate;

	@SerializedName("input_complete_date")
	private String inputCompleteDate;

	/**
	 * Gson uses the implicit no-arg constructor, so this initializer still applies. An object read
	 * without address_no keeps -1, not 0, and callers comparing against 0 will not match it.
	 */
	@SerializedName("address_no")
	private long addressNo = -1L;

	/**
	 * Missing status_code reads as 0 and missing status_message as null.
	 */
	@SerializedName("status_code")
	private int statusCode;
	@SerializedName("status_message")
	private String statusMessage;


    /** {@inheritDoc } */
    @Override
    public boolean equals(Object other) {
        // equals and hashCode are both delegated to helper classes. Change them together, because
        // objects that compare equal must return the same hash or they misbehave as keys in
        // hash-based collections.
        return EqualsBuilder.reflectionEquals(this, other);
    }
    /** {@inheritDoc } */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

	/**
	 * 浅いコピーをする.
	 * @return コピー内容
	 */
	@Override
	public UnconfirmedAddressee clone() {
		// Every field is a primitive or a String, and Strings are immutable. Changing the copy
		// through its setters therefore never alters the original. The confirmed flag and
		// headerIndex are copied as they stand.
		try {
			return (UnconfirmedAddressee) super.clone();
		} catch (CloneNotSupportedException ex) {
			// The class implements Cloneable and extends Object directly, so super.clone does not
			// throw here. If it ever did, the exception is logged and null returned, so callers
			// must handle a null result.
			CryptoLogger.logException(ex);
			return null;
		}
	}

	/**
	 * 確認済みかどうか.
	 */
	private boolean confirmed = false;
	
	/**
	 * Starts false and is not part of the JSON mapping unless a key named "confirmed" is present.
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * One-way switch with no method to reset it. Once confirmed, this object stays confirmed, and
	 * any later clone inherits true.
	 */
	public void markAsConfirmed() {
		this.confirmed = true;
	}

	/**
	 * @return the fileId
	 */
	public int getFileId() {
		return fileId;
	}

	/**
	 * @return the fileUrl
	 */
	public String getFileUrl() {
		return fileUrl;
	}

	/**
	 * @return the lastName
	 */
	@Override
	public String getLastName() {
		return lastName;
	}

	/**
	 * @return the firstName
	 */
	@Override
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @return the lastNameRuby
	 */
	@Override
	public String getLastNameRuby() {
		return lastNameRuby;
	}

	/**
	 * @return the firstNameRuby
	 */
	@Override
	public String getFirstNameRuby() {
		return firstNameRuby;
	}

	/**
	 * @return the honorific
	 */
	@Override
	public String getHonorific() {
		return honorific;
	}

	/**
	 * @return the postalCode1
	 */
	@Override
	public String getPostalCode1() {
		return postalCode1;
	}

	/**
	 * @return the postalCode2
	 */
	@Override
	public String getPostalCode2() {
		return postalCode2;
	}

	/**
	 * @return the addressPrefecture
	 */
	@Override
	public String getAddressPrefecture() {
		return addressPrefecture;
	}

	/**
	 * @return the address1
	 */
	@Override
	public String getAddress1() {
		return address1;
	}

	/**
	 * @return the address2
	 */
	@Override
	public String getAddress2() {
		return address2;
	}

	/**
	 * @return the address3
	 */
	@Override
	public String getAddress3() {
		return address3;
	}

	/**
	 * @return the companyName
	 */
	@Override
	public String getCompanyName() {
		return companyName;
	}

	/**
	 * @return the companyDepartment
	 */
	@Override
	public String getCompanyDepartment() {
		return companyDepartment;
	}

	/**
	 * @return the companyPost
	 */
	@Override
	public String getCompanyPost() {
		return companyPost;
	}

	/**
	 * @return the joinLastName1
	 */
	@Override
	public String getJoinLastName1() {
		return joinLastName1;
	}

	/**
	 * @return the joinFirstName1
	 */
	@Override
	public String getJoinFirstName1() {
		return joinFirstName1;
	}

	/**
	 * @return the joinHonorific1
	 */
	@Override
	public String getJoinHonorific1() {
		return joinHonorific1;
	}

	/**
	 * @return the joinLastName2
	 */
	@Override
	public String getJoinLastName2() {
		return joinLastName2;
	}

	/**
	 * @return the joinFirstName2
	 */
	@Override
	public String getJoinFirstName2() {
		return joinFirstName2;
	}

	/**
	 * @return the joinHonorific2
	 */
	@Override
	public String getJoinHonorific2() {
		return joinHonorific2;
	}

	/**
	 * @return the joinLastName3
	 */
	@Override
	public String getJoinLastName3() {
		return joinLastName3;
	}

	/**
	 * @return the joinFirstName3
	 */
	@Override
	public String getJoinFirstName3() {
		return joinFirstName3;
	}

	/**
	 * @return the joinHonorific3
	 */
	@Override
	public String getJoinHonorific3() {
		return joinHonorific3;
	}

	/**
	 * @return the joinLastName4
	 */
	@Override
	public String getJoinLastName4() {
		return joinLastName4;
	}

	/**
	 * @return the joinFirstName4
	 */
	@Override
	public String getJoinFirstName4() {
		return joinFirstName4;
	}

	/**
	 * @return the joinHonorific4
	 */
	@Override
	public String getJoinHonorific4() {
		return joinHonorific4;
	}

	/**
	 * @return the joinCompanyPost1
	 */
	@Override
	public String getJoinCompanyPost1() {
		return joinCompanyPost1;
	}

	/**
	 * @return the joinCompanyPost2
	 */
	@Override
	public String getJoinCompanyPost2() {
		return joinCompanyPost2;
	}

	/**
	 * @return the joinCompanyPost3
	 */
	@Override
	public String getJoinCompanyPost3() {
		return joinCompanyPost3;
	}

	/**
	 * @return the joinCompanyPost4
	 */
	@Override
	public String getJoinCompanyPost4() {
		return joinCompanyPost4;
	}

	/**
	 * @return the sendDate
	 */
	public String getSendDate() {
		return sendDate;
	}

	/**
	 * @return the inputCompleteDate
	 */
	public String getInputCompleteDate() {
		return inputCompleteDate;
	}

	/**
	 * @return the addressNo
	 */
	@Override
	public long getAddressNo() {
		// Returns -1 until setAddressNo is called or address_no is read from JSON.
		return addressNo;
	}

	/**
	 * @return the statusCode
	 */
	@Override
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * @return the statusMessage
	 */
	@Override
	public String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * @param fileId the fileId to set
	 */
	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	/**
	 * @param fileUrl the fileUrl to set
	 */
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	/**
	 * @param lastName the lastName to set
	 */
	@Override
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @param firstName the firstName to set
	 */
	@Override
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @param lastNameRuby the lastNameRuby to set
	 */
	@Override
	public void setLastNameRuby(String lastNameRuby) {
		this.lastNameRuby = lastNameRuby;
	}

	/**
	 * @param firstNameRuby the firstNameRuby to set
	 */
	@Override
	public void setFirstNameRuby(String firstNameRuby) {
		this.firstNameRuby = firstNameRuby;
	}

	/**
	 * @param honorific the honorific to set
	 */
	@Override
	public void setHonorific(String honorific) {
		this.honorific = honorific;
	}

	/**
	 * @param postalCode1 the postalCode1 to set
	 */
	@Override
	public void setPostalCode1(String postalCode1) {
		this.postalCode1 = postalCode1;
	}

	/**
	 * @param postalCode2 the postalCode2 to set
	 */
	@Override
	public void setPostalCode2(String postalCode2) {
		this.postalCode2 = postalCode2;
	}

	/**
	 * @param addressPrefecture the addressPrefecture to set
	 */
	@Override
	public void setAddressPrefecture(String addressPrefecture) {
		this.addressPrefecture = addressPrefecture;
	}

	/**
	 * @param address1 the address1 to set
	 */
	@Override
	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	/**
	 * @param address2 the address2 to set
	 */
	@Override
	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	/**
	 * @param address3 the address3 to set
	 */
	@Override
	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	/**
	 * @param companyName the companyName to set
	 */
	@Override
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * @param companyDepartment the companyDepartment to set
	 */
	@Override
	public void setCompanyDepartment(String companyDepartment) {
		this.companyDepartment = companyDepartment;
	}

	/**
	 * @param companyPost the companyPost to set
	 */
	@Override
	public void setCompanyPost(String companyPost) {
		this.companyPost = companyPost;
	}

	/**
	 * @param joinLastName1 the joinLastName1 to set
	 */
	@Override
	public void setJoinLastName1(String joinLastName1) {
		this.joinLastName1 = joinLastName1;
	}

	/**
	 * @param joinFirstName1 the joinFirstName1 to set
	 */
	@Override
	public void setJoinFirstName1(String joinFirstName1) {
		this.joinFirstName1 = joinFirstName1;
	}

	/**
	 * @param joinHonorific1 the joinHonorific1 to set
	 */
	@Override
	public void setJoinHonorific1(String joinHonorific1) {
		this.joinHonorific1 = joinHonorific1;
	}

	/**
	 * @param joinLastName2 the joinLastName2 to set
	 */
	@Override
	public void setJoinLastName2(String joinLastName2) {
		this.joinLastName2 = joinLastName2;
	}

	/**
	 * @param joinFirstName2 the joinFirstName2 to set
	 */
	@Override
	public void setJoinFirstName2(String joinFirstName2) {
		this.joinFirstName2 = joinFirstName2;
	}

	/**
	 * @param joinHonorific2 the joinHonorific2 to set
	 */
	@Override
	public void setJoinHonorific2(String joinHonorific2) {
		this.joinHonorific2 = joinHonorific2;
	}

	/**
	 * @param joinLastName3 the joinLastName3 to set
	 */
	@Override
	public void setJoinLastName3(String joinLastName3) {
		this.joinLastName3 = joinLastName3;
	}

	/**
	 * @param joinFirstName3 the joinFirstName3 to set
	 */
	@Override
	public void setJoinFirstName3(String joinFirstName3) {
		this.joinFirstName3 = joinFirstName3;
	}

	/**
	 * @param joinHonorific3 the joinHonorific3 to set
	 */
	@Override
	public void setJoinHonorific3(String joinHonorific3) {
		this.joinHonorific3 = joinHonorific3;
	}

	/**
	 * @param joinLastName4 the joinLastName4 to set
	 */
	@Override
	public void setJoinLastName4(String joinLastName4) {
		this.joinLastName4 = joinLastName4;
	}

	/**
	 * @param joinFirstName4 the joinFirstName4 to set
	 */
	@Override
	public void setJoinFirstName4(String joinFirstName4) {
		this.joinFirstName4 = joinFirstName4;
	}

	/**
	 * @param joinHonorific4 the joinHonorific4 to set
	 */
	@Override
	public void setJoinHonorific4(String joinHonorific4) {
		this.joinHonorific4 = joinHonorific4;
	}

	/**
	 * @param joinCompanyPost1 the joinCompanyPost1 to set
	 */
	@Override
	public void setJoinCompanyPost1(String joinCompanyPost1) {
		this.joinCompanyPost1 = joinCompanyPost1;
	}

	/**
	 * @param joinCompanyPost2 the joinCompanyPost2 to set
	 */
	@Override
	public void setJoinCompanyPost2(String joinCompanyPost2) {
		this.joinCompanyPost2 = joinCompanyPost2;
	}

	/**
	 * @param joinCompanyPost3 the joinCompanyPost3 to set
	 */
	@Override
	public void setJoinCompanyPost3(String joinCompanyPost3) {
		this.joinCompanyPost3 = joinCompanyPost3;
	}

	/**
	 * @param joinCompanyPost4 the joinCompanyPost4 to set
	 */
	@Override
	public void setJoinCompanyPost4(String joinCompanyPost4) {
		this.joinCompanyPost4 = joinCompanyPost4;
	}

	/**
	 * @param sendDate the sendDate to set
	 */
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	/**
	 * @param inputCompleteDate the inputCompleteDate to set
	 */
	public void setInputCompleteDate(String inputCompleteDate) {
		this.inputCompleteDate = inputCompleteDate;
	}

	/**
	 * @param addressNo the addressNo to set
	 */
	@Override
	public void setAddressNo(long addressNo) {
		this.addressNo = addressNo;
	}

	/**
	 * @param statusCode the statusCode to set
	 */
	@Override
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * @param statusMessage the statusMessage to set
	 */
	@Override
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
	/**
	 * @return the headerIndex
	 */
	public int getHeaderIndex() {
		return headerIndex;
	}
	/**
	 * @param headerIndex the headerIndex to set
	 */
	public void setHeaderIndex(int headerIndex) {
		// No range check is done, so any int, including negatives, is stored as given.
		this.headerIndex = headerIndex;
	}
	/**
	 * @param name the nickname to set
	 */
	@Override
	public void setNickname(String name) {
		// The parameter is named name but sets nickname only. lastName and firstName are
		// untouched.
		this.nickname = name;
	}
}
