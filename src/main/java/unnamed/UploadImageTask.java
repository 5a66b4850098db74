/*
 * Uploads one scanned image to the web API and moves the activity on to its next image.
 * runInBackground and requestJson both pass their first parameter to uploadImage. That method
 * names the file from the stored time and the entry's index, Base64-encodes its bytes, posts them,
 * and deletes the local file. Success asks the activity for the next upload, while an I/O or API
 * error shows a network error dialog instead, so the sequence stops there.
 */
package unnamed;

import android.os.Bundle;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import jp.dradetro.designkit.app.activity.scan.UploadScannedImagesActivity;
import jp.dradetro.designkit.app.dialog.NetworkErrorDialog;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebAPIException;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class UploadImageTask extends WebApiRequest {
	public final UploadScannedImagesActivity activity;

	public final Calendar calendar;

	/**
	 * コンストラクタ.
	 *
	 * @param activity 呼び出し親画面のActivity
	 * @param owner 呼び出し親画面のActivity
	 * @param date4upload ファイル名に使用する日時
	 */
	public UploadImageTask(final UploadScannedImagesActivity activity, final UploadScannedImagesActivity owner,
					final Calendar date4upload) {
		// owner goes to the base request, and activity receives the callbacks; both have the same
		// type but are stored separately.
		super(owner);
		this.activity = activity;
		calendar = date4upload;
	}

	@Override
	public final Object runInBackground(final Object[] params) {
		// The file to send is the first argument.
		return uploadImage((FileEntry) params[0]);
	}

	@Override
	public final void onIoError(final IOException exception) {
		Fragment fragment = new NetworkErrorDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("messageId", 2131820826);
		fragment.setArguments(bundle);
		androidx.fragment.app.FragmentManager fragmentRegistry = activity.getSupportFragmentManager();
		androidx.fragment.app.FragmentTransaction transaction = fragmentRegistry.beginTransaction();
		transaction.add(fragment, null);
		// commitAllowingStateLoss lets the dialog be added even after the activity has saved its
		// state, where commit would throw.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Each success starts the next upload through the activity, so files go up one after another.
	 */
	@Override
	public final void onSuccess(final Object result) {
		JSONObject responseJson = (JSONObject) result;
		// アップロード成功.

		// 次の画像をアップロードする.
		activity.uploadNextImage();
	}

	@Override
	public final void onApiError(final WebAPIException webApiException) {
		Fragment fragment = new NetworkErrorDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("messageId", 2131820826);
		fragment.setArguments(bundle);
		androidx.fragment.app.FragmentManager fragmentRegistry = activity.getSupportFragmentManager();
		androidx.fragment.app.FragmentTransaction transaction = fragmentRegistry.beginTransaction();
		transaction.add(fragment, null);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public final JSONObject requestJson(final Object[] params) {
		return uploadImage((FileEntry) params[0]);
	}

	/**
	 * SneakyThrows lets checked exceptions, such as the IOException from reading the file, leave
	 * this method without a throws clause.
	 */
	@SneakyThrows
	public final JSONObject uploadImage(final FileEntry... fileEntries) {
		FileEntry fileEntry = fileEntries[0];

		ApiClient apiClient = createWebAPIWrapper();
		ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();

		// ファイル名.
		String fileName = String.format(
				Locale.JAPAN,
				"%1$s%2$02d.jpg",
				new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN).format(calendar
						.getTime()), fileEntry.index);
		// The name is fourteen digits of local time plus the index padded to two digits: index 3
		// ends in 03.jpg, while index 123 keeps all three digits.
		paramList.add(new BasicNameValuePair("filename", fileName));

		// ファイルサイズ.
		String fileSize = Long.toString(fileEntry.file.length());
		paramList.add(new BasicNameValuePair("filesize", fileSize));

		// ファイル読込
		FileInputStream fileInputStream = new FileInputStream(fileEntry.file);
		byte[] fileBinary = IOUtils.toByteArray(fileInputStream);
		fileInputStream.close();
		// Base64.DEFAULT breaks the output into lines, so the encoded text contains newlines.
		String fileBase64 = Base64.encodeToString(fileBinary, Base64.DEFAULT);

		paramList.add(new BasicNameValuePair("image_base64", fileBase64));

		// 画像アップロード.
		JSONObject responseJson = apiClient.request(APIConstants.APIPath.AS_UPLOADIMAGE, paramList, -1, -1);

		// ファイル削除.
		fileEntry.file.delete();

		// The file is deleted once the request returns, whatever the response holds; if the
		// request throws, deletion is skipped and the file remains.
		return responseJson;
	}

}
