/*
 * Order-flow task for the postcard preview screen, with two modes. Mode 0 fetches the addressee
 * list for the cart item, then opens the editor matching the order type. Any other mode loads the
 * user's address design document, then opens the design-message editor with its id. run and
 * onResult branch on the same mode, and payload's type depends on it.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.util.List;

import jp.dradetro.designkit.app.activity.order.EditAddresseeActivity;
import jp.dradetro.designkit.app.activity.order.EditDesignMessageActivity;
import jp.dradetro.designkit.app.activity.order.EditEmailActivity;
import jp.dradetro.designkit.app.activity.order.EditPhoneNumberActivity;
import jp.dradetro.designkit.app.activity.order.PreviewPostcardsActivity;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.gson.CartItemDetail;
import jp.veltevo.nengacore.webapi.WebApiClient;

public final class PostcardOrderTask extends BackgroundTask {
    /**
     * 0 means addressee lookup; any other value means design-document loading.
     */
    public final int mode;
    /**
     * A CartItemHolder in mode 0 and a CartItemDetail otherwise, cast without checks in onResult.
     */
    public final Object payload;
    public final PreviewPostcardsActivity activity;

    /**
     * The first activity is kept for navigation; the second goes to the superclass as its context.
     */
    public PostcardOrderTask(PreviewPostcardsActivity activity, PreviewPostcardsActivity context, FragmentManager listener, Object payload, int mode) {
        super(context, listener);
        this.mode = mode;
        this.payload = payload;
        this.activity = activity;
    }

    @Override
    public final Object run(Object[] objectParams) {
        Activity context = super.activity;
        BaseOrderActivity baseActivity = this.activity;
        WebApiClient client;
        switch(this.mode) {
            case 0: {
                // objectParams[0] must be an Integer in this mode, passed with the cart item to
                // the address-send-list request.
                client = new WebApiClient(context, getApiClient());

                CartItem cartItem = baseActivity.getCartItem();
                return client.getAddressSendList((Integer) objectParams[0], cartItem);
            }
            default: {
                CartItem cartItem = baseActivity.getCartItem();
                CartItemDetail detail = (CartItemDetail) objectParams[0];
                // Here objectParams[0] must be a CartItemDetail. Its address-list number and
                // design id, plus the cart's sub-id and id, select the document to fetch.
                Document cartDocument = (new DocumentDataSynchronizer(context, getApiClient())).fetchUserAddressDesign(cartItem.getCartSubId(), detail.getAddressListNo(), detail.getDesignId(), cartItem.getCartId());

                return cartDocument.getId();
            }
        }
    }

    @Override
    public final void onResult(Object resultObj) {
        PreviewPostcardsActivity activity = this.activity;
        switch(this.mode) {
            case 0: {
                List addressees = (List) resultObj;

                // With an empty list nothing happens: no navigation and no log.
                if(addressees.size() > 0) {
                    String orderId = ((CartItemHolder) this.payload).cartItem.getOrderTypeId();
                    //注文情報に応じた遷移処理
                    Class<?> activityClass = null;
                    // Address order types are checked first, then the exact strings "direct_sms"
                    // and "direct_email". For example, "direct_email" opens the email editor.
                    if(HashUtils.isAddressOrderType(orderId))
                        activityClass = EditAddresseeActivity.class;
                    else if("direct_sms".equals(orderId))
                        activityClass = EditPhoneNumberActivity.class;
                    else if("direct_email".equals(orderId))
                        activityClass = EditEmailActivity.class;

                    // An unrecognised order type is only logged, and the screen stays put.
                    if(activityClass != null) {
                        Intent intent = new Intent(activity, activityClass);
                        intent.putExtra("cartItem", activity.getCartItem());
                        // Only the first addressee in the list is handed to the editor.
                        intent.putExtra("orderAddressee", (Serializable) addressees.get(0));

                        // Request code 9 marks the addressee edit, and 10 below marks the
                        // design-message edit. The calling activity tells the two results apart by
                        // these codes.
                        activity.startActivityForResult(intent, 9);
                        activity.overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
                    } else
                        Logger3.log(Encoding.concat("Unknown orderTypeId ", orderId));
                }
                break;
            }
            default: {
                // Mode 1 result is the id of the document fetchUserAddressDesign loaded.
                Long validDocumentId = (Long)resultObj;

                // Any non-zero mode reaches this branch.
                Intent intent = new Intent(activity, EditDesignMessageActivity.class);
                intent.putExtra("cartItem", activity.getCartItem());
                intent.putExtra("cartItemDetail", (CartItemDetail)this.payload);
                intent.putExtra("documentId", validDocumentId);

                activity.startActivityForResult(intent, 10);
                activity.overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
                break;
            }
        }
    }
}
