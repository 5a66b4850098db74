package unnamed;

import android.hardware.Camera;

/**
 * The shutter callback of the camera screens (kind 0 the scan camera, 1 the hand-print camera).
 * Handing the camera a shutter callback makes it play the shutter sound; nothing else is done.
 */
public final class ShutterCallbackHandler implements Camera.ShutterCallback {
    public final int kind;

    public ShutterCallbackHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onShutter() {
    }
}
