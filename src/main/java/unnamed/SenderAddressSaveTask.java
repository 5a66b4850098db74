/*
 * Saves a sender address through the web API as a background task, then moves on to font and type
 * selection. run sends the first argument list to the set-sender path and, for a logged-in user,
 * also sends the second list to the user sender update path. onResult opens the next screen with
 * the cart item, and onApiError shows the API's messages inside the current sender fragment.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.List;

import jp.dradetro.designkit.app.activity.order.EditSenderAddressActivity;
import jp.dradetro.designkit.app.activity.order.SelectFontAndTypeActivity;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.json.JSONObject;

public final class SenderAddressSaveTask extends BackgroundTask {
    public final EditSenderAddressActivity activity;
    public final boolean printSender;
    public SenderAddressSaveTask(
            EditSenderAddressActivity paramEditSenderAddressActivity1,
            EditSenderAddressActivity paramEditSenderAddressActivity2,
            FragmentManager paramBackgroundTaskCallback,
            boolean paramBoolean) {
        // The second activity and the fragment manager go to the base task; the first activity is
        // the one used for results and errors.
        super(paramEditSenderAddressActivity2, paramBackgroundTaskCallback);
        this.printSender = paramBoolean;
        activity = paramEditSenderAddressActivity1;
    }

    @Override
    public final Object run(Object[] arrayOfList) {
        ApiClient api = getApiClient();
        JSONObject response = api.request(
                APIConstants.APIPath.SET_SENDER, (List) arrayOfList[0], -1, -1);
        // Only a logged-in user's stored sender is updated; that response is discarded and the
        // set-sender response is returned.
        if (api.getUserState().loggedIn) {
            api.request(APIConstants.APIPath.USER_SENDER_UPDATE, (List) arrayOfList[1], -1, -1);
        }
        return response;
    }

    @Override
    public final void onResult(Object paramObject) {
        EditSenderAddressActivity activity = this.activity;
        Intent i = new Intent(activity, SelectFontAndTypeActivity.class);
        CartItem item = activity.getCartItem();
        // The cart item's print-sender flag is set to the opposite of printSender before the item
        // is attached as the cartItem extra.
        item.setPrintSender(!printSender);
        i.putExtra("cartItem", item);
        activity.startActivity(i);
    }

    @Override
    public final void onApiError(WebAPIException paramWebAPIException) {
        Fragment fragment =
                activity.getSenderFragment(activity.senderType);
        // Messages are shown only when the current sender fragment and its view both exist;
        // otherwise the error is not displayed.
        if (fragment != null) {
            List<String> localList = paramWebAPIException.getMessages();
            View view = fragment.getView();
            if (view != null)
            {
                View toastContainer = view.findViewById(R.id.toastContainer);
                View rightBtnContainer = view.findViewById(R.id.rightBtnContainer);
                FormErrorDisplay.showMessages(localList, toastContainer, rightBtnContainer);
            }
        }    }
}
