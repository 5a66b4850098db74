package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

/**
 * Twitterのフレンド情報.
 */
public class TwitterFriend implements SnsFriend{
	/**
	 * The account id is read as text from "id_str". getId and getIdStr both return this same
	 * value.
	 */
	@SerializedName("id_str")
	private String  idStr;
	@SerializedName("screen_name")
	private String screenName;
	@SerializedName("profile_image_url")
	private String profileImageUrl;
	/**
	 * name, rowNumber and sent carry no annotation, so Gson reads them from keys with these exact
	 * names. rowNumber can also be changed later through setRowNumber.
	 */
	private String name;
	private int rowNumber;
	/**
	 * Left at 0 when the JSON has no "sent" key and setSent is never called.
	 */
	private int sent;

	/**
	 * IDの文字列表現.
	 */
	@Override
	public String getId() {
		return idStr;
	}

	/**
	 * アカウントIDの数字の文字列表現.
	 * @return ID文字列
	 */
	public String getIdStr() {
		return idStr;
	}
	/**
	 * スクリーン名.
	 * @return スクリーン名
	 */
	public String getScreenName() {
		return screenName;
	}
	/**
	 * プロフィール画像URL.
	 * @return URL
	 */
	@Override
	public String getProfileImageUrl() {
		return profileImageUrl;
	}
	
	/**
	 * 名前. <br>
	 * @return 名前
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 表示名. 名前をそのまま返す.
	 * @return 表示名
	 */
	@Override
	public String getDisplayName() {
		// Returns name, not screenName, so the displayed name is null when only screen_name was
		// supplied.
		return name;
	}
	
	/**
	 * プロフィールURL. 常にnull.
	 */
	@Override
	public String getProfileUrl() {
		return null;
	}
	/**
	 * 行番号.
	 * @return 行番号
	 */
	@Override
	public int getRowNumber(){
		return rowNumber;
	}
	/**
	 * 行番号を設定する.
	 * @param val 行番号
	 */
	@Override
	public void setRowNumber(int val){
		rowNumber = val;
	}
	
	/**
	 * 送信状態.
	 * @return 送信状態
	 */
	@Override
	public int getSent(){
		return sent;
	}
	
	/**
	 * @param val セットする idStr
	 */
	public void setIdStr(String val) {
		this.idStr = val;
	}

	/**
	 * @param name セットする name
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param screenName セットする screenName
	 */
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}
	/**
	 * @param profileImageUrl セットする profileImageUrl
	 */
	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}
	/**
	 * @param sent セットする sent
	 */
	public void setSent(int sent) {
		this.sent = sent;
	}

}
