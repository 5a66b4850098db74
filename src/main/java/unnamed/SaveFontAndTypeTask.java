package unnamed;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.app.activity.order.PreviewPostcardsActivity;
import jp.dradetro.designkit.app.activity.order.SelectFontAndTypeActivity;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebAPIException;

/**
 * Saves the choice of SelectFontAndTypeActivity on its cart item: the font (not for delivery
 * without addresses, SET_FONT_TYPE), the postcard type (SET_POSTCARD_TYPE; an input error of the
 * server is shown with its messages), then SET_CART_DETAIL. Then the postcard preview opens. A
 * failure enables the submit button again.
 */
public final class SaveFontAndTypeTask extends BackgroundTask {
    public final SelectFontAndTypeActivity selectActivity;

    public SaveFontAndTypeTask(SelectFontAndTypeActivity selectActivity, SelectFontAndTypeActivity activity, FragmentManager fragmentManager) {
        super(activity, fragmentManager);
        this.selectActivity = selectActivity;
    }

    @Override
    public Object run(Object[] params) throws WebAPIException {
        CartItem item = selectActivity.getCartItem();
        ApiClient client = getApiClient();
        if (!"delivery_noaddress".equals(item.getOrderTypeId())) {
            List<NameValuePair> fontParams = cartParams(item);
            fontParams.add(new BasicNameValuePair("font_id", Integer.toString(selectActivity.fontFace)));
            CartUpdateTask.checkInputError(client.request(APIConstants.APIPath.SET_FONT_TYPE, fontParams, -1, -1));
        }
        List<NameValuePair> typeParams = cartParams(item);
        typeParams.add(new BasicNameValuePair("postcard_id", selectActivity.postcardId));
        CartUpdateTask.checkInputError(client.request(APIConstants.APIPath.SET_POSTCARD_TYPE, typeParams, -1, -1));
        client.request(APIConstants.APIPath.SET_CART_DETAIL, cartParams(item), -1, -1);
        return null;
    }

    private static List<NameValuePair> cartParams(CartItem item) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cart_id", item.getCartId()));
        params.add(new BasicNameValuePair("cart_subid", Long.toString(item.getCartSubId())));
        return params;
    }

    @Override
    public void onResult(Object result) {
        // The local choice is cleared, so that coming back from the preview shows what the server
        // holds.
        selectActivity.fontFace = -1;
        selectActivity.postcardId = null;
        Intent intent = new Intent(selectActivity, PreviewPostcardsActivity.class);
        intent.putExtra("cartItem", selectActivity.getCartItem());
        selectActivity.startActivity(intent);
    }

    @Override
    public void onIoError(IOException exception) {
        super.onIoError(exception);
        selectActivity.submitButton.setEnabled(true);
    }

    @Override
    public void onApiError(WebAPIException exception) {
        super.onApiError(exception);
        selectActivity.submitButton.setEnabled(true);
    }
}
