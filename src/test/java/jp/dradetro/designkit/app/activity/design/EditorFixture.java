/*
 * Sets up and drives a fresh app install for each test against a StubServer. The constructor
 * resets the database, points the app at the server through the hdk.server system property, and
 * saves an account with a new device id. newDesign then syncs design data and builds a local
 * Document from a template. Activities go through start, which records each controller so that
 * close can tear them down before clearing the property. Waiting advances the paused main looper
 * in 100 ms steps with short real sleeps, so that posted UI work and background tasks both make
 * progress.
 */
package jp.dradetro.designkit.app.activity.design;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.model.Document;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;
import unnamed.AccountEntity;
import unnamed.ApiClient;
import unnamed.DesignDataLoader;
import unnamed.DocumentStorage;
import unnamed.EntityDao;
import unnamed.ImageStorage;
import unnamed.MainDatabaseHelper;
import unnamed.TemplateDetailRecord;

/**
 * The editor's tests run against the stub server: a fresh install registered as the splash does
 * it, the design data synced, and a new local design made from a template the way choosing a paper
 * type on Home does it (FavoriteToggleTask).
 */
final class EditorFixture {
    /**
     * Robolectric's application context, used by every helper here.
     */
    final Context context = RuntimeEnvironment.getApplication();
    final ApiClient api;
    /**
     * Controllers of every activity started through start, kept in start order for close.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    EditorFixture(StubServer server) {
        // The database is reset first, and the server URL is set before the ApiClient is created;
        // close clears the property again.
        jp.dradetro.designkit.AppHost.freshDatabase();
        System.setProperty("hdk.server", server.url());
        api = new ApiClient(context);
        AccountEntity account = new AccountEntity();
        account.deviceId = api.createDeviceId();
        // The account is stored with its new device id, using the keys EntityDao creates for this
        // context.
        account.save(MainDatabaseHelper.getInstance(context).getWritableDatabase(), EntityDao.createEncryptionKeys(context));
    }

    /** Runs off the main thread, as the app's tasks do. */
    <T> T inBackground(Callable<T> work) throws Exception {
        // Each call makes a new single-thread executor and blocks on get, so an exception thrown
        // by work reaches the test wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    Document newDesign(long templateId) throws Exception {
        // Syncs the design data, loads template paper 0 for the given template, and saves the new
        // document; the millisecond id also names the document's folder under pcdocuments.
        return inBackground(() -> {
            DesignDataLoader loader = new DesignDataLoader(context, api);
            loader.syncDesignData(api.getSession());
            SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getWritableDatabase();
            TemplateDetailRecord detail = loader.loadTemplatePaper(0, templateId);
            long id = System.currentTimeMillis();
            Document document = new Document(id, new File(context.getDir("pcdocuments", 0), Long.toString(id)));
            document.setTemplate(detail.toTemplate(db, new ImageStorage(context)));
            document.setPaperType(0);
            DocumentStorage.saveDocument(document);
            return document;
        });
    }

    EditDesignActivity openEditor(Document document) {
        Intent intent = new Intent(context, EditDesignActivity.class).putExtra("documentId", document.getId());
        EditDesignActivity activity = start(EditDesignActivity.class, intent);
        // 1000 ms gives the editor time to load the document and show its first scene.
        idle(1000);
        return activity;
    }

    Document stored(long documentId) throws Exception {
        // Returns whatever loadDocument gives back; the tests read null as a deleted document.
        return new DocumentStorage(context).loadDocument(documentId);
    }

    /** Lets the main looper and the background tasks (uploads, downloads) run for a while. */
    void idle(long millis) {
        // The loop advances in 100 ms looper steps: idle(300) runs three steps, and idle(250) also
        // runs three (t = 0, 100, 200), each with a 20 ms real sleep.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping instead of stopping early.
                Thread.currentThread().interrupt();
            }
        }
    }

    void idleUntil(java.util.function.BooleanSupplier done) {
        // Runs at most 50 rounds of idle(200), about 10 s of looper time, and returns quietly if
        // done never holds, so callers must assert for themselves.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            idle(200);
        }
    }

    androidx.fragment.app.Fragment scene(EditDesignActivity activity) {
        // The current scene is whichever fragment sits in fragment_container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Starts an activity as Android would; it is destroyed when the test closes. */
    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    void close() {
        for (ActivityController<?> controller : started) {
            // Each started activity is paused, stopped and destroyed in turn, and only then is the
            // server property cleared.
            controller.pause().stop().destroy();
        }
        System.clearProperty("hdk.server");
    }
}
