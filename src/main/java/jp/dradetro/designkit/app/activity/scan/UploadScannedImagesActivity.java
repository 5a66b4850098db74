/*
 * Shows an upload progress screen with a web page in a WebView, gathers the files in the scan
 * storage directory into a queue, and uploads them one per uploadNextImage call while a text view
 * shows the progress. When the queue is empty it shows a completion dialog, or leaves that to
 * onResume if the activity is paused, and dialogShown keeps the dialog from appearing twice.
 * Dialog results arrive over EventBus only between onResume and onPause. A network error selection
 * finishes the activity, and the completion action returns to HomeActivity.
 */
package jp.dradetro.designkit.app.activity.scan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.dialog.NetworkErrorDialog;
import jp.dradetro.designkit.app.dialog.scan.CompleteUploadScannedImagesDialog;
import jp.veltevo.nengacore.webapi.APIConstants;

import unnamed.SimpleBackCallback;
import unnamed.ErrorHandler;
import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.CustomWebViewClient;
import unnamed.DelayedShow;
import unnamed.DocumentStorage;
import org.greenrobot.eventbus.EventBus;
import unnamed.FileEntry;
import unnamed.BasicAuthCredentials;
import unnamed.UploadImageTask;
import unnamed.WebViewHelper;
import org.greenrobot.eventbus.Subscribe;

/**
 * スキャン済み画像をアップロードするActivityです。
 */
public class UploadScannedImagesActivity extends BaseActivity {

    public TextView progressView;
    public UploadImageTask uploadTask;
    public DocumentStorage scanStorage;
    public ArrayList<FileEntry> pendingFiles;
    /**
     * Both counters start at -1. onCreate sets totalCount to the queue size, and uploadNextImage
     * advances uploadedCount so that the shown number counts from one.
     */
    public int totalCount = -1;
    public int uploadedCount = -1;
    public Calendar calendar;

    /**
     * allUploaded records that the queue ran empty. resumed2 tracks whether the activity is
     * between onResume and onPause. dialogShown limits the completion dialog to one showing.
     * onResume and uploadNextImage both read all three.
     */
    public boolean allUploaded = false;
    public boolean resumed2 = false;
    public boolean dialogShown = false;

    public static final int INITIAL_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_scanned_images);

        progressView = findViewById(R.id.txt_progress);

        WebViewHelper webViewHelper = new WebViewHelper((WebView) findViewById(R.id.web_view_uncategorized_user));
        webViewHelper.setProgressView(findViewById(R.id.loading_indicator_web_view));
        webViewHelper.addHttpAuth("", BasicAuthCredentials.defaultCredential);
        webViewHelper.javaScriptEnabled = true;
        webViewHelper.errorHandler = new ErrorHandler(0);
        webViewHelper.load(APIConstants.WebViewURLPath.SCAN_AD, null);

        calendar = Calendar.getInstance();
        scanStorage = new DocumentStorage(this);
        pendingFiles = new ArrayList<>();
        // listFiles returns null when the directory is missing or unreadable; the queue then stays
        // empty and totalCount is 0.
        File[] files = scanStorage.directory.listFiles();
        if (files != null) {
            // Files are sorted by path and each is then inserted at the front, so the queue runs
            // in reverse while the indices count up in sorted order: for a, b, c the list becomes
            // (2,c), (1,b), (0,a), and c is uploaded first.
            Arrays.sort(files);
            int index = 0;
            for (File file : files) {
                pendingFiles.add(0, new FileEntry(index++, file));
            }
        }
        totalCount = pendingFiles.size();
        getOnBackPressedDispatcher().addCallback(this, new SimpleBackCallback(true, 4));
        // The Handler uses the current thread's looper, so DelayedShow runs on that thread 1.5
        // seconds after creation.
        new Handler().postDelayed(new DelayedShow(this, 3), 1500);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means dialog results posted while the
        // activity is in the background do not reach it.
        EventBus.getDefault().register(this);

        resumed2 = true;
        // Covers an upload queue that emptied while the activity was paused: the dialog is shown
        // on return, and dialogShown prevents a second showing on later resumes.
        if (allUploaded && !dialogShown) {
            CompleteUploadScannedImagesDialog dialog = new CompleteUploadScannedImagesDialog();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(dialog, null);
            // commitAllowingStateLoss lets the transaction commit even after the state has been
            // saved, instead of throwing.
            transaction.commitAllowingStateLoss();
            dialogShown = true;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

        resumed2 = false;
    }

    @Subscribe
    public void onEnterNetworkErrorDialog(NetworkErrorDialog.Selection selection) {
        finish();
    }

    @Subscribe
    public void onEnterCompleteUploadScannedImagesDialog(CompleteUploadScannedImagesDialog.Action action) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("showScanAddressee", true);
        // CLEAR_TOP brings an existing HomeActivity in the task to the top and removes the
        // activities above it, this one included.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_out_left);
    }

    public final void uploadNextImage() {
        if (!pendingFiles.isEmpty()) {
            uploadTask = new UploadImageTask(this, this, calendar);
            // The post-increment passes uploadedCount + 2 and then adds one, so starting from -1,
            // three files read 1/3, 2/3 and 3/3.
            progressView.setText(getString(R.string.msg_progress_upload_scan_image, uploadedCount++ + 2, totalCount));

            // remove(0) takes the head of the queue, so each call uploads one file and the queue
            // shrinks by one.
            uploadTask.execute(pendingFiles.remove(0));
        } else {
            allUploaded = true;
            // While paused, only allUploaded is set, and onResume shows the dialog later.
            if (resumed2) {
                CompleteUploadScannedImagesDialog dialog = new CompleteUploadScannedImagesDialog();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(dialog, null);
                transaction.commitAllowingStateLoss();
                dialogShown = true;
            }
        }
    }

    @Override
    public final String getScreenName() {
        return "/scan/send/";
    }

}
