package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Full detail of one scanned entry as read by Gson. It is Serializable with a fixed
 * serialVersionUID of 1, so changing the field set can break reading copies serialized earlier.
 */
public class ScanHistoryDetail implements Serializable {
	@SuppressWarnings("unused")
	private static final long serialVersionUID = 1L;
	
	/**
	 * Gson leaves an int field at 0 and a String field at null when its key is missing from the
	 * JSON. An absent file_id therefore reads as 0.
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
	private String honorific;
	
	/**
	 * The postal code arrives as two separate strings under post_code1 and post_code2. The Java
	 * names say postalCode, so trace the JSON by key, not by field name.
	 */
	@SerializedName("post_code1")
	private String postalCode1;
	@SerializedName("post_code2")
	private String postalCode2;
	/**
	 * The prefecture is kept only as the string from address_pref. Sender, by contrast, exposes
	 * both a numeric id and a string.
	 */
	@SerializedName("address_pref")
	private String addressPrefecture;
	
	/**
	 * address1 to address3 carry no annotation, so Gson matches them by these exact field names.
	 * Renaming any of them stops it from being filled.
	 */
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
	 * Joint names use four fixed numbered slots, each holding a last name, first name and
	 * honorific. There is no list, so nothing beyond slot 4 can be held.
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

	/**
	 * Each joinCompanyPostN belongs with joinLastNameN and joinFirstNameN of the same number, even
	 * though it is declared apart from them.
	 */
	@SerializedName("join_company_post1")
	private String joinCompanyPost1;
	@SerializedName("join_company_post2")
	private String joinCompanyPost2;
	@SerializedName("join_company_post3")
	private String joinCompanyPost3;
	@SerializedName("join_company_post4")
	private String joinCompanyPost4;
	
	/**
	 * Both dates stay as raw strings and are not validated or converted.
	 */
	@SerializedName("send_date")
	private String sendDate;
	
	@SerializedName("input_complete_date")
	private String inputCompleteDate;
	
	/**
	 * addressNo is a long, unlike the int fileId. Here it defaults to 0 when address_no is absent,
	 * whereas UnconfirmedAddressee starts the same field at -1.
	 */
	@SerializedName("address_no")
	private long addressNo;
	
	/**
	 * When status_code is missing, statusCode reads as 0 and statusMessage as null.
	 */
	@SerializedName("status_code")
	private int statusCode;
	@SerializedName("status_message")
	private String statusMessage;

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
	public String getLastName() {
		return lastName;
	}

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @return the lastNameRuby
	 */
	public String getLastNameRuby() {
		return lastNameRuby;
	}

	/**
	 * @return the firstNameRuby
	 */
	public String getFirstNameRuby() {
		return firstNameRuby;
	}

	/**
	 * @return the honorific
	 */
	public String getHonorific() {
		return honorific;
	}

	/**
	 * @return the postalCode1
	 */
	public String getPostalCode1() {
		return postalCode1;
	}

	/**
	 * @return the postalCode2
	 */
	public String getPostalCode2() {
		return postalCode2;
	}

	/**
	 * @return the addressPrefecture
	 */
	public String getAddressPrefecture() {
		return addressPrefecture;
	}

	/**
	 * @return the address1
	 */
	public String getAddress1() {
		return address1;
	}

	/**
	 * @return the address2
	 */
	public String getAddress2() {
		return address2;
	}

	/**
	 * @return the address3
	 */
	public String getAddress3() {
		return address3;
	}

	/**
	 * @return the companyName
	 */
	public String getCompanyName() {
		return companyName;
	}

	/**
	 * @return the companyDepartment
	 */
	public String getCompanyDepartment() {
		return companyDepartment;
	}

	/**
	 * @return the companyPost
	 */
	public String getCompanyPost() {
		return companyPost;
	}

	/**
	 * @return the joinLastName1
	 */
	public String getJoinLastName1() {
		return joinLastName1;
	}

	/**
	 * @return the joinFirstName1
	 */
	public String getJoinFirstName1() {
		return joinFirstName1;
	}

	/**
	 * @return the joinHonorific1
	 */
	public String getJoinHonorific1() {
		return joinHonorific1;
	}

	/**
	 * @return the joinLastName2
	 */
	public String getJoinLastName2() {
		return joinLastName2;
	}

	/**
	 * @return the joinFirstName2
	 */
	public String getJoinFirstName2() {
		return joinFirstName2;
	}

	/**
	 * @return the joinHonorific2
	 */
	public String getJoinHonorific2() {
		return joinHonorific2;
	}

	/**
	 * @return the joinLastName3
	 */
	public String getJoinLastName3() {
		return joinLastName3;
	}

	/**
	 * @return the joinFirstName3
	 */
	public String getJoinFirstName3() {
		return joinFirstName3;
	}

	/**
	 * @return the joinHonorific3
	 */
	public String getJoinHonorific3() {
		return joinHonorific3;
	}

	/**
	 * @return the joinLastName4
	 */
	public String getJoinLastName4() {
		return joinLastName4;
	}

	/**
	 * @return the joinFirstName4
	 */
	public String getJoinFirstName4() {
		return joinFirstName4;
	}

	/**
	 * @return the joinHonorific4
	 */
	public String getJoinHonorific4() {
		return joinHonorific4;
	}

	/**
	 * @return the joinCompanyPost1
	 */
	public String getJoinCompanyPost1() {
		return joinCompanyPost1;
	}

	/**
	 * @return the joinCompanyPost2
	 */
	public String getJoinCompanyPost2() {
		return joinCompanyPost2;
	}

	/**
	 * @return the joinCompanyPost3
	 */
	public String getJoinCompanyPost3() {
		return joinCompanyPost3;
	}

	/**
	 * @return the joinCompanyPost4
	 */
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
	public long getAddressNo() {
		// Returns 0 when the JSON had no address_no, since this class sets no other default.
		return addressNo;
	}

	/**
	 * @return the statusCode
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * @return the statusMessage
	 */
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
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @param firstName the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @param lastNameRuby the lastNameRuby to set
	 */
	public void setLastNameRuby(String lastNameRuby) {
		this.lastNameRuby = lastNameRuby;
	}

	/**
	 * @param firstNameRuby the firstNameRuby to set
	 */
	public void setFirstNameRuby(String firstNameRuby) {
		this.firstNameRuby = firstNameRuby;
	}

	/**
	 * @param honorific the honorific to set
	 */
	public void setHonorific(String honorific) {
		this.honorific = honorific;
	}

	/**
	 * @param postalCode1 the postalCode1 to set
	 */
	public void setPostalCode1(String postalCode1) {
		this.postalCode1 = postalCode1;
	}

	/**
	 * @param postalCode2 the postalCode2 to set
	 */
	public void setPostalCode2(String postalCode2) {
		this.postalCode2 = postalCode2;
	}

	/**
	 * @param addressPrefecture the addressPrefecture to set
	 */
	public void setAddressPrefecture(String addressPrefecture) {
		this.addressPrefecture = addressPrefecture;
	}

	/**
	 * @param address1 the address1 to set
	 */
	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	/**
	 * @param address2 the address2 to set
	 */
	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	/**
	 * @param address3 the address3 to set
	 */
	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	/**
	 * @param companyName the companyName to set
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * @param companyDepartment the companyDepartment to set
	 */
	public void setCompanyDepartment(String companyDepartment) {
		this.companyDepartment = companyDepartment;
	}

	/**
	 * @param companyPost the companyPost to set
	 */
	public void setCompanyPost(String companyPost) {
		this.companyPost = companyPost;
	}

	/**
	 * @param joinLastName1 the joinLastName1 to set
	 */
	public void setJoinLastName1(String joinLastName1) {
		this.joinLastName1 = joinLastName1;
	}

	/**
	 * @param joinFirstName1 the joinFirstName1 to set
	 */
	public void setJoinFirstName1(String joinFirstName1) {
		this.joinFirstName1 = joinFirstName1;
	}

	/**
	 * @param joinHonorific1 the joinHonorific1 to set
	 */
	public void setJoinHonorific1(String joinHonorific1) {
		this.joinHonorific1 = joinHonorific1;
	}

	/**
	 * @param joinLastName2 the joinLastName2 to set
	 */
	public void setJoinLastName2(String joinLastName2) {
		this.joinLastName2 = joinLastName2;
	}

	/**
	 * @param joinFirstName2 the joinFirstName2 to set
	 */
	public void setJoinFirstName2(String joinFirstName2) {
		this.joinFirstName2 = joinFirstName2;
	}

	/**
	 * @param joinHonorific2 the joinHonorific2 to set
	 */
	public void setJoinHonorific2(String joinHonorific2) {
		this.joinHonorific2 = joinHonorific2;
	}

	/**
	 * @param joinLastName3 the joinLastName3 to set
	 */
	public void setJoinLastName3(String joinLastName3) {
		this.joinLastName3 = joinLastName3;
	}

	/**
	 * @param joinFirstName3 the joinFirstName3 to set
	 */
	public void setJoinFirstName3(String joinFirstName3) {
		this.joinFirstName3 = joinFirstName3;
	}

	/**
	 * @param joinHonorific3 the joinHonorific3 to set
	 */
	public void setJoinHonorific3(String joinHonorific3) {
		this.joinHonorific3 = joinHonorific3;
	}

	/**
	 * @param joinLastName4 the joinLastName4 to set
	 */
	public void setJoinLastName4(String joinLastName4) {
		this.joinLastName4 = joinLastName4;
	}

	/**
	 * @param joinFirstName4 the joinFirstName4 to set
	 */
	public void setJoinFirstName4(String joinFirstName4) {
		this.joinFirstName4 = joinFirstName4;
	}

	/**
	 * @param joinHonorific4 the joinHonorific4 to set
	 */
	public void setJoinHonorific4(String joinHonorific4) {
		this.joinHonorific4 = joinHonorific4;
	}

	/**
	 * @param joinCompanyPost1 the joinCompanyPost1 to set
	 */
	public void setJoinCompanyPost1(String joinCompanyPost1) {
		this.joinCompanyPost1 = joinCompanyPost1;
	}

	/**
	 * @param joinCompanyPost2 the joinCompanyPost2 to set
	 */
	public void setJoinCompanyPost2(String joinCompanyPost2) {
		this.joinCompanyPost2 = joinCompanyPost2;
	}

	/**
	 * @param joinCompanyPost3 the joinCompanyPost3 to set
	 */
	public void setJoinCompanyPost3(String joinCompanyPost3) {
		this.joinCompanyPost3 = joinCompanyPost3;
	}

	/**
	 * @param joinCompanyPost4 the joinCompanyPost4 to set
	 */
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
	public void setAddressNo(long addressNo) {
		this.addressNo = addressNo;
	}

	/**
	 * @param statusCode the statusCode to set
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * @param statusMessage the statusMessage to set
	 */
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

}
