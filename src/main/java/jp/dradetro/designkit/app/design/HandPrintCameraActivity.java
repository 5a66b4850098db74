/*
 * Shows a back-camera preview for photographing a hand print, then rotates, crops and downsizes
 * the shot, saves it as a JPEG and passes it to HandPrintAdjustmentActivity with request code 1.
 * onCreate opens the camera and attaches a CameraPreview. onPause releases the camera and sets the
 * field to null, and onResume reopens it when it is null. A shutter tap runs capturePicture, which
 * may autofocus before takePicture; the platform then calls onPictureTaken, which builds the
 * bitmap, stores it and starts the next screen, whose result code becomes this activity's result.
 */
package jp.dradetro.designkit.app.design;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.DefaultErrorDialog;
import jp.veltevo.nengacore.view.CameraPreview;
import jp.veltevo.nengacore.widget.HandPrintCameraMaskView;

import base.BaseActivity;
import util.AppLog;
import util.CameraUtil;

public class HandPrintCameraActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, Camera.PictureCallback {

    private static final String TAG = "HandPrintCameraActivity";

    private View shutterButton;
    private ToggleButton flashToggle;

    private CameraPreview cameraPreview;
    private Camera camera;

    /**
     * Does nothing; it is only handed to takePicture as the shutter callback.
     */
    private final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_design_handprint_camera);

        shutterButton = findViewById(R.id.button_shutter);
        flashToggle = (ToggleButton)findViewById(R.id.toggle_flash);

        // flashToggle is assigned before this call, so openCamera sets the first flash mode from
        // the toggle's checked state. A null return leaves the preview without a camera and skips
        // the flash setup below.
        camera = openCamera();
        cameraPreview = new CameraPreview(this, camera);

        RelativeLayout previewLayout = (RelativeLayout)findViewById(R.id.layout_camera_preview);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
        layoutParams.addRule( RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE );

        previewLayout.addView(cameraPreview);

        shutterButton.setOnClickListener(this);
        findViewById( R.id.button_close ).setOnClickListener( this );

        if( camera != null ) {
            Camera.Parameters parameters = camera.getParameters();

            // The toggle only gets a listener when the parameters report a flash, so
            // onCheckedChanged only runs on devices with one.
            if( CameraUtil.hasFlash(parameters) == false ) {
                // フラッシュライト非搭載
                flashToggle.setEnabled(false);
            }
            else {
                flashToggle.setEnabled(true);
                flashToggle.setOnCheckedChangeListener(this);
            }
        }
    }

    /**
     * Uses the first back-facing camera, or id 0 if no camera faces back, then sets display
     * orientation, focus and flash on it. If Camera.open throws, it logs, shows a toast and
     * returns null, so every caller must handle null.
     */
    private Camera openCamera() {
        int cameraId = 0;
        int cameraOrientation = 0;
        Camera camera = null;

        int size = Camera.getNumberOfCameras();
        for( int i = 0; i < size; i++ ) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo( i, cameraInfo );
            if( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK ) {
                cameraId = i;
                cameraOrientation = cameraInfo.orientation;

                break;
            }
        }

        try {
            camera = Camera.open(cameraId);
        }
        catch( Exception e ) {
            AppLog.error(TAG, e.getMessage(), e);

            Toast.makeText(this, R.string.toast_message_camera_open_failed, Toast.LENGTH_LONG).show();

            return null;
        }

        // Turns the Surface rotation constant into degrees; an unknown value counts as 0.
        int orientation;
        {
            Display display = getWindowManager().getDefaultDisplay();
            int rotation = display.getRotation();

            switch( rotation ) {
                case Surface.ROTATION_0: {
                    orientation = 0;
                }
                break;

                case Surface.ROTATION_90: {
                    orientation = 90;
                }
                break;

                case Surface.ROTATION_180: {
                    orientation = 180;
                }
                break;

                case Surface.ROTATION_270: {
                    orientation = 270;
                }
                break;

                default: {
                    orientation = 0;
                }
            }
        }

        // Subtracts the display rotation from the sensor's mounting angle, and the +360 keeps the
        // value non-negative before the modulo. Example: sensor 90 with display 270 gives (90 -
        // 270 + 360) % 360 = 180; sensor 90 with display 0 gives 90.
        camera.setDisplayOrientation( (cameraOrientation - orientation + 360) % 360 );

        {
            Camera.Parameters cameraParameters = camera.getParameters();

            // Continuous-picture focus is for the live preview; capturePicture switches to
            // FOCUS_MODE_AUTO just before a shot.
            if( CameraUtil.hasAutoFocusFeature(this) && CameraUtil.supportsAutoFocus(cameraParameters) ) {
                cameraParameters.setFocusMode( Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE );
            }

            // When onResume reopens the camera, the flash mode follows the toggle's current state.
            cameraParameters.setFlashMode( getFlashMode(cameraParameters, flashToggle != null ? flashToggle.isChecked() : false) );
            camera.setParameters(cameraParameters);
        }

        return camera;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraPreview = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first onResume after onCreate finds the camera already open, so this branch only
        // runs after onPause has released it.
        if (camera == null) {
            camera = openCamera();
            cameraPreview.setCamera(camera);
            cameraPreview.startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The preview is stopped and detached before release so it does not keep using the
        // released camera; the null field is what tells onResume to reopen.
        if (camera != null) {
            cameraPreview.stopPreview();
            cameraPreview.setCamera(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Off gives FLASH_MODE_OFF. On picks the first supported mode in the order on, torch, auto,
     * red-eye, and falls back to off if none is listed or the list is null. Example: a device that
     * lists only off and torch gets torch.
     */
    private String getFlashMode(Camera.Parameters cameraParameters, boolean on) {
        String mode = Camera.Parameters.FLASH_MODE_OFF;

        if (on) {
            List<String> modes = cameraParameters.getSupportedFlashModes();
            if (modes != null) {
                if (modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                    mode = Camera.Parameters.FLASH_MODE_ON;
                } else if (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    mode = Camera.Parameters.FLASH_MODE_TORCH;
                } else if (modes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                    mode = Camera.Parameters.FLASH_MODE_AUTO;
                } else if (modes.contains(Camera.Parameters.FLASH_MODE_RED_EYE)) {
                    mode = Camera.Parameters.FLASH_MODE_RED_EYE;
                }
            }
        }

        return mode;
    }

    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
        switch( buttonView.getId() ) {
            case R.id.toggle_flash:
                // The camera is null while paused or after a failed open. A failed setParameters
                // is only logged, and the toggle keeps the state the user chose.
                if( camera == null ) return;

                {
                    Camera.Parameters cameraParameters = camera.getParameters();
                    cameraParameters.setFlashMode( getFlashMode(cameraParameters, isChecked) );

                    try {
                        camera.setParameters( cameraParameters );
                    }
                    catch( Exception e ) {
                        AppLog.warn( TAG, e.getMessage(), e );
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition( R.anim.stay, R.anim.slide_down );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the adjustment screen started in onPictureTaken; its result code is
        // passed on unchanged and this screen closes with the same slide-down transition.
        if( requestCode == 1 ) {
            setResult(resultCode);
            finish();
            overridePendingTransition( R.anim.stay, R.anim.slide_down );
        }
    }

    @Override
    public void onClick(View v) {
        switch( v.getId() ) {
            case R.id.button_close: {
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition( R.anim.stay, R.anim.slide_down );
            }
            break;

            case R.id.button_shutter: {
                capturePicture();
            }
            break;
        }
    }

    private void capturePicture() {
        if (camera == null) return;

        // Disabled so a second capture cannot start while one is running. It is re-enabled only
        // when takePicture throws or when saving fails in onPictureTaken; success moves on to the
        // next screen instead.
        shutterButton.setEnabled(false);

        // With an autofocus feature, a focus pass always runs first, but the mode switches to auto
        // only if the parameters support it. The picture is taken whether or not focusing
        // succeeded.
        if (CameraUtil.hasAutoFocusFeature(this)) {
            Camera.Parameters cameraParameters = camera.getParameters();
            if (CameraUtil.supportsAutoFocus(cameraParameters)) {
                cameraParameters.setFocusMode( Camera.Parameters.FOCUS_MODE_AUTO );
                camera.setParameters( cameraParameters );
            }

            camera.autoFocus(new Camera.AutoFocusCallback() {

                @Override
                public void onAutoFocus( boolean success, Camera camera ) {
                    try {
                        // Calls through the activity's field rather than the callback argument.
                        // cancelAutoFocus after takePicture releases the focus lock. Any exception
                        // is logged and the shutter is re-enabled.
                        HandPrintCameraActivity.this.camera.takePicture( shutterCallback, null, HandPrintCameraActivity.this );
                        HandPrintCameraActivity.this.camera.cancelAutoFocus();
                    }
                    catch( Exception e ) {
                        AppLog.warn( TAG, e.getMessage(), e );
                        shutterButton.setEnabled(true);
                    }
                }
            });
        }
        else {
            try {
                camera.takePicture( shutterCallback, null, HandPrintCameraActivity.this );
            }
            catch( Exception e ) {
                AppLog.warn( TAG, e.getMessage(), e );
                shutterButton.setEnabled(true);
            }
        }
    }

    /**
     * Decodes the JPEG and rotates it, then crops it with CameraUtil.clipToViewport using the
     * preview rectangle and the mask viewport, and scales it so the longer side is at most 1500
     * pixels with the aspect ratio kept. Each intermediate bitmap is recycled once a separate
     * bitmap replaces it.
     */
    private Bitmap buildPhotoBitmap( byte[] rawData ) {
        final float DESIRED_SIZE = 1500.0f;

        int desiredWidth, desiredHeight;

        Matrix matrix = new Matrix();
        // The rotation is a fixed 90 degrees and does not depend on the orientation computed in
        // openCamera.
        matrix.postRotate( 90 );

        Bitmap fullSizeBitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
        Bitmap originalBitmap = Bitmap.createBitmap( fullSizeBitmap, 0, 0, fullSizeBitmap.getWidth(), fullSizeBitmap.getHeight(), matrix, false );
        // createBitmap can return its input unchanged, so the bitmap is recycled only when a new
        // one was made.
        if( fullSizeBitmap != originalBitmap ) fullSizeBitmap.recycle();

        HandPrintCameraMaskView maskView = (HandPrintCameraMaskView)findViewById(R.id.maskview);

        // プレビュー領域とマスクの表示領域に合わせて切り抜く
        Bitmap clippedBitmap = CameraUtil.clipToViewport( originalBitmap, cameraPreview.getPreviewRect(), maskView.getViewportRect() );

        if( originalBitmap != clippedBitmap ) originalBitmap.recycle();

        int clippedWidth = clippedBitmap.getWidth();
        int clippedHeight = clippedBitmap.getHeight();

        // Only shrinks, never enlarges. Example: a 2000x3000 crop is taller than wide, so it
        // becomes 1000x1500 (2000*1500/3000); a 1200x800 crop is left as it is.
        if( clippedWidth > DESIRED_SIZE || clippedHeight > DESIRED_SIZE ) {
            if( clippedWidth < clippedHeight ) {
                desiredWidth = (int)(clippedWidth * DESIRED_SIZE / clippedHeight);
                desiredHeight = (int)DESIRED_SIZE;
            }
            else {
                desiredWidth = (int)DESIRED_SIZE;
                desiredHeight = (int)(clippedHeight * DESIRED_SIZE / clippedWidth);
            }

            // The variable is reused to hold the unscaled crop so it can be recycled after
            // scaling.
            originalBitmap = clippedBitmap;
            clippedBitmap = Bitmap.createScaledBitmap( originalBitmap, desiredWidth, desiredHeight, true );

            if( originalBitmap != clippedBitmap ) originalBitmap.recycle();
        }

        return clippedBitmap;
    }

    /**
     * Called by the camera with JPEG data after takePicture. Below API 29 the image goes to a
     * folder under the shared Pictures directory and is passed by path with sourceType 1. From API
     * 29 on it is inserted into MediaStore and passed by content Uri with sourceType 2.
     */
    @Override
    public void onPictureTaken( byte[] rawData, Camera camera ) {
        Intent intent;
        Uri contentUri;

        Bitmap handPrintBitmap;

        try {
            handPrintBitmap = buildPhotoBitmap( rawData );

            if( Build.VERSION.SDK_INT < 29 ) {
                File file = saveBitmapToFile( handPrintBitmap );

                intent = new Intent( this, HandPrintAdjustmentActivity.class );
                intent.putExtra("sourceType", 1);
                intent.putExtra( "filePath", file.getPath() );
            }
            else {
                contentUri = saveBitmapToMediaStore( handPrintBitmap );
                // A null Uri is turned into an IOException so both storage paths share the error
                // handling below.
                if (contentUri == null) throw new IOException();

                intent = new Intent(this, HandPrintAdjustmentActivity.class);
                intent.putExtra("sourceType", 2);
                intent.putExtra("uri", contentUri);
            }

            startActivityForResult( intent, 1 );
        }
        catch( IOException e ) {
            // The camera stops previewing after a capture, so on failure the preview is restarted
            // and the shutter re-enabled for another try, after the error dialog is shown.
            AppLog.exception( e.getMessage(), e );

            DefaultErrorDialog dialog = new DefaultErrorDialog();

            Bundle args = new Bundle();
            args.putInt( "messageId", R.string.dialog_message_camera_picture_save_error );

            dialog.setArguments( args );

            dialog.show( getSupportFragmentManager(), "DefaultErrorDialog" );

            cameraPreview.startPreview();
            shutterButton.setEnabled(true);
        }
    }

    /**
     * Inserts an image row named from the current time to the millisecond in the pattern
     * yyyyMMdd-HHmmss.SSS. It returns null if the insert fails. If the output stream is null, the
     * Uri is still returned without image data written.
     */
    private Uri saveBitmapToMediaStore( Bitmap bitmap ) throws IOException {
        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMdd-HHmmss.SSS", Locale.getDefault() );

        String timeStamp = dateFormat.format( new Date() );
        String filename = timeStamp + ".jpg";

        ContentValues values = new ContentValues();
        values.put( MediaStore.MediaColumns.DISPLAY_NAME, filename );
        values.put( MediaStore.MediaColumns.MIME_TYPE, "image/jpeg" );

        Uri uri = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
        if( uri == null) return null;

        OutputStream os = getContentResolver().openOutputStream(uri);
        if( os != null ) {
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress( Bitmap.CompressFormat.JPEG, 100, os );
            os.close();
        }

        return uri;
    }

    private File saveBitmapToFile( Bitmap bitmap ) throws IOException {
        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMdd-HHmmss.SSS", Locale.getDefault() );

        String timeStamp = dateFormat.format( new Date() );
        String fileName = timeStamp + ".jpg";

        // If the folder cannot be created, the FileOutputStream below throws IOException, which
        // onPictureTaken reports in its error dialog.
        String externalStorageDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ).toString();
        File mediaDirectory = new File( externalStorageDir, "HagakiDesignKit-Handwriting" );
        if( mediaDirectory.exists() == false ) mediaDirectory.mkdirs();

        File savedFile = new File( mediaDirectory, fileName );
        OutputStream os = new FileOutputStream( savedFile );

        bitmap.compress( Bitmap.CompressFormat.JPEG, 100, os );

        os.close();

        // メディアファイル登録
        MediaScannerConnection.scanFile( this, new String[] {
                savedFile.getPath(), }, new String[] {
                "image/*", }, null );

        return savedFile;
    }
}
