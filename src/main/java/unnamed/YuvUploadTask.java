/*
 * Runs against a RenderQueue and updates three parts of its state: the RGBA buffer, the texture id
 * and the image size, calling its size-change hook when the width changes.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

/**
 * Converts a YUV frame to RGBA and uploads it into the owner's texture, creating the texture
 * on first use.
 */
public final class YuvUploadTask implements Runnable {
    public final RenderQueue owner;
    public final byte[] yuv;
    public final int width;
    public final int height;

    @Override
    public final void run() {
        GPUImageNativeLibrary.YUVtoRBGA(yuv, width, height, owner.glRgbBuffer.array());
        int textureId = owner.glTextureId;
        int[] textures = new int[1];
        // An id of -1 means no texture yet: one is generated, given its filter and wrap parameters
        // and allocated with the whole frame; later frames overwrite the existing texture in place
        // with glTexSubImage2D.
        if (textureId == -1) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(3553, textures[0]);
            GLES20.glTexParameterf(3553, 10240, 9729F);
            GLES20.glTexParameterf(3553, 10241, 9729F);
            GLES20.glTexParameterf(3553, 10242, 33071F);
            GLES20.glTexParameterf(3553, 10243, 33071F);
            GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, owner.glRgbBuffer);
        } else {
            GLES20.glBindTexture(3553, textureId);
            GLES20.glTexSubImage2D(3553, 0, 0, 0, width, height, 6408, 5121, owner.glRgbBuffer);
            textures[0] = textureId;
        }
        owner.glTextureId = textures[0];
        // Only the width is compared, so a frame with the same width but a new height leaves
        // imageHeight unchanged and skips onImageSizeChanged.
        if (owner.imageWidth != width) {
            owner.imageWidth = width;
            owner.imageHeight = height;
            owner.onImageSizeChanged();
        }
    }

    public YuvUploadTask(RenderQueue renderqueue, byte[] yuv, int width, int height) {
        owner = renderqueue;
        this.yuv = yuv;
        this.width = width;
        this.height = height;
    }
}
