/*
 * Mutable holder pairing a user's UserData with their UserSenders.
 */
package unnamed;

import jp.veltevo.nengacore.model.gson.UserData;
import jp.veltevo.nengacore.model.gson.UserSenders;

public final class UserInfo {
    public UserData userData;
    public UserSenders userSenders;
}
