package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;

import jp.dradetro.designkit.app.activity.BaseActivity;
import jp.veltevo.nengacore.model.Document;

/**
 * Base of the screens that work on one stored design document (the editor, text entry, photo
 * adjustment, the order's message editor). The document is named by the "documentId" extra and
 * read from the document storage each time it is asked for, so every screen and scene sees what
 * the others saved.
 */
public abstract class DesignMessageHost extends BaseActivity {
    public long documentId = -1;
    public Document document;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScene();
        if (savedInstanceState != null) {
            documentId = savedInstanceState.getLong("documentId", documentId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("documentId", documentId);
    }

    /**
     * Takes the document id from the intent.
     */
    public final void setupScene() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("documentId")) {
            documentId = intent.getLongExtra("documentId", -1);
        }
    }

    public long getDocumentId() {
        return documentId;
    }

    /**
     * The stored document, or null when none is stored under the id (or it cannot be read).
     */
    public Document getDocument() {
        DocumentStorage storage = new DocumentStorage((Context) this);
        File stored = new File(new File(storage.directory, Long.toString(documentId)), "document.dat");
        if (document != null && document.getId() == documentId && stored.lastModified() == document.getLastModified()) {
            return document;
        }
        try {
            document = storage.loadDocument(documentId);
        } catch (IOException e) {
            ErrorReporter.report(e);
            document = null;
        }
        return document;
    }

    public void saveDocument(Document document) {
        try {
            DocumentStorage.saveDocument(document);
            this.document = document;
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
    }

    public void updateDocument(Document document) {
        saveDocument(document);
    }

    /**
     * Stores a copy of the document under a new id, which this screen then works on; the original
     * stays as it was.
     */
    public void duplicateDocument(Document document) {
        try {
            Document copy = new DocumentStorage((Context) this).duplicateDocument(document);
            documentId = copy.getId();
            this.document = copy;
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Deletes the stored document and its files.
     */
    public void destroyDocument(Document document) {
        if (document == null) {
            return;
        }
        File documentDir = document.getDocumentDir();
        this.document = null;
        try {
            FileUtils.deleteRecursively(documentDir);
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
    }

    public void trackEvent(String name, Bundle params) {
        logEvent(name, params);
    }
}
