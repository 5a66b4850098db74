/*
 * Holds the layout data of one New Year card template: its pixel size, print margins, orientation,
 * image and text placeholders, default stamps, default text styling and where its background image
 * lives. The background image comes from a file if one is set, and otherwise from an asset path.
 * getTemplateImage decodes the whole image. getTemplateImageForMask decodes one region, keeps only
 * its alpha, tints that alpha with a single color and scales it to a requested size. The
 * placeholder and stamp lists are handed out as the live instances, so callers that add or read
 * items share them with the template.
 */
package jp.veltevo.nengacore.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;

/**
 * 年賀状テンプレートを表すモデルクラス。
 * 
 */
public class Template implements Serializable {

    /**
     * Fixed version for Java serialization of this Serializable model, so stored instances keep
     * matching while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private static final String TAG = "Template";
    
    /**
     * Values stored in mOrientation. A new template starts as PORTRAIT.
     */
    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE = 2;

    private long mId;

    /**
     * 背景画像ファイル
     */
    private File mTemplateImageFile = null;
    
    /**
     * アセットフォルダ内背景画像パス
     */
    private String mAssetTemplateImagePath = null;

    /**
     * 幅（px）
     */
    private int mWidth;

    /**
     * 高さ（px）
     */
    private int mHeight;

    /**
     * 印刷可能領域（左マージン）
     */
    private int mPrintMarginLeft = 0;
    /**
     * 印刷可能領域（上マージン）
     */
    private int mPrintMarginTop = 0;
    /**
     * 印刷可能領域（右マージン）
     */
    private int mPrintMarginRight = 0;
    /**
     * 印刷可能領域（下マージン）
     */
    private int mPrintMarginBottom = 0;
    
    /**
     * 縦横 1:縦 2:横
     */
    private int mOrientation = PORTRAIT;
    
    /**
     * 画像プレースホルダー
     */
    private List<ImagePlaceholder> mImagePlaceholders = new ArrayList<ImagePlaceholder>();

    /**
     * テキストプレースホルダー
     */
    private List<TextPlaceholder> mTextPlaceholders = new ArrayList<TextPlaceholder>();
    
    /**
     * デフォルトスタンプ
     */
    private List<DefaultStamp> mDefaultStamps = new ArrayList<DefaultStamp>();
    
    /**
     * デフォルトテキストカラー
     */
    private int mDefaultTextColorId;
    
    /**
     * デフォルトテキストフォントフェイス
     */
    private int mDefaultFontFace;
    
    /**
     * デフォルトテキストアライメント
     */
    private int mDefaultTextAlignment;
    
    /**
     * デフォルトテキストサイズ
     */
    private float mDefaultTextSize;
    
    /**
     * テキストカラーオプション
     */
    private List<Integer> mColorIdOptions;

    /**
     * テンプレート用画像ファイルを読み込む
     * 
     * @param resources
     *            Resourcesインスタンス
     * @return テンプレート用画像Bitmap
     */
    public Bitmap getTemplateImage(Resources resources) {
        // The method returns null when neither source is set or when decoding fails.
        Bitmap image = null;
        InputStream is = null;
        
        try {
            // The file takes precedence: the asset path is only read when no file is set.
            if (mTemplateImageFile != null) {
                // decodeFile returns null instead of throwing, so the loop retries up to three
                // times and stops at the first non-null result.
                for (int i = 0; i < 3 && image == null; i++) {
                    image = BitmapFactory.decodeFile(mTemplateImageFile.getPath());
                }
                
            } else if (mAssetTemplateImagePath != null) {
                try {
                    is = resources.getAssets().open(mAssetTemplateImagePath);
                    // These are default options, so the image decodes at full size in the default
                    // config.
                    BitmapFactory.Options bf = new BitmapFactory.Options();
    
                    image = BitmapFactory.decodeStream(is, null, bf);
                    
                } catch (IOException e) {
                    Logger2.error(TAG, e.getMessage(), e);
                    
                }
            }
            
            // The return value is computed before the finally block closes the asset stream.
            return image;
            
        } finally {
            // InputStreamを閉じる
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger2.error(TAG, e.getMessage(), e);
                }
            }
        }
    }
    
    /**
     * マスク再描画用のテンプレート画像取得。
     * 
     * @param resources Resourcesインスタンス
     * @param bounds テンプレート画像内の境界
     * @param size 描画サイズ
     * @param color 色
     * @return テンプレート用画像Bitmap
     */
    public Bitmap getTemplateImageForMask(Resources resources, Rect bounds, Rect size, int color) {
        Bitmap image = null;
        InputStream is = null;
        BitmapRegionDecoder decoder = null;
        
        // With no image source at all, the method skips decoding and returns null.
        if (mTemplateImageFile != null || mAssetTemplateImagePath != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 keeps the source alpha channel, which is the only part of the image
                // used below.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                
                if (mTemplateImageFile != null) {
                    decoder = BitmapRegionDecoder.newInstance(mTemplateImageFile.getPath(), false);
                } else {
                    is = resources.getAssets().open(mAssetTemplateImagePath);
                    decoder = BitmapRegionDecoder.newInstance(is, false);
                }
                // These checks clamp the caller's Rect in place to the decoder's image size, so
                // the caller sees the clamped bounds afterwards. For example, (-5, 10, 900, 60) on
                // an 800-wide image becomes (0, 10, 800, 60).
                if (bounds.left < 0) {
                    bounds.left = 0;
                }
                if (bounds.top < 0) {
                    bounds.top = 0;
                }
                if (bounds.right > decoder.getWidth()) {
                    bounds.right = decoder.getWidth();
                }
                if (bounds.bottom > decoder.getHeight()) {
                    bounds.bottom = decoder.getHeight();
                }
                Bitmap image2 = decoder.decodeRegion(bounds, options);
                // The fallback reads the whole image, from the file with the same options or
                // through getTemplateImage for an asset, and then crops it to the clamped bounds.
                if (image2 == null) {
                    // 部分デコードに失敗した場合は全体を読み込んで切り出す
                    Bitmap org = mTemplateImageFile != null
                            ? BitmapFactory.decodeFile(mTemplateImageFile.getPath(), options)
                            : getTemplateImage(resources);
                    image2 = Bitmap.createBitmap(org, bounds.left, bounds.top, bounds.width(), bounds.height());
                    // createBitmap can return its source when the crop covers the whole image, so
                    // org is recycled only if it is a separate object.
                    if (image2 != org) {
                        org.recycle();
                    }
                }
                
                // Copying to ALPHA_8 drops the colors and keeps only transparency. Drawing that
                // alpha onto a blank ARGB canvas and then filling with SRC_ATOP paints the given
                // color only where pixels are not transparent. The result is a single-color
                // silhouette of the region.
                Bitmap alpha = image2.copy(Bitmap.Config.ALPHA_8, false);
                image2.recycle();
                image = Bitmap.createBitmap(alpha.getWidth(), alpha.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                canvas.drawBitmap(alpha, 0, 0, null);
                canvas.drawColor(color, PorterDuff.Mode.SRC_ATOP);
                alpha.recycle();
                
                // The result is only scaled when the region is not wider than the target. Bounds
                // 100x50 with size 200x100 become a 200x100 bitmap. Bounds 300 wide with size 200
                // are returned at 300 wide, unscaled.
                if (bounds.width() > size.width()) {
                    return image;
                }
                
                // createScaledBitmap may return the same instance when no resizing is needed,
                // hence the identity check before recycling.
                Bitmap dst = Bitmap.createScaledBitmap(image, size.width(), size.height(), true);
                if (image != dst) {
                    image.recycle();
                }
                return dst;
                
            } catch (IOException e) {
                // An IOException from opening the file, the asset or the decoder is logged, and
                // control falls through to return null.
                Logger2.error(TAG, e.getMessage(), e);
                
            } finally {
                // The finally block runs on both the return paths and the error path, releasing
                // the native decoder and closing the asset stream.
                if (decoder != null) {
                    decoder.recycle();
                }
                // InputStreamを閉じる
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Logger2.error(TAG, e.getMessage(), e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * テンプレート用画像ファイルを取得する
     * 
     * @return テンプレート用画像ファイル
     */
    public File getTemplateImageFile() {
        return mTemplateImageFile;
    }

    /**
     * テンプレート用アセット画像パス
     * 
     * @param path パス
     */
    public void setAssetTemplateImagePath(String path) {
        mAssetTemplateImagePath = path;
    }

    /**
     * テンプレート用アセット画像パスを取得する
     * 
     * @return テンプレート用アセット画像パス
     */
    public String getAssetTemplateImagePath() {
        return mAssetTemplateImagePath;
    }

    /**
     * テンプレート用画像ファイルを設定する
     * 
     * @param templateImage
     *            テンプレート用画像ファイル
     */
    public void setTemplateImageFile(File templateImage) {
        // Setting a non-null file makes both image loaders ignore any asset path.
        mTemplateImageFile = templateImage;
    }

    /**
     * IDを取得する
     * 
     * @return ID
     */
    public long getId() {
        return mId;
    }

    /**
     * IDを設定する
     * 
     * @param id
     *            ID
     */
    public void setId(long id) {
        mId = id;
    }

    /**
     * 画像プレースホルダーを追加する
     * 
     * @param ph
     *            画像プレースホルダー
     */
    public void addImagePlaceholder(ImagePlaceholder ph) {
        mImagePlaceholders.add(ph);
    }

    /**
     * 画像プレースホルダーをIDで検索する
     * 
     * @param id
     *            ID
     * @return 画像プレースホルダー
     */
    public ImagePlaceholder getImagePlaceholder(long id) {
        // This is a linear search that returns the first placeholder whose ID matches, or null if
        // none does.
        for (ImagePlaceholder ph : mImagePlaceholders) {
            if (ph.getId() == id) {
                return ph;
            }
        }
        return null;
    }

    /**
     * 画像プレースホルダーを取得する
     * 
     * @return 画像プレースホルダー
     */
    public List<ImagePlaceholder> getImagePlaceholders() {
        // Returns the live list, so changes a caller makes alter this template.
        return mImagePlaceholders;
    }

    /**
     * 画像プレースホルダーが存在するかを確認する
     * 
     * @return 存在する場合 true、存在しない場合 false
     */
    public boolean hasImagePlaceholders() {
        // This is true when at least one placeholder has been added through addImagePlaceholder or
        // through the returned list.
        return mImagePlaceholders.size() > 0;
    }

    /**
     * テンプレートの幅を設定する
     * 
     * @param width
     *            幅（px）
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    /**
     * テンプレートの幅を取得する
     * 
     * @return 幅（px）
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * テンプレートの高さを設定する
     * 
     * @param height
     *            高さ（px）
     */
    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * テンプレートの高さを取得する
     * 
     * @return 高さ（px）
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * テキストプレースホルダーを追加する
     * 
     * @param ph
     *            テキストプレースホルダー
     */
    public void addTextPlaceholder(TextPlaceholder ph) {
        mTextPlaceholders.add(ph);
    }

    /**
     * テキストプレースホルダーをIDで検索する
     * 
     * @param id
     *            ID
     * @return テキストプレースホルダー
     */
    public TextPlaceholder getTextPlaceholder(long id) {
        // This is a linear search that returns the first text placeholder with a matching ID, or
        // null if none matches.
        for (TextPlaceholder ph : mTextPlaceholders) {
            if (ph.getId() == id) {
                return ph;
            }
        }
        return null;
    }

    /**
     * テキストプレースホルダーを取得する
     * 
     * @return テキストプレースホルダー
     */
    public List<TextPlaceholder> getTextPlaceholders() {
        // Returns the live list rather than a copy.
        return mTextPlaceholders;
    }

    /**
     * 印刷可能領域を設定する
     * @param left 左マージン
     * @param top 上マージン
     * @param right 右マージン
     * @param bottom 下マージン
     */
    public void setPrintMargin(int left, int top, int right, int bottom) {
        // The margins are measured inward from each edge, in the same pixel units as width and
        // height.
        mPrintMarginLeft = left;
        mPrintMarginTop = top;
        mPrintMarginRight = right;
        mPrintMarginBottom = bottom;
    }
    
    /**
     * 印刷可能領域の左マージンを取得する
     * @return 左マージン
     */
    public int getPrintMarginLeft() {
        return mPrintMarginLeft;
    }

    /**
     * 印刷可能領域の上マージンを取得する
     * @return 上マージン
     */
    public int getPrintMarginTop() {
        return mPrintMarginTop;
    }
    
    /**
     * 印刷可能領域の右マージンを取得する
     * @return 右マージン
     */
    public int getPrintMarginRight() {
        return mPrintMarginRight;
    }

    /**
     * 印刷可能領域の下マージンを取得する
     * @return 下マージン
     */
    public int getPrintMarginBottom() {
        return mPrintMarginBottom;
    }
    
    /**
     * 印刷可能領域を取得する
     * @return 印刷可能領域の矩形
     */
    public Rect getPrintableRect() {
        // The right and bottom edges are width or height minus their margins. For example, width
        // 1000, height 1480 and margins 10, 20, 30, 40 give Rect(10, 20, 970, 1440). The result is
        // built fresh on each call from the current fields.
        Rect r = new Rect(mPrintMarginLeft, mPrintMarginTop, 
                mWidth - mPrintMarginRight, mHeight - mPrintMarginBottom);
        return r;
    }

    /**
     * 縦横を取得する。
     * @return 縦横
     */
    public int getOrientation() {
        return mOrientation;
    }

    /**
     * 縦横を設定する。
     * @param orientation 縦横
     */
    public void setOrientation(int orientation) {
        // Expected values are PORTRAIT or LANDSCAPE, but any int is stored as given.
        mOrientation = orientation;
    }

    /**
     * デフォルトテキスト色を設定する。
     * @param colorId テキスト色ID
     */
    public void setDefaultTextColorId(int colorId) {
        mDefaultTextColorId = colorId;
    }
    
    /**
     * デフォルトテキスト色を取得する。
     * @return テキスト色ID
     */
    public int getDefaultTextColorId() {
        return mDefaultTextColorId;
    }

    /**
     * デフォルトフォントフェイスを設定する。
     * @param fontFace フォントフェイス
     */
    public void setDefaultFontFace(int fontFace) {
        mDefaultFontFace = fontFace;
    }

    /**
     * 　デフォルトフォントフェイスを取得する。
     * @return フォントフェイス
     */
    public int getDefaultFontFace() {
        return mDefaultFontFace;
    }
    
    /**
     * デフォルトスタンプを追加する。
     * @param stamp デフォルトスタンプ
     */
    public void addDefaultStamp(DefaultStamp stamp) {
        mDefaultStamps.add(stamp);
    }
    
    /**
     * デフォルトスタンプの一覧を取得する。
     * @return デフォルトスタンプ
     */
    public List<DefaultStamp> getDefaultStamps() {
        // Returns the live list of stamps that addDefaultStamp fills.
        return mDefaultStamps;
    }
    
    /**
     * デフォルトスタンプが存在するかを確認する。
     * @return 有無
     */
    public boolean hasDefaultStamps() {
        // This is true when at least one default stamp exists.
        return mDefaultStamps.size() > 0;
    }
    
    /**
     * デフォルト文字寄せ方向。
     * @param alignment 寄せ方向
     */
    public void setDefaultTextAlignment(int alignment) {
        mDefaultTextAlignment = alignment;
    }
    
    /**
     * デフォルト文字寄せ方向を取得する。
     * @return 寄せ方向
     */
    public int getDefaultTextAlignment() {
        return mDefaultTextAlignment;
    }
    
    /**
     * デフォルト文字サイズを設定する。
     * @param size 文字サイズ
     */
    public void setDefaultTextSize(float size) {
        mDefaultTextSize = size;
    }
    
    /**
     * デフォルト文字サイズを取得する。
     * @return 文字サイズ
     */
    public float getDefaultTextSize() {
        return mDefaultTextSize;
    }

    /**
     * テキスト色ID選択肢一覧をセットする。
     * @param colorIds 色IDの一覧
     */
    public void setColorIdOptions(List<Integer> colorIds) {
        // The list reference is stored as passed, so later changes by the caller show through
        // here.
        mColorIdOptions = colorIds;
    }
    
    /**
     * テキスト色ID選択肢一覧を取得する。
     * @return 色IDの一覧
     */
    public List<Integer> getColorIdOptions() {
        // This returns null until setColorIdOptions has been called, because the field has no
        // initial list.
        return mColorIdOptions;
    }
}
