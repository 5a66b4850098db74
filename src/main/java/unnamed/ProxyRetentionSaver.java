/*
 * Success listener that, once a task succeeds, stores the enabled flag it was built with under
 * proxy_retention in the preferences from EventBus2.getPreferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnSuccessListener;

public final class ProxyRetentionSaver implements OnSuccessListener {
    public final Context context;
    public final boolean enabled;

    public ProxyRetentionSaver(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }

    /**
     * apply commits the change in memory at once and writes it to disk in the background.
     */
    @Override
    public final void onSuccess(Object res) {
        Void result = (Void) res;
        Context context = this.context;
        boolean value = this.enabled;
        SharedPreferences settings = EventBus2.getPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("proxy_retention", value);
        editor.apply();
    }
}
