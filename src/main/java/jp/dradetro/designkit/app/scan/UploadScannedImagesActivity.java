/*
 * Uploads every locally stored scanned image one at a time, while an ad page loads in a web view,
 * then offers a completion dialog that leads home. onCreate takes the pending images from
 * ScanDataStore and calls uploadNext after 1.5 s. uploadNext takes the head of the list and runs
 * an UploadTask, whose success calls uploadNext again, so uploads run strictly one after another
 * until the list is empty. The completion dialog is added only while resumed, either by uploadNext
 * or by the next onResume. A network or API error shows an error dialog, and its answer closes the
 * screen.
 */
package jp.dradetro.designkit.app.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import e5.ApiRequestTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.HomeActivity;
import jp.dradetro.designkit.app.dialog.NetworkErrorDialog;
import jp.dradetro.designkit.app.dialog.scan.CompleteUploadScannedImagesDialog;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.ApiSession;
import jp.veltevo.nengacore.webapi.WebAPIException;

import l4.Subscribe;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import r4.BaseActivity;
import r5.EventBus;

import s5.ScanDataStore;
import s5.ScannedImage;

import u5.WebViewLoader;

/**
 * スキャンデータアップロードActivity.
 */
public class UploadScannedImagesActivity extends BaseActivity {

    @Override
    protected String getScreenPath() {
        return "/scan/send/";
    }

    /**
     * Carries the single Calendar created in onCreate, so every file name in one run is built from
     * the same Calendar.
     */
    private class UploadTask extends ApiRequestTask<ScannedImage> {
        private Calendar calendar;
        UploadTask(Activity activity, Calendar calendar) {
            super(activity);
            this.calendar = calendar;
        }

        /**
         * Both error paths show the same dialog with the scan upload error message. No further
         * uploadNext call follows, so the rest of the images are not sent in this run.
         */
        @Override
        protected void onIoError(IOException e) {
            Fragment dialog = new NetworkErrorDialog();
            Bundle args = new Bundle();
            args.putInt("messageId", R.string.dialog_message_scan_upload_error);
            dialog.setArguments(args);
            FragmentTransaction transaction = u().m();
            transaction.add(dialog, null);
            transaction.h();
        }

        @Override
        protected void onApiError(WebAPIException e) {
            Fragment dialog = new NetworkErrorDialog();
            Bundle args = new Bundle();
            args.putInt("messageId", R.string.dialog_message_scan_upload_error);
            dialog.setArguments(args);
            FragmentTransaction transaction = u().m();
            transaction.add(dialog, null);
            transaction.h();
        }

        @Override
        protected void onSuccess(JSONObject result) {
            uploadNext();
        }

        /**
         * Sends the file name, size and base64 body to the upload path. The local copy is deleted
         * only after the request call has returned.
         */
        @Override
        protected JSONObject requestInBackground(ScannedImage... params) {
            ScannedImage image = params[0];

            ApiSession apiSession = getApiSession();

            List<NameValuePair> apiParams = new ArrayList<>();
            String filename = image.getFileName(calendar);
            apiParams.add(new BasicNameValuePair("filename", filename));
            apiParams.add(new BasicNameValuePair("filesize", Long.toString(image.getFileSize())));
            apiParams.add(new BasicNameValuePair("image_base64", image.getBase64()));
            JSONObject json = apiSession.request(APIConstants.APIPath.AS_UPLOADIMAGE, apiParams);

            scanDataStore.delete(image);
            return json;
        }
    }

    private ScanDataStore scanDataStore;
    private Calendar calendar;
    private List<ScannedImage> pendingImages;
    private TextView statusText;

    /**
     * totalCount is fixed from the first snapshot. uploadedCount starts at -1, so the first
     * uploadNext makes it 0 and the status shows 1 of totalCount.
     */
    private int totalCount = -1;
    private int uploadedCount = -1;
    private boolean allUploaded = false;

    /**
     * dialogShown stops onResume from adding the completion dialog a second time. resumed records
     * whether the screen is between onResume and onPause.
     */
    private boolean dialogShown = false;
    private boolean resumed = false;

    private UploadTask uploadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_upload_scanned_images);

        statusText = (TextView) findViewById(R.id.text_upload_status);

        new WebViewLoader((WebView) findViewById(R.id.webview))
                .setLoadingView(findViewById(R.id.layout_loading_layer))
                .setHttpAuth(q4.AppConfig.WEB_HOST, "", "")
                .setJavaScriptEnabled(true)
                .setDialogBuilderFactory(new WebViewLoader.DialogBuilderFactory() {
                    @Override
                    public AlertDialog.Builder createBuilder(Context context) {
                        return new AlertDialog.Builder(context);
                    }
                })
                .load(APIConstants.WebViewURLPath.SCAN_AD);

        calendar = Calendar.getInstance();

        scanDataStore = new ScanDataStore(this);
        pendingImages = scanDataStore.getScannedImages();
        totalCount = pendingImages.size();
        // The first upload begins 1.5 s after creation rather than immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadNext();
            }
        }, 1500);
    }

    /**
     * The screen can be left mid-run only through the error dialog's answer, which finishes it.
     */
    @Override
    public void onBackPressed() {
        // 戻るボタンは無視
        // super.onBackPressed()しないように注意
    }

    /**
     * With 3 images, the first call shows 1/3 and sends the first image. Each success moves on to
     * 2/3 and then 3/3. After the third success the list is empty and the completion branch runs.
     */
    private void uploadNext() {
        if (pendingImages.size() > 0) {
            uploadTask = new UploadTask(this, calendar);//インスタンス作成時引数にthisを指定するとこのアクシビチィーのcontextを指定できる
            uploadedCount++;
            statusText.setText(getString(R.string.format_upload_scanned_images_status, uploadedCount + 1, totalCount));
			//リストの先頭にある要素を取り出し削除する呼び出し
            uploadTask.execute(pendingImages.remove(0));//APIServerに画像を送る
        } else {
            // If the screen is paused at this moment, allUploaded lets onResume add the dialog
            // later.
            allUploaded = true;
            if (resumed) {
                Fragment dialog = new CompleteUploadScannedImagesDialog();
                FragmentTransaction transaction = u().m();
                transaction.add(dialog, null);
                transaction.h();
                dialogShown = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getInstance().j(this);
        resumed = true;
        // Shows the completion dialog that uploadNext could not add while the screen was paused.
        if (allUploaded && !dialogShown) {
            Fragment dialog = new CompleteUploadScannedImagesDialog();
            FragmentTransaction transaction = u().m();
            transaction.add(dialog, null);
            transaction.h();
            dialogShown = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getInstance().l(this);
        resumed = false;
    }

    /**
     * The completion answer opens home with showScanAddressee set, clearing any activities above
     * it.
     */
    @Subscribe
    public void onEnterCompleteUploadScannedImagesDialog(CompleteUploadScannedImagesDialog.Action action) {
        Intent intent = new Intent(UploadScannedImagesActivity.this, HomeActivity.class);
        intent.putExtra("showScanAddressee", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
    }

    /**
     * Any answer to the error dialog closes this screen.
     */
    @Subscribe
    public void onEnterNetworkErrorDialog(NetworkErrorDialog.Selection selection) {
        finish();
    }
}
