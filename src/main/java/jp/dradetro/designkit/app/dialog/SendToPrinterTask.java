/*
 * Saves a document through SaveDocumentTask, then sends the saved image to a printer for the page
 * currently shown in the owning MyDesignDialog. Progress dialogs go into the owner's parent
 * fragment manager under the tag "dialogProgress", and onSaveFinished asks the owner to dismiss
 * them. After the save, the image is added to the gallery, the print block is launched on the
 * owner's scope, and the document's directory is deleted.
 */
package jp.dradetro.designkit.app.dialog;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.IOException;

import jp.dradetro.designkit.app.R;
import jp.veltevo.nengacore.model.Document;

import unnamed.BundleFactory;
import unnamed.Document2;
import unnamed.MyDesignPagerAdapter;
import unnamed.DocumentStorage;
import unnamed.FileUtils;
import unnamed.Label;
import unnamed.Logger2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * プリンタに商品の印刷データを送信します。
 */
public final class SendToPrinterTask extends SaveDocumentTask {

    public final Document document;
    public final MyDesignDialog owner;
    public final Label printer;
    public final int documentIndex;

    /**
     * プログレスダイアログの表示を実行します。
     */
    @Override
    public void showProgressDialog() {
        // BundleFactory builds the arguments that SimpleProgressDialog reads, with the message
        // resource under "messageId".
        Bundle bundle = BundleFactory.createBundle(R.string.msg_progress_print, "messageId");
        SimpleProgressDialog dialog = new SimpleProgressDialog();
        dialog.setArguments(bundle);
        FragmentManager mgr = owner.getParentFragmentManager();
        dialog.show(mgr, "dialogProgress");
    }

    /**
     * プログレスダイアログの隠蔽を実行します。
     */
    @Override
    public void onSaveFinished() {
        owner.dismissProgressDialog();
    }

    @Override
    public final void onFileSaved(File mFile) {
        // The gallery Uri is created before any of the checks below, and it is passed to the print
        // block together with the file.
        Uri uri = DocumentStorage.insertImageToGallery(owner.requireContext(), mFile);

        // The label's text is passed to the print block as the user name.
        final String username = printer.text;
        final MyDesignPagerAdapter adapter = owner.adapter;
        // A missing adapter or pager is logged and ends the method with a NullPointerException, so
        // in that case the document directory is not deleted.
        if (adapter == null) {
            Logger2.fail("mAdapter");
            throw null;
        }
        final ViewPager viewPager = owner.viewPager;
        if (viewPager == null) {
            Logger2.fail("mViewPager");
            throw null;
        }
        // The record for the page on screen decides what is sent. If there is no record, no print
        // is launched, but the directory is still removed.
        final Document2 document2 = adapter.getRecordAt(viewPager.getCurrentItem());
        if (document2 != null) {
            Bundle bundle = BundleFactory.createBundle(R.string.msg_progress_print_image, "messageId");
            SimpleProgressDialog dialog = new SimpleProgressDialog();
            dialog.setArguments(bundle);
            FragmentManager mgr = owner.getParentFragmentManager();
            dialog.show(mgr, "dialogProgress");

            kotlin.jvm.functions.Function2 inst = MyDesignBlocksKt.prepareSendToPrinterBlock(
                    owner, username, documentIndex, mFile, uri, document2);
            // Launched on the owner's scope, not this task's, with the paper type given at
            // construction.
            BuildersKt.launch(owner.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, inst);
        }
        owner.getActivity().getDir("pcdocuments", 0);
        final File mImageFile = document.getDocumentDir();
        if (mImageFile.exists()) {
            // Deletion errors are only logged, so a failed delete neither stops nor undoes the
            // print launch.
            try {
                FileUtils.delete(mImageFile);
            } catch (IOException ex) {
                Logger2.error("DocumentManager", ex.getMessage(), ex);
            }
        }
    }

    /**
     * documentIndex and printer are passed unchanged to the print block, while scope, activity and
     * fragment manager go to the base class.
     */
    public SendToPrinterTask(
            MyDesignDialog owner, Label printer, int documentIndex, Document document,
            CoroutineScope scope, FragmentActivity fragment, FragmentManager fragmentManager
    ) {
        super(scope, fragment, fragmentManager);
        this.owner = owner;
        this.printer = printer;
        this.documentIndex = documentIndex;
        this.document = document;
    }

}
