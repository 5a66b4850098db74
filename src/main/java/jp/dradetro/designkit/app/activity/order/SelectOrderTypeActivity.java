/*
 * Lets the user pick how an order is delivered and sends that choice to the server. On each resume
 * it subscribes to the event bus and, unless it has both a cart id and a stored cart entry, starts
 * a CREATE_CART request. Some buttons send an order type right away through sendOrderType. Others
 * open a dialog whose selection comes back as an event to one of the @Subscribe handlers, which
 * then call sendOrderType. Each order type is paired with its own callback, which is handed to the
 * SET_ORDERTYPE request, and the cart id is carried across recreation through the saved instance
 * state.
 */
package jp.dradetro.designkit.app.activity.order;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.dialog.order.SelectPrintAddressDialog;
import jp.dradetro.designkit.app.dialog.order.SelectSmsOrEmailDialog;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import org.apache.http.message.BasicNameValuePair;

import unnamed.OrderTypeCallback;
import unnamed.PrintAddressCallback;
import unnamed.NoPrintAddressCallback;
import unnamed.TimeListener;
import unnamed.MainDatabaseHelper;
import unnamed.BackgroundRequestTask;
import org.greenrobot.eventbus.Subscribe;
import unnamed.SimpleBackCallback;
import unnamed.SelectOrderTypeCallback;
import jp.dradetro.designkit.app.activity.BaseActivity;
import org.greenrobot.eventbus.EventBus;
import unnamed.EntityTable;
import unnamed.CartEntry;

public class SelectOrderTypeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as cart_id by sendOrderType, restored in onCreate from the saved state and written back
     * in onSaveInstanceState. It starts null on a fresh launch, and a null value makes onResume
     * request a cart.
     */
    public String cartId = null;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final String getScreenName() {
        return "/template/choice/";
    }

    @Override
    public final String getResumeScreenName() {
        return "select_ordertype";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492945);
        // Only a recreated activity has a saved cart id, so a fresh start leaves cartId null here.
        if (savedInstanceState != null) {
            this.cartId = savedInstanceState.getString("cartId");
        }
        findViewById(R.id.print_address).setOnClickListener(this);
        findViewById(R.id.no_print_address).setOnClickListener(this);
        findViewById(R.id.btn_twitter).setOnClickListener(this);
        findViewById(R.id.btn_mail_address).setOnClickListener(this);
        findViewById(R.id.top).setOnClickListener(this);
        findViewById(R.id.order_type_layout).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.about_ordertype_button).setOnClickListener(this);
        getOnBackPressedDispatcher().addCallback(this, new SimpleBackCallback(true, 3));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so dialog selections reach the @Subscribe
        // handlers only while this screen is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onResume() {
        SQLiteDatabase db;
        super.onResume();
        EventBus.getDefault().register(this);
        MainDatabaseHelper mainDatabaseHelper = MainDatabaseHelper.getInstance(this);
        SQLiteDatabase readableDatabase = mainDatabaseHelper.getReadableDatabase();
        EntityTable entityTable = new EntityTable(0);
        CartEntry findCart = entityTable.findCart(readableDatabase);
        // Request a cart unless both the saved id and the stored cart are present
        if (this.cartId == null || findCart == null) {
            MainDatabaseHelper mainDatabaseHelper2 = MainDatabaseHelper.getInstance(this);
            db = mainDatabaseHelper2.getReadableDatabase();
            EntityTable entityTable2 = new EntityTable(0);
            CartEntry findCart2 = entityTable2.findCart(db);
            ArrayList arrayList = new ArrayList();
            // The request is still sent when cartId is null but a stored cart exists, and it then
            // carries that cart's id; for example, a first launch with a cart already in the
            // database sends its id rather than an empty value.
            if (findCart2 != null) {
                arrayList.add(new BasicNameValuePair("cart_id", findCart2.cartId));
            } else {
                arrayList.add(new BasicNameValuePair("cart_id", ""));
            }
            BackgroundRequestTask backgroundRequestTask = new BackgroundRequestTask(this, this, getSupportFragmentManager(), findViewById(R.id.progress_indicator), 3);
            backgroundRequestTask.apiPath = APIPath.CREATE_CART;
            backgroundRequestTask.params = arrayList;
            backgroundRequestTask.execute(new Void[0]);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cartId", this.cartId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.print_address:
                new SelectPrintAddressDialog().show(getSupportFragmentManager(), "SelectPrintAddressDialog");
                return;
            case R.id.no_print_address:
                logEvent("select_direct", null);
                // The direct address order is sent without a dialog. OrderTypeCallback instances
                // are told apart by their second argument: 0 here, 1 for Twitter, 2 for SMS and 3
                // for email.
                sendOrderType("direct_address", new OrderTypeCallback(this, 0));
                return;
            case R.id.btn_mail_address:
                logEvent("select_mail", null);
                // Calls the event handler directly with EMAIL instead of showing the SMS-or-email
                // dialog, so this button always sends direct_email.
                onEnterSelectSmsOrEmail(SelectSmsOrEmailDialog.SelectSmsOrEmailSelection.EMAIL);
                return;
            case R.id.btn_twitter:
                logEvent("select_Twitter", null);
                sendOrderType("direct_twitter", new OrderTypeCallback(this, 1));
                return;
            case R.id.top:
                logEvent("select_mail", null);
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(335544320);
                startActivity(intent);
                overridePendingTransition(jp.dradetro.designkit.R.anim.modal_push_in, jp.dradetro.designkit.R.anim.hold);
                return;
            case R.id.about_ordertype_button:
                startActivity(new Intent(this, AboutOrderTypeActivity.class));
                overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
                return;
            // A click on the order-type panel itself falls through to default and does nothing;
            // only btn_close hides the panel.
            case R.id.order_type_layout:
            default:
                return;
            case R.id.back:
                finish();
                return;
            case R.id.btn_close:
                findViewById(R.id.order_type_layout).setVisibility(8);
                return;
        }
    }

    @Subscribe
    public void onEnterSelectPrintAddress(SelectPrintAddressDialog.SelectPrintAddressSelection selectPrintAddressSelection) {
        switch (selectPrintAddressSelection) {
            case PRINT_ADDRESS:
                logEvent("select_delivery_address", null);
                sendOrderType("delivery_address", new PrintAddressCallback(this));
                return;
            case NO_PRINT_ADDRESS:
                logEvent("select_delivery_noaddress", null);
                sendOrderType("delivery_noaddress", new NoPrintAddressCallback(this));
                return;
            default:
                return;
        }
    }

    @Subscribe
    public void onEnterSelectSmsOrEmail(SelectSmsOrEmailDialog.SelectSmsOrEmailSelection selectSmsOrEmailSelection) {
        switch (selectSmsOrEmailSelection) {
            case SMS:
                sendOrderType("direct_sms", new OrderTypeCallback(this, 2));
                return;
            case EMAIL:
                sendOrderType("direct_email", new OrderTypeCallback(this, 3));
                return;
            default:
                return;
        }
    }

    /**
     * Builds the SET_ORDERTYPE request from the current cartId and the launching intent's extras,
     * then runs it, passing the given action to SelectOrderTypeCallback. Any extra that is missing
     * is sent as -1; for example, an intent with no templateId extra gives template_id "-1".
     */
    public final void sendOrderType(String orderType, TimeListener action) {
        Intent intent = getIntent();
        ArrayList arrayList = new ArrayList();
        arrayList.add(new BasicNameValuePair("cart_id", this.cartId));
        arrayList.add(new BasicNameValuePair("order_type_id", orderType));
        arrayList.add(new BasicNameValuePair("design_id", Long.toString(intent.getLongExtra("designId", -1L))));
        arrayList.add(new BasicNameValuePair("template_id", Long.toString(intent.getLongExtra("templateId", -1L))));
        arrayList.add(new BasicNameValuePair("paper_type", Integer.toString(intent.getIntExtra("paperType", -1))));
        arrayList.add(new BasicNameValuePair("paper_price", Integer.toString(intent.getIntExtra("price", -1))));
        SelectOrderTypeCallback selectOrderTypeCallback = new SelectOrderTypeCallback(this, getSupportFragmentManager(), action);
        selectOrderTypeCallback.apiPath = APIPath.SET_ORDERTYPE;
        selectOrderTypeCallback.params = arrayList;
        selectOrderTypeCallback.execute(new Void[0]);
    }
}
