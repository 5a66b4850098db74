/*
 * Handles the results of the delivery-destination edit screen's server calls, branching on mode in
 * both callbacks. Mode 0 handles an address lookup: success copies address fields into the form,
 * and failure shows one fixed error dialog. Any other mode closes the screen with an OK result on
 * success, or shows the server's field messages inline on failure.
 */
package unnamed;

import java.util.List;

import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.dradetro.designkit.app.activity.order.EditDeliveryDestinationActivity;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.json.JSONException;
import org.json.JSONObject;

public final class EditDestinationTask extends DialogAsyncTask {
    /**
     * 0 selects the address-lookup handling; every other value falls to the default branches.
     */
    public final int mode;
    public final EditDeliveryDestinationActivity activity;

    public EditDestinationTask(EditDeliveryDestinationActivity activity, EditDeliveryDestinationActivity context, FragmentManager callback, int mode) {
        super(context, callback);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object o) {
        int mode = this.mode;
        EditDeliveryDestinationActivity activity = this.activity;
        switch (mode) {
            case 0: {
                JSONObject result = (JSONObject) o;
                try {
                    // Each key is optional and only present keys overwrite their view, so a reply
                    // with just address1 leaves the two edit fields as typed.
                    if (result.has("address1")) {
                        String address = result.getString("address1");
                        activity.setViewText(R.id.text_address_pref, address);
                    }
                    if (result.has("address2")) {
                        String address = result.getString("address2");
                        activity.setViewText(R.id.edit_address1, address);
                    }
                    if (result.has("address3")) {
                        String address = result.getString("address3");
                        activity.setViewText(R.id.edit_address2, address);
                    }
                } catch (JSONException e) {
                    // A JSONException is only logged, and fields filled before it keep their new
                    // text.
                    AppLog.logError("BaseActivity", e.getMessage(), e);
                }
                break;
            }
            default: {
                // -1 is Activity.RESULT_OK, which is passed back to the caller before the screen
                // closes.
                activity.setResult(-1, new Intent());
                activity.finish();
            }
        }
    }

    @Override
    public final void onApiError(WebAPIException exception) {
        int mode = this.mode;
        EditDeliveryDestinationActivity activity = this.activity;
        switch (mode) {
            case 0: {
                // Mode 0 does not show the server's own messages; a single fixed string is used
                // instead.
                String errorMessages[] = new String[]{activity.getString(R.string.cb_msg_create_devtnt_address4_failed)};
                ErrorDialog dialog = new ErrorDialog();
                Bundle bundle = new Bundle();
                bundle.putStringArray("errorMessages", errorMessages);
                dialog.setArguments(bundle);
                dialog.show(activity.getSupportFragmentManager(), "ValidationErrorDialog");
                break;
            }
            default: {
                List<String> messages = exception.getMessages();
                View child = activity.findViewById(R.id.order_edestination_content);
                View errorLayout = activity.findViewById(R.id.edestination_error_header_content);
                // The exception's message list is shown in the error header layout, and the
                // content view is passed along.
                FormErrorDisplay.showErrors(messages, errorLayout, child);
            }
        }
    }
}
