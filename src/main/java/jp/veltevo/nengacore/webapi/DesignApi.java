package jp.veltevo.nengacore.webapi;

import android.content.Context;

import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.gson.UserDesign;

import unnamed.DocumentDataSynchronizer;

/**
 * A saved design of the server (user_template.php): its data, or the whole design rebuilt as a
 * Document with its images at print quality.
 */
public final class DesignApi {
    public final Context context;
    public final WebApiClient client;

    public DesignApi(Context context, WebApiClient client) {
        this.context = context;
        this.client = client;
    }

    public UserDesign getUserDesign(long designId) {
        return new DocumentDataSynchronizer(context, client.requester).fetchUserDesign(designId);
    }

    public Document getDocument(long designId) {
        DocumentDataSynchronizer synchronizer = new DocumentDataSynchronizer(context, client.requester);
        return synchronizer.loadDocument(synchronizer.fetchUserDesign(designId), true);
    }
}
