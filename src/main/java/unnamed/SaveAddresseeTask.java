package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.app.activity.addressbook.EditAddresseeActivity;
import jp.veltevo.nengacore.model.gson.IAddressee;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddressee;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Saves the addressee of the address-book form (ADDRESS_PARSE, mode "regist" for a new entry
 * whose address_no is -1, else "edit"). A scanned addressee the service could not read (status 2)
 * is then reported as seen (AS_UPDATE_SCAN_UNCONFIRM_DATA with its file_id). On success the form
 * closes with RESULT_OK and the addressee, now status 1; the server's messages are shown above the
 * form otherwise.
 */
public final class SaveAddresseeTask extends DialogAsyncTask {
    public final EditAddresseeActivity owner;

    public SaveAddresseeTask(EditAddresseeActivity owner, Activity activity, FragmentManager manager) {
        super(activity, manager);
        this.owner = owner;
    }

    @Override
    public Object runInBackground(Object... params) throws WebAPIException {
        IAddressee addressee = (IAddressee) params[0];
        ApiClient client = createWebAPIWrapper();
        JSONObject result = new AddressRequestBuilder(client).sendAddressParse(addressee,
                addressee.getAddressNo() == -1L ? "regist" : "edit");
        if (addressee instanceof UnconfirmedAddressee && addressee.getStatusCode() == 2) {
            List<BasicNameValuePair> scanParams = new ArrayList<>();
            scanParams.add(new BasicNameValuePair("file_id", Integer.toString(((UnconfirmedAddressee) addressee).getFileId())));
            client.request(APIConstants.APIPath.AS_UPDATE_SCAN_UNCONFIRM_DATA, scanParams, -1, -1);
        }
        return result;
    }

    @Override
    public void onSuccess(Object result) {
        owner.addressee.setStatusCode(1);
        owner.addressee.setStatusMessage(null);
        Intent intent = new Intent();
        intent.putExtra("addressee", owner.addressee);
        owner.setResult(Activity.RESULT_OK, intent);
        owner.finish();
        Intent received = owner.getIntent();
        if (received == null || !received.getBooleanExtra("showAsFromModal", false)) {
            owner.overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
        }
    }

    @Override
    public void onApiError(WebAPIException e) {
        FormErrorDisplay.showMessages(e.getMessages(), owner.findViewById(R.id.normalForm), owner.findViewById(R.id.normalSaveFormBtn));
    }
}
