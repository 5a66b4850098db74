/*
 * Shows a camera preview on a SurfaceView and resizes the view to match the camera's aspect ratio.
 * When the surface changes, surfaceChanged scores every pairing of supported preview and picture
 * sizes and stores the winning pair in previewSize and pictureSize. It then resizes the view
 * through its layout params, centered in the area first measured by onMeasure. That resize causes
 * another surfaceChanged, and layoutPending makes this second pass skip size selection, push the
 * stored sizes to the camera with applyCameraParameters and start the preview.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.List;

import jp.dradetro.designkit.app.activity.BaseActivity;
import jp.veltevo.nengacore.view.CameraPreview.LayoutMode;
import jp.veltevo.nengacore.view.CameraPreview.PreviewSizeChangedListener;
import jp.dradetro.designkit.app.activity.BaseActivity;

public final class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Set together with previewSize in surfaceChanged and null until the first sizing pass.
     */
    public Camera.Size pictureSize;
    public final LayoutMode layoutMode;
    public final SurfaceHolder surfaceHolder;
    public List supportedPreviewSizes;
    /**
     * True between the pass that changes the layout params and the next surfaceChanged, which then
     * starts the preview without choosing sizes again.
     */
    public boolean layoutPending;
    public Camera.Size previewSize;
    /**
     * First width seen by onMeasure, or -1 until then; used with measuredHeight as the area the
     * resized view is centered in.
     */
    public int measuredWidth;
    public Camera camera;
    public List supportedPictureSizes;
    public int measuredHeight;
    public PreviewSizeChangedListener previewSizeChangedListener;

    /**
     * Bounds in the parent's coordinates, as of the last layout.
     */
    public Rect getPreviewRect() {
        return new Rect(getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measurement is kept, because later passes run after setLayoutParams has
        // changed this view's own size.
        if(measuredWidth == -1) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
    }

    public void setCamera(Camera camera) {
        // The old camera's preview is stopped before the reference is replaced, but the old camera
        // is not released here.
        if(this.camera != null) {
            this.camera.stopPreview();
        }
        this.camera = camera;
        if(this.camera != null) {
            Camera.Parameters params = this.camera.getParameters();
            supportedPreviewSizes = params.getSupportedPreviewSizes();
            supportedPictureSizes = params.getSupportedPictureSizes();
        }
        // Does nothing until surfaceChanged has chosen previewSize, so a camera set before the
        // first sizing pass keeps its own parameters for now.
        applyCameraParameters();
        if(this.camera != null) {
            // Called directly so the new camera is bound to the existing holder without waiting
            // for a surface callback.
            surfaceCreated(surfaceHolder);
        }
    }

    public void setOnPreviewSizeChangedListener(PreviewSizeChangedListener listener) {
        previewSizeChangedListener = listener;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        float scale;
        RelativeLayout.LayoutParams params;
        if(camera != null) {
            // The preview stays stopped for the rest of this pass and restarts only on a pass that
            // does not change the layout.
            camera.stopPreview();
            if(!layoutPending) {
                boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                int targetWidth;
                int targetHeight;
                // targetHeight is the surface side compared with a camera size's width: the
                // surface height in portrait, the surface width in landscape.
                if(portrait) {
                    targetWidth = width;
                    targetHeight = height;
                }
                else {
                    targetHeight = width;
                    targetWidth = height;
                }
                List previewSizes = supportedPreviewSizes;
                float[] previewWeights = new float[previewSizes.size()];
                List pictureSizes = supportedPictureSizes;
                float[] pictureWeights = new float[pictureSizes.size()];
                // Lower weight means a preview size closer to the surface in aspect ratio and dimensions.
                for(int i = 0; i < previewSizes.size(); i++) {
                    previewWeights[i] = 0.0f;
                    Camera.Size size = (Camera.Size) previewSizes.get(i);
                    // Aspect mismatch costs 1000 per unit of ratio; a portrait 1080x1920 surface
                    // gives a target ratio of 1.777, so 1920x1080 adds 0 while 1440x1080 (1.333)
                    // adds about 444.
                    previewWeights[i] += Math.abs((float) ((float) size.width / (float) size.height) - (float) ((float) targetHeight / (float) targetWidth)) * 1000.0f;
                    // A tenth of the summed pixel distance is added: 1280x720 against 1920 by 1080
                    // adds (640 + 360) / 10 = 100.
                    previewWeights[i] += (float) ((Math.abs(size.width - targetHeight) + Math.abs(size.height - targetWidth)) / 10.0f);
                }
                // Picture sizes are weighted by how far their longer side is from 1500 pixels.
                for(int i = 0; i < pictureSizes.size(); i++) {
                    pictureWeights[i] = 0.0f;
                    Camera.Size size = (Camera.Size) pictureSizes.get(i);
                    int largerSide = Math.max(size.width, size.height);
                    // Sizes below the target cost ten per pixel and larger ones a tenth per pixel,
                    // so 4000x3000 scores 250 and 1280x960 scores 2200, favoring larger pictures.
                    if(1500 < largerSide) {
                        pictureWeights[i] += (largerSide - 1500) / 10.0f;
                    }
                    else {
                        pictureWeights[i] += (1500 - largerSide) * 10.0f;
                    }
                }
                // Starts at Float.MAX_VALUE so any finite score beats it; both indices stay -1
                // when either list is empty.
                float previewWeight = 3.40282347E+38f;
                int previewWeight2 = -1;
                int pictureWeight = -1;
                for(int i = 0; i < previewSizes.size(); i++) {
                    for(int j = 0; j < pictureSizes.size(); j++) {
                        Camera.Size ps = (Camera.Size) previewSizes.get(i);
                        Camera.Size pictureSize = (Camera.Size) pictureSizes.get(j);
                        float weightSum = previewWeights[i] + pictureWeights[j];
                        // The base score is checked first, and only then is the pair's aspect
                        // mismatch added at 10000 per unit, with the total required to beat the
                        // best strictly. A 1.777 preview with a 1.333 picture adds about 4444.
                        // Ties keep the earlier pair.
                        if((weightSum <= previewWeight) && ((((weightSum += Math.abs(
                                (float) ((float) ps.width / (float) ps.height) - (float) ((float) pictureSize.width / (float) pictureSize.height)) * 10000.0f) < previewWeight)))) {
                            previewWeight2 = i;
                            pictureWeight = j;
                            previewWeight = weightSum;
                        }
                    }
                }
                Pair result = null;
                if(previewWeight2 != -1) {
                    result = new Pair(previewSizes.get(previewWeight2), pictureSizes.get(pictureWeight));
                }
                Camera.Size specSize = (Camera.Size) result.first;
                this.previewSize = specSize;
                this.pictureSize = (Camera.Size) result.second;
                float alongHeight;
                float alongWidth;
                // Camera sizes are compared in landscape, so in portrait the size's width runs
                // along the view's height.
                if(portrait) {
                    alongHeight = specSize.width;
                    alongWidth = specSize.height;
                }
                else {
                    alongHeight = specSize.height;
                    alongWidth = specSize.width;
                }
                // Factors that would stretch the preview to the surface's full height and full
                // width.
                float heightFactor = height / alongHeight;
                float widthFactor = width / alongWidth;
                scale = heightFactor;
                // FIT_TO_PARENT takes the smaller factor so the whole preview fits, and any other
                // mode takes the larger one to fill. Portrait 1080x1920 with 1440x1080 gives
                // factors 1.333 and 1.0, so FIT yields a 1080x1440 view.
                if(layoutMode == LayoutMode.FIT_TO_PARENT ? !(heightFactor < widthFactor) : heightFactor < widthFactor) {
                    scale = widthFactor;
                }
                // The cast requires the parent to give this view RelativeLayout.LayoutParams.
                params = (RelativeLayout.LayoutParams) getLayoutParams();
                int layoutHeight = (int) (alongHeight * scale);
                int layoutWidth = (int) (alongWidth * scale);
                boolean needsLayout = false;
                // If the computed size already matches, no relayout is needed and this same pass
                // goes on to start the preview.
                if((layoutWidth != getWidth()) || (layoutHeight != getHeight())) {
                    params.width = layoutWidth;
                    params.height = layoutHeight;
                    // Margins center the view in the first measured area; a 1080x1920 measured
                    // area and a 1080x1440 view give margins 0 and 240.
                    if(measuredWidth != -1) {
                        params.leftMargin = (measuredWidth - layoutWidth) / 2;
                        params.topMargin = (measuredHeight - layoutHeight) / 2;
                        if(previewSizeChangedListener != null) {
                            Rect previewRect = new Rect(params.leftMargin, params.topMargin, params.width + params.leftMargin, params.topMargin + params.height);
                            // The listener gets the preview rect in parent coordinates.
                            previewSizeChangedListener.onPreviewSizeChanged(previewRect);
                        }
                    }
                    // Requests a relayout, whose surface resize brings the next surfaceChanged
                    // that starts the preview.
                    setLayoutParams(params);
                    needsLayout = true;
                }
                layoutPending = needsLayout;
                if(needsLayout) return;
            }
            // Reached on the pass after a resize, or on a pass that needed no resize.
            applyCameraParameters();
            layoutPending = false;
            try {
                camera.startPreview();
                return;
            }
            catch(Exception e) {
                // A failed start is only logged; the camera is kept and layoutPending is already
                // cleared.
                Logger2.logMessage("CameraPreview", "Failed to start preview: " + e.getMessage());
                return;
            }
        }
    }

    public final void applyCameraParameters() {
        // Returns early before the first sizing pass; surfaceChanged sets pictureSize in the same
        // step as previewSize.
        if(camera == null || previewSize == null) return;
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(previewSize.width, previewSize.height);
        params.setPictureSize(pictureSize.width, pictureSize.height);
        params.setPictureFormat(ImageFormat.JPEG);
        // 100 is the highest JPEG quality the camera accepts.
        params.setJpegQuality(100);
        camera.setParameters(params);
    }

    /**
     * The supported size lists are read here and in setCamera, and only when a camera is given.
     */
    public CameraPreviewView(BaseActivity context, Camera camera) {
        super(context);
        // -1 marks that no measurement has been kept yet.
        measuredHeight = -1;
        measuredWidth = -1;
        layoutPending = false;
        surfaceHolder = getHolder();
        // Surface lifecycle callbacks come back to this view's surfaceCreated, surfaceChanged and
        // surfaceDestroyed.
        surfaceHolder.addCallback(this);
        this.camera = camera;
        // This is the only assignment of the final field, so every instance scales with
        // FIT_TO_PARENT.
        layoutMode = LayoutMode.FIT_TO_PARENT;
        if(camera != null) {
            Camera.Parameters params = camera.getParameters();
            supportedPreviewSizes = params.getSupportedPreviewSizes();
            supportedPictureSizes = params.getSupportedPictureSizes();
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only stops the preview; the camera is neither released nor cleared.
        if(camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        if(camera == null) return;
        try {
            // Binds the preview to this view's own holder rather than the argument, matching the
            // call made from setCamera.
            camera.setPreviewDisplay(this.surfaceHolder);
        }
        catch(IOException e) {
            Logger2.logException("CameraPreview", e.getMessage(), e);
            // On failure the camera is released and dropped, so later callbacks and
            // applyCameraParameters return early.
            camera.release();
            camera = null;
        }
    }
}
