/*
 * IntentService that sends a keep-alive request to the server when a network is connected and a
 * session id exists. On success it stores the current time in the application's loadStartTime.
 * Failures are only logged as warnings.
 */
package jp.dradetro.designkit.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import jp.dradetro.designkit.HDKApplication;
import jp.veltevo.nengacore.webapi.WebAPIException;

import unnamed.AppLog;
import unnamed.ApiClient;

public class KeepAliveService extends IntentService {

    public KeepAliveService() {
        super("KeepAliveService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active or connected network it returns before building a client.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return;
        }

        ApiClient client = new ApiClient(this);
        // sessionId が null の場合は呼び出さない
        if (client.getSessionId() != null) {
            try {
                // loadStartTime is updated only if keepAlive returns without throwing.
                client.keepAlive();

                ((HDKApplication) getApplication()).loadStartTime = System.currentTimeMillis();
            } catch (IOException e) {
                // Appending "" makes a null message log as the text "null".
                AppLog.warn("KeepAliveService", e.getMessage() + "", e);
            } catch (WebAPIException e) {
                AppLog.warn("KeepAliveService", e.getMessage() + "", e);
            }
        }
    }
}
