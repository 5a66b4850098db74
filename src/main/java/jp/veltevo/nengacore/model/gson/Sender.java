/*
 * Declares a read-only, serializable view of sender details: the name, postal code in two parts,
 * prefecture, three address lines and company fields, plus up to four joint senders, each with a
 * name and company post.
 */
package jp.veltevo.nengacore.model.gson;

import java.io.Serializable;

/**
 * 差出人情報インターフェース.
 */
public interface Sender extends Serializable {
	/**
	 * 姓
	 * @return 姓
	 */
	public String getLastName();

	/**
	 * 名
	 * @return 名
	 */
	public String getFirstName();
	
	public String getPostCode1();
	
	public String getPostCode2();
	
	/**
	 * The prefecture comes in two forms, a numeric id and a string, from separate getters.
	 */
	public int getAddressPrefId();
	
	public String getAddressPrefString();
	
	public String getAddress1();
	
	public String getAddress2();
	
	public String getAddress3();

	public String getCompanyName();
	
	public String getCompanyDepartment();
	
	public String getCompanyPost();
	
	/**
	 * Joint senders use four numbered slots, each with a last name, first name and company post,
	 * and no honorific getter.
	 */
	public String getJoinLastName1();

	public String getJoinFirstName1();
	
	public String getJoinCompanyPost1();
	
	public String getJoinLastName2();

	public String getJoinFirstName2();
	
	public String getJoinCompanyPost2();
	
	public String getJoinLastName3();

	public String getJoinFirstName3();
	
	public String getJoinCompanyPost3();

	public String getJoinLastName4();
	
	public String getJoinFirstName4();

	public String getJoinCompanyPost4();

}
