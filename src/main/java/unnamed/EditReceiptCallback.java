/*
 * Handles the outcome of an asynchronous web API call made from EditReceiptActivity, branching on
 * mode. In mode 0 it fills address fields from a lookup response, or shows a dialog on failure. In
 * any other mode it closes the activity with RESULT_OK on success, or shows the API's messages
 * inside the form on failure. UI work goes through activity3, while the constructor's other two
 * arguments go to DialogAsyncTask.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import android.app.Activity;
import android.os.Bundle;

import jp.dradetro.designkit.app.activity.account.EditReceiptActivity;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * コールバッククラス
 */
public final class EditReceiptCallback extends DialogAsyncTask {

    public final EditReceiptActivity activity3;
    public final int mode;

    public EditReceiptCallback(EditReceiptActivity activity, EditReceiptActivity ownerActivity, FragmentManager taskCallback, int mode) {
        super(ownerActivity, taskCallback);
        this.activity3 = activity;
        this.mode = mode;
    }

    @Override
    public final void onSuccess(Object body) {

        switch (mode){
            // 住所補完API
            case 0:
                // Mode 0 expects a JSONObject body, and absent keys leave the matching field as it
                // was. A JSONException is only logged, and fields set before it keep their new
                // text.
                JSONObject jsonAddress = (JSONObject) body;
                try {
                    if (jsonAddress.has("address1")) {
                        String adr1 = jsonAddress.getString("address1");
                        activity3.setViewText(R.id.Button_select_prefecture, adr1);
                    }
                    if (jsonAddress.has("address2")) {
                        String adr2 = jsonAddress.getString("address2");
                        activity3.setViewText(R.id.my_edit_receipt_address1, adr2);
                    }
                    if (jsonAddress.has("address3")) {
                        String adr3 = jsonAddress.getString("address3");
                        activity3.setViewText(R.id.my_edit_receipt_address2, adr3);
                    }
                } catch (JSONException e) {
                    Logger2.logError("EditReceiptActivity", e.getMessage(), e);
                }
                break;
            default:
                activity3.setResult(Activity.RESULT_OK);
                activity3.finish();
                break;

        }
    }

    @Override
    public final void onApiError(WebAPIException e) {
        switch (mode){
            case 0:
                // Mode 0 ignores the exception's own messages and shows one fixed string resource
                // in an ErrorDialog, passed through the errorMessages argument.
                String[] errorMessages = new String[]{activity3.getString(R.string.error_message_00010)};
                ErrorDialog errorDialog = new ErrorDialog();
                Bundle bundle = new Bundle();
                bundle.putStringArray("errorMessages", errorMessages);
                errorDialog.setArguments(bundle);
                errorDialog.show(activity3.getSupportFragmentManager(), "ValidationErrorDialog");
                break;
            default:

                // Other modes turn the exception's message list into an array and render it with
                // FormErrorDisplay against the form container and its scroll view.
                String[] messages = e.getMessages().toArray(new String[0]);
                FormErrorDisplay.showErrorMessages(messages, activity3.findViewById(R.id.ModifySendApplyDongleOrderContainer), activity3.findViewById(R.id.contentScrollView));
                break;

        }
    }
}
