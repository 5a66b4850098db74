/*
 * Wraps the user_sender JSON array and finds a sender profile by its type.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserSenders {

	@SerializedName("user_sender")
	private List<UserSender> userSenders;

	/** 送り主種別から送り主を取得する。見つからない場合はnull */
	public UserSender getUserSenderBySenderType(int senderType) {
		if(userSenders == null) return null;
		// A linear scan that returns the first match, so later entries with the same type are
		// never returned; a null list or no match gives null.
		for(UserSender userSender : userSenders) {
			if(userSender.getSenderType() == senderType)
				return userSender;
		}
		return null;
	}

	public List<UserSender> getUserSenders() {
		return userSenders;
	}

	public void setUserSenders(List<UserSender> userSenders) {
		this.userSenders = userSenders;
	}
}
