/*
 * Gson fills date and time from the keys of the same names; both stay the server's strings, and
 * either is null when its key is missing.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One delivery date and time slot of get_shipping_enable_date.php.
 */
public class DeliverySchedule implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("date")	private String date;
	@SerializedName("time")	private String time;

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}
}
