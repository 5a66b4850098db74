package jp.veltevo.nengacore.model.gson;

/**
 * SNSのフレンド情報を表すインターフェース.
 */
public interface SnsFriend {
	/**
	 * SNS側でのユーザーID.
	 * @return ID
	 */
	public String getId();
	/**
	 * 表示させるべき名前.
	 * @return 名前
	 */
	public String getDisplayName();
	/**
	 * プロフィール画像URL.
	 * @return URL
	 */
	public String getProfileImageUrl();
	/**
	 * ユーザーのプロフィールURL.
	 * @return URL
	 */
	public String getProfileUrl();
	/**
	 * 行番号.
	 * @return 行番号
	 */
	public int getRowNumber();
	/**
	 * 行番号を設定する.
	 * @param val 行番号
	 */
	public void setRowNumber(int val);
	/**
	 * 送信状態.
	 * @return 送信状態
	 */
	public int getSent();
}
