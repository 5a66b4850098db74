/*
 * Background IntentService that brings local designs up to date. It first purges deleted designs,
 * then syncs the user's design list through DocumentDataSynchronizer, and logs any I/O or web API
 * failure. It then clears Glide's disk cache and broadcasts a document-synced action, even if the
 * sync failed.
 */
package jp.dradetro.designkit.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.IOException;

import jp.veltevo.nengacore.webapi.WebAPIException;

import unnamed.AppLog;
import unnamed.Checks;
import unnamed.DocumentDataSynchronizer;
import unnamed.ApiClient;

public class DocumentSyncService extends IntentService {

    public DocumentSyncService() {
        super("DocumentSyncService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        final ApiClient client = new ApiClient(this);
        final DocumentDataSynchronizer syncer = new DocumentDataSynchronizer(this, client);
        try {
            // Purging comes first; if it throws, the list sync is skipped.
            syncer.purgeDeletedDesigns();
            syncer.syncUserDesignList();
        } catch (IOException e) {
            AppLog.error("DocumentSyncService", e.getMessage(), e);
        } catch (WebAPIException e) {
            AppLog.error("DocumentSyncService", e.getMessage(), e);
        }

        final Glide glide = Glide.get(getApplicationContext());
        glide.getClass();
        // Glide's clearDiskCache must run off the main thread. onHandleIntent runs on the
        // IntentService worker thread, so this branch is the normal path.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // clear the image disk cache
            glide.clearDiskCache();

            Intent intent2 = new Intent("jp.veltevo.spnenga.ACTION_DOCUMENT_SYNCED");
            sendBroadcast(intent2);
        } else {
            Checks.fail("You must call this method on a background thread");
        }
    }
}
