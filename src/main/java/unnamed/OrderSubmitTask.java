package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import java.io.IOException;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.model.gson.OrderAddressee;
import jp.veltevo.nengacore.webapi.WebAPIException;

/**
 * Sends the addressee of the e-mail (kind 0, type EMAIL) or phone number (kind 1, type SMS) form of
 * a cart item: a new one through ADDRESS_MAIL_INPUT, an existing one as an edit through
 * ADDRESS_SEND_PARSE. On success the form closes with RESULT_OK; the server's messages show above
 * the form.
 */
public final class OrderSubmitTask extends BackgroundTask {
    public final BaseOrderActivity orderActivity;
    public final boolean isNew;
    public final int kind;

    public OrderSubmitTask(BaseOrderActivity orderActivity, BaseOrderActivity activity, FragmentManager fragmentManager, boolean isNew, int kind) {
        super(activity, fragmentManager);
        this.orderActivity = orderActivity;
        this.isNew = isNew;
        this.kind = kind;
        this.showProgress = true;
    }

    @Override
    public Object run(Object[] params) throws IOException, WebAPIException {
        OrderAddressee addressee = (OrderAddressee) params[0];
        String addressType = kind == 0 ? "EMAIL" : "SMS";
        AddressRequestBuilder builder = new AddressRequestBuilder(getApiClient());
        if (isNew) {
            return builder.sendMailInput(orderActivity.getCartItem(), addressType, addressee);
        }
        return builder.sendAddressSendParse(orderActivity.getCartItem(), addressType, addressee, "edit");
    }

    @Override
    public void onResult(Object result) {
        orderActivity.setResult(Activity.RESULT_OK, new Intent());
        orderActivity.finish();
        orderActivity.overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
    }

    @Override
    public void onApiError(WebAPIException exception) {
        // A failed add leaves no addressee on the server, so the next submit adds it again.
        if (isNew) {
            if (kind == 0) {
                ((jp.dradetro.designkit.app.activity.order.EditEmailActivity) orderActivity).addressee = null;
            } else {
                ((jp.dradetro.designkit.app.activity.order.EditPhoneNumberActivity) orderActivity).addressee = null;
            }
        }
        FormErrorDisplay.showMessages(exception.getMessages(), orderActivity.findViewById(R.id.menu_submit),
                orderActivity.findViewById(R.id.button_footer));
    }
}
