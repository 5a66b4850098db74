package sizes;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera preview size and picture size that go best together: a preview close to the
 * surface in aspect ratio and dimensions, a picture whose longer side is close to (rather above
 * than below) the target, and the two of about the same aspect ratio.
 */
public final class PreviewSizeCalculator {
    public final int targetPictureSide;

    /** The chosen preview size and picture size. */
    public static final class SizePair {
        public final Camera.Size previewSize;
        public final Camera.Size pictureSize;

        public SizePair(Camera.Size previewSize, Camera.Size pictureSize) {
            this.previewSize = previewSize;
            this.pictureSize = pictureSize;
        }
    }

    public PreviewSizeCalculator(int targetPictureSide) {
        this.targetPictureSide = targetPictureSide;
    }

    /** Null when either list is empty. width and height are the surface's. */
    public SizePair calculate(List previewSizes, List pictureSizes, int width, int height, boolean isPortrait) {
        // The camera's sizes are landscape: in portrait the surface's height runs along their width.
        int targetWidth = isPortrait ? width : height;
        int targetHeight = isPortrait ? height : width;
        float[] previewWeights = new float[previewSizes.size()];
        for (int i = 0; i < previewSizes.size(); i++) {
            Camera.Size size = (Camera.Size) previewSizes.get(i);
            previewWeights[i] = Math.abs((float) size.width / size.height - (float) targetHeight / targetWidth) * 1000.0f
                    + (Math.abs(size.width - targetHeight) + Math.abs(size.height - targetWidth)) / 10.0f;
        }
        float[] pictureWeights = new float[pictureSizes.size()];
        for (int i = 0; i < pictureSizes.size(); i++) {
            Camera.Size size = (Camera.Size) pictureSizes.get(i);
            int largerSide = Math.max(size.width, size.height);
            pictureWeights[i] = largerSide > targetPictureSide
                    ? (largerSide - targetPictureSide) / 10.0f
                    : (targetPictureSide - largerSide) * 10.0f;
        }
        float best = Float.MAX_VALUE;
        int bestPreview = -1;
        int bestPicture = -1;
        for (int i = 0; i < previewSizes.size(); i++) {
            for (int j = 0; j < pictureSizes.size(); j++) {
                Camera.Size preview = (Camera.Size) previewSizes.get(i);
                Camera.Size picture = (Camera.Size) pictureSizes.get(j);
                float weight = previewWeights[i] + pictureWeights[j];
                if (weight > best) {
                    continue;
                }
                weight += Math.abs((float) preview.width / preview.height - (float) picture.width / picture.height) * 10000.0f;
                if (weight < best) {
                    best = weight;
                    bestPreview = i;
                    bestPicture = j;
                }
            }
        }
        if (bestPreview == -1) {
            return null;
        }
        return new SizePair((Camera.Size) previewSizes.get(bestPreview), (Camera.Size) pictureSizes.get(bestPicture));
    }
}
