/*
 * Background IntentService that syncs favorite templates. It pushes local additions and then
 * deletions through FavoriteSynchronizer. Only when neither changed anything does it fetch the
 * remote favorites and apply them. It broadcasts a favorite-synced action only when something
 * changed, and logs failures without broadcasting.
 */
package jp.dradetro.designkit.service;

import android.app.IntentService;
import android.content.Intent;

import java.io.IOException;

import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.FavoriteSynchronizer;
import unnamed.ApiClient;

public class FavoriteTemplateSyncService extends IntentService {
    public FavoriteTemplateSyncService() {
        super("FavoriteTemplateSyncService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        final ApiClient client = new ApiClient(this);
        final FavoriteSynchronizer syncer = new FavoriteSynchronizer(this, client);
        try {
            boolean localChanged = false;
            boolean added = syncer.syncAdded();
            localChanged |= added;
            localChanged |= syncer.syncDeleted();
            // localChanged already includes added, so this amounts to !localChanged: the remote
            // copy is fetched only when nothing local was pushed.
            if (!added && !localChanged) {
                // ローカルに行動がない場合のみ、リモートから同期する
                try {
                    JSONObject res = client.requestUserJson(APIConstants.APIPath.FAVORITE);
                    boolean remoteChanged = syncer.applyRemote(res);
                    localChanged |= remoteChanged;
                } catch (JSONException e) {
                    // The JSON error is wrapped so the outer IOException handler logs it.
                    throw new IOException(e);
                }
            }

            // No broadcast when nothing changed or when an exception was thrown above.
            if (localChanged) {
                Intent intent2 = new Intent("jp.veltevo.spnenga.ACTION_FAVORITE_SYNCED");
                sendBroadcast(intent2);
            }
        } catch (IOException e) {
            AppLog.error("FavoriteTemplateSyncService", e.getMessage(), e);
        } catch (WebAPIException e) {
            AppLog.error("FavoriteTemplateSyncService", e.getMessage(), e);
        }
    }
}
