/*
 * Describes one postcard type as Gson reads it from JSON: id, name, price, an active flag and a
 * stock flag. Named constants cover the id strings and both flags. The class only stores values
 * and leaves comparison with the constants to callers.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostcardType implements Serializable {

	/**
	 * Ids are strings, so compare postcardId with equals against these constants rather than
	 * parsing them as numbers.
	 */
	public static final String POSTCARD_ID_NENGA = "1";

	public static final String POSTCARD_ID_NORMAL = "2";

	public static final String POSTCARD_ID_SNOOPY = "3";

	public static final String POSTCARD_ID_DISNEY1 = "4";

	public static final String POSTCARD_ID_NORMAL_YAMAYURI = "5";

	public static final String POSTCARD_ID_KAMOME = "6";

	public static final String POSTCARD_ID_KITTY = "--";

	public static final int ACTIVE = 1;

	public static final int INACTIVE = 0;

	public static final int STOCK_ENABLE = 1;

	public static final int STOCK_DISABLE = 0;

	private static final long serialVersionUID = 1L;

	/**
	 * Both flags are ints compared with named constants: ACTIVE and INACTIVE for active_flg,
	 * STOCK_ENABLE and STOCK_DISABLE for postcard_enable. A missing key leaves 0, which reads as
	 * INACTIVE or STOCK_DISABLE.
	 */
	@SerializedName("active_flg")
	private int activeFlag;

	/**
	 * 在庫状態
	 */
	@SerializedName("postcard_enable")
	private int postcardEnable;

	@SerializedName("postcard_id")
	private String postcardId;

	@SerializedName("postcard_name")
	private String postcardName;

	@SerializedName("postcard_price")
	private int postcardPrice;

	public int getActiveFlag() {
		return activeFlag;
	}

	public int getPostcardEnable() {
		return postcardEnable;
	}

	public String getPostcardId() {
		return postcardId;
	}

	public String getPostcardName() {
		return postcardName;
	}

	public int getPostcardPrice() {
		return postcardPrice;
	}

	public void setActiveFlag(final int activeFlag) {
		this.activeFlag = activeFlag;
	}

	public void setPostcardEnable(final int postcardEnable) {
		this.postcardEnable = postcardEnable;
	}

	public void setPostcardId(final String postcardId) {
		this.postcardId = postcardId;
	}

	public void setPostcardName(final String postcardName) {
		this.postcardName = postcardName;
	}

	public void setPostcardPrice(final int postcardPrice) {
		this.postcardPrice = postcardPrice;
	}

}
