/*
 * Runs the keep-alive service under the app's own Application class and reads loadStartTime to see
 * whether the service did anything. setUp sets that field to zero after registering the stub
 * device, so any later non-zero value was written during the test. One test first makes a request
 * so that a session id is stored, then expects the time to reach at least the moment taken just
 * before the run. The other test runs with no session and expects the field to stay zero.
 */
package jp.dradetro.designkit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import jp.dradetro.designkit.HDKApplication;
import jp.dradetro.designkit.StubDevice;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ApiClient;

/** J71: the keep-alive service refreshes the server session only when there is one to keep. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HDKApplication.class)
public class KeepAliveServiceTest {
    private HDKApplication app;
    private ApiClient api;

    @Before
    public void setUp() {
        app = (HDKApplication) RuntimeEnvironment.getApplication();
        api = StubDevice.register(app);
        app.loadStartTime = 0;
    }

    @After
    public void tearDown() {
        StubDevice.release();
    }

    private void runService() {
        KeepAliveService service = Robolectric.buildService(KeepAliveService.class, new Intent(app, KeepAliveService.class))
                .create().startCommand(0, 1).get();
        StubDevice.waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aStoredSessionIsKeptAliveAndTheAccessTimeMoves() {
        // any answer of the server gives the device a session
        api.request(APIPath.SERVICECHECK);
        assertNotNull(api.getSessionId());
        // Taken before the run, so loadStartTime >= before shows the service wrote the field
        // during this run.
        long before = System.currentTimeMillis();
        runService();
        assertTrue(app.loadStartTime >= before);
    }

    @Test
    public void withoutASessionNothingIsSent() {
        runService();
        // Still 0: without a session the service stopped without writing the field.
        assertEquals(0, app.loadStartTime);
    }
}
