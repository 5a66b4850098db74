package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * Static helpers: reading a property from the map of a {@code by map} delegate, and the camera
 * helpers of the camera screens (feature checks, cropping a shot to the on-screen viewport).
 */
public final class CollectionHashes {
    private CollectionHashes() {
    }

    /** The value of a map-delegated property; a missing key throws NoSuchElementException. */
    public static Object getValue(String name, Map<String, ?> map) {
        return MapsKt.getValue(map, name);
    }

    public static boolean supportsFlash(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public static boolean supportsAutoFocus(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    public static boolean supportsContinuousFocus(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    /**
     * Crops a shot of the whole preview to the part under the viewport; both rectangles are in
     * view coordinates.
     */
    public static Bitmap cropToViewport(Bitmap bitmap, Rect previewRect, Rect viewportRect) {
        float scaleX = (float) bitmap.getWidth() / previewRect.width();
        float scaleY = (float) bitmap.getHeight() / previewRect.height();
        int left = clamp(Math.round((viewportRect.left - previewRect.left) * scaleX), bitmap.getWidth());
        int top = clamp(Math.round((viewportRect.top - previewRect.top) * scaleY), bitmap.getHeight());
        int right = clamp(Math.round((viewportRect.right - previewRect.left) * scaleX), bitmap.getWidth());
        int bottom = clamp(Math.round((viewportRect.bottom - previewRect.top) * scaleY), bitmap.getHeight());
        if (right <= left || bottom <= top) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    public static Bitmap crop(Bitmap bitmap, Rect previewRect, Rect viewportRect) {
        return cropToViewport(bitmap, previewRect, viewportRect);
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
