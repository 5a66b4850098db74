package jp.dradetro.designkit.app.activity;

import unnamed.AppScope;
import unnamed.BaseActivity;
import unnamed.ContextElementBase;
import unnamed.Dispatcher;
import unnamed.DispatcherRegistry;
import unnamed.ExceptionHandlerElement;
import unnamed.MainDispatcherProvider;
import unnamed.MainThreadDispatcher;
import unnamed.PermissionUtils;
import unnamed.TaskDispatcher;

/**
 * A coroutine exception handler that passes each failure to the activity it was built with.
 */
public final class CoroutineErrorHandler extends ContextElementBase implements ExceptionHandlerElement {

    public CoroutineErrorHandler(final BaseActivity activity) {
        super(Dispatcher.INSTANCE);
        // The activity is held for the life of this handler.
        this.activity = activity;
    }

    public final BaseActivity activity;

    // Hands the error to the activity on the main dispatcher
    @Override
    public final void handleException(final Throwable error) {
        TaskDispatcher defaultDispatcher = DispatcherRegistry.defaultDispatcher;
        MainThreadDispatcher mainDispatcher = MainDispatcherProvider.dispatcher;
        // The task captures the activity and the error. It is launched in AppScope on the main
        // dispatcher, so the activity receives the error on the main thread.
        BaseActivity$getCoroutineExceptionHandler$1$1 task = new BaseActivity$getCoroutineExceptionHandler$1$1(activity, error, null);
        PermissionUtils.launch(AppScope.INSTANCE, mainDispatcher, task, 2);
    }

}
