/*
 * Renders a document's text element into a bitmap, either horizontally or in vertical columns, and
 * caches the result as a PNG named from the element's id in the document directory. createBitmap
 * returns the cached PNG when one exists. Otherwise it configures a TextPainter from the font,
 * color, size and alignment fields, then draws either into a box of the base size times the scale,
 * wrapping lines around EntityDao's opening, closing and stop punctuation, or into a box measured
 * from the text. createTextImageFile writes that bitmap to the cache and notifyTextImageChanged
 * deletes it, and the file methods need setDocumentDir first. The other members hold position,
 * scale, rotation and style, which duplicate copies into a new element of the given document.
 */
package jp.veltevo.nengacore.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.TextPainter;
import unnamed.AnimatableElement;
import unnamed.Logger3;
import unnamed.EntityDao;
import unnamed.AppHelpers;
import unnamed.FileUtils;
import unnamed.RotatedGlyph;

/**
 * Serializable with a fixed version id and no transient fields, so every instance field below,
 * including the document directory, is part of the serialized form.
 */
public class TextArea implements AnimatableElement, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Unscaled box size; when mBaseWidth is nonzero, createBitmap draws into a box of these sizes
	 * times mScale and wraps lines to fit, otherwise the box is measured from the text.
	 */
	private int mBaseHeight;
	private int mBaseWidth;
	private int mCenterX;
	private int mCenterY;
	private int mDirection;
	private File mDocumentDir;
	/**
	 * Values 0 to 4 pick a bundled font under the assets fonts folder; any other value leaves the
	 * painter's typeface null.
	 */
	private int mFontFace;
	private long mId;
	private float mRotation;
	/**
	 * Multiplier on both the base box and mTextSize; it starts at 1 and postScale changes it in
	 * place.
	 */
	private float mScale;
	/**
	 * Values 0, 1 and 2 map to START, CENTER and END; other values make createBitmap and
	 * estimateBitmapSize return null.
	 */
	private int mTextAlignment;
	/**
	 * Passed to AppHelpers.getPaletteColor when the painter's color is set.
	 */
	private int mTextColorId;
	private float mTextSize;
	private String mTextValue;
	private long textPlaceholderId;
	private boolean mVisible;

	private File getDocumentDir() {
		return mDocumentDir;
	}

	/**
	 * The name is derived only from the id, so two elements with the same id in one directory
	 * share one cached image.
	 */
	private String getTextImageFileName() {
		return "textimage" + this.getId() + ".png";
	}

	/**
	 * Defaults are the black color id, unit scale, no rotation, a zero base size (so the box is
	 * measured from the text) and visible.
	 */
	public TextArea() {
		mTextColorId = Color.BLACK;
		mScale = 1f;
		mRotation = 0f;
		mBaseWidth = 0;
		mBaseHeight = 0;
		mVisible = true;
	}

	/**
	 * Returns the cached PNG when it exists, so field changes are not drawn until
	 * notifyTextImageChanged deletes it; returns null for an unsupported alignment.
	 */
	public Bitmap createBitmap(Context context) {
		File imageFile = getTextImageFile();
		if (imageFile.exists()) {
			return BitmapFactory.decodeFile(imageFile.getPath());
		}

		// ペイントの設定
		TextPainter painter = TextPainter.create(context, this.getDirection());
		// The pixel size is mTextSize times mScale, e.g. 40 at scale 1.5 draws 60px text.
		painter.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getScaledTextSize());
		// The 1.5 factor spaces successive lines in horizontal mode and successive columns in
		// vertical mode.
		painter.lineSpacing = 1.5f;

		// 書体
		String typefaceName = null;
		switch (this.getFontFace()) {
		case 0:
			typefaceName = "icam_20140828.ttf";
			break;
		case 1:
			typefaceName = "a1_20140828.ttf";
			break;
		case 2:
			typefaceName = "mb1_20140828.ttf";
			break;
		case 3:
			typefaceName = "dfm_20140828.ttf";
			break;
		case 4:
			typefaceName = "TA_tae_IS.ttf";
			break;
		}
		// The font is loaded from assets anew on every call; with no name the painter keeps a null
		// typeface.
		painter.typeface = typefaceName == null ? null : Typeface.createFromAsset(context.getAssets(),
				new File("fonts", typefaceName).getPath());
		painter.shader = null;

		// テキスト
		painter.text = this.getTextValue();

		// 色
		painter.color = AppHelpers.getPaletteColor(this.getTextColorId());
		painter.shader = null;

		// テキスト揃え
		int gravity;
		switch (this.getTextAlignment()) {
		case 0:
			gravity = Gravity.START;
			break;
		case 1:
			gravity = Gravity.CENTER;
			break;
		case 2:
			gravity = Gravity.END;
			break;
		default:
			gravity = Gravity.TOP;
			break;
		}

		// Only the default branch above yields TOP, so this rejects alignment values outside 0 to
		// 2 before anything is drawn.
		if (gravity != Gravity.START && gravity != Gravity.CENTER && gravity != Gravity.END) {
			Logger3.error("Please specify either START, CENTER, of END.");
			return null;
		} else {
			painter.gravity = gravity;
		}

		// 基準寸法が入っている場合には計算で割り出す
		Bitmap bitmap = null;
		// Only the width decides the branch; a zero base height here still gets a 1px-high bitmap
		// from the clamps below.
		if (this.getBaseWidth() != 0) {

			// The cast truncates: base 200 at scale 1.25 gives 250, while scale 0.001 gives 0,
			// which the clamp raises to 1.
			int ceilWidth = (int) (this.getBaseWidth() * this.getScale());
			int ceilHeight = (int) (this.getScale() * this.getBaseHeight());

			// Bitmap.createBitmapでは幅と高さを0より大きい値に指定する必要がある
			if (ceilWidth <= 0) {
				ceilWidth = 1;
			}
			if (ceilHeight <= 0) {
				ceilHeight = 1;
			}
			// ARGB_4444 stores 4 bits per channel, half the memory of ARGB_8888.
			bitmap = Bitmap.createBitmap(ceilWidth, ceilHeight, Bitmap.Config.ARGB_4444);

			// 描画
			Canvas canvas = new Canvas(bitmap);

			// Mode 0 is horizontal text; any other mode draws vertical columns.
			switch (painter.mode) {
			case 0: {
				// 横書き
				final Paint textPaint = painter.getPaint();
				final FontMetrics fontMetrics = textPaint.getFontMetrics();
				float x = 0f;
				// Putting the first baseline at -top makes the tallest glyph touch the top edge;
				// e.g. top -30 and bottom 8 give y 30 and a line advance of (8+30)*1.5 = 57.
				float y = -fontMetrics.top;
				float height = (fontMetrics.bottom + y) * painter.lineSpacing;

				List<String> lines = new ArrayList<String>();

				Paint p = painter.getPaint();
				// binarySearch needs sorted arrays, and sorting copies leaves the shared EntityDao
				// arrays in their own order.
				final char[] closePunctuation = Arrays
						.copyOf(EntityDao.CLOSING_PUNCTUATION, 50);
				final char[] stopPunctuation = Arrays
						.copyOf(EntityDao.STOP_PUNCTUATION, 4);
				final char[] openPunctuation = Arrays
						.copyOf(EntityDao.OPENING_PUNCTUATION, 13);
				Arrays.sort(closePunctuation);
				Arrays.sort(stopPunctuation);
				Arrays.sort(openPunctuation);

				// 改行などで区切った文字列
				for (String l : painter.getLines()) {
					// 注意: bitmapの幅ではなく,指定の幅を使う（以下，計算を使う箇所をすべてこれに準ずる）
					if (l.length() > 0) {
						int currentLineHead = 0;

						for (int j = 0; j < l.length(); j++) {
							// Width of the candidate line from its head up to and including
							// character j.
							float f = p.measureText(l, currentLineHead, j + 1);

							boolean flag = false;
							// A break is taken only when the line already holds a character before
							// j, so a single glyph wider than the box stays on its own line.
							if (f > ceilWidth && j > currentLineHead) {
								// 句読点チェックの前段
								if (Arrays.binarySearch(openPunctuation, l.charAt(j - 1)) < 0) {
									if (j < l.length()) {
										char ch = l.charAt(j);
										// 現在の文字がここで改行して問題のある文字かどうか否か
										if (Arrays
												.binarySearch(closePunctuation, ch) >= 0
												|| Arrays.binarySearch(stopPunctuation, ch) >= 0) {
											// 行頭禁則文字の場合は1文字前で改行する
											lines.add(l.substring(currentLineHead, j - 1));

											currentLineHead = j - 1;
										} else {
											flag = true;
										}
									} else {
										flag = true;
									}
								} else if (j - 2 > currentLineHead) {
									// 直前の文字が開き括弧の場合は2文字前で改行する
									lines.add(l.substring(currentLineHead, j - 2));
									currentLineHead = j - 2;
								} else {
									flag = true;
								}
							}
							// この文字の前で改行する
							if (flag) {
								lines.add(l.substring(currentLineHead, j));
								currentLineHead = j;
							}

						}
						// 残りの文字列
						if (currentLineHead < l.length()) {
							lines.add(l.substring(currentLineHead));
						}
					} else {
						lines.add(l);
					}
				}

				for (String l : lines.toArray(new String[0])) {
					// テキストの描画開始位置を調整
					if (gravity == Gravity.END) {
						// 右寄せ
						x = ceilWidth - textPaint.measureText(l);

					} else if (gravity == Gravity.CENTER) {
						// 中央寄せ
						x = (ceilWidth - textPaint.measureText(l)) / 2;
					}

					canvas.drawText(l, x, y, textPaint);
					// 次の行へ移動
					y += height;
				}
				break;
			}

			default: {
				// 縦書き
				Paint paint = painter.getPaint();

				// 回転した文字の送り量は100pxのペイントで測って換算する
				Paint paint2 = new Paint(paint);
				paint2.setTextSize(100f);
				// With 40px text the factor is 0.4, so a rotated glyph 60px wide at 100px advances
				// 24px.
				float scaleFactor = paint.getTextSize() / 100f;

				Paint.FontMetrics fontMetrics = paint.getFontMetrics();
				// Font spacing serves as both the column width and the advance of an upright
				// character.
				float lineWidth = paint.getFontSpacing();

				float dx = 0.0f;
				// 行の送り幅
				dx += lineWidth * painter.lineSpacing;

				// Columns start at the right edge, and each later column moves left by dx, which
				// is 1.5 column widths.
				float x = ceilWidth - lineWidth;
				// This reduces to -top, the same first baseline as horizontal text.
				float y = fontMetrics.ascent - fontMetrics.top + -fontMetrics.ascent;

				final int gravity2 = painter.gravity;

				float charHeight = painter.getPaint().getFontSpacing();

				List<String> lines = new ArrayList<String>();

				// 改行で区切った文字列を使う
				for (String l : painter.getLines()) {
					if (l.length() > 0) {

						StringBuffer lineBuf = new StringBuffer();
						// yy is the height the column uses once the current character is added,
						// starting at one character.
						float yy = charHeight;

						for (int j = 0; j < l.length(); j++) {
							boolean flag = false;
							// Overflow is decided by character count, not measured width; with
							// 50px characters in a 200px box, the fourth character triggers this
							// check.
							if (yy + charHeight > ceilHeight) {
								// 句読点チェックの前段
								char[] openPunctuation = Arrays
										.copyOf(
												EntityDao.OPENING_PUNCTUATION, 13);
								Arrays.sort(openPunctuation);

								// An opening mark at the overflow point is moved to the next
								// column so it does not end one. Otherwise, if the next character
								// is closing or stop punctuation, the current character starts the
								// next column so the two stay together. In the plain case, the
								// current character ends this column.
								if (Arrays.binarySearch(openPunctuation, l.charAt(j)) < 0) {
									if (j + 1 < l.length()) {
										char ch = l.charAt(j + 1);

										char[] closePunctuation = Arrays
												.copyOf(
														EntityDao.CLOSING_PUNCTUATION,
														50);
										char[] stopPunctuation = Arrays
												.copyOf(
														EntityDao.STOP_PUNCTUATION,
														4);

										Arrays.sort(closePunctuation);
										Arrays.sort(stopPunctuation);

										// 次の文字がここで改行して問題のある文字かどうか否か

										if (Arrays
												.binarySearch(
														closePunctuation,
														ch) >= 0
												|| Arrays
														.binarySearch(
																stopPunctuation,
																ch) >= 0) {
											// 行頭禁則文字の場合はこの文字の前で改行する
											lines.add(lineBuf.toString());
											lineBuf = new StringBuffer();
											yy = charHeight;
										} else {
											flag = true;
										}
									} else {
										flag = true;
									}
								} else {
									// 開き括弧の場合はその前で改行する
									lines.add(lineBuf.toString());
									lineBuf = new StringBuffer();
									yy = charHeight;
								}

							}
							// 文字を追加し、必要ならこの文字の後で改行する
							lineBuf = lineBuf.append(l.charAt(j));
							if (flag) {
								lines.add(lineBuf.toString());
								lineBuf = new StringBuffer();
								yy = charHeight;
							} else {
								yy += charHeight;
							}

						}
						if (lineBuf.length() > 0) {
							lines.add(lineBuf.toString());
						}

					} else {
						lines.add(l);
					}
				}

				String[] myTest = lines.toArray(new String[0]);

				for (String l : myTest) {
					// Each column is placed by its character count times the column width; a 400px
					// box with 5 characters of 50px puts END text 150px and CENTER text 75px below
					// the top position.
					if (gravity2 == Gravity.START) {
						// 上揃え
						y = -fontMetrics.ascent + (fontMetrics.ascent - fontMetrics.top);
					} else if (gravity2 == Gravity.END) {
						// 下揃え
						y = fontMetrics.ascent - fontMetrics.top
								+ (ceilHeight - l.length() * lineWidth + -fontMetrics.ascent);
					} else if (gravity2 == Gravity.CENTER) {
						// 中央寄せ
						y = fontMetrics.ascent - fontMetrics.top
								+ ((ceilHeight - l.length() * lineWidth) / 2 + -fontMetrics.ascent);
					}

					for (int j = 0; j < l.toCharArray().length; j++) {
						char c = l.toCharArray()[j];

						// 文字を列の中央に寄せる
						float charAdjustment = (lineWidth - paint.measureText(l.toCharArray(), j, 1)) / 2;

						// A null result draws the character upright at the centered position;
						// otherwise the glyph supplies an angle and offsets given as fractions of
						// the column width.
						RotatedGlyph glyph = RotatedGlyph.forChar(c);
						float lineHeight;
						if (glyph == null) {
							canvas.drawText(l.toCharArray(), j, 1, x + charAdjustment, y, paint);
							lineHeight = lineWidth;
						} else {
							final float dy = glyph.offsetY;
							final float dx2 = glyph.offsetX;
							final float angle = glyph.angle;

							if (angle != 0.0f) {

								// save and restore confine the rotation to this one glyph; without
								// them every later glyph would be drawn rotated.
								canvas.save();

								// ベースラインを起点として回転
								float baseLineY = (fontMetrics.descent + fontMetrics.ascent) / 2;
								canvas.rotate(angle, x - baseLineY, baseLineY + y);

								float adjustX = lineWidth * dx2;
								float adjustY = lineWidth * dy;
								// For quarter turns the descent is also applied, with the Y
								// shift's sign depending on the direction of the turn.
								if (angle == -90.0f) {
									adjustY += fontMetrics.descent;
									adjustX -= fontMetrics.descent;
								} else if (angle == +90.0f) {
									adjustY -= fontMetrics.descent;
									adjustX -= fontMetrics.descent;
								}
								canvas.drawText(l.toCharArray(), j, 1, x + adjustX, y + adjustY, paint);
								canvas.restore();

								// Sideways glyphs advance by their own width scaled from the 100px
								// paint; other angles advance by one column width.
								if (angle == -90.0f
										|| angle == -270.0f
										|| angle == +90.0f
										|| angle == +270.0f) {
									lineHeight = paint2.measureText(l.toCharArray(), j, 1) * scaleFactor;
								} else {
									lineHeight = lineWidth;
								}
							} else {
								canvas.drawText(
										l.toCharArray(),
										j,
										1,
										x + charAdjustment + lineWidth * dx2,
										y + lineWidth * dy,
										paint);
								lineHeight = lineWidth;
							}
						}

						y += lineHeight;
					}

					x -= dx;
				}
				break;
			}
			}
		} else {

			// テキスト自体のバウンディングボックスを推測する
			Point p = painter.measure();

			// Bitmap.createBitmapでは幅と高さを0より大きい値に指定する必要がある
			bitmap = Bitmap.createBitmap(p.x <= 0 ? p.x = 1 : p.x, p.y <= 0 ? p.y = 1 : p.y, Bitmap.Config.ARGB_4444);

			// 描画
			Canvas canvas = new Canvas(bitmap);

			// With a measured box no wrapping is done: each line from painter.getLines() is drawn
			// as it is, and alignment uses the canvas size.
			switch (painter.mode) {
				case 0: {
					// 横書き
					Paint paint = painter.getPaint();
					final FontMetrics fontMetrics = paint.getFontMetrics();
					float x = 0f;
					float y = -fontMetrics.top;
					// The line advance here is font spacing times 1.5, unlike the (bottom - top)
					// times 1.5 of the fixed-box branch.
					float lineHeight = paint.getFontSpacing();

					lineHeight *= painter.lineSpacing;

					for (String l : painter.getLines()) {
						// テキストの描画開始位置を調整
						if (gravity == Gravity.END) {
							// 右寄せ
							x = canvas.getWidth() - paint.measureText(l);

						} else if (gravity == Gravity.CENTER) {
							// 中央寄せ
							x = (canvas.getWidth() - paint.measureText(l)) / 2;
						}

						canvas.drawText(l, x, y, paint);
						// 次の行へ移動
						y += lineHeight;
					}
					break;
				}

				default:
					// 縦書き
					Paint paint = painter.getPaint();

					// 回転した文字の送り量は100pxのペイントで測って換算する
					Paint paint2 = new Paint(paint);
					paint2.setTextSize(100f);
					float scaleFactor = paint.getTextSize() / 100f;

					Paint.FontMetrics fontMetrics = paint.getFontMetrics();
					final int width = canvas.getWidth();
					final int height = canvas.getHeight();
					float lineWidth = paint.getFontSpacing();
					float dx = 0f;

					// 行の送り幅
					dx += lineWidth * painter.lineSpacing;

					float x = width - lineWidth;
					float y = fontMetrics.ascent - fontMetrics.top + -fontMetrics.ascent;

					final int gravity2 = painter.gravity;

					// This is the same value as lineWidth and is used only for vertical alignment.
					float sidaLen = paint.getFontSpacing();

					for (String l : painter.getLines()) {

						// Same top, bottom and center placement as the fixed-box branch, measured
						// against the canvas height instead of the scaled base height.
						if (gravity2 == Gravity.START) {
							// 上揃え
							y = fontMetrics.ascent - fontMetrics.top + -fontMetrics.ascent;
						} else if (gravity2 == Gravity.END) {
							// 下揃え
							y = fontMetrics.ascent - fontMetrics.top
									+ (height - l.length() * sidaLen + -fontMetrics.ascent);
						} else if (gravity2 == Gravity.CENTER) {
							// 中央寄せ
							y = fontMetrics.ascent - fontMetrics.top
									+ ((height - l.length() * sidaLen) / 2 + -fontMetrics.ascent);
						}

						for (int j = 0; j < l.toCharArray().length; j++) {
							char c = l.toCharArray()[j];

							// 文字を列の中央に寄せる
							float charAdjustment = (lineWidth - paint.measureText(l.toCharArray(), j, 1)) / 2;

							final RotatedGlyph g = RotatedGlyph.forChar(c);
							float charHeight;
							if (g == null) {
								canvas.drawText(l.toCharArray(), j, 1, x + charAdjustment, y, paint);
								charHeight = lineWidth;
							} else {
								final float deltaY = g.offsetY;
								final float deltaX = g.offsetX;
								final float angle = g.angle;
								// 回転が必要な文字
								if (angle != 0f) {

									canvas.save();

									// ベースラインを起点として回転
									float baseLineY = (fontMetrics.descent + fontMetrics.ascent) / 2;
									canvas.rotate(angle, x - baseLineY, baseLineY + y);

									float adjX = lineWidth * deltaX;
									float adjY = lineWidth * deltaY;
									if (angle == -90.0f) {
										// 反時計回り
										adjY += fontMetrics.descent;
										adjX -= fontMetrics.descent;
									} else if (angle == +90.0f) {
										// 時計回り
										adjY -= fontMetrics.descent;
										adjX -= fontMetrics.descent;
									}
									canvas.drawText(l.toCharArray(), j, 1, x + adjX, y + adjY, paint);

									canvas.restore();
									// Same advance rule as the fixed-box branch: measured width
									// for quarter turns, column width otherwise.
									if (angle == -90.0f || angle == -270.0f || angle == 90.0f || angle == 270.0f) {
										charHeight = paint2.measureText(l.toCharArray(), j, 1) * scaleFactor;
									} else {
										charHeight = lineWidth;
									}
								} else {
									canvas.drawText(
											l.toCharArray(),
											j,
											1,
											x + charAdjustment + lineWidth * deltaX,
											y + lineWidth * deltaY,
											paint);
									charHeight = lineWidth;
								}
							}

							y += charHeight;
						}
						x -= dx;
					}
					break;
			}
		}
		return bitmap;
	}

	/**
	 * Renders and writes the image to its cache file; because createBitmap returns the cache when
	 * present, call notifyTextImageChanged first to have field changes drawn. PNG is lossless, so
	 * the quality value has no effect, and the bitmap is recycled once written.
	 */
	public void createTextImageFile(Context context) throws IOException {
		Bitmap bitmap = this.createBitmap(context);
		File file = this.getTextImageFile();
		OutputStream os = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		bitmap.recycle();
	}

	@Override
	public AnimatableElement duplicate(Document document) throws IOException {
		TextArea ta = document.createTextArea();
		ta.setDirection(this.getDirection());
		ta.setFontFace(this.getFontFace());
		ta.setTextColorId(this.getTextColorId());
		ta.setTextSize(this.getTextSize());
		ta.setTextAlignment(this.getTextAlignment());
		ta.setTextValue(this.getTextValue());
		ta.setCenterX(this.getCenterX());
		ta.setCenterY(this.getCenterY());
		ta.setScale(this.getScale());
		ta.setRotation(this.getRotation());
		ta.setTextPlaceholderId(this.getTextPlaceholderId());
		ta.setBaseWidth(this.getBaseWidth());
		ta.setBaseHeight(this.getBaseHeight());
		File src = this.getTextImageFile();
		if (src.exists()) {
			FileUtils.copyFile(src, ta.getTextImageFile());
		}
		return ta;
	}

	/**
	 * Configures the painter the same way createBitmap does and returns its measured size without
	 * drawing or touching the cache; the base box is not used, and an alignment outside 0 to 2
	 * returns null.
	 */
	public Point estimateBitmapSize(Context context) {
		// ペイントの設定
		TextPainter painter = TextPainter.create(context, this.getDirection());
		painter.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getScaledTextSize());
		painter.lineSpacing = 1.5f;

		// 書体
		String typefaceName = null;
		switch (this.getFontFace()) {
		case 0:
			typefaceName = "icam_20140828.ttf";
			break;
		case 1:
			typefaceName = "a1_20140828.ttf";
			break;
		case 2:
			typefaceName = "mb1_20140828.ttf";
			break;
		case 3:
			typefaceName = "dfm_20140828.ttf";
			break;
		case 4:
			typefaceName = "TA_tae_IS.ttf";
			break;
		}
		painter.typeface = typefaceName == null ? null : Typeface.createFromAsset(context.getAssets(),
				new File("fonts", typefaceName).getPath());
		painter.shader = null;

		// テキスト
		painter.text = this.getTextValue();

		// 色
		painter.color = AppHelpers.getPaletteColor(this.getTextColorId());
		painter.shader = null;

		// テキスト揃え
		int gravity;
		switch (this.getTextAlignment()) {
		case 0:
			gravity = Gravity.START;
			break;
		case 1:
			gravity = Gravity.CENTER;
			break;
		case 2:
			gravity = Gravity.END;
			break;
		default:
			gravity = Gravity.TOP;
			break;
		}

		if (gravity != Gravity.START && gravity != Gravity.CENTER && gravity != Gravity.END) {
			Logger3.error("Please specify either START, CENTER, of END.");
			return null;
		}
		painter.gravity = gravity;
		return painter.measure();
	}

	/**
	 * @return the baseHeight
	 */
	public int getBaseHeight() {
		return mBaseHeight;
	}

	/**
	 * @return the baseWidth
	 */
	public int getBaseWidth() {
		return mBaseWidth;
	}

	/**
	 * @return the centerX
	 */
	public int getCenterX() {
		return mCenterX;
	}

	/**
	 * @return the centerY
	 */
	public int getCenterY() {
		return mCenterY;
	}

	public int getDirection() {
		return mDirection;
	}

	public int getFontFace() {
		return mFontFace;
	}

	@Override
	public long getId() {
		return mId;
	}

	public float getMinScale() {
		// This is the scale at which the scaled text size is 25px, e.g. 0.5 for 50px text; a zero
		// text size gives infinity through float division.
		return (float) 25 / mTextSize;
	}

	/**
	 * @return the rotation
	 */
	public float getRotation() {
		return mRotation;
	}

	/**
	 * @return the scale
	 */
	public float getScale() {
		return mScale;
	}

	public float getScaledTextSize() {
		// Pixel size handed to the painter, e.g. 40 times 1.5 is 60.
		return mTextSize * mScale;
	}

	public int getTextAlignment() {
		return mTextAlignment;
	}

	public int getTextColorId() {
		return mTextColorId;
	}

	public File getTextImageFile() {
		// Needs setDocumentDir to have been called; the path is rebuilt from the current id on
		// each call.
		return new File(this.getDocumentDir(), this.getTextImageFileName());
	}

	public Point getTextImageSize() {
		File file = this.getTextImageFile();
		if (file.exists() == false) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the PNG header, so the size is known without allocating the pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		return new Point(options.outWidth, options.outHeight);
	}

	/**
	 * @return the textPlaceholderId
	 */
	public long getTextPlaceholderId() {
		return textPlaceholderId;
	}

	public float getTextSize() {
		return mTextSize;
	}

	public String getTextValue() {
		return mTextValue;
	}

	/**
	 * @return the visible
	 */
	public boolean isVisible() {
		return mVisible;
	}

	/**
	 * Deletes the cached image so the next createBitmap renders from the fields; call it after any
	 * change that affects the drawing.
	 */
	public void notifyTextImageChanged() {
		File imageFile = this.getTextImageFile();
		if (imageFile.exists()) {
			imageFile.delete();
		}
	}

	/**
	 * Multiplies the scale cumulatively, e.g. 1.0 scaled by 1.5 twice becomes 2.25; an infinite
	 * factor is ignored.
	 */
	public void postScale(float d) {
		if (Float.isInfinite(d)) {
			return;
		}
		mScale *= d;
	}

	/**
	 * @param baseHeight
	 *            the baseHeight to set
	 */
	public void setBaseHeight(int baseHeight) {
		mBaseHeight = baseHeight;
	}

	/**
	 * @param baseWidth
	 *            the baseWidth to set
	 */
	public void setBaseWidth(int baseWidth) {
		mBaseWidth = baseWidth;
	}

	/**
	 * @param centerX
	 *            the centerX to set
	 */
	public void setCenterX(int centerX) {
		mCenterX = centerX;
	}

	/**
	 * @param centerY
	 *            the centerY to set
	 */
	public void setCenterY(int centerY) {
		mCenterY = centerY;
	}

	public void setDirection(int direction) {
		mDirection = direction;
	}

	/**
	 * @param documentDir
	 *            the documentDir to set
	 */
	public void setDocumentDir(File documentDir) {
		mDocumentDir = documentDir;
	}

	public void setFontFace(int fontFace) {
		mFontFace = fontFace;
	}

	public void setId(long id) {
		mId = id;
	}

	/**
	 * @param rotation
	 *            the rotation to set
	 */
	public void setRotation(float rotation) {
		mRotation = rotation;
	}

	/**
	 * @param scale
	 *            the scale to set
	 */
	public void setScale(float scale) {
		mScale = scale;
	}

	public void setTextAlignment(int textAlignment) {
		mTextAlignment = textAlignment;
	}

	public void setTextColorId(int textColorId) {
		mTextColorId = textColorId;
	}

	/**
	 * @param textPlaceholderId
	 *            the textPlaceholderId to set
	 */
	public void setTextPlaceholderId(long textPlaceholderId) {
		this.textPlaceholderId = textPlaceholderId;
	}

	public void setTextSize(float textSize) {
		mTextSize = textSize;
	}

	public void setTextValue(String textValue) {
		mTextValue = textValue;
	}

	/**
	 * @param visible
	 *            the visible to set
	 */
	public void setVisible(boolean visible) {
		mVisible = visible;
	}

}
