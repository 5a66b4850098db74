/*
 * Measures a PostcardAspectRatioImageView under different measure specs and checks that it keeps a
 * postcard aspect ratio. An exact width yields the matching height for portrait and landscape, and
 * an AT_MOST height smaller than that caps the height and derives the width back from it.
 */
package jp.veltevo.nengacore.widget;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostcardAspectRatioImageViewTest {

    /**
     * Sets the orientation field before measuring, since the ratio depends on it, and returns the
     * measured width and height as a pair.
     */
    private static int[] measure(int orientation, int widthSpec, int heightSpec) {
        PostcardAspectRatioImageView view =
                new PostcardAspectRatioImageView(RuntimeEnvironment.getApplication(), null);
        view.orientation = orientation;
        view.measure(widthSpec, heightSpec);
        return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    @Test
    public void exactWidthGivesPostcardHeight() {
        // Portrait 590 wide gives 873 high, landscape 1748 wide gives 1181 high; the unspecified
        // height sets no limit on either.
        int[] portrait = measure(1, MeasureSpec.makeMeasureSpec(590, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(590, portrait[0]);
        assertEquals(873, portrait[1]);
        int[] landscape = measure(2, MeasureSpec.makeMeasureSpec(1748, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(1181, landscape[1]);
    }

    @Test
    public void boundedHeightCapsAndRecomputesWidth() {
        // A width of 1181 would need a height far above 874 in portrait, so the height is capped
        // at 874 and the width recomputed to 590.
        int[] size = measure(1, MeasureSpec.makeMeasureSpec(1181, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(874, MeasureSpec.AT_MOST));
        assertEquals(874, size[1]);
        assertEquals(590, size[0]);
    }
}
