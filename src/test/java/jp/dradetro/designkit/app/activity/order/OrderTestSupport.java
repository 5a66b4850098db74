package jp.dradetro.designkit.app.activity.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.OrderAddressee;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.dradetro.designkit.StubDevice;
import stubserver.StubServer;
import unnamed.AccountEntity;
import unnamed.AddressRequestBuilder;
import unnamed.ApiClient;
import unnamed.EntityDao;
import unnamed.EntityTable;
import unnamed.MainDatabaseHelper;

/**
 * What the order tests need around the app: a fresh process pointed at the stub server, a device
 * signed in as a member (the account row the app's client writes), a saved design to order, the
 * main thread run while the app's tasks work, and the activities the app started.
 */
final class OrderTestSupport {
    private OrderTestSupport() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new process on the stub server, with this device registered and the member signed in. */
    static ApiClient signedIn(StubServer server) throws Exception {
        jp.dradetro.designkit.AppHost.freshDatabase();
        // Glide keeps one instance, bound to the first test's application, for the whole JVM.
        com.bumptech.glide.Glide.tearDown();
        System.setProperty("hdk.server", server.url());
        ApiClient api = new ApiClient(app());
        AccountEntity account = new AccountEntity();
        account.deviceId = api.createDeviceId();
        account.save(MainDatabaseHelper.getInstance(app()).getWritableDatabase(), EntityDao.createEncryptionKeys(app()));
        List<NameValuePair> login = new ArrayList<>();
        login.add(new BasicNameValuePair("email", "taro@example.com"));
        login.add(new BasicNameValuePair("password", "password1"));
        api.request(APIPath.LOGIN_CHECK, login, -1, -1);
        return api;
    }

    /** A design of the template saved on the server, as the editor saves it; its design id. */
    static long saveDesign(ApiClient api, long templateId) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("template_id", Long.toString(templateId)));
        params.add(new BasicNameValuePair("paper", "[{\"type\":0,\"price\":98}]"));
        params.add(new BasicNameValuePair("print_image", "iVBORw0KGgo="));
        JSONObject answer = api.request(APIPath.USER_DESIGN, params, -1, -1);
        return answer.getLong("design_id");
    }

    /** The cart item of a new order of the design, made through the server as J30 makes it. */
    static CartItem newCartItem(ApiClient api, long designId, String orderTypeId) throws Exception {
        JSONObject cart = api.request(APIPath.CREATE_CART, list("cart_id", ""), -1, -1);
        List<NameValuePair> params = list("cart_id", cart.getString("cart_id"));
        params.add(new BasicNameValuePair("order_type_id", orderTypeId));
        params.add(new BasicNameValuePair("design_id", Long.toString(designId)));
        params.add(new BasicNameValuePair("template_id", "1001"));
        params.add(new BasicNameValuePair("paper_type", "0"));
        params.add(new BasicNameValuePair("paper_price", "98"));
        JSONObject item = api.request(APIPath.SET_ORDERTYPE, params, -1, -1);
        new EntityTable(0).saveCartText(db(), cart.getString("cart_id"));
        CartItem cartItem = new CartItem();
        cartItem.setCartId(cart.getString("cart_id"));
        cartItem.setCartSubId(item.getLong("cart_subid"));
        cartItem.setOrderTypeId(orderTypeId);
        return cartItem;
    }

    /** An addressee entered on the item through the app's request builder (ADDRESS_DIRECT_INPUT). */
    static void addAddressee(ApiClient api, CartItem item, String lastName, String firstName) throws Exception {
        OrderAddressee addressee = new OrderAddressee();
        addressee.setLastName(lastName);
        addressee.setFirstName(firstName);
        addressee.setHonorific("様");
        addressee.setPostalCode1("100");
        addressee.setPostalCode2("0001");
        addressee.setAddressPrefecture("東京都");
        addressee.setAddress1("千代田区千代田");
        addressee.setAddress2("1-1");
        addressee.setAddressListNo(-1);
        new AddressRequestBuilder(api).sendDirectInput(item, addressee);
    }

    /** The item's sender (SET_SENDER), its font and postcard type: everything the cart needs. */
    static void completeItem(ApiClient api, CartItem item) throws Exception {
        List<NameValuePair> sender = cartParams(item);
        sender.add(new BasicNameValuePair("print_sender", "0"));
        sender.add(new BasicNameValuePair("last_name", "鈴木"));
        sender.add(new BasicNameValuePair("first_name", "一郎"));
        sender.add(new BasicNameValuePair("post_code1", "100"));
        sender.add(new BasicNameValuePair("post_code2", "0001"));
        sender.add(new BasicNameValuePair("address_pref_id", "13"));
        sender.add(new BasicNameValuePair("address1", "千代田区千代田"));
        sender.add(new BasicNameValuePair("address2", "2-2"));
        api.request(APIPath.SET_SENDER, sender, -1, -1);
        List<NameValuePair> font = cartParams(item);
        font.add(new BasicNameValuePair("font_id", "1"));
        api.request(APIPath.SET_FONT_TYPE, font, -1, -1);
        List<NameValuePair> type = cartParams(item);
        type.add(new BasicNameValuePair("postcard_id", "NY_INKJET"));
        api.request(APIPath.SET_POSTCARD_TYPE, type, -1, -1);
    }

    /** A complete item of the design put in the cart (SET_CART_DETAIL), as J30-J37 leave it. */
    static CartItem itemInCart(ApiClient api, long designId, String orderTypeId) throws Exception {
        CartItem item = newCartItem(api, designId, orderTypeId);
        if (!"delivery_noaddress".equals(orderTypeId)) {
            addAddressee(api, item, "山田", "太郎");
        }
        completeItem(api, item);
        api.request(APIPath.SET_CART_DETAIL, cartParams(item), -1, -1);
        return item;
    }

    static List<NameValuePair> cartParams(CartItem item) {
        List<NameValuePair> params = list("cart_id", item.getCartId());
        params.add(new BasicNameValuePair("cart_subid", Long.toString(item.getCartSubId())));
        return params;
    }

    static List<NameValuePair> list(String key, String value) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair(key, value));
        return params;
    }

    static SQLiteDatabase db() {
        return MainDatabaseHelper.getInstance(app()).getWritableDatabase();
    }

    /** Runs the main looper until the condition holds, while the app's tasks work. */
    static void runUntil(BooleanSupplier condition) {
        StubDevice.waitFor(condition, 30_000);
    }

    /** Lets the app's tasks finish. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        runUntil(() -> System.currentTimeMillis() >= end);
    }

    /** Waits for the app to start an activity of the class and starts it as Android would. */
    static <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent[] found = new Intent[1];
        runUntil(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, found[0]).setup();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, CartItem cartItem) {
        return Robolectric.buildActivity(type, new Intent(app(), type).putExtra("cartItem", cartItem)).setup();
    }
}
