/*
 * Task continuation that checks an Integer result. On Android O or later, a result of 402 triggers
 * a new bindToService with the same context, intent and flag, continued on a ReportConfig with a
 * CryptoLogger. Any other result, or an older platform, passes the original task through
 * unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class IntentRetryContinuation implements Continuation {
    public final Context context;
    public final Intent intent;
    public final boolean useFallback;

    public IntentRetryContinuation(Context context, Intent intent, boolean useFallback) {
        this.context = context;
        this.intent = intent;
        this.useFallback = useFallback;
    }

    @Override
    public final Object then(Task task) {
        Task iwProcessFailedTask;
        // getResult throws if the task failed or is unfinished, and a null result fails on
        // unboxing. So only a successful Integer reaches the comparison.
        if (PlatformVersion.isAtLeastO() && (Integer) task.getResult() == 402) {
            Context context = this.context;
            Intent intent = this.intent;
            boolean useFallback = this.useFallback;
            iwProcessFailedTask = CursorResult.bindToService(context, intent, useFallback).continueWith(new ReportConfig(), new CryptoLogger(5));
        } else {
            iwProcessFailedTask = task;
        }
        return iwProcessFailedTask;
    }
}
