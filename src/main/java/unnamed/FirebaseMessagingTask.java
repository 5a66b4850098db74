/*
 * Runs one of two background steps against a FirebaseMessaging instance, chosen by the kind code.
 * Kind 0 calls f(0L) only when f.d() and g(d()) both hold and k is still false. Any other kind
 * initializes ProxyNotificationSetup for the instance's context and, on Android Q and later, sends
 * the value of e() to the RPC as the proxy-retention setting. Then, when e() is true, it requests
 * proxied notification data and hands the result to a ProxiedNotificationHandler, with g passed
 * alongside.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.cloudmessaging.Rpc;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.firebase.messaging.FirebaseMessaging;

public final class FirebaseMessagingTask implements Runnable {
    public final int kind;
    public final FirebaseMessaging messaging;

    public FirebaseMessagingTask(FirebaseMessaging firebaseMessaging, int kind) {
        this.kind = kind;
        this.messaging = firebaseMessaging;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        FirebaseMessaging firebaseMessaging = this.messaging;
        switch (kind) {
            case 0:
                if (firebaseMessaging.f.d() && firebaseMessaging.g(firebaseMessaging.d())) {
                    synchronized (firebaseMessaging) {
                        // k is read while holding the instance's lock, so the check and the f(0L)
                        // call form one step relative to other code synchronized on the same
                        // object.
                        if (!firebaseMessaging.k) {
                            firebaseMessaging.f(0L);
                        }
                    }
                    return;
                }
                return;
            default:
                Context context = firebaseMessaging.b;
                ProxyNotificationSetup.initialize(context);
                MessagingRpc rpcHolder = firebaseMessaging.c;
                boolean retain = firebaseMessaging.e();
                if (PlatformVersion.isAtLeastQ()) {
                    SharedPreferences preferences = EventBus2.getPreferences(context);
                    // Only push the retention setting when the stored value is missing or differs.
                    if (!preferences.contains("proxy_retention") || preferences.getBoolean("proxy_retention", false) != retain) {
                        ((Rpc) rpcHolder.rpc).setRetainProxiedNotifications(retain).addOnSuccessListener(new ReportConfig(), new ProxyRetentionSaver(context, retain));
                    }
                }
                // The fetch depends only on e(), not on the platform check above, so below Q the
                // retention push is skipped but this fetch still happens.
                if (firebaseMessaging.e()) {
                    ((Rpc) rpcHolder.rpc).getProxiedNotificationData().addOnSuccessListener(firebaseMessaging.g, new ProxiedNotificationHandler(firebaseMessaging, 1));
                    return;
                }
                return;
        }
    }
}
