/*
 * Acts as a coroutine exception handler tied to one BaseActivity. Each uncaught error is passed on
 * by launching a task that carries the activity and the error on the main dispatcher, so the
 * activity deals with it on the UI thread.
 */
package jp.dradetro.designkit.app.activity;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.GlobalScope;
import jp.dradetro.designkit.app.activity.BaseActivity;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.CoroutineDispatcher;


public final class CoroutineErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public CoroutineErrorHandler(final BaseActivity activity) {
        // Registering under CoroutineExceptionHandler.Key is what lets a coroutine pick this
        // element up as its handler once it is added to the context.
        super(CoroutineExceptionHandler.Key);
        this.activity = activity;
    }

    public final BaseActivity activity;

    // Hands the error to the activity on the main dispatcher
    @Override
    public final void handleException(final CoroutineContext context, final Throwable error) {
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        BaseActivity$getCoroutineExceptionHandler$1$1 task = new BaseActivity$getCoroutineExceptionHandler$1$1(activity, error, null);
        // Launching in GlobalScope keeps the handoff from being cancelled along with the coroutine
        // that failed. The main dispatcher runs the task on the UI thread, whatever thread the
        // error was thrown on.
        BuildersKt.launch(GlobalScope.INSTANCE, mainDispatcher, CoroutineStart.DEFAULT, task);
    }

}
