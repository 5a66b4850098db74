/*
 * Checks the order flow against a fresh stub server for each test. Setup starts the server, signs
 * in and uploads one design, and teardown stops the server and clears the hdk.server property.
 * Each test puts an item in the cart through the API, opens the cart activity and waits until the
 * cart has loaded and no reload is running. Screens started from the cart are built separately,
 * and their results reach the cart only through receiveResult. Quantity changes are posted as
 * InputQuantityEvent, and card payment posts the form straight to the server and hands the
 * redirect to the payment screen's URL override.
 */
package jp.dradetro.designkit.app.activity.order;

import static jp.dradetro.designkit.app.activity.order.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.order.ApplyCouponSuccessDialog;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.DeliverySchedule;

import java.time.LocalDate;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;
import unnamed.AccountEntity;
import unnamed.ApiClient;
import unnamed.EntityTable;
import unnamed.InputQuantityEvent;
import unnamed.ScheduleDialog;

/**
 * The cart, coupon, delivery, payment and history (J39-J44), against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private StubServer server;
    private ApiClient api;
    /**
     * Server-side id of the design uploaded in setup; every test puts this design in the cart.
     */
    private long designId;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start(0);
        api = signedIn(server);
        designId = saveDesign(api, 1001);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("hdk.server");
    }

    /**
     * setup() runs the activity to resumed; the cart then loads, so the helper waits until
     * currentCart is set and loading is false before any test reads a total.
     */
    private ActivityController<OrderConfirmationActivity> openCart() {
        ActivityController<OrderConfirmationActivity> cart = Robolectric.buildActivity(OrderConfirmationActivity.class).setup();
        runUntil(() -> cart.get().currentCart != null && !cart.get().loading);
        return cart;
    }

    /**
     * Reads the loaded cart header rather than the screen, so callers must have waited for a load
     * to end.
     */
    private static int total(ActivityController<OrderConfirmationActivity> cart) {
        return cart.get().currentCart.getCartHeader().getCartTotalPrice();
    }

    /** J39: the cart shows what was added with the server's total; a new quantity updates it. */
    @Test
    public void cartListsItemsAndAQuantityChangeUpdatesTheTotal() throws Exception {
        CartItem item = itemInCart(api, designId, "delivery_noaddress");
        ActivityController<OrderConfirmationActivity> cart = openCart();
        assertEquals(1, cart.get().currentCart.getCartDetails().size());
        int before = total(cart);
        String shown = ((TextView) cart.get().findViewById(R.id.order_confirm_total_price)).getText().toString();
        // Commas are stripped because the shown total may carry thousands separators; the shown
        // text doubles as the assertion message.
        assertTrue(shown, shown.replace(",", "").contains(Integer.toString(before)));

        // The cart reloads after the event, so the wait checks both the new quantity and that
        // loading has ended before the totals are compared.
        quantity(item, 3);
        runUntil(() -> cart.get().currentCart.getCartDetails().get(0).getQuantity() == 3 && !cart.get().loading);
        assertTrue(total(cart) > before);

        // Free shipping hides the shipping row; back under the limit, the reload shows it again.
        quantity(item, 37);
        // 37 is a quantity the test expects to bring the shipping price to zero; going back to 1
        // must bring it above zero again.
        runUntil(() -> cart.get().currentCart.getCartHeader().getCartShippingPrice() == 0 && !cart.get().loading);
        quantity(item, 1);
        runUntil(() -> cart.get().currentCart.getCartHeader().getCartShippingPrice() > 0 && !cart.get().loading);
        // After the drop back, both the shipping row and the minus-price view must be visible
        // again.
        assertEquals(View.VISIBLE, cart.get().findViewById(R.id.price_shipping_tr).getVisibility());
        assertEquals(View.VISIBLE, cart.get().findViewById(R.id.order_confirm_minus_price).getVisibility());
    }

    /** J39 rule: a quantity outside 1..max is refused with the server's message; nothing changes. */
    @Test
    public void quantityOutsideTheLimitIsRefused() throws Exception {
        CartItem item = itemInCart(api, designId, "delivery_noaddress");
        ActivityController<OrderConfirmationActivity> cart = openCart();
        int before = total(cart);

        // 1001 is refused, and the server's message, shown in a dialog, must mention 1000; the
        // total and the quantity of 1 stay as they were.
        quantity(item, 1001);
        runUntil(() -> shownText(cart.get()).contains("1000"));
        assertEquals(before, total(cart));
        assertEquals(1, cart.get().currentCart.getCartDetails().get(0).getQuantity());
    }

    /**
     * Posted on the default EventBus, so it reaches whatever is registered there; these tests rely
     * on the open cart handling it.
     */
    private static void quantity(CartItem item, int quantity) {
        InputQuantityEvent event = new InputQuantityEvent();
        event.item = item;
        event.quantity = quantity;
        EventBus.getDefault().post(event);
    }

    /** J41: a valid coupon lowers the total; an unknown one is refused with the server's message. */
    @Test
    public void couponIsAppliedOrRefused() throws Exception {
        itemInCart(api, designId, "direct_address");
        ActivityController<OrderConfirmationActivity> cart = openCart();
        int before = total(cart);

        // An unknown code leaves the coupon screen open and puts the server's error text in
        // error_layout; the wait polls that view.
        ActivityController<InputCouponCodeActivity> screen = coupon(cart, "9999-9999-9999");
        runUntil(() -> ((TextView) screen.get().findViewById(R.id.error_layout)).getText().toString().contains("クーポン"));
        String error = ((TextView) screen.get().findViewById(R.id.error_layout)).getText().toString();
        assertTrue(error, error.contains("クーポン"));
        assertFalse(screen.get().isFinishing());
        ((TextView) screen.get().findViewById(R.id.couponCodeField)).setText("");
        // An empty code is refused by the screen itself, with no server wait, and a fixed prompt
        // appears in the separate errorRegion view.
        screen.get().findViewById(R.id.applyButton).performClick();
        assertEquals("クーポンコードを入力してください。", text(screen.get(), R.id.errorRegion));

        ((TextView) screen.get().findViewById(R.id.couponCodeField)).setText("1111-2222-3333");
        screen.get().findViewById(R.id.applyButton).performClick();
        // A known code shows the success dialog; posting its first selection value closes the
        // coupon screen with RESULT_OK.
        runUntil(() -> screen.get().getSupportFragmentManager().findFragmentByTag("ApplyCouponSuccessDialog") != null);
        EventBus.getDefault().post(ApplyCouponSuccessDialog.ApplyCouponSuccessSelection.values()[0]);
        runUntil(() -> screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());

        // The cart learns of the coupon only once the coupon screen's result is handed to it; it
        // must then reload to a total exactly 100 lower and keep the code without hyphens.
        shadowOf(cart.get()).receiveResult(screen.getIntent(), Activity.RESULT_OK, new Intent());
        runUntil(() -> total(cart) == before - 100);
        assertEquals("111122223333", cart.get().currentCart.getCartHeader().getCartApplyCoupon());
    }

    /** The coupon screen opened from the cart, with the code typed and applied. */
    private static ActivityController<InputCouponCodeActivity> coupon(ActivityController<OrderConfirmationActivity> cart, String code) {
        // The coupon row starts the coupon screen, and the code is typed and applied at once, so
        // callers only wait for the outcome.
        cart.get().findViewById(R.id.order_confirm_coupon_code).performClick();
        ActivityController<InputCouponCodeActivity> screen = started(InputCouponCodeActivity.class);
        ((TextView) screen.get().findViewById(R.id.couponCodeField)).setText(code);
        screen.get().findViewById(R.id.applyButton).performClick();
        return screen;
    }

    /**
     * J40: the delivery address is entered (its postcode looks the address up) and saved; a date
     * and time chosen from those offered for it are saved on the cart.
     */
    @Test
    public void deliveryAddressAndDateAreSaved() throws Exception {
        itemInCart(api, designId, "delivery_noaddress");
        ActivityController<OrderConfirmationActivity> cart = openCart();
        cart.get().findViewById(R.id.order_confirm_delivery_address).performClick();
        ActivityController<EditDeliveryDestinationActivity> destination = started(EditDeliveryDestinationActivity.class);
        // The form first loads text into the last-name field; the test waits for that so its own
        // values are typed afterwards.
        runUntil(() -> text(destination.get(), R.id.edit_last_name).length() > 0);
        assertTrue(destination.get().findViewById(R.id.edit_last_name).isShown());
        ((TextView) destination.get().findViewById(R.id.edit_last_name)).setText("鈴木");
        ((TextView) destination.get().findViewById(R.id.edit_first_name)).setText("一郎");
        ((TextView) destination.get().findViewById(R.id.edit_post_code)).setText("530-0001");
        // The postcode button looks the address up; the wait ends once address1 holds the
        // looked-up line, and the prefecture label must then be set too.
        destination.get().findViewById(R.id.button_post_code).performClick();
        runUntil(() -> text(destination.get(), R.id.edit_address1).equals("大阪市北区"));
        assertEquals("大阪府", text(destination.get(), R.id.text_address_pref));
        ((TextView) destination.get().findViewById(R.id.edit_telno)).setText("0312345678");
        destination.get().findViewById(R.id.button_submit).performClick();
        runUntil(() -> destination.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(destination.get()).getResultCode());

        // Handing the result back makes the cart reload; the wait needs the saved last name in the
        // header and loading ended, and prefecture id 27 and the address line are checked after
        // it.
        shadowOf(cart.get()).receiveResult(destination.getIntent(), Activity.RESULT_OK, new Intent());
        runUntil(() -> cart.get().currentCart.getCartHeader().getShippingAddress() != null
                && "鈴木".equals(cart.get().currentCart.getCartHeader().getShippingAddress().getLastName()) && !cart.get().loading);
        assertEquals(27, cart.get().currentCart.getCartHeader().getShippingAddress().getAddressPrefId());
        assertTrue(text(cart.get(), R.id.order_confirm_delivery_address).startsWith("大阪府大阪市北区"));
        cart.get().findViewById(R.id.order_confirm_delivery_action).performClick();
        runUntil(() -> cart.get().getSupportFragmentManager().findFragmentByTag("SelectDeliveryScheduleDialog") != null);
        ScheduleDialog dates = (ScheduleDialog) cart.get().getSupportFragmentManager().findFragmentByTag("SelectDeliveryScheduleDialog");
        // The offered schedules are read from the dialog's arguments; getSerializable returns
        // Serializable, hence the raw List cast.
        DeliverySchedule first = (DeliverySchedule) ((java.util.List) dates.requireArguments().getSerializable("scheduleList")).get(0);
        LocalDate earliest = LocalDate.now().plusDays(3);
        // The first offered date is written with slashes; swapping them for hyphens gives ISO
        // form, and it must not be earlier than three days from today.
        assertFalse(first.getDate(), LocalDate.parse(first.getDate().replace('/', '-')).isBefore(earliest));

        // onClick with index 0 picks the first schedule; the DialogInterface argument is passed as
        // null.
        dates.onClick(null, 0);
        // The cart stores the date with hyphens, so the comparison uses the same slash-to-hyphen
        // form, while the time must match the offered one unchanged.
        runUntil(() -> first.getDate().replace('/', '-').equals(
                cart.get().currentCart.getCartHeader().getShippingAddress().getShippingDate()) && !cart.get().loading);
        assertEquals(first.getTime(), cart.get().currentCart.getCartHeader().getShippingAddress().getShippingTime());
    }

    /**
     * Casts the view to TextView, so a view of another type throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** J42/J43: purchase fixes the cart and opens payment; the stand-in declines: error screen. */
    @Test
    public void unpaidPaymentEndsOnTheErrorScreen() throws Exception {
        itemInCart(api, designId, "direct_address");
        // purchase submits the cart and returns the payment screen it started.
        ActivityController<PaymentActivity> payment = purchase(openCart());

        // The override is called directly with the URL the server redirected to after the card
        // post, as the WebView would on that navigation; without approval it leads to the error
        // screen.
        payment.get().shouldOverrideUrlLoading(webView(payment), payByCard(webView(payment)));
        assertTrue(payment.get().isFinishing());
        ActivityController<PaymentErrorActivity> error = started(PaymentErrorActivity.class);
        // The error screen must receive the same cartId extra as the payment screen.
        assertEquals(payment.get().getIntent().getStringExtra("cartId"), error.getIntent().getStringExtra("cartId"));
    }

    /** J43: with payments approved by the test, the complete screen shows the order number. */
    @Test
    public void paidPaymentShowsTheOrder() throws Exception {
        // Payment approval is switched on in the server before the cart is built and paid.
        server.setPaymentApproved(true);
        itemInCart(api, designId, "direct_address");
        ActivityController<PaymentActivity> payment = purchase(openCart());

        payment.get().shouldOverrideUrlLoading(webView(payment), payByCard(webView(payment)));
        ActivityController<PaymentCompleteActivity> complete = started(PaymentCompleteActivity.class);
        TextView orderNumber = (TextView) complete.get().findViewById(2131297236);
        // The order number appears after the complete screen loads; it must be four groups of four
        // digits joined by hyphens.
        runUntil(() -> orderNumber.length() > 0);
        assertTrue(orderNumber.getText().toString(), orderNumber.getText().toString().matches("\\d{4}-\\d{4}-\\d{4}-\\d{4}"));
        // After payment, the cart stored locally must have a cart id that differs from the one
        // that was paid.
        assertFalse(payment.get().getIntent().getStringExtra("cartId").equals(new EntityTable(0).findCart(db()).cartId));
    }

    /** The e-mail entered twice and "purchase": the cart is checked and fixed, payment opens. */
    private static ActivityController<PaymentActivity> purchase(ActivityController<OrderConfirmationActivity> cart) {
        ((TextView) cart.get().findViewById(R.id.order_confirm_from_name)).setText("taro@example.com");
        ((TextView) cart.get().findViewById(R.id.order_confirm_from_mail)).setText("taro@example.com");
        // The same address goes into both the sender-name and mail fields; the payment screen is
        // then taken from the started activity.
        cart.get().findViewById(R.id.order_confirm_footer_complete_button).performClick();
        return started(PaymentActivity.class);
    }

    private static WebView webView(ActivityController<PaymentActivity> payment) {
        return (WebView) payment.get().findViewById(R.id.webView);
    }

    /**
     * The user's card payment on the page the WebView shows: the form is posted as the page posts
     * it; the page it sends the WebView to next.
     */
    private static String payByCard(WebView webView) throws Exception {
        // The payment page is the WebView's last loaded URL; its query parameters go into the
        // form.
        return payByCard(shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Every query parameter of the payment page is appended, URL-encoded, after the card fields,
     * and the form is posted to the confirm path on the same host and port.
     */
    private static String payByCard(String pageUrl) throws Exception {
        Uri page = Uri.parse(pageUrl);
        StringBuilder form = new StringBuilder("card_number=4111111111111111&expiry=12%2F30&cvc=123");
        for (String key : page.getQueryParameterNames()) {
            form.append('&').append(key).append('=').append(URLEncoder.encode(page.getQueryParameter(key), "UTF-8"));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(page.getScheme() + "://" + page.getAuthority()
                + "/apps/sdn/confirm_credit_send.php").openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read; the Location
        // is resolved against the page URL, which turns a relative path into a full URL on the
        // same host.
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.getOutputStream().write(form.toString().getBytes("UTF-8"));
        assertEquals(302, post.getResponseCode());
        return new URL(new URL(page.toString()), post.getHeaderField("Location")).toString();
    }

    /** J44: a paid order is listed with its date and code; its page opens for the signed-in user. */
    @Test
    public void orderHistoryListsThePaidOrder() throws Exception {
        server.setPaymentApproved(true);
        CartItem item = itemInCart(api, designId, "direct_address");
        // Without the screens, the cart is checked, then submitted with an e-mail through
        // FIX_CART, then paid from a page URL built from the account's session id, device id and
        // the cart id as order_header_id.
        api.request(APIPath.USER_CART_CHECK, list("cart_id", item.getCartId()), -1, -1);
        List<NameValuePair> fix = list("cart_id", item.getCartId());
        fix.add(new BasicNameValuePair("email", "taro@example.com"));
        api.request(APIPath.FIX_CART, fix, -1, -1);
        AccountEntity account = api.getAccount();
        payByCard(server.url() + "/apps/hdk/?sid=" + account.sessionId + "&deviceid=" + account.deviceId
                + "&order_header_id=" + item.getCartId());

        ActivityController<HistoryListActivity> history = Robolectric.buildActivity(HistoryListActivity.class).setup();
        // The history adapter fills in after setup; exactly one row is expected.
        runUntil(() -> history.get().historyAdapter.getCount() == 1);
        ListView list = (ListView) history.get().findViewById(R.id.historyList);
        View row = history.get().historyAdapter.getView(0, null, list);
        // TestViews.texts gathers the row's texts; the pattern needs a date with four, two and two
        // digits joined by slashes somewhere, and (?s) lets the dot match across lines.
        String shown = TestViews.texts(row);
        assertTrue(shown, shown.matches("(?s).*\\d{4}/\\d{2}/\\d{2}.*"));

        // Tapping the row must open the detail page with the row's item id as order_id in the URL.
        list.performItemClick(row, 0, history.get().historyAdapter.getItemId(0));
        ActivityController<HistoryDetailActivity> detail = started(HistoryDetailActivity.class);
        WebView page = (WebView) detail.get().findViewById(R.id.web_content);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("order_id=" + history.get().historyAdapter.getItemId(0)));
    }

    /** The texts of the dialogs the activity shows. */
    static String shownText(FragmentActivity activity) {
        StringBuilder text = new StringBuilder();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only DialogFragments whose Dialog exists and holds a TextView message add text, one
            // per line; with none showing the result is an empty string.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                android.view.View message = ((DialogFragment) f).getDialog().findViewById(android.R.id.message);
                if (message instanceof TextView) {
                    text.append(((TextView) message).getText()).append('\n');
                }
            }
        }
        return text.toString();
    }
}
