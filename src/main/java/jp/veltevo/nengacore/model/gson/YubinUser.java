/*
 * Holds a user's account data as decoded by Gson: an ID string, home prefecture, birth date split
 * into year, month and day, a sex code and an email address.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

/**
 * ゆうびんIDのユーザー情報
 */
public class YubinUser {

	/** ゆうびんID */
	@SerializedName("yuubin_id")
	private String yuubinId;

	/** 居住都道府県ID */
	@SerializedName("pref_id")
	private int prefId;

	/** 誕生日 年 */
	private int year;

	/** 誕生日 月 */
	private int month;

	/** 誕生日 日 */
	private int day;

	/** 性別 */
	private int sex;

	/** メールアドレス */
	private String email;

	/**
	 * Year, month, day and sex map from keys of the same name and default to 0 when absent; the
	 * date is not validated.
	 */
	public int getDay() {
		return day;
	}

	public String getEmail() {
		return email;
	}

	public int getMonth() {
		return month;
	}

	/**
	 * Unlike in the address records, the prefecture ID here is decoded straight into an int, so
	 * there is no text form to parse.
	 */
	public int getPrefId() {
		return prefId;
	}

	public int getSex() {
		return sex;
	}

	public int getYear() {
		return year;
	}

	public String getYuubinId() {
		return yuubinId;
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

	public void setPrefId(int prefId) {
		this.prefId = prefId;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setYuubinId(String yuubinId) {
		this.yuubinId = yuubinId;
	}


}
