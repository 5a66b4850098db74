/*
 * Inflates the app's screen layouts under the app theme and checks that the custom widgets appear
 * with the expected types and children, including an order page indicator with STEP_COUNT step
 * views and the current page selected. A second test drives the attention mask layer through a 100
 * ms fade-in built by an injected animator factory. Advancing the main looper then shows that a
 * touch during the fade is swallowed and that the first touch afterwards hides the layer and calls
 * the dismiss listener once.
 */
package jp.veltevo.nengacore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.garravan.android.view.SlidingTabLayout;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.widget.OrderPageIndicator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetLayoutsTest {

    private static View inflate(int layout) {
        // Wrapping the application in AppTheme lets theme attributes in the layouts resolve; a
        // null parent returns the layout's root view unattached.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        return LayoutInflater.from(context).inflate(layout, null);
    }

    @Test
    public void screenLayoutsInflateWithTheirWidgets() {
        View templates = inflate(R.layout.fragment_templates);
        assertTrue(templates.findViewById(R.id.store_tab) instanceof SlidingTabLayout);
        assertTrue(templates.findViewById(R.id.category_button_bar) instanceof ScrollSelectionButtonBar);
        assertTrue(inflate(R.layout.activity_home).findViewById(R.id.home_attentionMask) instanceof AttentionMaskLayer);
        assertTrue(inflate(R.layout.activity_select_from_addressbook).findViewById(R.id.list_index) instanceof ListIndexView);
        View confirm = inflate(R.layout.order_confirm_layout);
        OrderPageIndicator indicator = confirm.findViewById(R.id.order_confirm_page_indicator);
        // Page 5 selects the child at index 4, so pages count from 1 and children from 0; refresh
        // is called before the checks read the children.
        indicator.setCurrentPage(5);
        indicator.refresh();
        assertEquals(OrderPageIndicator.STEP_COUNT, indicator.getChildCount());
        assertTrue(indicator.getChildAt(4).isSelected());
        assertFalse(indicator.getChildAt(0).isSelected());
        // The mask view brings its own viewport from its maskLayout.
        HandPrintCameraMaskView mask = inflate(R.layout.activity_hand_print_camera).findViewById(R.id.hand_print_camera_mask);
        assertNotNull(mask.findViewById(R.id.hand_print_camera_viewport));
        assertNotNull(inflate(R.layout.fragment_document_detail_page));
    }

    @Test
    public void attentionMaskIsDismissedByTheFirstTouchAfterItHasFadedIn() {
        AttentionMaskLayer layer = (AttentionMaskLayer) inflate(R.layout.activity_home).findViewById(R.id.home_attentionMask);
        AtomicInteger dismissed = new AtomicInteger();
        layer.setOnDismissAttentionMaskLayerListener(dismissed::incrementAndGet);
        // fadeIn takes a factory that builds the animator for a target and a listener; the test
        // supplies a 100 ms alpha animator so the looper can finish it quickly.
        layer.fadeIn((target, listener) -> {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
            animator.setDuration(100);
            animator.addListener(listener);
            return animator;
        });
        assertEquals(View.VISIBLE, layer.getVisibility());
        // A touch while fading in is swallowed and dismisses nothing.
        assertTrue(layer.onTouchEvent(touch()));
        // Idling the main looper for one second runs the 100 ms animation to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, dismissed.get());

        // The fade has finished, so this touch starts the dismissal, which completes while the
        // looper idles again.
        assertTrue(layer.onTouchEvent(touch()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, layer.getVisibility());
        assertEquals(1, dismissed.get());
    }

    /**
     * A single ACTION_DOWN at (1, 1), passed straight to onTouchEvent without going through a
     * window.
     */
    private static MotionEvent touch() {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0);
    }
}
