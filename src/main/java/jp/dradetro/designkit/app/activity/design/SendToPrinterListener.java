/*
 * Handles a finished print file from the edit screen. The callback argument is cast to a File and
 * inserted into the device gallery through DocumentStorage to get a Uri. A progress dialog is then
 * shown, and the printer-send coroutine is launched on the activity's scope with the print job's
 * text as title, the mode, the file and the Uri.
 */
package jp.dradetro.designkit.app.activity.design;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import jp.dradetro.designkit.app.dialog.SimpleProgressDialog;

import unnamed.DocumentStorage;
import unnamed.FileReadyCallback;
import unnamed.Label;
import kotlinx.coroutines.BuildersKt;

public final class SendToPrinterListener implements FileReadyCallback {

    public final EditDesignActivity activity;
    public final int mode;
    public final Label printJob;

    public SendToPrinterListener(final EditDesignActivity activity, final Label printJob, final int mode) {
        this.activity = activity;
        this.printJob = printJob;
        this.mode = mode;
    }

    @Override
    public final void onFileReady(final Object o) {
        // Any argument other than a File throws ClassCastException here, before the gallery insert
        // and before the dialog is shown.
        final File file = (File) o;
        final Uri uri = DocumentStorage.insertImageToGallery(activity.getBaseContext(), file);
        final String title = printJob.text;

        final Bundle bundle = new Bundle();
        bundle.putInt("messageId", 2131820831);
        final SimpleProgressDialog dialog = new SimpleProgressDialog();
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "dialogProgress");
        // 送信処理をコルーチンで開始する
        BuildersKt.launch(activity.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new EditDesignActivity$prepareSendToPrinter$1(activity, title, mode, file, uri, null));
    }
}
