// Library bodies that R8 merged into TaskDispatcher: Guava aggregate-future listeners, Firebase
// component and executor runnables, fragment special-effects runnables, the Material button
// layout runnable. They reach classes the served libraries keep private or that are not served,
// and no caller builds these kinds, so they stay out of the build; the app's cases and the
// library cases that run on public API are in TaskDispatcher.java.
package unnamed;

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
 * Runs one task picked by kind. Each constructor fixes kind and stores the two operands in first
 * and second, which run casts back to the types that kind expects, so a kind and its operands must
 * always be set together.
 */
public final class TaskDispatcher implements Runnable {
    @Override
    public final void run() {
        switch (this.kind) {
    // Kind 0 completes the RefCountedHolder from the future once that future is done.
    public TaskDispatcher(RefCountedHolder refCountedHolder, ListenableFuture listenableFuture, int unused) {
        this.kind = 0;
        this.first = refCountedHolder;
        this.second = listenableFuture;
    }

    // Kind 5 stores the view and the rectangle that run passes to ViewBounds.applyTo.
    public TaskDispatcher(ViewBounds bounds, View view, Rect rect) {
        this.kind = 5;
        this.first = view;
        this.second = rect;
    }
            case 0: {
                RefCountedHolder holder = (RefCountedHolder) this.first;
                ListenableFuture<?> future = (ListenableFuture) this.second;

                // A cancelled future clears pending and cancels the holder without interrupting;
                // otherwise the future's outcome is read. On either path the finally block still
                // calls setValue(null).
                try {
                    if (future.isCancelled()) {
                        holder.pending = null;
                        holder.cancel(false);
                    } else {
                        try {
                            if (false) {
                                throw (ExecutionException) null;
                            }
                            // getDone reads a future that is already done. Its value is not kept
                            // here, so only a failure changes the holder.
                            FutureUtils.getDone(future);
                        } catch (ExecutionException e) {
                            // An ExecutionException is unwrapped, so the holder fails with the
                            // task's own cause; any other throwable is passed on as it is.
                            holder.fail(e.getCause());
                        } catch (Throwable e) {
                            holder.fail(e);
                        }
                    }
                    return;
                } finally {
                    // Runs on every path, including after cancel or fail, so the holder always
                    // receives a final setValue(null).
                    holder.setValue(null);
                }
            }
            // Hands the collection to the holder as its value, with no other step.
            case 1:
                ((RefCountedHolder) this.first).setValue((ImmutableCollectionBase) this.second);
                return;
            case 2: {
                LazyProvider lazyProvider = (LazyProvider) this.first;
                Provider provider = (Provider) this.second;
                // A factory still equal to the shared lock object means no provider has been given
                // yet. Any other value means provide already ran, and that second call is only
                // logged.
                if (lazyProvider.factory == LazyProvider.lock) {
                    ErrorLogger cached;
                    // The cached value is read and cleared, and the factory is replaced, all under
                    // the provider's lock. A concurrent caller therefore sees either the old state
                    // or the new one, never a mix.
                    synchronized (lazyProvider) {
                        cached = lazyProvider.cached;
                        lazyProvider.cached = null;
                        lazyProvider.factory = provider;
                    }

                    // Throws a NullPointerException if nothing was cached, because getClass needs
                    // an instance.
                    cached.getClass();
                    return;
                } else {
                    Logger3.warn("provide() can be called only once.");
                    return;
                }
            }
            case 3: {
                ProducerCollection collection = (ProducerCollection) this.first;
                Provider provider = (Provider) this.second;
                // The resolved check and the add both happen under the collection's lock. A
                // provider either waits in pending or is resolved at once, and cannot slip in
                // between the two.
                synchronized (collection) {
                    if (collection.resolved == null) {
                        collection.pending.add(provider);
                    } else {
                        // Once the collection is resolved, the provider is called now and its
                        // value is added directly.
                        collection.resolved.add(provider.get());
                    }

                    return;
                }
            }
            case 4: {
                ThreadConfig config = (ThreadConfig) this.first;
                Runnable task = (Runnable) this.second;
                // The priority, and the StrictMode policy when one is given, are set on the
                // current thread before the task, so the task runs under them.
                android.os.Process.setThreadPriority(config.priority);
                StrictMode.ThreadPolicy policy = config.policy;
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }

                task.run();
                return;
            }
            case 5: {
                View view = (View) this.first;
                ViewBounds.applyTo((Rect) this.second, view);
                return;
            }
            case 6: {
                androidx.fragment.app.e effectInfo = (OperationCompleter) this.first;
                androidx.fragment.app.u operation = (androidx.fragment.app.u) this.second;
                effectInfo.a();
                // Level 2 is Log.VERBOSE, matching the Log.v call below.
                if (androidx.fragment.app.FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "Transition for operation " + operation + " has completed");
                }

                return;
            }
            case 7: {
                Callable callable = (Callable) this.first;
                // The callable's result, or its exception, goes into the adapter held by the
                // wrapper. A waiter on that adapter sees exactly one of the two.
                SettableResult result = (ScheduledFutureAdapter) ((CompatWrapper) this.second).adapter;

                try {
                    result.set(callable.call());
                } catch (Exception e) {
                    result.setException(e);
                }

                return;
            }
            case 11: {
                MaterialButton button = (MaterialButton) this.first;
                Runnable task = (Runnable) this.second;
                // The task runs first. If J then holds layout params, they are applied and J and G
                // are reset, so stored params are used once. requestLayout runs whether or not
                // they were set.
                task.run();
                LinearLayout.LayoutParams layoutParams = button.J;
                if (layoutParams != null) {
                    button.setLayoutParams(layoutParams);
                    button.J = null;
                    button.G = -2.14748365E9F;
                }

                button.requestLayout();
                return;
            }
            case 13: {
                androidx.fragment.app.f controller = (androidx.fragment.app.f) this.first;
                androidx.fragment.app.u operation = (androidx.fragment.app.u) this.second;
                // The finished operation is taken out of both b and c of the controller;
                // List.remove leaves a list that lacks it unchanged.
                controller.b.remove(operation);
                controller.c.remove(operation);
                return;
            }
        }
    }
}
