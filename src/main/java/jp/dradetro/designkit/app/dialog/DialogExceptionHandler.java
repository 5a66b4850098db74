package jp.dradetro.designkit.app.dialog;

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

    public final DocumentDetailDialog dialog;


    @Override
    public void handleException(Throwable paramThrowable) {
        // 値は使用されません
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        BaseDialogFragment$getCoroutineExceptionHandler$1$1 block = new BaseDialogFragment$getCoroutineExceptionHandler$1$1(
                dialog, paramThrowable, null);
        // The handling block gets the dialog and the throwable and is launched on
        // Dispatchers.getMain().
        BuildersKt.launch(GlobalScope.INSTANCE, mainDispatcher, CoroutineStart.DEFAULT, block);
    }

    /**
     * The dialog is held so the exception can be reported against it.
     */
    public DialogExceptionHandler(final DocumentDetailDialog dialog) {
        super(CoroutineExceptionHandler.Key);
        this.dialog = dialog;
    }

}
