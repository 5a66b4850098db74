/*
 * run fetches the paper layout, reads the database and saves the new document, then returns it as
 * its result. onResult takes that result, starts the editor with the document's id and closes the
 * template dialog. The paper type given to the constructor drives the layout fetch, the document's
 * paper and the price lookup.
 */
package unnamed;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.IOException;

import jp.dradetro.designkit.app.activity.design.EditDesignActivity;
import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.json.JSONException;

/**
 * Starts a design from the previewed template on the chosen paper type: loads the template's
 * layout for that paper (TEMPLATE), makes a new local document of it with the paper's price, and
 * opens the design editor on it.
 */
public final class FavoriteToggleTask extends BackgroundTask {
    public final TemplateDialogFragment dialog;
    public final int paperType;

    public FavoriteToggleTask(TemplateDialogFragment dialog, FragmentManager fragmentManager, int paperType) {
        super(dialog.requireActivity(), fragmentManager);
        this.dialog = dialog;
        this.paperType = paperType;
    }

    @Override
    public final Object run(Object[] params) throws IOException, WebAPIException {
        TemplateEntity template = (TemplateEntity) params[0];
        TemplateDetailRecord detail;
        try {
            // A JSON parse failure is rethrown as an IOException, so run declares only IOException
            // and WebAPIException.
            detail = new DesignDataLoader(context, getApiClient()).loadTemplatePaper(paperType, template.templateId);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getWritableDatabase();
        // The same millisecond value is both the document id and its folder name inside the
        // app-private "pcdocuments" directory.
        long id = System.currentTimeMillis();
        Document document = new Document(id, new File(context.getDir("pcdocuments", 0), Long.toString(id)));
        document.setTemplate(detail.toTemplate(db, new ImageStorage(context)));
        document.setPaperType(paperType);
        PaperEntity paper = template.queryByPaperType(db, paperType);
        // With no paper row for this type, the document keeps whatever price it had by default.
        if (paper != null) {
            document.setPrice(paper.price);
        }
        // The document is saved before the editor opens, because the editor is given only its id.
        DocumentStorage.saveDocument(document);
        return document;
    }

    @Override
    public final void onResult(Object result) {
        Intent intent = new Intent(activity, EditDesignActivity.class);
        intent.putExtra("documentId", ((Document) result).getId());
        activity.startActivity(intent);
        // dismissAllowingStateLoss closes the dialog even after the activity's state has been
        // saved, where plain dismiss would throw.
        dialog.dismissAllowingStateLoss();
    }
}
