package jp.dradetro.designkit.app.dialog;

import unnamed.MainDispatchers;
import unnamed.PermissionUtils;
import unnamed.ab0;
import unnamed.lm;
import unnamed.nt;
import unnamed.nv;
import unnamed.tq;
import unnamed.vb0;
import unnamed.y;

/**
 * コルーチンから例外が伝播された場合に投げられる例外を扱うクラスです。
 */
public final class DialogExceptionHandler extends y implements lm {

    public final DocumentDetailDialog dialog;


    @Override
    public void t(Throwable paramThrowable) {
        // 値は使用されません
        tq dispatcher = nt.a;
        vb0 mainDispatcher = MainDispatchers.dispatcher;
        BaseDialogFragment$getCoroutineExceptionHandler$1$1 block = new BaseDialogFragment$getCoroutineExceptionHandler$1$1(
                dialog, paramThrowable, null);
        // The handling block gets the dialog and the throwable and is launched on
        // MainDispatchers.dispatcher.
        PermissionUtils.launch(ab0.b, mainDispatcher, block, 2);
    }

    /**
     * The dialog is held so the exception can be reported against it.
     */
    public DialogExceptionHandler(final DocumentDetailDialog dialog) {
        super(nv.k);
        this.dialog = dialog;
    }

}
