/*
 * Abstract fragment bound to one document, whose id comes from its arguments in onCreate.
 * loadDocument reads the document through DocumentStorage, and saveDocument serializes it with
 * Java object serialization into document.dat in its directory. Both report IOExceptions through
 * ErrorReporter instead of throwing, and loadDocument then returns null. Subclasses supply the
 * layout and toolbar title ids and may override the persistence flag and load/unload hooks.
 */
package unnamed;

import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import jp.veltevo.nengacore.model.Document;

public abstract class DocumentFragment extends AnalyticsFragment {
    public long documentId;
    public boolean loaded;

    public DocumentFragment() {
        super();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // requireArguments throws if the fragment was created without arguments; a missing
        // "documentId" key gives 0.
        final Bundle arguments = this.requireArguments();
        this.documentId = arguments.getLong("documentId", 0L);
    }

    public abstract int getContentLayoutId();

    public abstract int getToolbarTitleId();

    public final Document loadDocument() {
        final DocumentStorage documentStorage = new DocumentStorage(this.getActivity());
        try {
            return documentStorage.loadDocument(this.documentId);
        } catch (final IOException ex) {
            ErrorReporter.report(ex);
            return null;
        }
    }

    public final void saveDocument(final Document document) {
        this.getActivity().getDir("pcdocuments", 0);
        try {
            final File documentDir = document.getDocumentDir();
            // Creates the document directory and any missing parents before the file is opened.
            if (!documentDir.exists()) {
                documentDir.mkdirs();
            }
            final File file = new File(documentDir, "document.dat");
            ObjectOutputStream objectOutputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(document);
            } finally {
                // Closing the object stream also closes the file stream. The else branch runs only
                // when the ObjectOutputStream constructor failed after the file was opened.
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                else if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                // Runs even when the write failed, copying whatever modification time the file
                // has; File.lastModified returns 0 if the file does not exist.
                document.setLastModified(file.lastModified());
            }
        } catch (final IOException ex) {
            ErrorReporter.report(ex);
        }
    }

    /**
     * Defaults to true; subclasses may override to opt out.
     */
    public boolean shouldPersist() {
        return true;
    }

    public void onDocumentLoaded() {
    }

    public void onDocumentUnloaded() {
    }
}
