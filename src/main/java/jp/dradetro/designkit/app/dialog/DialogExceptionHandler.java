/*
 * Passes uncaught coroutine exceptions to the exception handler of the dialog given at
 * construction. A coroutine whose context holds this element therefore reports its failures
 * through that dialog.
 */
package jp.dradetro.designkit.app.dialog;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.MainCoroutineDispatcher;


/**
 * コルーチンから例外が伝播された場合に投げられる例外を扱うクラスです。
 */
public final class DialogExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    /**
     * The dialog whose getCoroutineExceptionHandler result receives every exception passed to this
     * handler.
     */
    public final BaseDialogFragment dialog;


    @Override
    public void handleException(CoroutineContext context, Throwable paramThrowable) {
        // 値は使用されません
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        // The dialog's own handler gets the throwable and launches its handling on
        // Dispatchers.getMain().
        dialog.getCoroutineExceptionHandler().handleException(context, paramThrowable);
    }

    public DialogExceptionHandler(final BaseDialogFragment dialog) {
        // Registers under CoroutineExceptionHandler.Key, the context key that coroutines look up
        // to find their exception handler.
        super(CoroutineExceptionHandler.Key);
        this.dialog = dialog;
    }

}
