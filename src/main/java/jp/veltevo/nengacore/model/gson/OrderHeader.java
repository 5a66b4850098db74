/*
 * Holds one order's summary as Gson reads it from JSON: id, code, date and a badge flag kept as
 * text, which getBadgeFlag turns into a number.
 */
package jp.veltevo.nengacore.model.gson;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class OrderHeader {

	public static final int BADGE_SHOW = 1;

	public static final int BADGE_HIDE = 0;

	@SerializedName("badge_flg")
	private String badgeFlagString;

	@SerializedName("order_code")
	private String orderCode;

	@SerializedName("order_date")
	private String orderDate;

	@SerializedName("order_id")
	private long orderId;

	/**
	 * Parses badge_flg: "1" gives BADGE_SHOW, while null, "" or non-numeric text gives BADGE_HIDE.
	 * Any other integer, such as "2", is returned unchanged rather than being limited to the two
	 * constants.
	 */
	public int getBadgeFlag() {
		if (TextUtils.isEmpty(badgeFlagString) == true) {
			return BADGE_HIDE;
		} else {
			try {
				return Integer.parseInt(badgeFlagString);
			} catch (final NumberFormatException e) {
				return BADGE_HIDE;
			}
		}
	}

	public String getBadgeFlagString() {
		return badgeFlagString;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setBadgeFlagString(final String badgeFlagString) {
		this.badgeFlagString = badgeFlagString;
	}

	public void setOrderCode(final String orderCode) {
		this.orderCode = orderCode;
	}

	public void setOrderDate(final String orderDate) {
		this.orderDate = orderDate;
	}

	public void setOrderId(final long orderId) {
		this.orderId = orderId;
	}
}
