/*
 * Delivers a push to the app's push listener service as a messaging intent and checks the one
 * notification it posts: a large icon, the push message as its text, and a tap intent aimed at the
 * push handler activity that carries the push's data extra unchanged. Robolectric's shadow
 * notification manager records what the service posted, so the test reads it back with no real
 * device.
 */
package jp.dradetro.designkit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J76: a push delivered to the app's push service becomes a notification that opens the push handler. */
@RunWith(RobolectricTestRunner.class)
public class NCMBPushListenerServiceTest {

    @Test
    public void aPushBecomesANotificationCarryingItsData() {
        Context context = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
        push.setClass(context, NCMBPushListenerService.class);
        push.putExtra("com.nifcloud.mbaas.Data", "{\"type\":4,\"option\":{\"news_id\":2}}");
        push.putExtra("message", "新しいお知らせがあります");
        // The assertions follow directly after startCommand, so the notification must be posted
        // during the service's start itself.
        Robolectric.buildService(NCMBPushListenerService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // the app adds its launcher icon as the large icon
        assertNotNull(notification.getLargeIcon());
        assertEquals("新しいお知らせがあります", shadowOf(notification).getContentText().toString());
        // getSavedIntent returns the intent the PendingIntent was built from, which lets the test
        // read its target class and extras.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("jp.dradetro.designkit.app.activity.PushNotificationHandlerActivity", tap.getComponent().getClassName());
        assertEquals("{\"type\":4,\"option\":{\"news_id\":2}}", tap.getStringExtra("com.nifcloud.mbaas.Data"));
    }
}
