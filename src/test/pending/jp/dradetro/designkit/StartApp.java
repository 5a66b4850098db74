package jp.dradetro.designkit;

import android.content.Intent;

import java.time.Duration;

import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Starts the app the way a tap on its launcher icon does, against the stub server, and prints the
 * Home screen it reaches through the splash. Not a test (Surefire's default pattern skips it); the
 * README's start command runs it by name:
 *
 *   mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        StubServer server = StubServer.start(0);
        System.setProperty("hdk.server", server.url());
        try {
            System.out.println("Stub server: " + server.url());
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            ActivityController<SplashActivity> splash =
                    Robolectric.buildActivity(SplashActivity.class, launcher).setup();
            System.out.println("Splash: " + String.join(" | ",
                    AppHost.visibleTexts(splash.get().getWindow().getDecorView())));
            // The splash stays at least 3 s and until its start-up work is done.
            AppHost.advanceClock(Duration.ofSeconds(3));
            ActivityController<HomeActivity> home = AppHost.waitForActivity(HomeActivity.class, 60_000);
            AppHost.settle(1000);
            System.out.println("Home:");
            for (String text : AppHost.visibleTexts(home.get().getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        } finally {
            System.clearProperty("hdk.server");
            server.stop();
        }
    }
}
