/*
 * Receives launches from push notifications and starts the news sync service. It saves the
 * notification payload to shared preferences under "pushNotificationData", then starts
 * SplashActivity as a launcher-style start and finishes itself. A non-empty "message" extra is
 * merged into the JSON payload as "alert" before saving.
 */
package jp.dradetro.designkit.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import jp.dradetro.designkit.service.NewsSyncService;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;

/**
 * プッシュ通知の経由Activity
 */
public class PushNotificationHandlerActivity extends FragmentActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Started first, so the sync runs even when the intent carries no payload.
        startService(new Intent(this,NewsSyncService.class));

        //プッシュ通知のデータをSharedPreferencesに保存する
        Intent intent = getIntent();
        if(intent !=null){
            String pushData = intent.getStringExtra( "com.nifcloud.mbaas.Data" );
            // Only a launch that carries the payload extra writes anything; otherwise any
            // previously stored value is left as it is.
            if( pushData !=null ){
                //メッセージ項目を取得する
                String pushMessage = intent.getStringExtra( "message" );
                if( !TextUtils.isEmpty(pushMessage)){
                    //テキストメッセージが存在する場合
                    try{
                        //pushDataにmessageをalertとして挿入する
                        JSONObject pushDataObject = new JSONObject(pushData);
                        // For example, data {"a":1} with message "Hi" becomes
                        // {"a":1,"alert":"Hi"}.
                        pushDataObject.put("alert", pushMessage);
                        pushData = pushDataObject.toString();
                    }catch (JSONException e){
                        // On malformed JSON the error is logged and the original payload is stored
                        // without an alert.
                        Logger2.error(e.getMessage(),e);
                    }
                }

                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
                edit.putString("pushNotificationData", pushData);
                edit.apply();
            }
        }

        //Activity起動
        Intent launchIntent = new Intent(this,SplashActivity.class);
        // The MAIN action and LAUNCHER category make this start look like a launch from the home
        // screen icon.
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchIntent);
        // Finishing right away keeps this pass-through screen out of the back stack.
        finish();
    }
}
