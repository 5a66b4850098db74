/*
 * Captures postcard images with the back camera and stores each shot in a ScanDataStore, cropped
 * to the on-screen scan frame. onCreate opens the camera, wraps it in a CameraPreview and wires
 * the buttons. onResume registers on the EventBus, reopens the camera if it was released, and
 * refreshes the count and shutter state; onPause undoes each of these. A shot runs takePicture, an
 * optional autofocus pass, then onPictureTaken, which stores the image and restores the preview
 * 1.5 seconds later. Closing or going back with stored images asks before clearing them, and 100
 * stored images block further shots.
 */
package jp.dradetro.designkit.app.scan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.scan.ConfirmClearAllScannedImageDialog;
import jp.dradetro.designkit.app.dialog.scan.ConfirmClearAllScannedImageDialog.ConfirmClearAllScannedImageSelection;
import jp.dradetro.designkit.app.dialog.scan.OverScanLimitDialog;
import jp.dradetro.designkit.app.dialog.scan.OverScanLimitDialog.OverScanLimitSelection;
import jp.veltevo.nengacore.view.CameraPreview;
import jp.veltevo.nengacore.view.CameraPreview.OnPreviewSizeChangedListener;
import jp.veltevo.nengacore.widget.ScanFrameView;

import l4.Subscribe;

import r4.BaseActivity;
import r5.EventBus;

import s5.ScanDataStore;
import s5.ScannedImage;

import u5.AppLog;
import u5.CameraUtil;

import x4.FirstScanAlertDialog;

public class CameraActivity extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener, PictureCallback {

	//
	// Fields
	//

	/** 取り込んだイメージの保存先 */
	private ScanDataStore scannedImages;
	
	/** カメラのプレビュー */
	private CameraPreview preview;
	
	/** スキャンフレームのプレビュー */
	private ScanFrameView scanFrame;
	
	/** カメラデバイス */
	private Camera camera;
	
	/** シャッターボタン */
	private View shutterButton;
	
	/** ライトのON/OFF切り替えボタン */
	private ToggleButton flashToggle;
	
	/** タイトル */
	private TextView titleView;
	
	/** 撮影後の遅延処理用 */
	private Handler handler;

	
	//
	// Methods
	//

	@Subscribe
	public void onEnterOverScanLimitDialog(OverScanLimitSelection overScanLimitSelection) {
		// Whatever the selection in the over-limit dialog, the user is moved on to the
		// confirmation screen.
		startActivity(new Intent(this, ConfirmScannedImagesActivity.class));
	}
	
	/**
	 * 保存している画像の枚数に合わせてシャッターボタンの有効と無効を切り替える
	 */
	private void updateShutterEnabled() {
		boolean shutterEnabled = true;
		// 99 stored images leave the shutter enabled; 100 or more show the limit dialog and
		// disable it. This runs on every resume and after every shot, so the dialog reappears each
		// time the limit is still reached.
		if (scannedImages.getCount() >= 100) {
			OverScanLimitDialog overScanLimitDialog = new OverScanLimitDialog();
			overScanLimitDialog.show(getDialogFragmentManager(), "OverScanLimitDialog");
			shutterEnabled = false;
		}
		shutterButton.setEnabled(shutterEnabled);
	}
	/**
	 * 「すべてのデータをクリアする」ダイアログをポップアップする。
	 */
	private void showConfirmClearAllDialog() {
		ConfirmClearAllScannedImageDialog dialog = new ConfirmClearAllScannedImageDialog();
		dialog.show(getDialogFragmentManager(), "ConfirmClearAllScannedImageDialog");
	}

	/**
	 * カメラを開く
	 * @return カメラデバイス
	 */
	private Camera openCamera() {
		Camera c = null;
		// id stays 0 when no back-facing camera is found, so camera 0 is opened with an
		// orientation of 0.
		int id = 0;
		int oriention = 0;
		int cnt = Camera.getNumberOfCameras();
		for (int i = 0; i < cnt; i++) {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(i, info);
			// The first back-facing camera in index order is used.
			if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
				id = i;
				oriention = info.orientation;
				break;
			}
		}
		try {
			c = Camera.open(id);
		} catch (Exception e) {
			AppLog.e("CameraActivity", e.getMessage(), e);
			Toast.makeText(this, R.string.toast_message_camera_open_failed,
					Toast.LENGTH_LONG).show();
			return null;
		}

		int degrees = 0;
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_0:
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
		// Adding 360 keeps the value non-negative before the modulo: a sensor orientation of 90
		// with display rotation 0 gives 90, and with rotation 270 gives (90 - 270 + 360) % 360 =
		// 180.
		degrees = (oriention - degrees + 360) % 360;
		c.setDisplayOrientation(degrees);

		Parameters param = c.getParameters();
		// Continuous picture focus is used while previewing; takePicture switches to single
		// autofocus for the shot, and the post-capture restore switches back.
		if (CameraUtil.isAutoFocusAvailable(this)
				&& CameraUtil.hasContinuousFocus(param)) {
			param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		// The light state comes from the toggle, so a camera reopened on resume keeps the light as
		// the user left it.
		boolean on = flashToggle != null ? flashToggle.isChecked() : false;
		param.setFlashMode(chooseFlashMode(param, on));
		c.setParameters(param);

		return c;
	}

	/**
	 * ライトのOn/Offに応じて使用するフラッシュモードを選ぶ
	 * @param param カメラデバイスのパラメータ
	 * @param on true ... ライトをOn/ false ... ライトをOff
	 * @return 使用できるライトモードの文字列
	 */
	private String chooseFlashMode(Parameters param, boolean on) {
		// When the light is on, modes are tried in the order ON, TORCH, AUTO, RED_EYE. OFF is
		// returned when the light is off, when the supported list is null, or when none of these
		// modes is supported.
		String mode = Camera.Parameters.FLASH_MODE_OFF;
		if (!on) {
			return mode;
		}
		List<String> modes = param.getSupportedFlashModes();
		if (modes != null) {
			if (modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
				return Camera.Parameters.FLASH_MODE_ON;
			} else if (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
				return Camera.Parameters.FLASH_MODE_TORCH;
			} else if (modes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
				return Camera.Parameters.FLASH_MODE_AUTO;
			} else if (modes
					.contains(Camera.Parameters.FLASH_MODE_RED_EYE)) {
				return Camera.Parameters.FLASH_MODE_RED_EYE;
			}
		}
		return mode;
	}

	/**
	 * 写真を撮影する
	 */
	private void takePicture() {
		if (camera == null) {
			return;
		}
		// The shutter stays disabled until the delayed restore in onPictureTaken or an error path
		// re-enables it, so a second tap cannot start another shot.
		shutterButton.setEnabled(false);

		if (CameraUtil.isAutoFocusAvailable(this)) {
			Camera.Parameters param = camera.getParameters();
			if (CameraUtil.hasContinuousFocus(param)) {
				// Single autofocus mode lets autoFocus run one focus pass just before the shot.
				param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				camera.setParameters(param);
			}
			camera.autoFocus(new AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					try {
						// The shot is taken whether or not focusing succeeded.
						CameraActivity.this.camera.takePicture(shutterCallback,
								null, CameraActivity.this);
						CameraActivity.this.camera.cancelAutoFocus();
					} catch (Exception e) {
						AppLog.l("CameraActivity", e.getMessage(), e);
						// The shutter is re-enabled here because the restore that normally does it
						// is never scheduled.
						shutterButton.setEnabled(true);
					}
				}
			});
		} else {
			try {
				camera.takePicture(shutterCallback, null, CameraActivity.this);
			} catch (Exception e) {
				AppLog.l("CameraActivity", e.getMessage(), e);
				shutterButton.setEnabled(true);
			}
		}
	}

	/**
	 * 枚数を表示するビューを更新する
	 */
	private void updateCountViews() {
		int n = scannedImages.getCount();
		// The title counts the image about to be taken, e.g. 3 stored images show 4; OK needs at
		// least one stored image.
		titleView.setText(getString(R.string.page_title_scan_camera, n + 1));
		View confirmButton = findViewById(R.id.button_ok);
		confirmButton.setEnabled(n > 0);
	}

	//
	// Overrides
	//

	@Override
	public void onBackPressed() {
		// Leaving with stored images asks whether to clear them all instead of leaving.
		if (scannedImages.getCount() > 0) {
			// 保存済みの画像データが存在する場合
			showConfirmClearAllDialog();
			return;
		}

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_camera);

		// Created on the UI thread, so its delayed work runs on the UI thread and may touch views.
		handler = new Handler();
		scannedImages = new ScanDataStore(this);

		titleView = (TextView) findViewById(R.id.text_title);
		shutterButton = findViewById(R.id.button_shutter);
		flashToggle = (ToggleButton) findViewById(R.id.toggle_flash);
		scanFrame = (ScanFrameView) findViewById(R.id.scan_frame);

		// The camera opened here may be null; onResume reopens only when it is null, so the first
		// resume reuses this one or retries after a failure.
		camera = openCamera();
		preview = new CameraPreview(this, camera);
		RelativeLayout previewLayout = (RelativeLayout) findViewById(R.id.layout_camera_preview);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// -1 is RelativeLayout.TRUE, centering the preview in its container.
		layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		previewLayout.addView(preview, layoutParam);

		shutterButton.setOnClickListener(this);
		findViewById(R.id.button_close).setOnClickListener(this);
		findViewById(R.id.button_ok).setOnClickListener(this);
		
		// The flash toggle gets a listener only when the camera reports a flash mode. With no
		// camera, the toggle is left as the layout defines it.
		if (camera != null) {
			Parameters param = camera.getParameters();
			boolean enabled = CameraUtil.hasFlashMode(param);
			if (!enabled) {
				flashToggle.setEnabled(false);
			} else {
				flashToggle.setEnabled(true);
				flashToggle.setOnCheckedChangeListener(this);
			}
		}

		// Each time the preview's rectangle changes, the scan frame overlay is given it;
		// onPictureTaken crops with both rectangles.
		preview.setOnPreviewSizeChangedListener(new OnPreviewSizeChangedListener() {
			@Override
			public void onPreviewSizeChanged(Rect previewRect) {
				if (scanFrame != null) {
					scanFrame.setCameraPreviewRect(previewRect);
				}
			}
		});
		
		updateCountViews();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag is saved before the first-scan alert is shown, so the alert appears only once.
		boolean alertConfirmed = prefs.getBoolean("scanAddresseeFirstScanAlertConfirmed", false);
		if (!alertConfirmed) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("scanAddresseeFirstScanAlertConfirmed", true);
			editor.apply();
			
			FirstScanAlertDialog dialog = new FirstScanAlertDialog();
			dialog.show(getDialogFragmentManager(), "FirstScanAlertDialog");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The delayed restore checks preview for null before restarting it.
		preview = null;
	}	
	
	@Subscribe
	public void onEnterConfirmClearAllScannedImageDialog(ConfirmClearAllScannedImageSelection selection) {
		// CANCEL keeps the images; any other choice deletes them all and closes the camera.
		if (selection == ConfirmClearAllScannedImageSelection.CANCEL) {
			return;
		}
		scannedImages.clear();
		finish();
	}
		
	@Override
	protected void onPause() {
		super.onPause();
		// Dialog selections arrive through the bus, so they are handled only while this activity
		// is resumed.
		EventBus.getInstance().unregister(this);
		// Pending post-capture work is dropped; onResume re-enables the shutter through
		// updateShutterEnabled instead.
		handler.removeCallbacksAndMessages(null);

		if (this.camera != null) {
			// The preview is stopped and detached before release, and camera is nulled so onResume
			// opens a new one.
			preview.stopPreview();
			preview.setCamera(null);
			this.camera.release();
			this.camera = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getInstance().register(this);

		if (camera == null) {
			camera = openCamera();
			preview.setCamera(camera);
			preview.startPreview();
		}

		updateCountViews();
		// Counts are refreshed before the limit check, which may show the limit dialog.
		updateShutterEnabled();

	}

	//
	// Implements android.hardware.Camera.PictureCallback
	//
	
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		try {
			// The captured bytes are stored first, then cropped using the preview rectangle and
			// the frame rectangle. An IOException is only logged, and the delayed restore still
			// runs.
			ScannedImage scannedImage = this.scannedImages.addImage(data);
			this.scannedImages.applyPreviewCrop(scannedImage,
					this.preview.getPreviewRect(), this.scanFrame
							.getFrameRect(1.03F));
		} catch (IOException e) {
			AppLog.l("CameraActivity", e.getMessage(), e);
		}
		// 1500 ms after each capture, this restarts the preview and re-enables the shutter. It
		// also refreshes the counts, rechecks the limit and restores continuous focus.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (preview != null) {
					preview.startPreview();
				}
				shutterButton.setEnabled(true);
				updateCountViews();
				updateShutterEnabled();
				if (CameraActivity.this.camera != null) {
					Parameters params = CameraActivity.this.camera
							.getParameters();
					if (CameraUtil.hasContinuousFocus(params)) {
						params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
						CameraActivity.this.camera.setParameters(params);
					}
				}
			}
		}, 1500);
	}

	//
	// Implements android.widget.CompoundButton.OnCheckedChangeListener
	//

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the flash toggle is handled. If setParameters fails, the failure is logged and the
		// toggle keeps its new checked state.
		switch (buttonView.getId()) {
		case R.id.toggle_flash:
			if (this.camera == null) {
				return;
			}
			Camera.Parameters param = this.camera.getParameters();
			param.setFlashMode(chooseFlashMode(param, isChecked));
			try {
				this.camera.setParameters(param);
			} catch (Exception e) {
				AppLog.l("CameraActivity", e.getMessage(), e);
			}
			break;
		}
	}

	//
	// Implements android.view.View.OnClickListener
	//
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_shutter:
			takePicture();
			break;
		case R.id.button_close:
			// Closing behaves like back: stored images must be confirmed for clearing first.
			if (scannedImages.getCount() > 0) {
				showConfirmClearAllDialog();
			} else {
				finish();
			}
			break;
		case R.id.button_ok:
			startActivity(new Intent(this, ConfirmScannedImagesActivity.class));
			break;
		}
	}

	//
	// Callbacks
	//

	private final ShutterCallback shutterCallback = new ShutterCallback() {
		// Passed to takePicture and does nothing when the shutter fires.
		@Override
		public void onShutter() {
		}
	};

}
