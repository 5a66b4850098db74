/*
 * Runs a capture screen that opens the back camera, shows it in a preview under a scan frame
 * overlay, and saves each shot through DocumentStorage before rotating and cropping it to the
 * frame. A capture tap disables the button, then either starts autofocus with an AutoFocusHandler
 * or calls takePicture directly. onPictureTaken saves the image and, 1.5 seconds later, re-enables
 * the button, refreshes the counter and rechecks the 100-file limit. The camera is released in
 * onPause and reopened in onResume, and the EventBus subscription lives only between those two
 * calls. The number of entries in the storage directory drives the counter, the limit check and
 * the clear-all action.
 */
package jp.dradetro.designkit.app.activity.scan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jp.dradetro.designkit.app.dialog.scan.ConfirmClearAllScannedImageDialog;
import jp.dradetro.designkit.app.dialog.scan.OverScanLimitDialog;
import jp.veltevo.nengacore.widget.ScanFrameView;

import unnamed.ActionCallback;
import unnamed.AppLog;
import unnamed.AutoFocusHandler;
import unnamed.CameraPreviewView;
import jp.veltevo.nengacore.view.CameraPreview;
import unnamed.DocumentStorage;
import unnamed.CollectionHashes;
import unnamed.FirstScanAlertDialog;
import unnamed.FileEntry;
import unnamed.ShutterCallbackHandler;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import jp.dradetro.designkit.app.activity.BaseActivity;

public class CameraActivity extends BaseActivity implements View.OnClickListener, Camera.PictureCallback, CompoundButton.OnCheckedChangeListener {

    /**
     * 保存件数上限
     */
    private static final int REGISTRATION_MAX_SIZE = 100;

    public Camera camera;
    public CameraPreviewView preview;
    /**
     * Passed to takePicture in onClick, and the one instance is reused for every shot.
     */
    public final ShutterCallbackHandler shutterCallback = new ShutterCallbackHandler(0);

    /**
     * Created in onCreate; onPause removes all its pending callbacks, so a delayed re-enable
     * posted by onPictureTaken is dropped if the screen leaves the foreground within 1.5 seconds.
     */
    public Handler handler;

    /**
     * Its directory listing feeds the counter, the limit check and the clear-all choice, so all
     * three work from the same file count.
     */
    public DocumentStorage storage;

    public TextView countText;
    public View captureButton;
    public ScanFrameView scanFrame;
    public ToggleButton flashToggle;

    /**
     * With flash requested, returns the first supported mode in the order on, torch, auto,
     * red-eye. Flash not requested, a null supported list, or none of those four modes all fall
     * back to off. For example, a camera that lists only off and torch, with flash=true, gets
     * torch.
     */
    public static String pickFlashMode(Camera.Parameters parameters, boolean flash) {
        if (flash) {
            // フラッシュ点灯要求の時
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null) {
                if (modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                    return Camera.Parameters.FLASH_MODE_ON;
                } else if (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    return Camera.Parameters.FLASH_MODE_TORCH;
                } else if (modes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                    return Camera.Parameters.FLASH_MODE_AUTO;
                } else if (modes.contains(Camera.Parameters.FLASH_MODE_RED_EYE)) {
                    return Camera.Parameters.FLASH_MODE_RED_EYE;
                }
            }
        }
        // フラッシュ消灯
        return Camera.Parameters.FLASH_MODE_OFF;
    }

    /**
     * 登録件数を確認し、上限を超えている場合はエラーダイアログを表示する
     */
    public final void checkScanLimit() {
        // A null from list() is treated as zero files.
        String[] list = this.storage.directory.list();
        // The test is >=, so at 100 files the dialog shows and capture is disabled, while at 99
        // capture stays enabled; because this runs on each resume and after each shot, the dialog
        // reappears whenever the count is still at the limit.
        if ((list == null ? 0 : list.length) >= REGISTRATION_MAX_SIZE) {
            // ダイアログを表示
            new OverScanLimitDialog().show(this.getSupportFragmentManager(), "OverScanLimitDialog");
            // すでに登録上限を超えている場合は、確認画面へ行く以外では処理できない
            this.captureButton.setEnabled(false);
        } else {
            // Re-enabling here also undoes an earlier disable once the count is back below the
            // limit.
            this.captureButton.setEnabled(true);
        }
    }

    /**
     * Opens the first back-facing camera, or index 0 if none is found, then sets display
     * orientation, continuous-picture focus where autofocus is supported, and a flash mode that
     * follows the toggle. When opening fails it shows a toast and returns null, so onCreate and
     * onResume have to cope with a null camera.
     */
    public final Camera openCamera() {
        // Both stay 0 when no back camera exists, so camera 0 is opened with orientation 0.
        int cameraIndex = 0;
        int cameraOrientation = 0;
        for (int i = 0, n = Camera.getNumberOfCameras(); i < n; ++i) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraIndex = i;
                cameraOrientation = cameraInfo.orientation;
                break;
            }
        }

        android.hardware.Camera camera = null;
        try {
            camera = Camera.open(cameraIndex);
        } catch (Exception e) {
            AppLog.logWarning("CameraActivity", e.getMessage(), e);
            Toast.makeText(this, 2131821353, Toast.LENGTH_LONG).show();
            return null;
        }

        // プレビュー向きを画面に合わせる
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
            default:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Example: a sensor mounted at 90 degrees with the display at ROTATION_90 gives (90 - 90 +
        // 360) % 360 = 0, and at ROTATION_0 it gives 90; the +360 keeps the value non-negative
        // before the modulo.
        camera.setDisplayOrientation((cameraOrientation - degrees + 360) % 360);

        Camera.Parameters params = camera.getParameters();
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS) && CollectionHashes.supportsAutoFocus(params)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // The toggle's state is applied on every open, so a camera reopened in onResume keeps the
        // flash choice made before onPause.
        params.setFlashMode(CameraActivity.pickFlashMode(params, this.flashToggle != null && this.flashToggle.isChecked()));

        // Focus and flash are set on one Parameters object and committed together in this single
        // call.
        camera.setParameters(params);

        return camera;
    }

    /**
     * Example: an empty directory shows 1 and leaves the next-screen button disabled, because that
     * button needs count > 1, that is, at least one saved file.
     */
    public final void updateScanCount() {
        String[] list = this.storage.directory.list();
        int count = (list == null ? 0 : list.length) + 1; // 保存済みデータ分と、今回分の枚数
        this.countText.setText(this.getString(2131821324, count));
        this.findViewById(2131296483).setEnabled(count > 1);
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case 2131297298:
                if (this.camera != null) {
                    android.hardware.Camera.Parameters params = this.camera.getParameters();
                    params.setFlashMode(pickFlashMode(params, isChecked));
                    try {
                        this.camera.setParameters(params);
                    } catch (Exception e) {
                        AppLog.logError("CameraActivity", e.getMessage(), e);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The capture id matches captureButton, one id leads to the clear-or-close path, and the
        // last opens ConfirmScannedImagesActivity.
        switch (v.getId()) {
            case 2131296524:
                if (this.camera != null) {
                    this.captureButton.setEnabled(false); // 撮影中はボタンを無効化

                    PackageManager pm = this.getPackageManager();
                    // With autofocus hardware, the continuous-picture mode set in openCamera is
                    // replaced by FOCUS_MODE_AUTO before autoFocus starts.
                    if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                        // フォーカスを合わせてシャッターを切る
                        android.hardware.Camera.Parameters params = this.camera.getParameters();
                        if (CollectionHashes.supportsAutoFocus(params)) {
                            params.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
                            this.camera.setParameters(params);
                        }

                        this.camera.autoFocus(new AutoFocusHandler(this, 0));
                    } else {
                        try {
                            this.camera.takePicture(this.shutterCallback, null, this);
                        } catch (Exception e) {
                            AppLog.logError("CameraActivity", e.getMessage(), e);
                            // If takePicture throws, no onPictureTaken will follow to re-enable
                            // the button, so it is re-enabled here.
                            this.captureButton.setEnabled(true);
                        }
                    }
                }
                break;
            case 2131296401:
                String[] list = this.storage.directory.list();
                // A null or empty listing just closes the screen; with any saved file the user is
                // asked first, and the EventBus handler does the deleting.
                if ((list != null ? list.length : 0) > 0) {
                    // 削除していいかを確認し、それでも削除したいなら削除してactivityを閉じる
                    new ConfirmClearAllScannedImageDialog().show(this.getSupportFragmentManager(), "ConfirmClearAllScannedImageDialog");
                } else {
                    this.finish();
                }
                break;
            case 2131296483:
                this.startActivity(new Intent(this, ConfirmScannedImagesActivity.class));
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // イベント
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131492949);

        this.handler = new Handler();
        this.storage = new DocumentStorage(this);

        // View取得
        this.countText = (TextView) this.findViewById(2131297276);
        this.captureButton = this.findViewById(2131296524);
        this.flashToggle = (ToggleButton) this.findViewById(2131297298);
        this.scanFrame = (ScanFrameView) this.findViewById(2131297101);

        // カメラ取得
        this.camera = this.openCamera();

        // カメラオブジェクトをもとにプレビューを構成
        this.preview = new CameraPreviewView(this, this.camera);

        // プレビューを ROOT Viewに追加する
        RelativeLayout root = (RelativeLayout) this.findViewById(2131296827);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        root.addView(this.preview, params);

        this.captureButton.setOnClickListener(this);
        this.findViewById(2131296401).setOnClickListener(this);
        this.findViewById(2131296483).setOnClickListener(this);

        // カメラにフラッシュがあるかどうか
        if (this.camera != null) {
            boolean flashSupport = CollectionHashes.supportsFlash(this.camera.getParameters());
            if (flashSupport) {
                this.flashToggle.setEnabled(true);
                this.flashToggle.setOnCheckedChangeListener(this);
            } else {
                this.flashToggle.setEnabled(false);
            }
        }

        // Keeps the overlay informed of the current preview rect, because onPictureTaken crops
        // with both the preview rect and the scan frame's rect.
        this.preview.setOnPreviewSizeChangedListener(new CameraPreview.PreviewSizeChangedListener() {
            @Override
            public void onPreviewSizeChanged(Rect preview) {
                scanFrame.setPreviewRect(preview);
            }
        });

        this.updateScanCount();

        // 初回起動のみアラート表示
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference key is written before the dialog is shown. apply() persists it
        // asynchronously, but later reads in this process already see true.
        boolean isFirstScanAddresseeAlertConfirmed = pref.getBoolean("scanAddresseeFirstScanAlertConfirmed", false);
        // 確認済みにする（このダイアログ終了にかかわらず）
        if (!isFirstScanAddresseeAlertConfirmed) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("scanAddresseeFirstScanAlertConfirmed", true);
            editor.apply();
            // ダイアログ表示
            new FirstScanAlertDialog().show(this.getSupportFragmentManager(), "FirstScanAlertDialog");
        }

        // Registered with this activity as the lifecycle owner, so the back callback is removed
        // automatically when the activity is destroyed.
        this.getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 4));

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Only the preview reference is cleared here; the camera was already released in onPause,
        // which runs before onDestroy.
        this.preview = null;
    }

    @Subscribe
    public void onEnterConfirmClearAllScannedImageDialog(ConfirmClearAllScannedImageDialog.ConfirmClearAllScannedImageSelection event) {
        // Any selection other than CANCEL deletes each file in the storage directory and then
        // closes the screen; the result of each delete is not checked.
        if (event == ConfirmClearAllScannedImageDialog.ConfirmClearAllScannedImageSelection.CANCEL) {
            // 何もせず
            return;
        }
        // 全削除
        File[] list = this.storage.directory.listFiles();
        if (list != null) {
            for (File file : list) {
                file.delete();
            }
        }
        // 終了
        this.finish();
    }

    @Subscribe
    public void onEnterOverScanLimitDialog(OverScanLimitDialog.OverScanLimitSelection event) {
        // 選択肢にかかわらず、確認画面へ行く
        this.startActivity(new Intent(this, ConfirmScannedImagesActivity.class));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the register call in onResume; EventBus throws when a subscriber is
        // registered twice, so the two calls have to stay symmetric.
        EventBus.getDefault().unregister(this);
        this.handler.removeCallbacksAndMessages(null);
        // カメラ解放
        if (this.camera != null) {
            // The preview's camera may already be null, so preview is stopped only when it holds
            // one.
            if (this.preview.camera != null) {
                this.preview.camera.stopPreview();
            }
            this.preview.setCamera(null);
            // The preview is detached before release so it no longer holds the released camera,
            // and the field is nulled so onResume knows to reopen.
            this.camera.release();
            this.camera = null;
        }
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        try {
            FileEntry info = this.storage.saveImage(data);

            // 構図調整用のパラメータから回転・トリミングを実行
            DocumentStorage
                    .rotateAndScaleImage(
                            info,
                            this.preview.getPreviewRect(),
                            this.scanFrame.getScanRect()
                    );
        } catch (IOException e) {
            AppLog.logError("CameraActivity", e.getMessage(), e);
        }

        // 1500ms後に次の撮影を受け付ける
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 次のが撮れるようにする
                captureButton.setEnabled(true);

                updateScanCount();

                // 上限チェック
                checkScanLimit();
            }
        }, 1500);
    }

    @Override
    public final void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        // Reopens only when onPause released the camera or an earlier open failed, then hands the
        // new camera to the preview.
        if (this.camera == null) {
            android.hardware.Camera camera = this.openCamera();
            this.camera = camera;
            this.preview.setCamera(camera);
            // A failed reopen leaves the preview's camera null, so preview is not started.
            if (this.preview.camera != null) {
                this.preview.camera.startPreview();
            }
        }
        // Count and limit are refreshed every time the screen comes back, for example after
        // returning from the confirmation screen.
        this.updateScanCount();
        // すでに上限を超えている場合、メッセージを表示し、
        // スキャン処理を行わず、確認画面に行く以外の処理を許可しないようにする
        this.checkScanLimit();
    }

}
