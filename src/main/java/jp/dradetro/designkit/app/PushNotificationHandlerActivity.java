/*
 * Entry point for a tapped push notification, which never shows a UI of its own. It starts the
 * news sync service and stores the notification payload in shared preferences. It then opens the
 * splash screen as if launched from the home screen and finishes. When a message extra is present,
 * that message is first merged into the payload JSON under "alert".
 */
package jp.dradetro.designkit.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import jp.dradetro.designkit.service.NewsSyncService;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

import util.AppLog;

public class PushNotificationHandlerActivity extends FragmentActivity {
    private void saveNotificationData(String data) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("pushNotificationData", data);
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, NewsSyncService.class);
        // The service starts before the intent is examined, whether or not the intent carries any
        // data.
        startService(intent);

        intent = getIntent();
        if (intent != null) {
            String payload = intent.getStringExtra("com.nifcloud.mbaas.Data");
            if (payload != null) {
                String message = intent.getStringExtra("message");
                // The message is merged into the stored data; for example, payload {"id":"1"} with
                // message "Hi" becomes {"id":"1","alert":"Hi"}. If the payload is not valid JSON,
                // the error is logged and the original string is saved unchanged.
                if (!TextUtils.isEmpty(message)) {
                    try {
                        JSONObject json = new JSONObject(payload);
                        json.put("alert", message);
                        payload = json.toString();
                    } catch (JSONException e) {
                        AppLog.error(e.getMessage(), e);
                    }
                }
                // Saved only when the data extra exists; otherwise any value stored earlier under
                // "pushNotificationData" is left as it is.
                saveNotificationData(payload);
            }
        }

        Intent splashIntent = new Intent(this, SplashActivity.class);
        splashIntent.setAction(Intent.ACTION_MAIN);
        splashIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN action and LAUNCHER category, together with NEW_TASK and RESET_TASK_IF_NEEDED,
        // make this start behave like a tap on the launcher icon.
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(splashIntent);
        finish();
    }
}
