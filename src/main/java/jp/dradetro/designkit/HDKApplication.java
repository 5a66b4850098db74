/*
 * Application startup: onCreate sets the Logger2 switches so only warnings and errors are enabled,
 * installs DefaultAuthenticator as the process-wide java.net Authenticator, starts loading a Tag
 * Manager container backed by a bundled raw default, and on API level 30 and later runs
 * StartupTask on a new background thread.
 */
package jp.dradetro.designkit;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.net.Authenticator;
import java.util.concurrent.TimeUnit;

import unnamed.AppContext;
import unnamed.ContainerHolderCallback;
import unnamed.DefaultAuthenticator;
import unnamed.Logger2;
import unnamed.StartupTask;

public class HDKApplication extends AppContext {
    public ContainerHolder containerHolder;
    public long loadStartTime = -1;

    @Override
    public final void onCreate() {
        super.onCreate();

        Logger2.verboseEnabled = false;
        Logger2.debugEnabled = false;
        Logger2.infoEnabled = false;
        Logger2.warnEnabled = true;
        Logger2.errorEnabled = true;

        Authenticator.setDefault(new DefaultAuthenticator());

        // Initialize the GTM
        TagManager tagMgr = TagManager.getInstance(this);
        tagMgr.setVerboseLoggingEnabled(true);
        // Prefers a saved or network container over the bundled default; ContainerHolderCallback
        // receives the result, with a wait of at most 2 seconds.
        PendingResult<ContainerHolder> pending =
                tagMgr.loadContainerPreferNonDefault("GTM-XXXXXX",
                    R.raw.default_container);
        pending.setResultCallback(new ContainerHolderCallback(this),
                2, TimeUnit.SECONDS);

        if (Build.VERSION.SDK_INT >= 30) {
            Context context = getApplicationContext();
            new Thread(new StartupTask(context, 0)).start();
        }
    }
}
