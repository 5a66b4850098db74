/*
 * Runs an addressee web call for the address edit screen, with behaviour chosen by mode. Mode 1
 * builds and sends the addressee save request in the background, and other modes defer to the base
 * task's background work. On success, mode 0 copies the returned address fields into the form, and
 * any other mode closes the screen with an OK result. On API error, mode 0 shows a validation
 * error dialog, and other modes show the exception's messages on the form.
 */
package unnamed;

import lombok.SneakyThrows;

import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import jp.dradetro.designkit.app.activity.order.EditAddresseeActivity;
import jp.veltevo.nengacore.model.gson.OrderAddressee;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddresseeSaveTask
  extends DialogAsyncTask
{
  /**
   * Selects each callback's behaviour. It comes from the constructor's last argument, and the
   * first argument is the activity that the callbacks update.
   */
  public final int mode;
  public final EditAddresseeActivity activity5;
  
  public AddresseeSaveTask(EditAddresseeActivity arg1, EditAddresseeActivity activity, FragmentManager callback, int arg3)
  {
    super(activity, callback);
    mode = arg3;
    activity5 = arg1;
  }
  
  @Override
  public Object runInBackground(Object[] params)
    throws WebAPIException
  {
    switch (mode)
    {
    case 1: 
      return buildAddresseeRequest((OrderAddressee) params[0]);
    }
    return super.runInBackground(params);
  }
  
  @Override
  public final void onSuccess(Object result)
  {
    JSONObject json;
    switch (mode)
    {
    case 0: 
      json = (JSONObject)result;
      try
      {
        // Each field is written only if its key is present, so a partial response leaves the other
        // inputs as they were.
        if (json.has("address1")) {
          activity5.setViewText(R.id.dest_pref_select, json.getString("address1"));
        }
        if (json.has("address2")) {
          activity5.setViewText(R.id.dest_address_1_input, json.getString("address2"));
        }
        if (json.has("address3")) {
          activity5.setViewText(R.id.dest_address_2_input, json.getString("address3"));
        }
      }
      catch (JSONException e)
      {
        Logger2.logError("EditAddresseeActivity", e.getMessage(), e);
      }
      return;
    default: 
      json = (JSONObject)result;
      // -1 is Activity.RESULT_OK, sent with an empty Intent. The transition override comes after
      // finish so the screen slides out to the right.
      activity5.setResult(-1, new Intent());
      activity5.finish();
      activity5.overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
      return;
    }
  }
  
  @Override
  public final void onApiError(WebAPIException e)
  {
    String[] errors;
    switch (mode)
    {
    case 0: 
      errors = new String[] { activity5.getString(2131820876) };
      ErrorDialog dialog = new ErrorDialog();
      Bundle bundle = new Bundle();
      bundle.putStringArray("errorMessages", errors);
      dialog.setArguments(bundle);
      dialog.show(activity5.getSupportFragmentManager(), "ValidationErrorDialog");
      return;
    default: 
      FormErrorDisplay.showErrorMessages(e.getMessages(), activity5.findViewById(2131297223), activity5.findViewById(2131297108));
      return;
    }
  }
  
  @Override
  public JSONObject requestJson(Object[] params)
    throws WebAPIException
  {
    switch (mode)
    {
    // Mirrors runInBackground: only mode 1 builds its own request, and other modes use the base
    // request.
    case 1: 
      return buildAddresseeRequest((OrderAddressee) params[0]);
    }
    return super.requestJson(params);
  }
  
  @SneakyThrows
  public JSONObject buildAddresseeRequest(OrderAddressee... params)
  {
    OrderAddressee addressee = params[0];
    AddressRequestBuilder builder = new AddressRequestBuilder(createWebAPIWrapper());
    if (addressee.getAddressListNo() == -1) {
      return builder.sendDirectInput(activity5.getCartItem(), addressee);
    }
    return builder.sendAddressSendParse(activity5.getCartItem(), "ADDRESS", params[0], "edit");
  }
}
