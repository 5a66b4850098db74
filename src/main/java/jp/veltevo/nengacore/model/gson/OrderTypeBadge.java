/*
 * Pairs an order type sequence number with its badge text, both read by Gson from order_type_seq
 * and order_type_badge.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

public class OrderTypeBadge {

	/**
	 * Named values for orderTypeSeq. A missing order_type_seq leaves 0, which matches none of
	 * them.
	 */
	public static final int SEQ_DELIVERY_TO_HOME = 1;

	public static final int SEQ_DELIVERY_TO_ADDRESSEE = 2;

	public static final int SEQ_SEND_TO_SNS_FRIENDS = 3;

	public static final int SEQ_SEND_BY_SMS_OR_EMAIL = 4;

	@SerializedName("order_type_badge")
	private String orderTypeBadge;

	@SerializedName("order_type_seq")
	private int orderTypeSeq;

	public String getOrderTypeBadge() {
		return orderTypeBadge;
	}

	public int getOrderTypeSeq() {
		return orderTypeSeq;
	}

	public void setOrderTypeBadge(final String orderTypeBadge) {
		this.orderTypeBadge = orderTypeBadge;
	}

	public void setOrderTypeSeq(final int orderTypeSeq) {
		this.orderTypeSeq = orderTypeSeq;
	}


}
