/*
 * Holds everything that makes up one design: a template, embedded photos keyed by placeholder id,
 * an ordered list of text, stamp and handprint elements, and the directory for its files. A photo
 * either goes straight into a placeholder or waits as the single pending image until
 * promotePendingEmbedImage moves it into one. Replaced, removed and superseded photos are deleted
 * along the way. The create methods give an element a unique time-based id and a centered position
 * but do not add it; addDesignElement does that. getBitmap composites photos, template artwork and
 * elements, and the save methods write that image or a given bitmap as JPEG files in the
 * directory.
 */
package jp.veltevo.nengacore.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnimatableElement;
import unnamed.Logger3;
import unnamed.ErrorLogger;

/**
 * ドキュメントのモデルクラスです。ドキュメントは、テンプレートやドキュメント中の画像、テキスト、スタンプなど
 * 作品を構成するデータをまとめたものです。
 */
public class Document implements Serializable {

    // ファイル名定義
    /** ドキュメントのプリントデータのファイル名 */
    private static final String DESIGN_PRINT_FILENAME = "print.image";

    /** ドキュメントのサムネイルのファイル名 */
    private static final String DESIGN_THUMBNAIL_FILENAME = "thumbnail.image";

    private static final long serialVersionUID = 1L;

    /**
     * Fixed at construction, whereas the directory can later change through moveDocumentDir.
     */
    private final long mId;

    /**
     * -1 marks an unset value, which hasDesignId checks for.
     */
    private long mDesignId;

    private long mLastModified;

    /** ドキュメントファイルの配置場所 */
    private File mDocumentDir;

    /**
     * Must be set before any create method or getBitmap is called, since each of them reads the
     * template's size or defaults.
     */
    private Template mTemplate;

    /**
     * 繋ぎ込み画像編集操作において一時的に保持する画像です。編集内容を適用するまでは pending 状態で保持します。
     */
    private EmbedImage mPendingEmbedImage = null;

    /** ドキュメント内の埋め込み画像の EmbedImage */
    private final Map<Long, EmbedImage> mEmbedImages;

    /**
     * {@link TextArea} or {@link EmbedStamp} or {@link EmbedHandPrint}
     */
    private final List<AnimatableElement> mDesignElements;

    /**
     * -1 until it is set; getBitmap only tests whether it equals 1.
     */
    private int mPaperType = -1;

    private int mPrice = 0;

    /**
     * Template, paper type and price are not known here and are supplied later through setters.
     */
    public Document(long id, File documentDir) {
        this.mId = id;
        this.mDocumentDir = documentDir;
        this.mEmbedImages = new HashMap<Long, EmbedImage>();
        this.mDesignElements = new ArrayList<AnimatableElement>();
        this.mDesignId = -1L; // デザイン ID 未設定の場合は -1
    }

    /**
     * Keeps at most one pending image, and passing null simply deletes the current one.
     */
    private void setPendingEmbedImage(EmbedImage embedImage) {

        // 既に pending な画像がある場合は削除しておく
        if (mPendingEmbedImage != null) {
            mPendingEmbedImage.delete();
        }

        mPendingEmbedImage = embedImage;
    }

    /**
     * Appends without checking for duplicate ids or instances. List order is drawing order in
     * getBitmap, so a later element is drawn on top of earlier ones.
     */
    public void addDesignElement(AnimatableElement element) {
        mDesignElements.add(element);
    }

    /**
     * Any image already stored for this placeholder is deleted by setEmbedImage.
     */
    public EmbedImage addEmbedImageFromExternalFile(long placeholderId, File externalFile)
            throws IOException {
        final EmbedImage embedImage = EmbedImage.createFromExternalFile(this, externalFile);
        setEmbedImage(placeholderId, embedImage);
        return embedImage;
    }

    public EmbedImage addEmbedImageFromInputStream(long placeholderId, InputStream inputStream)
            throws IOException {
        final EmbedImage embedImage = EmbedImage.createFromInputStream(this, inputStream);
        setEmbedImage(placeholderId, embedImage);
        return embedImage;
    }

    public void clearPendingEmbedImage() {
        setPendingEmbedImage(null);
    }

    /**
     * The id is checked only against elements already in the list, and the new handprint itself is
     * not added to the list.
     */
    public EmbedHandPrint createEmbedHandPrint(HandPrint handPrint) {
        final EmbedHandPrint embedHandPrint = new EmbedHandPrint();
        long id = System.currentTimeMillis();
        // Probing starts at the current time in milliseconds; if 1000 is taken it tries 1001, then
        // 1002, until it finds a free id.
        while (getDesignElementById(id) != null) {
            id += 1; // 最悪1msずつインクリメントして重複チェックする
        }
        embedHandPrint.setId(id);
        embedHandPrint.setHandPrint(handPrint);
        // 手形の初期状態では位置を中央に、サイズをそのままの大きさに設定する。
        embedHandPrint.setCenterX(mTemplate.getWidth() / 2);
        // Integer division, so a template 1181 pixels wide gives a center x of 590.
        embedHandPrint.setCenterY(mTemplate.getHeight() / 2);
        embedHandPrint.setScale(1.0f);
        return embedHandPrint;
    }

    /**
     * Uses the same id probing and centering as createEmbedHandPrint, and the stamp is likewise
     * left out of the list.
     */
    public EmbedStamp createEmbedStamp(Stamp stamp) {
        final EmbedStamp embedStamp = new EmbedStamp();
        long id = System.currentTimeMillis();
        while (getDesignElementById(id) != null) {
            id += 1; // 最悪1msずつインクリメントして重複チェックする
        }
        embedStamp.setId(id);
        embedStamp.setStamp(stamp);
        // スタンプの初期状態では位置を中央に、サイズをそのままの大きさに設定する。
        embedStamp.setCenterX(mTemplate.getWidth() / 2);
        embedStamp.setCenterY(mTemplate.getHeight() / 2);
        embedStamp.setScale(1.0f);
        return embedStamp;
    }

    /**
     * The text area is also not added. Besides an id and a center, it takes the current directory
     * and the template's default text settings, while direction is always set to 1.
     */
    public TextArea createTextArea() {
        final TextArea textArea = new TextArea();
        long id = System.currentTimeMillis();
        while (getDesignElementById(id) != null) {
            id += 1; // 最悪1msずつインクリメントして重複チェックする
        }
        textArea.setId(id);
        textArea.setDocumentDir(getDocumentDir());
        // 文字列の初期状態では位置を中央に設定する。
        textArea.setCenterX(mTemplate.getWidth() / 2);
        textArea.setCenterY(mTemplate.getHeight() / 2);
        // 文字列の初期状態として Template に設定されているデフォルト値を利用する
        final Template template = getTemplate();
        textArea.setTextSize(template.getDefaultTextSize());
        textArea.setDirection(1);
        textArea.setFontFace(template.getDefaultFontFace());
        textArea.setTextColorId(template.getDefaultTextColorId());
        textArea.setTextAlignment(template.getDefaultTextAlignment());
        return textArea;
    }

    /**
     * ドキュメントとバックグラウンドイメージ、繋ぎ込み画像を合成した Bitmap を作成します。
     *
     * @param context ドキュメントの各要素を生成する Bitmap を作成する際に使用する {@link Context}
     * @return 合成した Bitmap
     */
    public Bitmap getBitmap(Context context) {

        // The canvas matches the template size, so all placeholder, element and printable-rect
        // coordinates are template pixels.
        final Bitmap documentBitmap = Bitmap.createBitmap(mTemplate.getWidth(), //
                mTemplate.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(documentBitmap);

        // 背景を白一色で塗りつぶす
        final Paint fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, mTemplate.getWidth(), mTemplate.getHeight(), fillPaint);

        // 繋ぎ込み画像を描画
        for (final ImagePlaceholder placeholder : mTemplate.getImagePlaceholders()) {
            // An empty placeholder is skipped, but a placeholder whose image gives no bitmap stops
            // the whole render with null.
            final EmbedImage embedImage = getEmbedImage(placeholder.getId());
            if (embedImage == null) {
                continue;
            }
            final Bitmap adjustedImageBitmap = embedImage.getAdjustedImageBitmap();
            if (adjustedImageBitmap == null) {
                ErrorLogger.i("EmbedImage.getAdjustedImageBitmap() returns null");
                return null;
            }
            // Each photo is drawn unscaled at its placeholder's top-left and before the template,
            // so the template image lies on top of the photos.
            canvas.drawBitmap(adjustedImageBitmap, placeholder.getLeft(), placeholder.getTop(),
                    null);
            // This method treats each adjusted bitmap as its own and recycles it right after
            // drawing.
            adjustedImageBitmap.recycle();
        }

        // テンプレートの背景を描画
        final Bitmap templateBitmap = mTemplate.getTemplateImage(context.getResources());
        // A missing template image also stops the render with null, which saveAsImageFile turns
        // into an IOException.
        if (templateBitmap == null) {
            ErrorLogger.i("Template.getTemplateImage() returns null");
            return null;
        }
        canvas.drawBitmap(templateBitmap, 0, 0, null);
        templateBitmap.recycle();

        // 手形やスタンプを描画する範囲を決める
        final Rect printableRect;
        // Only stamps and handprints are clipped to this rect; text areas are drawn without a
        // clip.
        if (getPaperType() == 1) {
            // 用紙タイプが 1 の場合、紙全体の範囲へ手形やスタンプを描画する
            printableRect = new Rect(0, 0, mTemplate.getWidth(), mTemplate.getHeight());
        } else {
            // それ以外はプリント可能なサイズへの領域へ手形やスタンプを描画する
            printableRect = mTemplate.getPrintableRect();
        }

        // 画像の補間に使用
        final Paint elementLayerPaint = new Paint();
        // Filtering smooths element bitmaps when they are scaled or rotated.
        elementLayerPaint.setFilterBitmap(true);

        // Elements are drawn in list order, and an element of any other type is ignored.
        for (final AnimatableElement element : mDesignElements) {
            if (element instanceof TextArea) {
                final TextArea textArea = (TextArea) element;
                final Bitmap textAreaBitmap = textArea.createBitmap(context);
                // テキストの文字列と変形のパラメータからテキストのBitmapを作成して、その場でupOffsetを計算して描画
                // その後createBitmap()したBitmap変数はrecycle()して破棄する
                final Matrix matrix = new Matrix();
                // The offset is the rotated vector from the bitmap's center to its top-left. For a
                // 200x100 bitmap at 90 degrees, (-100,-50) maps to (50,-100). Translating to the
                // center plus that offset and then rotating the canvas puts the bitmap's middle
                // exactly at (centerX, centerY).
                matrix.postRotate(textArea.getRotation());
                final float[] upOffset = new float[] { //
                        textAreaBitmap.getWidth() / -2.0f, //
                        textAreaBitmap.getHeight() / -2.0f //
                };
                matrix.mapPoints(upOffset);
                canvas.save();
                canvas.translate(textArea.getCenterX() + upOffset[0], textArea.getCenterY()
                        + upOffset[1]);
                canvas.rotate(textArea.getRotation());
                canvas.drawBitmap(textAreaBitmap, 0, 0, elementLayerPaint);
                textAreaBitmap.recycle();
                canvas.restore();
            } else if (element instanceof EmbedStamp) {
                final EmbedStamp embedStamp = (EmbedStamp) element;
                final Bitmap stampBitmap = embedStamp.getStamp().getStampBitmap(
                        context.getResources());
                final Rect srcRect = new Rect(0, 0, stampBitmap.getWidth(), stampBitmap.getHeight());
                final RectF dstRect = new RectF(srcRect);
                final Matrix matrix = new Matrix();
                // mapRect runs before postRotate, so dstRect is only scaled; a 100x80 stamp at
                // scale 1.5 gives (0,0)-(150,120). Rotation is applied later by the canvas.
                matrix.setScale(embedStamp.getScale(), embedStamp.getScale());
                matrix.mapRect(dstRect);
                matrix.postRotate(embedStamp.getRotation());
                final float[] upOffset = new float[] { //
                        stampBitmap.getWidth() / -2.0f, //
                        stampBitmap.getHeight() / -2.0f //
                };
                // The offset passes through both scale and rotation, so (-50,-40) first becomes
                // (-75,-60) and is then rotated, which keeps the scaled center on the stamp's
                // center point.
                matrix.mapPoints(upOffset);
                canvas.save();
                // The clip is set before translate and rotate, so it bounds the stamp in template
                // pixels, and restore removes it before the next element.
                canvas.clipRect(printableRect);
                canvas.translate(embedStamp.getCenterX() + upOffset[0], embedStamp.getCenterY()
                        + upOffset[1]);
                canvas.rotate(embedStamp.getRotation());
                canvas.drawBitmap(stampBitmap, srcRect, dstRect, elementLayerPaint);
                // Each bitmap returned by getStampBitmap is recycled after a single draw.
                stampBitmap.recycle();
                canvas.restore();
            } else if (element instanceof EmbedHandPrint) {
                // Repeats the stamp branch's scale, offset, clip, draw and recycle steps, using
                // the handprint's bitmap and transform.
                final EmbedHandPrint embedHandPrint = (EmbedHandPrint) element;
                final Bitmap handPrintBitmap = embedHandPrint.getHandPrint().getHandPrintBitmap(
                        context.getResources());
                final Rect srcRect = new Rect(0, 0, handPrintBitmap.getWidth(), handPrintBitmap
                        .getHeight());
                final RectF dstRect = new RectF(srcRect);
                final Matrix matrix = new Matrix();
                matrix.setScale(embedHandPrint.getScale(), embedHandPrint.getScale());
                matrix.mapRect(dstRect);
                matrix.postRotate(embedHandPrint.getRotation());
                final float[] upOffset = new float[] { //
                        handPrintBitmap.getWidth() / -2.0f, //
                        handPrintBitmap.getHeight() / -2.0f //
                };
                matrix.mapPoints(upOffset);
                canvas.save();
                canvas.clipRect(printableRect);
                canvas.translate(embedHandPrint.getCenterX() + upOffset[0], embedHandPrint
                        .getCenterY()
                        + upOffset[1]);
                canvas.rotate(embedHandPrint.getRotation());
                canvas.drawBitmap(handPrintBitmap, srcRect, dstRect, elementLayerPaint);
                handPrintBitmap.recycle();
                canvas.restore();
            }
        }

        return documentBitmap;
    }

    /**
     * Linear scan that returns the first element with this id, or null; the create methods call it
     * once per probed id.
     */
    public AnimatableElement getDesignElementById(long id) {
        for (final AnimatableElement e : mDesignElements) {
            if (e.getId() == id) {
                return e;
            }
        }
        return null;
    }

    /**
     * デザイン要素のリストを返します。
     *
     * @return デザイン要素の{@link List}<{@link AnimatableElement}>
     */
    public List<AnimatableElement> getDesignElements() {
        // Returns the live list, not a copy, so changes made through it affect rendering and id
        // checks.
        return mDesignElements;
    }

    public long getDesignId() {
        return mDesignId;
    }

    public File getDocumentDir() {
        return mDocumentDir;
    }

    public int getEmbedHandPrintCount() {
        int count = 0;
        for (final AnimatableElement element : mDesignElements) {
            if (element instanceof EmbedHandPrint) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds a new list on each call, so changing that list leaves the document unchanged.
     */
    public List<EmbedHandPrint> getEmbedHandPrints() {
        final List<EmbedHandPrint> embedHandPrints = new ArrayList<EmbedHandPrint>();
        for (final AnimatableElement element : mDesignElements) {
            if (element instanceof EmbedHandPrint) {
                embedHandPrints.add((EmbedHandPrint) element);
            }
        }
        return embedHandPrints;
    }

    public EmbedImage getEmbedImage(long placeholderId) {
        return mEmbedImages.get(placeholderId);
    }

    public int getEmbedStampCount() {
        int count = 0;
        for (final AnimatableElement element : mDesignElements) {
            if (element instanceof EmbedStamp) {
                count++;
            }
        }
        return count;
    }

    public long getId() {
        return mId;
    }

    public long getLastModified() {
        return mLastModified;
    }

    public int getPaperType() {
        return mPaperType;
    }

    public EmbedImage getPendingEmbedImage() {
        return mPendingEmbedImage;
    }

    public int getPrice() {
        return mPrice;
    }

    /**
     * Built from the current directory, so the path follows moveDocumentDir.
     */
    public File getPrintDataPath() {
        return new File(mDocumentDir, DESIGN_PRINT_FILENAME);
    }

    public Template getTemplate() {
        return mTemplate;
    }

    /**
     * Returns the first text area whose placeholder id matches, or null if none does.
     */
    public TextArea getTextAreaByTextPlaceholderId(long textPlacholderId) {
        for (final AnimatableElement designElement : mDesignElements) {
            if (designElement instanceof TextArea) {
                final TextArea textArea = (TextArea) designElement;
                if (textArea.getTextPlaceholderId() == textPlacholderId) {
                    return textArea;
                }
            }
        }
        return null;
    }

    public int getTextAreaCount() {
        int count = 0;
        for (final AnimatableElement element : mDesignElements) {
            if (element instanceof TextArea) {
                count++;
            }
        }
        return count;
    }

    public List<TextArea> getTextAreas() {
        final List<TextArea> textAreas = new ArrayList<TextArea>();
        for (final AnimatableElement element : mDesignElements) {
            if (element instanceof TextArea) {
                textAreas.add((TextArea) element);
            }
        }
        return textAreas;
    }

    public boolean hasDesignId() {
        return mDesignId != -1L;
    }

    /**
     * Returns true for a template that has no image placeholders at all.
     */
    public boolean isFillAllImagePlaceHolders() {
        for (ImagePlaceholder imagePlaceholder : getTemplate().getImagePlaceholders()) {
            if (getEmbedImage(imagePlaceholder.getId()) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the reference changes: no files are moved, and text areas created earlier keep the
     * directory they were given.
     */
    public void moveDocumentDir(File newDocDir) {
        mDocumentDir = newDocDir;
    }

    /**
     * The pending image is stored as it is, and any image already under this placeholder is
     * replaced in the map without being deleted, unlike in setEmbedImage.
     */
    public void promotePendingEmbedImage(long placeholderId) {
        if (mPendingEmbedImage != null) {
            mEmbedImages.put(placeholderId, mPendingEmbedImage);
            mPendingEmbedImage = null;
        } else {
            // With no pending image, the call only logs and changes nothing.
            Logger3.log("Pending embed image is null");
        }
    }

    /**
     * Removes only the first matching occurrence, and nothing is deleted.
     */
    public void removeEmbedHandPrint(EmbedHandPrint embedHandPrint) {
        mDesignElements.remove(embedHandPrint);
    }

    /**
     * Deletes the removed image; a placeholder with no image makes this a no-op.
     */
    public void removeEmbedImage(long placeholderId) {
        final EmbedImage embedImage = mEmbedImages.remove(placeholderId);
        if (embedImage != null) {
            embedImage.delete();
        }
    }

    public void removeEmbedStamp(EmbedStamp embedStamp) {
        mDesignElements.remove(embedStamp);
    }

    public void removeTextArea(TextArea textArea) {
        mDesignElements.remove(textArea);
    }

    /**
     * ドキュメントの画像をファイルに保存します。圧縮形式と圧縮レベルの指定は使われず、常に JPEG、品質 100 で保存します。
     *
     * @param context {@link Context}
     * @param destination 画像を保存するファイル
     * @param compression 画像の圧縮形式（未使用）
     * @param quality 画像の圧縮レベル（未使用）
     * @param isCrop 画像をクロップするかどうか
     * @throws IOException このエクセプションが発生した場合は、指定されたファイルの作成に失敗したことを意味します。
     */
    public void saveAsImageFile(Context context, File destination, // NOPMD
            Bitmap.CompressFormat compression,
            int quality,
            boolean isCrop) throws IOException {
        // A null render becomes an IOException here, so callers have one failure path to handle.
        Bitmap trimmeBitmap = getBitmap(context);
        if (trimmeBitmap == null) {
            throw new IOException("Failed to create document bitmap");
        }
        if (isCrop) {
            // Cuts 60 pixels from every edge, so a 1000x1500 render becomes 880x1380 starting at
            // (60,60). Bitmap.createBitmap throws if either side is 120 pixels or less.
            final Bitmap croppedBitmap = Bitmap.createBitmap(trimmeBitmap, //
                    60, 60, trimmeBitmap.getWidth() - 120, trimmeBitmap.getHeight() - 120);
            trimmeBitmap.recycle();
            trimmeBitmap = croppedBitmap;
        }
        // The stream is closed in finally even if compress or flush throws.
        final FileOutputStream fos = new FileOutputStream(destination);
        try {
            trimmeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * Overwrites the print file in the current directory at JPEG quality 98; the given bitmap is
     * not recycled here.
     */
    public File saveBitmapAsPrintData(Bitmap bitmap) throws IOException { // NOPMD

        final File printDataFile = getPrintDataPath();
        final FileOutputStream fos = new FileOutputStream(printDataFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 98, fos);
        fos.close();
        return printDataFile;
    }

    public File saveBitmapAsThumbnail(Bitmap bitmap) throws IOException {

        // The output size is fixed whatever the source's aspect ratio, so the source is stretched
        // to fit.
        int orientation = getTemplate().getOrientation();

        int thumbnaileWidth = 590;
        int thumbnaileHeight = 874;

        // orientation が 2 の場合は幅と高さを入れ替える
        if (orientation == 2) {
            // Orientation 2 gives 874x590; any other value keeps 590x874.
            thumbnaileWidth = 874;
            thumbnaileHeight = 590;
        }

        final Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, //
                thumbnaileWidth, thumbnaileHeight, true);

        final File thumbnailFile = new File(mDocumentDir, DESIGN_THUMBNAIL_FILENAME);
        final FileOutputStream fos = new FileOutputStream(thumbnailFile);
        // Quality 70 here, against 98 for the print data.
        thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
        fos.close();
        return thumbnailFile;
    }

    public void setDesignId(long designId) {
        this.mDesignId = designId;
    }

    /**
     * When a placeholder already holds an image, the old one is deleted once the new one is
     * stored.
     */
    public void setEmbedImage(long placeHolderId, EmbedImage embededImage) {
        final EmbedImage oldEmbedImage = mEmbedImages.put(placeHolderId, embededImage);
        if (oldEmbedImage != null) {
            oldEmbedImage.delete();
        }
    }

    public void setLastModified(long lastModified) {
        this.mLastModified = lastModified;
    }

    public void setPaperType(int paperType) {
        this.mPaperType = paperType;
    }

    /**
     * Replaces any earlier pending image and deletes it; nothing goes into a placeholder until
     * promotePendingEmbedImage runs.
     */
    public EmbedImage setPendingEmbedImageFromExternalFile(File externalFile) throws IOException {
        final EmbedImage embedImage = EmbedImage.createFromExternalFile(this, externalFile);
        setPendingEmbedImage(embedImage);
        return embedImage;
    }

    public EmbedImage setPendingEmbedImageFromInputStream(InputStream inputStream)
            throws IOException {
        final EmbedImage embedImage = EmbedImage.createFromInputStream(this, inputStream);
        setPendingEmbedImage(embedImage);
        return embedImage;
    }

    public void setPrice(int price) {
        this.mPrice = price;
    }

    /**
     * Elements that already exist keep their positions; changing the template neither re-centers
     * them nor checks placeholders.
     */
    public void setTemplate(Template template) {
        this.mTemplate = template;
    }

}
