/*
 * Starts sending a design to a PC from the edit screen: it reads the template id of the activity's
 * current document, shows a progress dialog tagged dialogProgress, and launches the coroutine
 * block from PrepareSendToPcKt on the activity's coroutine scope with the design id and template
 * id.
 */
package jp.dradetro.designkit.app.activity.design;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import android.os.Bundle;

import jp.dradetro.designkit.app.dialog.SimpleProgressDialog;

import unnamed.BundleFactory;
import unnamed.SendToPcCallback;
import kotlinx.coroutines.BuildersKt;

public final class SendToPcListener implements SendToPcCallback {

    public final EditDesignActivity activity;

    public SendToPcListener(final EditDesignActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void sendToPc(final long designId) {
        // The template id is read once here and passed to the coroutine block as a plain value.
        final long templateId = activity.getDocument().getTemplate().getId();
        final Bundle bundle = BundleFactory.create(2131820831, "messageId");
        final SimpleProgressDialog dialog = new SimpleProgressDialog();
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "dialogProgress");
        // 送信処理をコルーチンで開始する
        BuildersKt.launch(activity.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                PrepareSendToPcKt.prepareSendToPcBlock(activity, designId, templateId));
    }
}
