/*
 * Autofocus callback that triggers the still capture for one of two camera screens, chosen by
 * kind: 0 for CameraActivity, any other value for HandPrintCameraActivity. When focusing finishes
 * it takes a picture through that activity's camera, with the activity's shutter callback and the
 * activity itself as the JPEG callback, then cancels autofocus. If capture throws, the error is
 * logged under the screen's name and the screen's capture button is enabled again so another
 * attempt can be started.
 */
package unnamed;

import android.hardware.Camera;

import jp.dradetro.designkit.app.activity.design.HandPrintCameraActivity;
import jp.dradetro.designkit.app.activity.scan.CameraActivity;
import jp.dradetro.designkit.app.activity.BaseActivity;

public final class AutoFocusHandler implements Camera.AutoFocusCallback
{
    public final int         kind;
    public final BaseActivity activity;
    
    public AutoFocusHandler(final BaseActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public final void onAutoFocus(final boolean b, final Camera camera) {
        final int kind = this.kind;
        final BaseActivity activity = this.activity;
        switch (kind) {
            default: {
                final HandPrintCameraActivity handPrintActivity = (HandPrintCameraActivity) activity;
                try {
                    handPrintActivity.camera.takePicture(handPrintActivity.shutterCallback, null, (Camera.PictureCallback)handPrintActivity);
                    handPrintActivity.camera.cancelAutoFocus();
                }
                catch (Exception ex) {
                    Logger2.logError("HandPrintCameraActivity", ex.getMessage(), ex);
                    handPrintActivity.shutterButton.setEnabled(true);
                }
                return;
            }
            case 0: {
                final CameraActivity cameraActivity = (CameraActivity) activity;
                try {
                    cameraActivity.camera.takePicture(cameraActivity.shutterCallback, null, (Camera.PictureCallback)cameraActivity);
                    cameraActivity.camera.cancelAutoFocus();
                }
                catch (Exception ex2) {
                    Logger2.logError("CameraActivity", ex2.getMessage(), ex2);
                    cameraActivity.captureButton.setEnabled(true);
                }
                return;
            }
        }
    }
}
