/*
 * Checks that ActivityViewUtils' top and bottom inset handlers add the system bar insets to a
 * view's own layout margin, each only on its own side. The insets are dispatched twice to show the
 * margin is derived from the original margin each time and does not build up.
 */
package jp.dradetro.designkit.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityViewUtilsTest {

    @Test
    public void barsAddTheirInsetToTheViewsOwnMarginOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(10, 10);
        params.topMargin = 5;
        params.bottomMargin = 7;
        View header = new View(activity);
        header.setLayoutParams(params);
        View footer = new View(activity);
        // The footer copies the header's margins, top 5 and bottom 7, so both views start alike.
        footer.setLayoutParams(new FrameLayout.LayoutParams(params));
        ActivityViewUtils.applyTopInsets(activity, header);
        ActivityViewUtils.applyBottomInsets(activity, footer);

        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 40, 0, 60)).build();
        // If each dispatch added onto the previous result, the second pass would give 85 and 127
        // instead of 45 and 67.
        for (int pass = 0; pass < 2; pass++) {
            ViewCompat.dispatchApplyWindowInsets(header, insets);
            ViewCompat.dispatchApplyWindowInsets(footer, insets);
        }

        FrameLayout.LayoutParams top = (FrameLayout.LayoutParams) header.getLayoutParams();
        // 5 plus the top inset of 40; the header's bottom margin is left at 7.
        assertEquals(45, top.topMargin);
        assertEquals(7, top.bottomMargin);
        FrameLayout.LayoutParams bottom = (FrameLayout.LayoutParams) footer.getLayoutParams();
        assertEquals(5, bottom.topMargin);
        // 7 plus the bottom inset of 60; the footer's top margin stays at 5.
        assertEquals(67, bottom.bottomMargin);
    }
}
