/*
 * Receives the result of an asynchronous web API call and routes it to one of several screens,
 * chosen by an integer type fixed at construction. Both onSuccess and onApiError switch on that
 * type and cast target to the matching activity or listener, so pairing a type with the wrong
 * target class throws ClassCastException. On success a screen usually sets its result and
 * finishes, fills address fields, or starts the next screen. API errors are shown in form error
 * views or in a dialog, and types without a case fall back to the DialogAsyncTask default.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.app.activity.account.EditAccountActivity;
import jp.dradetro.designkit.app.activity.account.EditSenderAddressActivity;
import jp.dradetro.designkit.app.activity.account.RegisterActivity;
import jp.dradetro.designkit.app.activity.addressbook.EditAddresseeActivity;
import jp.dradetro.designkit.app.activity.order.PaymentActivity;
import jp.dradetro.designkit.app.activity.order.SelectAddresseeActivity;
import jp.dradetro.designkit.app.activity.order.SelectFromAddressbookActivity;
import jp.dradetro.designkit.app.activity.order.SelectOrderTypeActivity;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.json.JSONException;
import org.json.JSONObject;
import jp.dradetro.designkit.app.activity.BaseActivity;

public final class SelectOrderTypeCallback extends DialogAsyncTask  {
    // selects which screen's result handling applies to the target
    public final int type;

    /**
     * Held as Object and cast per case: 0 EditAccountActivity, 1 EditAddresseeActivity, 2
     * EditSenderAddressActivity, 3 PaymentActivity, 4 RegisterActivity, 5 SelectAddresseeActivity,
     * 6 SelectFromAddressbookActivity, and any other value a TimeListener.
     */
    public final Object target;

    /**
     * Type 7 has no case of its own, so success takes the default TimeListener branch and API
     * errors go to the superclass handler.
     */
    public SelectOrderTypeCallback(SelectOrderTypeActivity selectOrderTypeActivity, FragmentManager callback, TimeListener listener) {
        super(selectOrderTypeActivity, callback);
        target = listener;
        type=7;
    }
    /**
     * The activity passed to super may differ from target; the caller must choose a type from 0 to
     * 6 that matches target's class.
     */
    public SelectOrderTypeCallback(BaseActivity target, BaseActivity activity, FragmentManager callback, int type) {
        super(activity, callback);
        this.type=type;
        this.target=target;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch(type){
            
            case 0:
                JSONObject accountResult = (JSONObject)obj;
                EditAccountActivity editAccountActivity = (EditAccountActivity)target;
                // -1 is Activity.RESULT_OK, which tells the calling screen the save succeeded.
                editAccountActivity.setResult(-1);
                editAccountActivity.finish();            
                break;
                
            case 1:
                JSONObject addressResult = (JSONObject)obj;
                EditAddresseeActivity editAddresseeActivity = (EditAddresseeActivity)target;
                try {
                    // Each field is written only when its key is present, so a missing key leaves
                    // that field's current text as it is.
                    if (addressResult.has("address1")) {
                        String address1 = addressResult.getString("address1");
                        editAddresseeActivity.setTextById(2131297081, address1);
                    }
                    if (addressResult.has("address2")) {
                        String address2 = addressResult.getString("address2");
                        editAddresseeActivity.setTextById(2131296635, address2);
                    }

                    if (addressResult.has("address3")) {
                        String address3 = addressResult.getString("address3");
                        editAddresseeActivity.setTextById(2131296636,address3);
                    }
                } catch(JSONException exception) {
                    AppLog.error("EditAddresseeActivity", exception.getMessage(), exception);
                }
                break;
            
            case 2:
                JSONObject senderResult = (JSONObject)obj;
                EditSenderAddressActivity editSenderAddressActivity = (EditSenderAddressActivity)target;
                editSenderAddressActivity.setResult(-1);
                editSenderAddressActivity.finish();       
                break;
                
            case 3:
                JSONObject paymentResult = (JSONObject)obj;
                PaymentActivity paymentActivity = (PaymentActivity)target;
                // 0 is Activity.RESULT_CANCELED, the one success case here that reports cancel
                // rather than OK.
                paymentActivity.setResult(0);
                paymentActivity.finish();
                // Called after finish so that the closing screen slides out to the right while the
                // one below stays put.
                paymentActivity.overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
                break;
                
            case 4:
                JSONObject registerResult = (JSONObject)obj;
                RegisterActivity registerActivity = (RegisterActivity)target;
                registerActivity.setResult(-1);
                registerActivity.finish();
                break;
            
            case 5:
                JSONObject addresseeResult = (JSONObject)obj;
                SelectAddresseeActivity selectAddresseeActivity = (SelectAddresseeActivity)target;
                // Fully qualified because the order-flow EditSenderAddressActivity is meant, not
                // the account one imported above.
                Intent intent = new Intent(selectAddresseeActivity, jp.dradetro.designkit.app.activity.order.EditSenderAddressActivity.class);
                CartItem cartItem = selectAddresseeActivity.getCartItem();
                // The flag is set on the cart item before it goes into the extra, so the started
                // screen receives it turned off; this screen stays open.
                cartItem.setPrintAddressee(false);
                intent.putExtra("cartItem", cartItem);
                selectAddresseeActivity.startActivity(intent);
                break;

            case 6:
                JSONObject addressbookResult = (JSONObject)obj;
                SelectFromAddressbookActivity selectFromAddressbookActivity = (SelectFromAddressbookActivity)target;
                selectFromAddressbookActivity.setResult(-1);
                selectFromAddressbookActivity.finish();
                selectFromAddressbookActivity.overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
                break;
                
            default:
                JSONObject cartResult = (JSONObject)obj;
                try {
                    // getLong throws JSONException when the key is missing or not numeric; for
                    // example {"cart_subid": 42} calls onTimeChanged(42).
                    long cartSubId = cartResult.getLong("cart_subid");
                    TimeListener listener = (TimeListener)target;
                    listener.onTimeChanged(cartSubId);
                } catch(JSONException exception) {
                    // Parse failures are wrapped and sent through the I/O error path instead of
                    // escaping onSuccess.
                    onIoError(new IOException(exception));
                }        
                break;
        }
    }

    @Override
    public void onApiError(WebAPIException exception) {
        switch(type) {
            
            case 0:
                // The match is exact against the server's message text, spelled as it stands, and
                // picks one of two fixed strings.
                List<String> list = exception.getMessages();
                String errorMessage;
                if (list.contains("regsited user")) {
                    EditAccountActivity editAccountActivity = (EditAccountActivity)target;
                    errorMessage = editAccountActivity.getString(2131820864);
                } else {
                    EditAccountActivity editAccountActivity = (EditAccountActivity)target;
                    errorMessage = editAccountActivity.getString(2131820867);
                }
                View errorLayout = ((EditAccountActivity)target).findViewById(2131297223);
                View errorList = ((EditAccountActivity)target).findViewById(2131297108);
                // An empty array, so no extra views are passed beyond the error layout and list.
                View[] extraViews = new View[0];
                ArrayList errors = new ArrayList();
                errors.add(errorMessage);
                FormErrorDisplay.showErrors(errors,errorLayout,errorList,extraViews);            
                break;
                
            case 1:
                // This case ignores the exception's messages and always shows one fixed string in
                // a dialog tagged ValidationErrorDialog.
                String[] errorMessages = new String[1];
                EditAddresseeActivity editAddresseeActivity = (EditAddresseeActivity)target;
                errorMessages[0] = editAddresseeActivity.getString(2131820876);
                ErrorDialog dialog = new ErrorDialog();
                Bundle bundle = new Bundle();
                bundle.putStringArray("errorMessages", errorMessages);
                dialog.setArguments(bundle);
                dialog.show(editAddresseeActivity.getSupportFragmentManager(), "ValidationErrorDialog");
                break;
            
            case 2:
                EditSenderAddressActivity editSenderAddressActivity = (EditSenderAddressActivity)target;
                // The errors go to the fragment that matches the sender type currently selected on
                // that screen.
                Fragment fragment = editSenderAddressActivity.findSenderFragment(editSenderAddressActivity.senderType);
                List<String> messages = exception.getMessages();
                View view = fragment.getView();
                // A fragment with no view yet gets no error display, and the failure is dropped
                // without a message.
                if (view != null) {
                    FormErrorDisplay.showErrors(messages, view.findViewById(2131297223), view.findViewById(2131297108));
                }
                break;

            case 4:
                String registerErrorMessage;
                List<String> registerMessages = exception.getMessages();
                if (registerMessages.contains("regsited user")) {
                    RegisterActivity registerActivity = (RegisterActivity)target;
                    registerErrorMessage = registerActivity.getString(2131820864);
                } else {
                    // Unlike case 0, any other failure shows the exception's own message instead
                    // of a fixed string.
                    registerErrorMessage = exception.getMessage();
                }

                View registerErrorLayout = ((RegisterActivity)target).findViewById(2131297223);
                View registerErrorList = ((RegisterActivity)target).findViewById(2131297108);
                View scrollLayout = ((RegisterActivity)target).findViewById(2131297325);
                // The scroll layout is passed along with the error views so the display can act on
                // it too.
                View[] registerExtraViews = {scrollLayout};
                ArrayList registerErrors = new ArrayList();
                registerErrors.add(registerErrorMessage);
                FormErrorDisplay.showErrors(registerErrors,registerErrorLayout,registerErrorList,registerExtraViews);
                break;
            // Types 3, 5, 6 and every type above 6 have no screen-specific handling here.
            default:
                super.onApiError(exception);
                break;
        }
    }
    
}
