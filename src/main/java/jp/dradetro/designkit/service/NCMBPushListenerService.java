/*
 * Customizes notifications for incoming pushes by keeping the messaging service's default builder
 * and only adding the launcher icon as the large icon.
 */
package jp.dradetro.designkit.service;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.nifcloud.mbaas.core.NCMBFirebaseMessagingService;

import jp.dradetro.designkit.R;

public class NCMBPushListenerService extends NCMBFirebaseMessagingService {
    @Override
    public NotificationCompat.Builder notificationSettings(Bundle data) {
        // Starting from the parent's builder keeps everything the parent configured for this
        // payload.
        NotificationCompat.Builder builder = super.notificationSettings(data);

        Resources res = this.getResources();
        builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher));

        return builder;
    }
}
