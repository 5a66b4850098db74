/*
 * Gson-mapped user record holding email and password strings, separate year, month and day ints,
 * and int sex and pref_id codes, with plain getters and setters.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

	private int day;
	private String email;
	private int month;
	private String password;
	/**
	 * Only this field is renamed for JSON; the others use their own field names, and absent keys
	 * leave ints at 0 and strings null.
	 */
	@SerializedName("pref_id")
	private int prefId;
	private int sex;
	private int year;

	public int getDay() {
		return day;
	}

	public String getEmail() {
		return email;
	}

	public int getMonth() {
		return month;
	}

	public String getPassword() {
		return password;
	}

	public int getPrefId() {
		return prefId;
	}

	public int getSex() {
		return sex;
	}

	public int getYear() {
		return year;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPrefId(int prefId) {
		this.prefId = prefId;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setYear(int year) {
		this.year = year;
	}

}
