/*
 * Background task with three modes chosen by the type code. Types 0 and 1 read an image's pixel
 * size off the main thread, and the result step shows a low-resolution warning when the longer
 * side is too short. Any other type normalizes one or two input strings, converts the result to
 * hiragana and writes it into the formatter's text view.
 */
package unnamed;

import android.graphics.Point;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;

import jp.dradetro.designkit.app.activity.design.AdjustPhotoActivity;
import jp.dradetro.designkit.app.activity.design.HandPrintAdjustmentActivity;
import jp.veltevo.nengacore.model.EmbedImage;

public final class ImageAsyncTask extends AsyncTask {
    public final Object target;
    public final int type;

    public ImageAsyncTask(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] objArr) {
        switch (this.type) {
            case 0:
                // The parameters are an EmbedImage array, and only the first image's original file
                // is measured.
                return BitmapUtils.readImageSize(((EmbedImage[]) objArr)[0].getOriginalImageFile().getPath());
            case 1:
                return BitmapUtils.readImageSize(((File) objArr[0]).getPath());
            default:
                String[] strArr = (String[]) objArr;
                if (isCancelled()) {
                    return null;
                }
                String result;
                // With two values the second is taken relative to the first: if the first
                // normalizes to "ab" and the pair joined normalizes to "abcd", the result is "cd".
                // If the joined form does not start with the normalized first value, the second is
                // normalized on its own.
                if (strArr.length == 2) {
                    String first = strArr[0];
                    String second = strArr[1];
                    String normalizedFirst = FormValidator.normalize(first);
                    String normalizedJoined = FormValidator.normalize(first + second);
                    // Keep only the part that follows the first value, if the joined form starts with it
                    if (normalizedJoined.startsWith(normalizedFirst)) {
                        result = normalizedJoined.substring(normalizedFirst.length());
                    } else {
                        result = FormValidator.normalize(second);
                    }
                } else if (strArr.length == 1) {
                    result = FormValidator.normalize(strArr[0]);
                } else {
                    // Zero or more than two inputs yield null, and the result step then leaves the
                    // text view unchanged.
                    return null;
                }
                // Conversion is skipped for an empty result, so an empty string is returned as it
                // is.
                if (!TextUtils.isEmpty(result)) {
                    result = KanaConverter.toHiragana(result);
                }
                return result;
        }
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object obj) {
        switch (this.type) {
            case 0:
                Point photoSize = (Point) obj;
                // The warning depends on the longer side only: a 1200x800 photo passes, while a
                // 900x600 photo is below 1000 and shows the dialog.
                if (Math.max(photoSize.x, photoSize.y) < 1000) {
                    new LowResolutionPhotoDialog().show(((AdjustPhotoActivity) this.target).getSupportFragmentManager(), "LowResolutionPhotoDialog");
                }
                return;
            case 1:
                Point imageSize = (Point) obj;
                // Handprint images use the lower limit of 700, so 800x500 passes but 650x650
                // warns.
                if (Math.max(imageSize.x, imageSize.y) < 700) {
                    new LowResolutionHandprintImageDialog().show(((HandPrintAdjustmentActivity) this.target).getSupportFragmentManager(), "LowResolutionHandprintImageDialog");
                }
                return;
            default:
                String str = (String) obj;
                TextInputFormatter textInputFormatter = (TextInputFormatter) this.target;
                super.onPostExecute(str);
                // A cancelled task neither writes text nor clears pendingTask.
                if (!isCancelled()) {
                    TextView textView = (TextView) ((FormValidator) textInputFormatter.validator).queue;
                    // A null result or a missing view leaves the current text as it is.
                    if (textView != null && str != null) {
                        textView.setText(str);
                    }
                    textInputFormatter.pendingTask = null;
                }
                return;
        }
    }
}
