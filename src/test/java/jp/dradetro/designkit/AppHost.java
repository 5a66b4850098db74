package jp.dradetro.designkit;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.activity.SplashActivity;

import org.robolectric.Robolectric;
import stubserver.StubServer;
import unnamed.MainDatabaseHelper;
import unnamed.TemplateEntity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part that Android does for the app and Robolectric leaves to the caller: running the
 * main thread's queue while the app's own threads work, starting the services and activities the
 * app asked for, and reading what a screen shows.
 */
public final class AppHost {
    private AppHost() {
    }

    /**
     * A fresh process for each test: the app keeps one database helper for the process, so a new
     * test must not see the previous test's database, nor the screens of earlier tests on its event bus.
     */
    public static void newProcess(StubServer server) {
        freshDatabase();
        // Glide keeps one instance, bound to the first test's application, for the whole JVM.
        com.bumptech.glide.Glide.tearDown();
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        System.setProperty("hdk.server", server.url());
    }

    /**
     * The app's database helper made anew for this test's process, once the background tasks and
     * coroutines that earlier tests left running have ended (at most 15 s): they would otherwise
     * write their account, with their own process's keys, or their hand print sync into this test's
     * database. It is made at once, under its lock, so that no such task makes it for its own (old)
     * process between reset and first use.
     */
    public static MainDatabaseHelper freshDatabase() {
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 15_000;
        while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() || coroutineRunning())
                && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        synchronized (MainDatabaseHelper.class) {
            MainDatabaseHelper.sInstance = null;
            return MainDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        }
    }

    /** A worker of Kotlin's IO dispatcher is running a coroutine (idle workers park). */
    private static boolean coroutineRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("DefaultDispatcher-worker") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * A tap on the launcher icon, with notifications allowed: the splash, its 3 seconds and its
     * start-up work, then Home. Home opens once the news sync that the splash starts has ended, so
     * what Home finds on resume (the important news of J09) does not depend on the machine's speed.
     */
    public static ActivityController<HomeActivity> launchToHome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        boolean[] newsSynced = new boolean[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                newsSynced[0] = true;
            }
        };
        app.registerReceiver(receiver, new IntentFilter("jp.dradetro.designkit.ACTION_NEWS_SYNCED"), Context.RECEIVER_NOT_EXPORTED);
        launchSplash();
        advanceClock(Duration.ofSeconds(3));
        runUntil(() -> newsSynced[0], 60_000);
        app.unregisterReceiver(receiver);
        return waitForActivity(HomeActivity.class, 60_000);
    }

    /** The launcher's start of the splash screen. */
    public static ActivityController<SplashActivity> launchSplash() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    /** Runs the main looper and the started services until the condition holds. */
    public static void runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper and the started services for a while, for the app's threads to finish. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        runUntil(() -> System.currentTimeMillis() >= end, millis + 10_000);
    }

    /** Lets the app's clock run on: delayed messages of every looper come due. */
    public static void advanceClock(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Lets time pass frame by frame with the activity's window drawn at each frame, as the display
     * does: views that animate while they draw (a drawer sliding open) get there.
     */
    public static void animate(Activity activity, Duration duration) {
        Bitmap frame = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        for (long t = 0; t < duration.toMillis(); t += 16) {
            advanceClock(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    /** Starts each service the app asked for, as Android would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type =
                        (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of the given class and starts it. */
    public static <T extends Activity> ActivityController<T> waitForActivity(Class<T> type, long timeoutMillis) {
        Intent[] started = new Intent[1];
        runUntil(() -> {
            Intent next;
            while ((next = nextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        }, timeoutMillis);
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** The dialogs shown over an activity, each with its texts. */
    public static List<String> dialogs(FragmentActivity activity) {
        List<String> shown = new ArrayList<>();
        collectDialogs(activity.getSupportFragmentManager(), shown);
        return shown;
    }

    private static void collectDialogs(FragmentManager manager, List<String> shown) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                shown.add(fragment.getClass().getSimpleName() + ": "
                        + String.join(" | ", visibleTexts(dialog.getWindow().getDecorView())));
            }
            if (fragment.isAdded()) {
                collectDialogs(fragment.getChildFragmentManager(), shown);
            }
        }
    }

    /** The card of a template on the screen (the view tagged with it), or null. */
    public static View templateCard(View view, long templateId) {
        if (view.getTag() instanceof TemplateEntity && ((TemplateEntity) view.getTag()).templateId == templateId) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = templateCard(((ViewGroup) view).getChildAt(i), templateId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts a user sees on the screen, top to bottom (text views and image descriptions). */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getTag() instanceof TemplateEntity) {
            TemplateEntity template = (TemplateEntity) view.getTag();
            texts.add("[template " + template.templateId + "] " + template.remarks);
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        } else if (view.getContentDescription() != null && view.getContentDescription().length() > 0) {
            texts.add(view.getContentDescription().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
