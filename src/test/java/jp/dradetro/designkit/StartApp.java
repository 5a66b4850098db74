package jp.dradetro.designkit;

import android.content.Intent;

import jp.dradetro.designkit.app.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Starts the app the way a tap on its launcher icon does, against the stub server on a free
 * loopback port, and prints the Home screen it reaches through the splash. Not a test (Surefire's
 * default pattern skips it); the README's start command runs it by name:
 *
 *   mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        StubServer server = StubServer.start(0);
        try {
            AppHost.newProcess(server);
            System.out.println("Stub server: " + server.url());
            ActivityController<HomeActivity> home = AppHost.launchToHome();
            AppHost.settle(1000);
            System.out.println("Home:");
            for (String text : AppHost.visibleTexts(home.get().getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            for (String dialog : AppHost.dialogs(home.get())) {
                System.out.println("Dialog on Home: " + dialog);
            }
            Intent next;
            while ((next = AppHost.nextStartedActivity()) != null) {
                System.out.println("Home opened: " + next.getComponent().getShortClassName());
            }
        } finally {
            System.clearProperty("hdk.server");
            server.stop();
        }
    }
}
