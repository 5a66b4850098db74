/*
 * Runs the order-confirmation cart checks off the UI thread and turns their outcome into an
 * integer code that onResult maps to a UI step. run first checks that the cart's chosen delivery
 * date and time are still offered for its postcode. It then asks the server to check item
 * quantities, checks the cart and saves any reissued cart id locally, and finally fixes the cart
 * unless the server reports a merge. cartId and errorMessage carry state from run to onResult,
 * which turns 5, 1, 3 and 4 into a scroll, a message dialog, a cart reload or the payment screen,
 * and does nothing on null.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.dradetro.designkit.app.activity.order.OrderConfirmationActivity;
import jp.dradetro.designkit.app.activity.order.PaymentActivity;
import jp.veltevo.nengacore.model.gson.CartShippingAddress;
import jp.veltevo.nengacore.model.gson.DeliverySchedule;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;
import jp.veltevo.nengacore.webapi.WebAPIException;
import jp.veltevo.nengacore.webapi.WebApiClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class CartCheckTask extends BackgroundTask {
    public final OrderConfirmationActivity orderActivity;
    /**
     * Starts as run's first parameter and is replaced whenever the server returns a different cart
     * id, so onResult passes the latest id to payment.
     */
    public String cartId;
    /**
     * Set only when the quantity check fails; onResult shows it in the dialog for result 1.
     */
    public String errorMessage = null;

    /**
     * The first activity is kept for cart data and result handling; the second activity and the
     * fragment manager go to BackgroundTask.
     */
    public CartCheckTask(OrderConfirmationActivity activity, OrderConfirmationActivity context, FragmentManager callback) {
        super(context, callback);
        this.orderActivity = activity;
    }

    @Override
    public final Object run(Object[] params) {
        try {
            // params must be a String array whose first element is the cart id; anything else
            // fails the cast.
            cartId = ((String[]) params)[0];
            ApiClient webapiWrapper = getApiClient();

            // The delivery slot is only checked when an address exists and both its date and time
            // are non-empty; otherwise the quantity check follows directly.
            CartShippingAddress address = orderActivity.currentCart.getCartHeader().getShippingAddress();
            if (address != null) {
                String shippingDate = address.getShippingDate();
                String shippingTime = address.getShippingTime();
                if (!TextUtils.isEmpty(shippingDate) && !TextUtils.isEmpty(shippingTime)) {
                    // The two postcode parts are joined and cut to five characters for the
                    // schedule lookup, e.g. "123" and "4567" give "1234567", sent as "12345".
                    String zipcode = address.getPostCode1() + address.getPostCode2();
                    if (zipcode.length() > 5) {
                        zipcode = zipcode.substring(0, 5);
                    }
                    WebApiClient apiWrapper = new WebApiClient(context, webapiWrapper);
                    List<DeliverySchedule> result = apiWrapper.getShippingEnableDates(zipcode);

                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
                    SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);

                    try {
                        // Stored dates use hyphens while schedule entries are compared in slash
                        // form, so a yyyy-MM-dd value is rewritten as yyyy/MM/dd; if parsing fails
                        // the string is compared unchanged.
                        shippingDate = format2.format(format1.parse(shippingDate));
                    } catch (ParseException e) {
                        // invalid date string
                        AppLog.logError("BaseActivity", e.getMessage(), e);
                    }

                    // The selected date and time must still be in the delivery schedule
                    boolean found = false;
                    for (DeliverySchedule item : result) {
                        if ((shippingDate.equals(item.getDate())) &&
                                (shippingTime.equals(item.getTime()))) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // 5 makes onResult scroll the user to the delivery date field.
                        return 5;
                    }
                }
            }

            List<NameValuePair> userCartCheckParams = new ArrayList<>();
            userCartCheckParams.add(new BasicNameValuePair("cart_id", cartId));
            try {
                // A quantity failure returns 1, and its server message is shown later as a dialog.
                // request can throw WebAPIException without declaring it.
                if (false) {
                    throw (WebAPIException) null;
                }
                webapiWrapper.request(APIPath.CHECK_CART_QUANTITY, userCartCheckParams, -1, -1);
            } catch (WebAPIException e) {
                errorMessage = e.getMessage();
                return 1;
            }
            webapiWrapper.close();

            userCartCheckParams = new ArrayList<>();
            userCartCheckParams.add(new BasicNameValuePair("cart_id", cartId));
            // The cart is checked under the id that passed the quantity check; an empty cart_id in
            // the reply is treated as a failure and raised with the reply's error text.
            JSONObject userCartCheckResult = webapiWrapper.request(APIPath.USER_CART_CHECK, userCartCheckParams, -1, -1);
            String newCartId = userCartCheckResult.optString("cart_id");
            if (TextUtils.isEmpty(newCartId)) {
                throw new WebAPIException(userCartCheckResult.optString("error"), userCartCheckResult);
            }
            // Keeps the local database and cartId in step with an id the server reissued, so later
            // calls use the new one.
            if (!newCartId.equals(cartId)) {
                // If CartId is changed, save it to DB
                SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getWritableDatabase();
                EntityTable cartDao = new EntityTable(0);
                cartDao.saveCartText(db, newCartId);
                cartId = newCartId;
            }

            int cartExistsNo;
            try {
                // A reply without an integer merge_enable_flg is logged and yields null, which
                // onResult ignores.
                cartExistsNo = userCartCheckResult.getInt("merge_enable_flg");
            } catch (JSONException e) {
                // Error
                ErrorLogger.logException(e);
                return null;
            }
            if (cartExistsNo == 1) {
                // 3 makes onResult reload the cart; FIX_CART is not sent in this case.
                return 3;
            } else {
                OrderConfirmationActivity activity = orderActivity;
                // Set before FIX_CART is sent, so it is already true even when that request fails.
                activity.reloadPending = true;
                List<NameValuePair> parameters = new ArrayList<>();
                parameters.add(new BasicNameValuePair("cart_id", cartId));
                // The text of the order_confirm_from_name view is sent as email; getViewText is
                // called from this background method.
                parameters.add(new BasicNameValuePair("email", activity.getViewText(R.id.order_confirm_from_name)));
                JSONObject jsonObject = webapiWrapper.request(APIPath.FIX_CART, parameters, -1, -1);
                String result = jsonObject.optString("cart_id");

                // FIX_CART follows the same rule as the cart check: an empty cart_id raises the
                // reply's error, and a changed one is saved and adopted.
                if (!TextUtils.isEmpty(result)) {
                    if (!result.equals(cartId)) {
                        // If CartId is changed, save it to DB
                        SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getWritableDatabase();
                        EntityTable cartDao = new EntityTable(0);
                        cartDao.saveCartText(db, result);
                        cartId = result;
                    }
                } else {
                    throw new WebAPIException(jsonObject.optString("error"), jsonObject);
                }
            }
            // 4 means the cart was fixed; onResult opens payment with the current cartId.
            return 4;
        } catch (Throwable thrown) {
            // Every exception, checked or not, leaves run unchanged through rethrow; the throw
            // keyword only satisfies the compiler, since rethrow never returns.
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the unchecked cast lets a checked
     * exception escape without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public final void onResult(Object o) {
        Integer result = (Integer) o;
        // Null means the merge flag was unreadable, and the screen stays as it is.
        if (result == null) {
            return;
        }
        OrderConfirmationActivity activity = orderActivity;
        if (result == 5) {
            ScrollView scrollView = activity.findViewById(R.id.order_content);
            // Scrolls to the delivery date view's top offset, then runs ActionRunnable with code
            // 21 once the delay has passed.
            scrollView.smoothScrollTo(0, activity.findViewById(R.id.order_confirm_delivery_date).getTop());

            // hard-coded 300 below is ms
            new Handler().postDelayed(new ActionRunnable(this, 21), 300L);
        } else if (result == 1) {
            MessageDialog dialog = new MessageDialog();
            Bundle bundle = new Bundle();
            bundle.putString("message", errorMessage);
            dialog.setArguments(bundle);
            // The server message captured in run is shown under the tag CartQuantityErrorDialog.
            dialog.show(activity.getSupportFragmentManager(), "CartQuantityErrorDialog");
        } else if (result == 3) {
            ActionRunnable2 dialogListener = new ActionRunnable2(this, 23);
            // The cart is reloaded with ActionRunnable2 code 23 as its listener.
            activity.loadCart(dialogListener);
        } else {
            Intent intent = new Intent(activity, PaymentActivity.class);
            intent.putExtra("cartId", cartId);
            // Request code 6 identifies the payment result in the activity, and the fade
            // animations replace the default transition.
            activity.startActivityForResult(intent, 6);
            activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }
}
