/*
 * Receives the Tag Manager container load result and, on success, stores the holder in the
 * application's containerHolder field.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;

import jp.dradetro.designkit.HDKApplication;

public final class ContainerHolderCallback implements ResultCallback<ContainerHolder> {

    public final HDKApplication application;

    public ContainerHolderCallback(HDKApplication application) {
        this.application = application;
    }

    @Override
    public final void onResult(ContainerHolder containerHolder) {
        // On failure the application's previous holder is left unchanged, and the error is logged
        // only when Logger2.enabled is set.
        if (!containerHolder.getStatus().isSuccess()) {
            if (Logger2.enabled) {
                Log.e("HDK", "tagManager#loadContainerPreferNonDefault failed.");
            }
            return;
        }
        application.containerHolder = containerHolder;
    }
}
