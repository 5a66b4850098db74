/*
 * Base for tasks that save a Document in a coroutine. execute calls the progress hook on the
 * calling thread, then launches a save block on the given scope and hands it this task and the
 * document. Subclasses must implement onFileSaved and may override the two progress hooks, which
 * do nothing by default.
 */
package jp.dradetro.designkit.app.dialog;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;

import jp.veltevo.nengacore.model.Document;

import unnamed.MutableHolder;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * ドキュメントを保存するタスクの基底クラスです。
 */
public abstract class SaveDocumentTask {

    public final CoroutineScope scope;
    public final FragmentActivity fragment;
    public final FragmentManager fragmentManager;

    /*
     * 例外が発生した場合に代入されます。
     */
    public IOException error;

    /**
     * プログレスダイアログの表示を実行します。
     */
    public void showProgressDialog() {
    }

    /**
     * プログレスダイアログの隠蔽を実行します。
     */
    public void onSaveFinished() {
    }

    /**
     * ファイルが保存されたときに呼び出されます。
     */
    public abstract void onFileSaved(File mFile);

    public SaveDocumentTask(final CoroutineScope scope, final FragmentActivity fragment, final FragmentManager fragmentManager) {
        this.scope = scope;
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Only params[0] is used. A call with no arguments throws ArrayIndexOutOfBoundsException
     * before anything launches, but after showProgressDialog has already run.
     */
    public final void execute(final Document... params) {
        showProgressDialog();

        Document document = params[0];
        // CoroutineStart.DEFAULT schedules the block at once on the scope's dispatcher, and
        // EmptyCoroutineContext adds nothing to the scope's context.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                SaveDocumentKt.saveDocumentBlock(this, document, new MutableHolder()));
    }
}
