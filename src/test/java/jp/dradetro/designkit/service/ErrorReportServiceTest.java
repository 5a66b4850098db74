/*
 * Writes one report file into the error directory before each test, runs the report service until
 * it stops itself, and then counts the files left. With the device registered through StubDevice,
 * the report is sent and deleted. When the server address points at a server that has already
 * stopped, the file must remain.
 */
package jp.dradetro.designkit.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.dradetro.designkit.StubDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import report.ErrorFileManager;
import stubserver.StubServer;

/** J75: each saved error report is sent and removed; one the server did not take stays. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportServiceTest {
    private Context context;
    private File report;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StubDevice.register(context);
        File dir = new File(context.getFilesDir(), ErrorFileManager.DIRECTORY);
        // The report must sit in the directory that ErrorFileManager lists from, which may not
        // exist yet in a fresh files directory.
        dir.mkdirs();
        report = new File(dir, "report1.txt");
        Files.write(report.toPath(), "java.lang.IllegalStateException at EditDesign".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        StubDevice.release();
    }

    private void runService() {
        ErrorReportService service = Robolectric.buildService(ErrorReportService.class,
                new Intent(context, ErrorReportService.class)).create().startCommand(0, 1).get();
        StubDevice.waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aSentReportIsRemoved() {
        runService();
        assertEquals(0, new ErrorFileManager(context).listFiles().length);
    }

    @Test
    public void aReportTheServerDidNotGetStays() {
        // Started and then stopped at once, so its URL points at an address where nothing answers.
        StubServer stopped = StubServer.start(0);
        stopped.stop();
        System.setProperty("hdk.server", stopped.url());
        runService();
        // Exactly the one file written in setUp is still there.
        assertEquals(1, new ErrorFileManager(context).listFiles().length);
    }
}
