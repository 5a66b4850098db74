/*
 * Fetches the unconfirmed addressee count from the web API in the background and, on success,
 * saves the count and its timestamp to the default SharedPreferences. API and I/O errors are
 * ignored, so stored values stay unchanged.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;

import jp.veltevo.nengacore.model.gson.UnconfirmedAddressees;
import jp.veltevo.nengacore.webapi.WebAPIException;
import jp.veltevo.nengacore.webapi.WebApiClient;

//
// （未確認）アドレス帳数を取得するタスク
//
public final class UnconfirmedAddresseeTask extends BaseApiTask2 {
	/**
	 * コンストラクタ
	 *
	 * @param activity アクティビティ
	 */
	public UnconfirmedAddresseeTask(Activity activity) {
		super(activity);
	}

	@Override
	public UnconfirmedAddressees runInBackground(Object... params) {
		WebApiClient client = new WebApiClient(activity, createWebAPIWrapper());

		return client.getUnconfirmedAddressees(-1L);
	}

	@Override
	public void onApiError(WebAPIException e) {
	}

	@Override
	public void onIoError(IOException e) {
	}

	@Override
	public void onSuccess(Object result) {
		// A null result writes nothing, so earlier saved values remain.
		if (result != null) {
			// 未確認アドレス変更日時の保存
			int current = ((UnconfirmedAddressees) result).getUnconfirmedAddresseesCount();
			final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putLong("scanAddresseeUnconfirmedLastCheck", ((UnconfirmedAddressees) result).getTimestamp());
			editor.putInt("scanAddresseeUnconfirmedCount", current);

			// apply commits the edit asynchronously without reporting failure.
			editor.apply();
		}
	}
}
