/*
 * Checks that the application Robolectric creates for the test process holds a tag-manager
 * container holder once queued main-looper work has run, and that the holder loaded successfully
 * from the bundled default container resource.
 */
package jp.dradetro.designkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J01: the process starts with the app's Application, which keeps the tag-manager container. */
@RunWith(RobolectricTestRunner.class)
public class HDKApplicationTest {

    @Test
    public void startHoldsTheTagManagerContainer() {
        HDKApplication app = (HDKApplication) RuntimeEnvironment.getApplication();
        // Idling runs the work that application start posted to the main looper, so the holder is
        // checked only after that work is done.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(app.containerHolder);
        assertTrue(app.containerHolder.getStatus().isSuccess());
        assertEquals(R.raw.default_container, app.containerHolder.getDefaultContainerResourceId());
    }
}
