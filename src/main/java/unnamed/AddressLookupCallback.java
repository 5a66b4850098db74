/*
 * Reacts to the outcome of an address lookup run through the dialog task base class; the kind
 * chosen at construction decides how owner and target are cast and used. For kind 0 the target is
 * a form view whose prefecture and two address fields are filled from the response JSON, and an
 * API error shows a validation error dialog through the owner fragment's child fragment manager.
 * For other kinds the owner is the unconfirmed list screen and the target an unconfirmed
 * addressee, which is either opened in the detail screen or marked deleted.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.scan.UnconfirmedDetailActivity;
import jp.dradetro.designkit.app.activity.scan.UnconfirmedListActivity;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddressee;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles an address lookup response. Kind 0 fills the address fields of a sender address form,
 * any other kind opens or drops an unconfirmed addressee in the list screen.
 */
public final class AddressLookupCallback extends DialogAsyncTask {

    /**
     * Picks the branch in both callbacks: 0 means the sender address form, any other value the
     * unconfirmed list screen.
     */
    public final int kind;
    public final Object owner;
    public final Object target;

    @Override
    public final void onSuccess(final Object response) {
        // The response is cast to JSONObject without a check, so any other response type throws
        // ClassCastException here.
        JSONObject o = (JSONObject) response;
        switch (kind) {
            case 0:
                try {

                    View view = (View)target;

                    // Each key is tested first, so an absent key leaves its field unchanged
                    // instead of throwing JSONException.
                    if (o.has("address1")) {
                        SenderAddressFragment.setFieldText(view, R.id.pref_spinner, o.getString(
                                "address1"));
                    }

                    if (o.has("address2")) {
                        SenderAddressFragment.setFieldText(view, R.id.address_01_edit_text, o.getString(
                                "address2"));
                    }

                    if (o.has("address3")) {
                        SenderAddressFragment.setFieldText(view, R.id.address_02_edit_text, o.getString(
                                "address3"));
                    }
                } catch (JSONException ex) {
                    Logger2.logError("SenderAddressFormFragment", ex.getMessage(),
                            (Throwable)ex);
                }

                break;
            default:

                // optInt gives 0 when address_count is absent or not numeric, so such responses
                // take the delete path below.
                if (o.optInt("address_count") > 0) {

                    UnconfirmedAddressee addressee;
                    addressee = (UnconfirmedAddressee)target;

                    Intent intent = new Intent((UnconfirmedListActivity)owner,
                            UnconfirmedDetailActivity.class);
                    intent.putExtra("unconfirmedAddressee", addressee);

                    // The showAsModal flag is copied from the list screen's own launch intent and
                    // is false when that intent is null or lacks the extra.
                    Intent intent2 = ((UnconfirmedListActivity)owner).getIntent();
                    intent.putExtra("showAsModal",
                        intent2 != null
                            ? intent2.getBooleanExtra("showAsModal", false)
                            : false);
                    ((UnconfirmedListActivity)owner).startActivityForResult(intent, 2);
                } else {
                    ((UnconfirmedListActivity)owner).adapter.notifyDataSetChanged();
                    ((UnconfirmedListActivity)owner).markAddresseeDeleted((UnconfirmedAddressee)target);
                }

        }
    }

    @Override
    public final void onApiError(final WebAPIException e) {
        switch (kind) {
            case 0:
                String[] errorMessages = new String[1];
                errorMessages[0] = ((SenderAddressFragment)owner).getString(2131820876);

                ErrorDialog newInstance = new ErrorDialog();

                Bundle arguments = new Bundle();
                arguments.putStringArray("errorMessages", errorMessages);
                newInstance.setArguments(arguments);
                newInstance.show(((SenderAddressFragment)owner).getChildFragmentManager(),
                        "ValidationErrorDialog");
                break;

            default:

                // On an API error in list mode the addressee is only marked deleted; the adapter
                // is not notified here as it is on the success path.
                UnconfirmedAddressee addressee;
                addressee = (UnconfirmedAddressee)target;

                ((UnconfirmedListActivity)owner).markAddresseeDeleted(addressee);
        }
    }

    /**
     * The first object becomes owner, object2 becomes target and n becomes kind; activity and
     * fragmentManager go only to the superclass.
     */
    public AddressLookupCallback(Object object, androidx.fragment.app.FragmentActivity activity,
            androidx.fragment.app.FragmentManager fragmentManager, Object object2, int n) {
        super(activity, fragmentManager);
        kind = n;
        target = object2;
        owner = object;
    }
}
