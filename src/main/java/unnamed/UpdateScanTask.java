package unnamed;

import android.app.Activity;
import android.widget.Toast;

import java.io.IOException;

import jp.veltevo.nengacore.webapi.WebAPIException;

/**
 * Tells the server that a converted addressee of the scan service was looked at
 * (AS_UPDATE_SCAN_UNCONFIRM_DATA with its file_id): kind 0 from the detail screen, 1 from the list
 * when the addressee was deleted meanwhile. It runs without a dialog, the answer is not read, and a
 * failure only shows a toast.
 */
public final class UpdateScanTask extends WebApiRequest {
    public final int kind;

    public UpdateScanTask(Activity activity, int kind) {
        super(activity);
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onIoError(IOException exception) {
        Toast.makeText(activity, R.string.msg_network_error_user, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onApiError(WebAPIException exception) {
        Toast.makeText(activity, R.string.msg_network_error_user, Toast.LENGTH_LONG).show();
    }
}
