package jp.dradetro.designkit.app.activity.design;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import stubserver.StubServer;

/** The editor's tests: one stub server for the class, a fresh install ({@link EditorFixture}) for each test. */
abstract class EditorTestBase {
    static StubServer server;
    EditorFixture app;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void install() {
        app = new EditorFixture(server);
    }

    @After
    public void close() {
        app.close();
    }
}
