/*
 * Gson-mapped user payload combining "user_info", "user_receipt" and a "user_sender" list, with a
 * lookup of one sender by its type.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserData {

    @SerializedName("user_info")
    private UserInfo userInfo;
    @SerializedName("user_receipt")
    private UserReceipt userReceipt;
    @SerializedName("user_sender")
    private List<UserSender> userSenders;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public UserReceipt getUserReceipt() {
        return userReceipt;
    }

    /**
     * Returns the first sender whose getSenderType() equals senderType, or null when the list is
     * null (the key was absent) or nothing matches; with duplicate types, later entries are never
     * returned.
     */
    public UserSender getUserSenderBySenderType(
            int senderType) {
        if (userSenders == null) {
            return null;
        }
        for (final UserSender userSender : userSenders) {
            if (userSender.getSenderType() == senderType) {
                return userSender;
            }
        }
        return null;
    }

    public List<UserSender> getUserSenders() {
        return userSenders;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserReceipt(UserReceipt userReceipt) {
        this.userReceipt = userReceipt;
    }

    public void setUserSenders(List<UserSender> userSenders) {
        this.userSenders = userSenders;
    }

}
