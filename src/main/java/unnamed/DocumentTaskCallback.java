package unnamed;

import android.content.Intent;
import android.os.Handler;

import jp.dradetro.designkit.app.activity.design.EditDesignActivity;
import jp.dradetro.designkit.app.dialog.MyDesignDialog;
import jp.dradetro.designkit.app.dialog.SendToPrinterTask;
import jp.veltevo.nengacore.model.Document;

/**
 * What My Design's detail dialog does with a design once it is downloaded, by kind. Kind 15 (print
 * at home): the design is saved as an image and handed to the chosen printer's app. Kind 16 (edit):
 * the editor opens on the downloaded document, knowing its server id, and the dialog closes two
 * seconds later (by then its state may be saved, so it closes allowing state loss).
 */
public final class DocumentTaskCallback implements DocumentCallback {
    public final MyDesignDialog dialog;
    public final Object item;
    public final int kind;
    public final boolean flag;

    public DocumentTaskCallback(MyDesignDialog dialog, Object item, int kind, boolean flag) {
        this.dialog = dialog;
        this.item = item;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onDocumentLoaded(Document document) {
        switch (kind) {
            case 15:
                new SendToPrinterTask(dialog, (Label) item, document.getPaperType(), document, dialog.scope,
                        dialog.requireActivity(), dialog.getChildFragmentManager()).execute(document);
                return;
            case 16: {
                if (dialog.getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(dialog.getActivity(), EditDesignActivity.class);
                intent.putExtra("documentId", document.getId());
                intent.putExtra("designId", ((Document2) item).apiDesignId);
                dialog.startActivity(intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismissAllowingStateLoss();
                    }
                }, 2000);
                return;
            }
            default:
        }
    }
}
