/*
 * Runs one deferred action on whatever thread executes it, with first and second carrying the two
 * objects that action needs. Kind 8 acts on a design-created dialog choice for an
 * EditDesignActivity. Kind 9 completes a TaskCompletionSource with a Callable's result or
 * exception, and kind 10 tells a JobService its job is finished. Kind 12 hands a Typeface to a
 * font callback. Every other kind waits on the splash latch, then posts the next splash step to
 * the activity's handler.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;
import androidx.core.content.res.ResourcesCompat;
import android.app.job.JobParameters;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import android.app.job.JobService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.button.MaterialButton;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import jp.dradetro.designkit.app.activity.SplashActivity;
import jp.dradetro.designkit.app.activity.design.EditDesignActivity;
import jp.dradetro.designkit.app.activity.design.OrderTermsActivity;
import jp.dradetro.designkit.app.dialog.OrderDisabledDialog;
import jp.dradetro.designkit.app.dialog.ServiceClosedDialog;
import jp.dradetro.designkit.app.dialog.design.DesignCreatedDialog;
import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.Template;

/**
 * Runs one of several actions chosen by kind. first and second must hold the types that case casts
 * them to, or run() throws ClassCastException. Any kind other than 8, 9, 10 and 12 runs the
 * splash-latch branch at the end (the library kinds R8 merged in are in TaskDispatcher.2.java).
 */
public final class TaskDispatcher implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TaskDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }


    @Override
    public final void run() {
        switch (this.kind) {
            case 8: {
                DesignCreatedDialog.DesignCreatedSelection selection = (DesignCreatedDialog.DesignCreatedSelection) this.first;
                EditDesignActivity activity = (EditDesignActivity) this.second;
                // Each listed selection returns; NoWhenBranchMatchedException is thrown only for a
                // selection outside these cases.
                switch (selection) {
                    case ORDER:
                        Document document = activity.getDocument();
                        Template template = document.getTemplate();
                        long templateId = template.getId();
                        // OrderTermsActivity receives the design id, the template id of the
                        // current document, and the document's paper type and price as extras.
                        Intent intent = new Intent(activity, OrderTermsActivity.class);
                        intent.putExtra("designId", activity.designId);
                        intent.putExtra("templateId", templateId);
                        intent.putExtra("paperType", document.getPaperType());
                        intent.putExtra("price", document.getPrice());
                        activity.startActivity(intent);
                        return;
                    case ORDER_DISABLED:
                        // The activity's orderDisableMessage reaches the dialog as its
                        // "disableMessage" argument.
                        OrderDisabledDialog orderDisabledDialog = new OrderDisabledDialog();
                        Bundle arguments = new Bundle();
                        arguments.putString("disableMessage", activity.orderDisableMessage);
                        orderDisabledDialog.setArguments(arguments);
                        orderDisabledDialog.show(activity.getSupportFragmentManager(), "OrderDisabledDialog");
                        return;
                    case ORDER_CLOSED:
                        ServiceClosedDialog serviceClosedDialog = new ServiceClosedDialog();
                        serviceClosedDialog.show(activity.getSupportFragmentManager(), "ServiceClosedDialog");
                        return;
                    case PRINT:
                        // Records the printer choice first, then refreshes the OK button, then shows
                        // the dialog.
                        activity.trackEvent("printer", null);
                        activity.updateButtonStates();
                        activity.showSendPrinterDialog();
                        return;
                    case SAVE_SNS:
                        // Buttons are refreshed before the share-or-save dialog opens.
                        activity.updateButtonStates();
                        activity.showShareOrSaveDialog();
                        return;
                    case MY_DESIGN:
                        // MY_DESIGN and CREATE_OTHER both go home and differ only in the flag
                        // passed to openHome.
                        activity.openHome(true);
                        return;
                    case CREATE_OTHER:
                        activity.openHome(false);
                        return;
                    case CANCEL:
                        // Cancel only refreshes the button states.
                        activity.updateButtonStates();
                        return;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
            }
            case 9: {
                Callable supplier = (Callable) this.first;
                TaskCompletionSource source = (TaskCompletionSource) this.second;

                // An Exception from call() completes the source as failed instead of escaping
                // run(); an Error is not caught and propagates.
                try {
                    source.setResult(supplier.call());
                    return;
                } catch (Exception e) {
                    source.setException(e);
                    return;
                }
            }
            case 10: {
                JobService service = (JobService) this.first;
                JobParameters parameters = (JobParameters) this.second;
                // Passing false tells the job scheduler this job does not need to be rescheduled.
                service.jobFinished(parameters, false);
                return;
            }
            case 12: {
                ResourcesCompat.FontCallback consumer = (ResourcesCompat.FontCallback) this.first;
                // The second object must be a Typeface or null, or the cast throws before the
                // callback runs.
                consumer.onFontRetrieved((Typeface) this.second);
                return;
            }
            default: {
                CountDownLatch latch = (CountDownLatch) this.first;
                SplashActivity activity = (SplashActivity) this.second;
                try {
                    // Blocks the running thread until the latch reaches zero; an interrupt is
                    // logged and the next step goes ahead anyway.
                    latch.await();
                } catch (InterruptedException e) {
                    Logger2.error("SplashActivity", e.getMessage(), e);
                }

                // A missing main handler is logged by name, and run() then ends with a
                // NullPointerException.
                Handler mainHandler = activity.mHandler;
                if (mainHandler == null) {
                    Logger2.fail("mHandler");
                    throw null;
                } else {
                    // A pending timeout is removed from the main handler before the next step is
                    // posted to it, so the timeout does not also run later.
                    DelayedRunnable timeoutRunnable = activity.timeoutRunnable;
                    if (timeoutRunnable != null) {
                        mainHandler.removeCallbacks(timeoutRunnable);
                    }
                    // The next step is a DelayedRunnable for the activity with the value 1, run
                    // through the activity's handler.
                    DelayedRunnable next = new DelayedRunnable(activity, 1);
                    mainHandler.post(next);
                    return;
                }
            }
        }
    }
}
