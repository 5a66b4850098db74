/*
 * Callback interface whose single method receives a loaded Document.
 */
package unnamed;

import jp.veltevo.nengacore.model.Document;

public interface DocumentCallback {
    void onDocumentLoaded(Document document);
}
