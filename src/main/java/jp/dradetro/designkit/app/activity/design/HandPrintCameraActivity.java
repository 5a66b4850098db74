/*
 * Takes a photo with the back camera, crops it to the mask view's viewport, scales it to at most
 * 1500 px on its longer side, saves it as a JPEG in the shared image collection and opens
 * HandPrintAdjustmentActivity with that URI and sourceType 2. The camera is opened in onCreate,
 * released in onPause and opened again in onResume, and the preview view is given each new
 * instance. A shutter click takes the picture at once, or first calls autoFocus with an
 * AutoFocusHandler; the JPEG data arrives in onPictureTaken. Whatever result the adjustment screen
 * returns is passed on, and this activity closes.
 */
package jp.dradetro.designkit.app.activity.design;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.dradetro.designkit.app.dialog.DefaultErrorDialog;
import jp.dradetro.designkit.utils.ActivityViewUtils;
import jp.veltevo.nengacore.widget.HandPrintCameraMaskView;

import unnamed.AutoFocusHandler;
import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.CameraPreviewView;
import unnamed.CollectionHashes;
import unnamed.Logger2;
import unnamed.ActionCallback;
import unnamed.ShutterCallbackHandler;

/**
 *
 * カメラ画面（マスクの範囲で切り抜き）
 */
public class HandPrintCameraActivity extends BaseActivity implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        Camera.PictureCallback {

    // Object
    public Camera camera;
    /**
     * Given to takePicture as the shutter callback; it is built with code 1.
     */
    public final ShutterCallbackHandler shutterCallback = new ShutterCallbackHandler(1);
    /**
     * Holds the preview; its camera field is the instance that onResume and onPause start and
     * stop.
     */
    public CameraPreviewView previewView;

    // ViewObject
    public ToggleButton flashToggle;
    /**
     * Disabled once a capture starts and enabled again only on the failure paths here.
     */
    public View shutterButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131492910);

        View header = findViewById(2131296897);
        ActivityViewUtils.setupHeader(this, header);

        shutterButton = findViewById(2131296524);
        flashToggle = (ToggleButton) findViewById(2131297298);

        // Can be null when opening fails; the preview view is created either way.
        camera = openCamera();

        previewView = new CameraPreviewView(this, camera);
        RelativeLayout cameraPreviewLayout = (RelativeLayout) findViewById(2131296827);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        cameraPreviewLayout.addView(previewView, layoutParams);

        shutterButton.setOnClickListener(this);
        findViewById(2131296401).setOnClickListener(this);

        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // The flash toggle is enabled and listened to only when the camera supports flash;
            // with no camera it keeps its layout state.
            boolean canFlash = CollectionHashes.supportsFlash(parameters);
            if (!canFlash) {
                flashToggle.setEnabled(false);
            }
            else {
                flashToggle.setEnabled(true);
                flashToggle.setOnCheckedChangeListener(this);
            }
        }

        getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 14));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The camera itself is released in onPause, so only the view reference is dropped here.
        previewView = null;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Right after onCreate the camera is already open, so this only reopens one that onPause
        // released.
        if (camera == null) {
            camera = openCamera();
            previewView.setCamera(camera);
            Camera previewCamera = previewView.camera;
            if (previewCamera != null) {
                previewCamera.startPreview();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (camera != null) {
            // Preview is stopped and the view detached before release, and the field is set to
            // null so onResume opens the camera again.
            Camera previewCamera = previewView.camera;
            if (previewCamera != null) {
                previewCamera.stopPreview();
            }
            previewView.setCamera(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        Uri uri;
        try {
            // A null URI is turned into an IOException so every save failure takes the same path.
            Bitmap bitmap = processCapturedPhoto(data);
            uri = saveToGallery(bitmap);

            if (uri == null) {
                throw new IOException();
            }
        } catch (IOException e) {
            // The error is logged only in debug mode, while the dialog is always shown.
            String message = e.getMessage();
            if (Logger2.debug) {
                Log.e("HDK", message, e);
            }

            DefaultErrorDialog dialog = new DefaultErrorDialog();
            Bundle args = new Bundle();
            args.putInt("messageId", 2131820765);
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "DefaultErrorDialog");
            // The shutter is enabled again and the preview restarted, since the Camera API stops
            // the preview once takePicture runs.
            shutterButton.setEnabled(true);
            camera.startPreview();
            return;
        }

        Intent intent = new Intent(this, HandPrintAdjustmentActivity.class);

        intent.putExtra("sourceType", 2);
        intent.putExtra("uri", uri);

        // Request code 1 is the only one onActivityResult acts on.
        startActivityForResult(intent, 1);
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is passed on unchanged, so a cancel on the adjustment screen also
        // reaches this activity's caller.
        if (requestCode == 1) {
            // 結果が返ってきたときはActivityごと閉じる
            setResult(resultCode);
            finish();
            overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        //noinspection ConstantConditions
        switch (v.getId()) {
            case 2131296524:
                if (camera != null) {
                    // Disabled before capture so repeated taps cannot start a second takePicture.
                    shutterButton.setEnabled(false);

                    PackageManager pm = getPackageManager();
                    boolean canAutofocus = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);

                    // Without the autofocus feature the picture is taken at once; if that throws,
                    // the error is logged and the shutter enabled again.
                    if (!canAutofocus){
                        try {
                            camera.takePicture(shutterCallback, null, this);
                        } catch (Exception e) {
                            Logger2.warn("HandPrintCameraActivity", e.getMessage(), e);
                            shutterButton.setEnabled(true);
                        }
                        return;
                    }

                    // Focus is switched from the continuous mode set in openCamera to auto before
                    // autoFocus is called, when the camera supports it.
                    Camera.Parameters parameters = camera.getParameters();
                    boolean canFocus = CollectionHashes.supportsAutoFocus(parameters);
                    if (canFocus) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        camera.setParameters(parameters);
                    }

                    // autoFocus is called whenever the feature exists, even if auto mode was not
                    // set, and its result goes to an AutoFocusHandler with code 1.
                    camera.autoFocus(new AutoFocusHandler(this, 1));
                }
                break;
            case 2131296401:
                // Cancel returns RESULT_CANCELED and uses the same exit animation as the other
                // screens.
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
                break;
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //noinspection ConstantConditions
        switch (buttonView.getId()) {
            case 2131297298:
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    // The mode is chosen from what the camera supports; if setParameters throws,
                    // the error is only logged and the toggle keeps its new state.
                    parameters.setFlashMode(chooseFlashMode(parameters, isChecked));

                    try {
                        camera.setParameters(parameters);
                    }
                    catch (Exception e) {
                        Logger2.warn("HandPrintCameraActivity", e.getMessage(), e);
                    }
                }
                break;
        }
    }


    /**
     * When flash is forced, the first supported mode in the order ON, TORCH, AUTO, RED_EYE wins;
     * for example, supported modes off and torch give TORCH. Otherwise, or when the list is null
     * or has no match, the result is OFF.
     */
    public static String chooseFlashMode(Camera.Parameters parameters, boolean forceFlash) {
        if (forceFlash) {
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null) {
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                    return Camera.Parameters.FLASH_MODE_ON;
                } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    return Camera.Parameters.FLASH_MODE_TORCH;
                } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                    return Camera.Parameters.FLASH_MODE_AUTO;
                } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_RED_EYE)) {
                    return Camera.Parameters.FLASH_MODE_RED_EYE;
                }
            }
        }

        return Camera.Parameters.FLASH_MODE_OFF;
    }


    public final Camera openCamera() {

        Camera camera;

        // If no back camera is found, camera 0 is used with orientation 0.
        int cameraId = 0;
        int cameraOrientation = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                cameraOrientation = info.orientation;
                break;
            }
        }

        try {
            camera = Camera.open(cameraId);
        }
        catch (Exception e) {
            String message = e.getMessage();
            Logger2.error("HandPrintCameraActivity", message, e);

            Toast.makeText(this, 2131821353, Toast.LENGTH_LONG).show();
            return null;
        }


        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        // Adding 360 keeps the value positive: sensor 90 and display rotation 0 give 90, and
        // sensor 90 with rotation 90 gives 0.
        camera.setDisplayOrientation((cameraOrientation - degrees + 360) % 360);


        Camera.Parameters parameters = camera.getParameters();

        // autofocus
        PackageManager pm = getPackageManager();
        // With the autofocus feature and a supporting camera, continuous picture focus is used for
        // the preview.
        boolean canAutofocus = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);

        if (canAutofocus) {

            boolean canFocus = CollectionHashes.supportsAutoFocus(parameters);
            if (canFocus) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
        }

        // flash
        boolean useFlash = false;
        // The toggle is read so a camera opened again in onResume keeps the user's flash choice.
        if (flashToggle != null) {
           useFlash = flashToggle.isChecked();
        }
        String flashMode = chooseFlashMode(parameters, useFlash);
        parameters.setFlashMode(flashMode);

        camera.setParameters(parameters);

        return camera;
    }

    public final Bitmap processCapturedPhoto(byte[] data) {
        Bitmap bitmap;
        {
            Matrix matrix = new Matrix();
            // The decoded photo is rotated by a fixed 90 degrees.
            matrix.postRotate(90);

            Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            Bitmap bitmap1 = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, false);
            // createBitmap can return the same instance, so the source is recycled only when a new
            // bitmap was made.
            if (tempBitmap != bitmap1)
                tempBitmap.recycle();

            {
                CameraPreviewView previewView = this.previewView;

                HandPrintCameraMaskView cameraMaskView = (HandPrintCameraMaskView) findViewById(2131296938);

                // Only the part of the preview that the mask's viewport covers is kept.
                Bitmap bitmap2 = CollectionHashes.cropToViewport(bitmap1, previewView.getPreviewRect(), cameraMaskView.getViewportRect());
                if (bitmap1 != bitmap2)
                    bitmap1.recycle();
                bitmap1 = bitmap2;
            }

            // The longer side becomes 1500 and the other side keeps the ratio: 3000x2000 gives
            // 1500x1000 and 2000x3000 gives 1000x1500, with float math cut to int.
            final int maxSize = 1500;
            int width = bitmap1.getWidth();
            int height = bitmap1.getHeight();
            if (width <= maxSize && height <= maxSize)
                bitmap = bitmap1;
            else
            {
                int newWidth;
                int newHeight;
                if (width < height)
                {
                    newWidth = (int)((float)width * maxSize / height);
                    newHeight = maxSize;
                }
                else
                {
                    newWidth = maxSize;
                    newHeight = (int)((float)height * maxSize / width);
                }

                Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap1, newWidth, newHeight, true);
                if (bitmap1 != bitmap2)
                    bitmap1.recycle();

                bitmap = bitmap2;
            }
        }

        return bitmap;
    }

    public final Uri saveToGallery(Bitmap bitmap) throws IOException {
        String filename;
        {
            // The name is a timestamp down to the millisecond, so two quick shots get different
            // names.
            DateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss.SSS", Locale.getDefault());
            String nowString = format.format(new Date());
            filename = String.format("%s.jpg", nowString);
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        ContentResolver resolver = getContentResolver();

        // If insert returns null nothing is written and null is returned, which onPictureTaken
        // treats as a failure.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        //noinspection ConstantConditions
        if (uri != null) {
            OutputStream stream = resolver.openOutputStream(uri);

            if (stream != null) {
                // Saved as JPEG at quality 100; if openOutputStream gives null the entry stays
                // without image data.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.close();
            }
        }

        return uri;
    }
}
