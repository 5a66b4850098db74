/*
 * Declares the contract for an addressee record: postal code in two parts, prefecture and three
 * address lines, company name, department and post, the main name with its ruby forms, nickname
 * and honorific, four numbered sets of joint names, honorifics and company posts, and a status
 * code with message. Implementations must be Serializable and expose a public clone returning
 * IAddressee.
 */
package jp.veltevo.nengacore.model.gson;

import java.io.Serializable;

public interface IAddressee extends Serializable {

	/**
	 * Sentinel for getAddressNo; like every interface field it is implicitly public static final,
	 * and it is a long to match addressNo.
	 */
	public static final long ADDRESS_NO_EMPTY = -1;
	
	/**
	 * Redeclares Object.clone as public with a narrowed return type, so callers can copy any
	 * addressee through this interface without a cast or a CloneNotSupportedException handler.
	 */
	IAddressee clone();
	String getAddress1();
	String getAddress2();
	String getAddress3();
	long getAddressNo();
	String getAddressPrefecture();
	String getCompanyDepartment();
	String getCompanyName();
	String getCompanyPost();
	String getFirstName();
	String getFirstNameRuby();
	String getHonorific();
	String getJoinCompanyPost1();
	String getJoinCompanyPost2();
	String getJoinCompanyPost3();
	String getJoinCompanyPost4();
	String getJoinFirstName1();
	String getJoinFirstName2();
	String getJoinFirstName3();
	String getJoinFirstName4();
	String getJoinHonorific1();
	String getJoinHonorific2();
	String getJoinHonorific3();
	String getJoinHonorific4();
	String getJoinLastName1();
	String getJoinLastName2();
	String getJoinLastName3();
	String getJoinLastName4();
	String getLastName();
	String getLastNameRuby();
	String getNickname();
	String getPostalCode1();
	String getPostalCode2();
	int getStatusCode();
	String getStatusMessage();
	void setAddress1(String address1);
	void setAddress2(String address2);
	void setAddress3(String address3);
	void setAddressNo(long addressNo);
	void setAddressPrefecture(String addressPrefecture);
	void setCompanyDepartment(String companyDepartment);
	void setCompanyName(String companyName);
	void setCompanyPost(String companyPost);
	void setFirstName(String firstName);
	void setFirstNameRuby(String firstNameRuby);
	void setHonorific(String honorific);
	void setJoinCompanyPost1(String joinCompanyPost1);
	void setJoinCompanyPost2(String joinCompanyPost2);
	void setJoinCompanyPost3(String joinCompanyPost3);
	void setJoinCompanyPost4(String joinCompanyPost4);
	void setJoinFirstName1(String joinFirstName1);
	void setJoinFirstName2(String joinFirstName2);
	void setJoinFirstName3(String joinFirstName3);
	void setJoinFirstName4(String joinFirstName4);
	void setJoinHonorific1(String joinHonorific1);
	void setJoinHonorific2(String joinHonorific2);
	void setJoinHonorific3(String joinHonorific3);
	void setJoinHonorific4(String joinHonorific4);
	void setJoinLastName1(String joinLastName1);
	void setJoinLastName2(String joinLastName2);
	void setJoinLastName3(String joinLastName3);
	void setJoinLastName4(String joinLastName4);
	void setLastName(String lastName);
	void setLastNameRuby(String lastNameRuby);
	void setNickname(String nickname);
	void setPostalCode1(String postalCode1);
	void setPostalCode2(String postalCode2);
	void setStatusCode(int statusCode);
	void setStatusMessage(String statusMessage);

}
