/*
 * Shows a live camera preview in a SurfaceView and resizes the view so the chosen preview size
 * keeps its aspect ratio inside a RelativeLayout parent. Surface callbacks drive the flow:
 * surfaceCreated attaches the camera to the holder, and surfaceChanged stops the preview, asks
 * sizes.PreviewSizeCalculator for a preview and picture size, and resizes the view through
 * layoutPreview. A resize brings a second surfaceChanged, and the layoutDone flag makes that pass
 * skip the calculation, write the sizes into the camera parameters and start the preview.
 * parentWidth and parentHeight, captured on the first measure, are used to centre the view and
 * report its rectangle to a listener.
 */
package jp.veltevo.nengacore.view;

import unnamed.AppLog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.List;

/**
 * カメラプレビューを表示するSurfaceView.<BR>
 * <BR>
 * プレビューのサイズを設定する場合、<BR>
 * {@link PreviewSizeChangedListener}を導入すると便利.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * レイアウトを、どのように配置するか.
     */
    public static enum LayoutMode {
        /**
         * 親ビューのサイズに合わせて配置する.
         */
        FIT_TO_PARENT,
        /**
         * 子ビューのアスペクト比を保つため、余白を無くすように配置する.
         */
        NO_BLANK,
    }

    /**
     * プレビューサイズが変更された（変更された言うよりは確定された、と言う感じ: つまり、レイアウトが確定されたとき）イベントを受け取る.<BR>
     * <BR>
     * プレビューサイズ変更時、これを使って合わせて他のViewの大きさなどを変更すると便利.
     */
    public interface PreviewSizeChangedListener {
        /**
         * Receives the view's bounds in the parent's coordinates, built from the new margins and
         * size; layoutPreview calls it only when the size changed and parentWidth has already been
         * captured.
         */
        public void onPreviewSizeChanged(Rect previewRect);
    }

    private Camera camera;
    /**
     * Chosen in surfaceChanged and recomputed in setCamera; stays null until the first
     * surfaceChanged, which keeps applyCameraParameters from doing anything before then.
     */
    private Camera.Size previewSize;
    private Camera.Size pictureSize;
    /**
     * Both lists stay null when the constructor gets no camera, until setCamera supplies one.
     */
    private List supportedPreviewSizes;
    private List supportedPictureSizes;

    /**
     * -1 until the first onMeasure; layoutPreview centres the view and notifies the listener only
     * after that.
     */
    private int parentWidth  = -1;
    private int parentHeight = -1;
    private PreviewSizeChangedListener sizeChangedListener;

    /**
     * The constructor sets FIT_TO_PARENT; layoutPreview treats every other value, null included,
     * the NO_BLANK way.
     */
    private LayoutMode layoutMode = null;

    /** 再配置を要求済みか否か.
     * trueの間は、次のsurfaceChangedでサイズの再計算を行わず、パラメータを設定してプレビューを開始する.
     */
    protected boolean layoutDone = false;


    @SuppressWarnings("unchecked")
    public CameraPreview(Context context, Camera camera) {
        super(context);

        // Install a SurfaceHolder.Callback so we get notified when the underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);

        this.camera = camera;
        layoutMode = LayoutMode.FIT_TO_PARENT;

        if (camera != null) {
            Camera.Parameters cameraParams = camera.getParameters();

            supportedPreviewSizes = cameraParams.getSupportedPreviewSizes();
            supportedPictureSizes = cameraParams.getSupportedPictureSizes();
        }
    }

    /**
     * カメラのサイズと、カメラの向きを元に, Viewをカメラのアスペクト比を保つようにリサイズする.<BR>
     * @param cameraSize カメラの配置可能な座標サイズ (通常は{@link Camera#getParameters()}の
     * {@link Camera.Parameters#getSupportedPreviewSizes()}から得られた値)
     * @param isPortrait Viewが縦向きならtrue. 横向きならfalse.
     * @return 再配置が行われた場合true.
     */
    protected boolean layoutPreview(Camera.Size cameraSize, boolean isPortrait, int newWidth, int newHeight) {
        // 縦向きの場合は幅と高さが逆になっているので注意 ('縦の座標'をpreviewMaxWidth, '横の座標'をpreviewMaxHeightとする)
        float previewMaxWidth  = (isPortrait) ? cameraSize.width  : cameraSize.height;
        float previewMaxHeight = (isPortrait) ? cameraSize.height : cameraSize.width;

        // Scale factors that would make each camera extent match the surface. Example, portrait,
        // camera 1280x720, surface 1080x1776: ratioByHorizontal = 1776/1280 = 1.3875 and
        // ratioByVertical = 1080/720 = 1.5.
        float ratioByHorizontal = newHeight / previewMaxWidth;
        float ratioByVertical   = newWidth  / previewMaxHeight;

        float layoutRatio;
        // さらに、余分に広いヤツを取るか、狭いヤツを取るかで２種類に分かれる
        //  親ビューののすべてに収めるか、子ビューがなるべく埋まるか、といったところ.
        if (layoutMode == LayoutMode.FIT_TO_PARENT) {
            // 親ビューのすべてに収めるために、より小さい方を選択
            layoutRatio = (ratioByHorizontal < ratioByVertical) ? ratioByHorizontal : ratioByVertical;
        } else {
            // カメラ画像が広めに映るように、より大きい方を選択
            layoutRatio = (ratioByHorizontal < ratioByVertical) ? ratioByVertical : ratioByHorizontal;
        }


        // Requires the parent to be a RelativeLayout, since other LayoutParams types fail this
        // cast; a view with no layout params fails on the first field write below.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Continuing the example, FIT_TO_PARENT takes 1.3875 and gives 1776 high by about 999 wide
        // (the int cast truncates), so the whole image fits; NO_BLANK takes 1.5 and gives 1920 by
        // 1080, taller than the surface.
        int layoutHeight = (int) (previewMaxWidth * layoutRatio);
        int layoutWidth  = (int) (previewMaxHeight * layoutRatio);

        // レイアウトが変化した
        boolean layoutChanged = false;

        // 現在のサイズと異なる場合にのみ再配置を行う
        if (layoutWidth != getWidth() || layoutHeight != getHeight()) {
            // When the view already has the computed size nothing is touched and false comes back,
            // which lets surfaceChanged go straight on to start the preview.
            layoutChanged = true;
            layoutParams.width  = layoutWidth;
            layoutParams.height = layoutHeight;

            // 親ビューのサイズが取得済みの場合
            if (parentWidth != -1) {
                // 親ビューの中央に配置する
                layoutParams.leftMargin = (parentWidth  - layoutWidth)  / 2;
                // Integer halves of the leftover space: with a 1080x1776 parent and a 999x1776
                // layout the margins are 40 and 0; in NO_BLANK the top margin is (1776-1920)/2 =
                // -72, so the overflow is split across both edges.
                layoutParams.topMargin  = (parentHeight - layoutHeight) / 2;

                if (sizeChangedListener != null) {
                    Rect previewRect = new Rect(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.leftMargin + layoutParams.width, layoutParams.topMargin + layoutParams.height);
                    sizeChangedListener.onPreviewSizeChanged(previewRect);
                }
            }

            // Setting the params requests a new layout; the resized surface then arrives in
            // another surfaceChanged, which is why the caller returns early when this method
            // reports true.
            setLayoutParams(layoutParams);
        }

        return layoutChanged;
    }

    /**
     * {@link Camera.Parameters}にプレビューサイズと画像サイズを設定する.
     */
    protected void applyCameraParameters() {
        // Nothing is applied until surfaceChanged has set previewSize and pictureSize.
        if (camera == null || previewSize == null || pictureSize == null) { return; }

        Camera.Parameters cameraParams = camera.getParameters();
        cameraParams.setPreviewSize(previewSize.width, previewSize.height);
        cameraParams.setPictureSize(pictureSize.width, pictureSize.height);
        cameraParams.setPictureFormat(ImageFormat.JPEG);
        cameraParams.setJpegQuality(100);
        // Parameters are fetched, edited and written back as one object, so none of the changes
        // above take effect until this call.
        camera.setParameters(cameraParams);
    }

    public boolean isPortrait() {
        // Square or undefined orientation counts as landscape.
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    public void startCameraPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void stopCameraPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * プレビューが占める、親ビューからの相対的なレクタングルを返す.
     */
    public Rect getPreviewRect() {
        // Reads the bounds of the last completed layout, so right after layoutPreview it can still
        // return the old position until the pending layout pass runs.
        return new Rect(getLeft(), getTop(), getRight(), getBottom());
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 最初の計測時に親ビューのサイズを取得しておく
        if (parentWidth == -1) {
            parentWidth  = MeasureSpec.getSize(widthMeasureSpec);
            parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
    }

    /**
     * カメラを設定し直す.
     */
    @SuppressWarnings("unchecked")
    public void setCamera(Camera camera) {
        if (this.camera != null) {
            // The old camera is stopped but not released here.
            this.camera.stopPreview();
        }

        this.camera = camera;

        if (this.camera != null) {
            Camera.Parameters cameraParams = this.camera.getParameters();
            supportedPreviewSizes = cameraParams.getSupportedPreviewSizes();
            supportedPictureSizes = cameraParams.getSupportedPictureSizes();
            // Sizes are recomputed only if an earlier surfaceChanged already chose them, and this
            // uses the view's width and height in place of surface dimensions; otherwise the next
            // surfaceChanged computes them.
            if (previewSize != null) {
                sizes.PreviewSizeCalculator.SizePair bestSizes = new sizes.PreviewSizeCalculator(1500).calculate(
                        supportedPreviewSizes, supportedPictureSizes, getWidth(), getHeight(), isPortrait());
                previewSize = bestSizes.previewSize;
                pictureSize = bestSizes.pictureSize;
            }
        }

        // 設定のみ行う. サイズ設定は計算が必要
        applyCameraParameters();

        // surfaceCreated attaches the new camera to the existing holder; the preview is not
        // started here, so startCameraPreview or a later surfaceChanged has to follow.
        if (this.camera != null) {
            // 古いサーフェスを元に実行する
            surfaceCreated(mHolder);
        }
    }


    /**
     * プレビューサイズの変更時に呼び出されるインターフェース.
     */
    public void setOnPreviewSizeChangedListener(PreviewSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    /**
     * Set in the constructor and reused by setCamera, which has no holder argument of its own to
     * pass to surfaceCreated.
     */
    private SurfaceHolder mHolder;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) { return; }

        // The preview size cannot change while a preview is running, so the preview is stopped
        // before any parameters are written.
        camera.stopPreview();   // プレビューを停止

        if (!layoutDone) {
            boolean isPortrait = isPortrait();
            sizes.PreviewSizeCalculator sizesCalc = new sizes.PreviewSizeCalculator(1500);

            // Uses the surface dimensions given to this callback, not getWidth and getHeight.
            sizes.PreviewSizeCalculator.SizePair bestSizes = sizesCalc.calculate(
                    supportedPreviewSizes,
                    supportedPictureSizes,
                    width,
                    height,
                    isPortrait
                    );
            previewSize = bestSizes.previewSize;
            pictureSize = bestSizes.pictureSize;

            layoutDone = layoutPreview(previewSize, isPortrait, width, height);
            // レイアウトが変化した場合は、再配置されるので、明示的にapplyCameraParametersとかstartPreviewとかする必要がない
            if (layoutDone) {
                return;
            }
        }

        // カメラのパラメータを設定してプレビューを起動する
        applyCameraParameters();
        // Clearing the flag makes the next surface change compute sizes again.
        layoutDone = false;

        try {
            // A start failure is only logged; the camera stays assigned and the preview stays
            // stopped.
            camera.startPreview();
        } catch (Exception e) {
            AppLog.log("CameraPreview", "Failed to start preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) { return; }

        try {
            // Attaches through the mHolder field rather than the holder argument, so setCamera can
            // call this method directly.
            camera.setPreviewDisplay(mHolder);
        } catch (IOException exception) {
            AppLog.error("CameraPreview", exception.getMessage(), exception);
            // On failure the camera is released and dropped, after which every method here that
            // checks camera for null does nothing.
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Only stops the preview; the camera is neither released nor detached from the holder.
            camera.stopPreview();
        }
    }
}
