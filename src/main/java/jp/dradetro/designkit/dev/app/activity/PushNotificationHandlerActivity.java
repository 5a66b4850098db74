/*
 * Reuses the app's push notification handler activity unchanged under this package.
 */
package jp.dradetro.designkit.dev.app.activity;

public class PushNotificationHandlerActivity
        extends jp.dradetro.designkit.app.activity.PushNotificationHandlerActivity {
    // NOP
}
