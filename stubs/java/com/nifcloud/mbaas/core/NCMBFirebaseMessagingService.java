/*
 * Stand-in for NIFCLOUD mobile backend's NCMBFirebaseMessagingService (the NCMB push SDK, which is
 * not served). A received push (its data: com.nifcloud.mbaas.Data, title, message) becomes a system
 * notification built by notificationSettings, which apps override; tapping it opens the activity the
 * application's meta-data "openPushStartActivity" names (else the launcher activity) with the push
 * data as extras. Device registration with the push service is not made.
 */
package com.nifcloud.mbaas.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class NCMBFirebaseMessagingService extends FirebaseMessagingService {
    static final String CHANNEL_ID = "NCMB_PUSH";
    private static int notificationId;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(++notificationId, notificationSettings(data).build());
    }

    /** The notification of a push: its title and message, opening the start activity with the data. */
    public NotificationCompat.Builder notificationSettings(Bundle data) {
        ApplicationInfo info = getApplicationInfo();
        String title = data.getString("title");
        if (title == null || title.isEmpty()) {
            title = getPackageManager().getApplicationLabel(info).toString();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(startActivity());
        intent.putExtras(data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pending = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(info.icon != 0 ? info.icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(data.getString("message"))
                .setAutoCancel(true)
                .setContentIntent(pending);
    }

    private ComponentName startActivity() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData != null ? info.metaData.getString("openPushStartActivity") : null;
            if (name != null) {
                return new ComponentName(getPackageName(), name.startsWith(".") ? getPackageName() + name : name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the own package is always there
        }
        Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
        return launcher != null ? launcher.getComponent() : null;
    }
}
