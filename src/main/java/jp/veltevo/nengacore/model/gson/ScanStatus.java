package jp.veltevo.nengacore.model.gson;

/**
 * スキャン結果ステータス定義.
 */
public interface ScanStatus {
	/**	入力待ち. */
	public static final int INPUT_WAITING = 0;
	/**	入力済み. */
	public static final int INPUTED = 1;
	/**	一部文字読取エラー. */
	public static final int PARTIAL_ERROR = 2;
	/**	読取、入力エラー. */
	public static final int ERROR = 9;
}
