/*
 * Lets the user choose an order type and registers that choice against a server-side cart before
 * opening the next screen. On resume it makes sure a cart exists by calling the cart-creation API,
 * keeping the returned cart id in a field and in the local database, and then fetching badge
 * images for the order-type buttons. Button clicks and bus events each pair an order type id with
 * a TransitionCallback and pass both to setOrderType, which posts the choice together with extras
 * from the launching intent. The cart sub id in the reply is handed to the callback, which starts
 * the next activity with a CartItem. Bus events arrive only between onResume and onPause, and
 * cartId survives recreation through the saved instance state.
 */
package jp.dradetro.designkit.app.order;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import base.BaseActivity;

import bus.Subscribe;

import cart.CartDao;
import cart.CartEntity;

import com.bumptech.glide.Glide;

import database.AppDatabaseHelper;

import event.EventBus;

import webtask.ApiPostTask;
import webtask.AsyncJsonTaskWithLoadingLayer;
import webtask.AsyncWebApiTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.HomeActivity;
import jp.dradetro.designkit.app.dialog.order.SelectPrintAddressDialog;
import jp.dradetro.designkit.app.dialog.order.SelectSmsOrEmailDialog.SelectSmsOrEmailSelection;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.OrderTypeBadge;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.CartWebApi;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen where the order type is picked; it is its own click listener for every button in its
 * layout.
 */
public class SelectOrderTypeActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Server cart id; stays null until createCart succeeds or a saved state restores it, and every
	 * CartItem and setOrderType request reads it.
	 */
	private String cartId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_select_order_type);
		
		// A recreated activity gets its cart id back here, so onResume can skip creating a cart
		// when the local cart row also exists.
		if (savedInstanceState != null) {
			cartId = savedInstanceState.getString("cartId");
		}
		
		//各種ボタンにイベントリスナを紐づける
		findViewById(R.id.button_delivery_to_home).setOnClickListener(this);
		// Every button routes to onClick, which tells them apart by view id.
		findViewById(R.id.button_delivery_to_addressee).setOnClickListener(this);
		findViewById(R.id.button_send_to_sns_friends).setOnClickListener(this);
		findViewById(R.id.button_send_by_sms_or_email).setOnClickListener(this);
		findViewById(R.id.button_back_to_home).setOnClickListener(this);
		findViewById(R.id.layout_sample_order_banner).setOnClickListener(this);
		findViewById(R.id.button_close_sample_order).setOnClickListener(this);
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_help).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the @Subscribe methods run only while
		// this screen is in the foreground.
		EventBus.getInstance().register(this);
		
		SQLiteDatabase db = AppDatabaseHelper.getInstance(this).getReadableDatabase();
		// The local cart row is checked together with the field: a fresh launch (cartId null) or a
		// missing row both trigger cart creation.
		CartEntity cartEntity = new CartDao().findCart(db);
		
		// When both the restored id and the stored cart exist, neither the cart call nor the badge
		// load runs, so badges are not fetched again.
		if (null == cartId || null == cartEntity) {
			createCart();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getInstance().unregister(this);
	}

	@Override
	public void onClick(View v) {
		
		// Only the SNS and direct-address cases set a callback here; the other cases open a
		// dialog, go to another screen, or close this one.
		TransitionCallback callback = null;
        String orderTypeId = null;
        
		// Zero means no custom animation; only the help and go-home cases set these.
		int targetEnterAnim = 0;
		int targetExitAnim = 0;
		
		switch(v.getId()) {
		
			//ヘルプ
			case R.id.button_help :
				// The animation override further down follows startActivity because Android
				// applies it to the transition that was just started.
				startActivity(new Intent(this, AboutOrderTypeActivity.class));
				targetEnterAnim = R.anim.slide_up;
				targetExitAnim = R.anim.stay;
				break;			
		
			//戻るボタン
			case R.id.button_back :
				// This button is how the user leaves, since onBackPressed is overridden to do
				// nothing.
				finish();
				break;
				
			//サンプルバナーの「閉じる」ボタン
			case R.id.button_close_sample_order :
				View layoutSampleOrderBanner = findViewById(R.id.layout_sample_order_banner);
				layoutSampleOrderBanner.setVisibility(View.GONE);
				break;
				
			//次の処理へ進むボタン
			case R.id.button_delivery_to_home :
                // The print-address choice is not made here; it comes back through the bus to
                // onEnterSelectPrintAddress.
                new SelectPrintAddressDialog().show(getSupportFragmentManager(), "SelectPrintAddressDialog");

				break;
				
			//SNSを利用して友達に送るボタン
			case R.id.button_send_to_sns_friends :
															
                trackEvent("select_Twitter", null);
                // Runs only after the server accepts the order type, so cartId and the returned
                // sub id both refer to the same cart.
                callback = new TransitionCallback() {
                    @Override
                    public void onCartSubIdReceived(long subId) {
                        Intent intent = new Intent(SelectOrderTypeActivity.this, SelectSnsAddresseeActivity.class);
                        CartItem cartItem = new CartItem();
                        cartItem.setCartId(cartId);
                        cartItem.setCartSubId(subId);
                        cartItem.setOrderTypeId("direct_twitter");

                        intent.putExtra("cartItem", cartItem);
                        startActivity(intent);
                    }
                };
                orderTypeId = "direct_twitter";

                setOrderType(orderTypeId, callback);
                break;
			
			//メールまたはショートメールを利用して友達に送るボタン
			case R.id.button_send_by_sms_or_email :
                trackEvent("select_mail", null);
                // The dialog is skipped and EMAIL is passed straight in, so the SMS branch of that
                // method runs only when a bus event of that type arrives.
                onEnterSelectSmsOrEmail(SelectSmsOrEmailSelection.EMAIL);
				break;
				
			//おうちへ帰るボタン
			case R.id.button_back_to_home :
                trackEvent("select_mail", null);
                Intent intent = new Intent(this, HomeActivity.class);
				// CLEAR_TOP removes the activities stacked above an existing home screen instead
				// of adding a new one on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				targetEnterAnim = R.anim.activity_flip_in;
				targetExitAnim = R.anim.activity_flip_out;
				break;
			
			//アドレスを印刷するボタン
			case R.id.button_delivery_to_addressee :
                trackEvent("select_direct", null);
                callback = new TransitionCallback() {
                    @Override
                    public void onCartSubIdReceived(long subId) {
                        Intent intent = new Intent(SelectOrderTypeActivity.this, SelectAddresseeActivity.class);
                        CartItem cartItem = new CartItem();
                        cartItem.setCartId(cartId);
                        cartItem.setCartSubId(subId);
                        cartItem.setOrderTypeId("direct_address");

                        intent.putExtra("cartItem", cartItem);
                        startActivity(intent);
                    }
                };
                orderTypeId = "direct_address";
                setOrderType(orderTypeId, callback);
				break;
		}
		
		//トランジションをセット
		if(targetEnterAnim > 0) {
			// Skipped when the target is zero, which leaves the system's default transition in
			// place.
			overridePendingTransition(targetEnterAnim, targetExitAnim);
		}
	}
	
    /**
     * Receives print-address selections from the bus; PRINT_ADDRESS leads to choosing addressees,
     * NO_PRINT_ADDRESS leads straight to the font and type screen.
     */
    @Subscribe
    public void onEnterSelectPrintAddress(SelectPrintAddressDialog.SelectPrintAddressSelection selection) {
        TransitionCallback callback = null;
        String orderTypeId = null;

        switch (selection) {
            case PRINT_ADDRESS :
                trackEvent("select_delivery_address", null);
                callback = new TransitionCallback() {
                    @Override
                    public void onCartSubIdReceived(long subId) {
                        Intent intent = new Intent(SelectOrderTypeActivity.this, SelectAddresseeActivity.class);
                        CartItem cartItem = new CartItem();
                        cartItem.setCartId(cartId);
                        cartItem.setCartSubId(subId);
                        cartItem.setOrderTypeId("delivery_address");

                        intent.putExtra("cartItem", cartItem);
                        startActivity(intent);
                    }
                };
                orderTypeId = "delivery_address";
                break;
            case NO_PRINT_ADDRESS :
                trackEvent("select_delivery_noaddress", null);
                callback = new TransitionCallback() {
                    @Override
                    public void onCartSubIdReceived(long subId) {
                        Intent intent = new Intent(SelectOrderTypeActivity.this, SelectFontAndTypeActivity.class);
                        CartItem cartItem = new CartItem();
                        cartItem.setCartId(cartId);
                        cartItem.setCartSubId(subId);
                        cartItem.setOrderTypeId("delivery_noaddress");

                        intent.putExtra("cartItem", cartItem);
                        startActivity(intent);
                    }
                };
                orderTypeId = "delivery_noaddress";
                break;
            // Any other selection leaves without a server call.
            default :
                return;
        }

        setOrderType(orderTypeId, callback);
    }

	/**
	 * Called from the bus and directly from onClick; both SMS and email lead to the addressee
	 * screen and differ only in the order type id they send.
	 */
	@Subscribe
	public void onEnterSelectSmsOrEmail(SelectSmsOrEmailSelection selection) {
        TransitionCallback callback;
        String orderTypeId;
		switch (selection) {
            case SMS :
                callback = new TransitionCallback() {
                    @Override
                    public void onCartSubIdReceived(long subId) {
                        Intent intent = new Intent(SelectOrderTypeActivity.this, SelectAddresseeActivity.class);
                        CartItem cartItem = new CartItem();
                        cartItem.setCartId(cartId);
                        cartItem.setCartSubId(subId);
                        cartItem.setOrderTypeId("direct_sms");

                        intent.putExtra("cartItem", cartItem);
                        startActivity(intent);
                    }
                };
                orderTypeId = "direct_sms";
                break;
            case EMAIL :
                callback = new TransitionCallback() {
                    @Override
                    public void onCartSubIdReceived(long subId) {
                        Intent intent = new Intent(SelectOrderTypeActivity.this, SelectAddresseeActivity.class);
                        CartItem cartItem = new CartItem();
                        cartItem.setCartId(cartId);
                        cartItem.setCartSubId(subId);
                        cartItem.setOrderTypeId("direct_email");

                        intent.putExtra("cartItem", cartItem);
                        startActivity(intent);
                    }
                };
                orderTypeId = "direct_email";
				break;
            // Any other value returns before setOrderType, so a null callback never reaches it.
            default:
                return;
		}

        setOrderType(orderTypeId, callback);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets onCreate restore the cart id after the activity is recreated.
		outState.putString("cartId", cartId);
	}
	
	@Override
	protected String getScreenName() {
		return "select_ordertype";
	}
	
	@Override
	protected String getPagePath() {
		return "/template/choice/";
	}
	
	/**
	 * The body is empty, so the hardware back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
		
		//戻るボタンの動作を無効
	}

    /**
     * Fetches badges for the order types and places them on the buttons; on either a network or an
     * API error it shows the same toast and leaves the badges hidden.
     */
    private void loadOrderTypeBadges(String cartId) {
        new AsyncWebApiTask<String, List<OrderTypeBadge>>(this) {

            @Override
            protected void onNetworkError(IOException e) {
                Toast.makeText(getContext(), R.string.toast_message_network_error, Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onApiError(WebAPIException e) {
                Toast.makeText(getContext(), R.string.toast_message_network_error, Toast.LENGTH_LONG).show();
            }

            @Override
            protected List<OrderTypeBadge> doRequest(String... cartIds) throws IOException {
                // The cartId passed to execute is not read here; the badge request takes no
                // parameters.
                CartWebApi cartWebApi = new CartWebApi(getContext(), getHttpClient());
                return cartWebApi.getOrderTypeBadges();
            }

            @Override
            protected void onSuccess(List<OrderTypeBadge> badges) {
                showOrderTypeBadges(badges);
            }
        }.execute(cartId);
    }

    /**
     * Asks the server for a cart, sending the locally stored cart id or an empty string when no
     * cart row exists.
     */
    private void createCart() {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(this).getReadableDatabase();
        CartEntity cartEntity = new CartDao().findCart(db);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (null != cartEntity) {
            params.add(new BasicNameValuePair("cart_id", cartEntity.getCartId()));
        } else {
            params.add(new BasicNameValuePair("cart_id", ""));
        }

        new AsyncJsonTaskWithLoadingLayer<Void>(this, getSupportFragmentManager(),
                findViewById(R.id.layout_loading_layer)) {
            @Override
            protected void onSuccess(JSONObject data) {
                try {
                    // The id in the reply replaces the field, is saved locally, and only then are
                    // the badges loaded, so badges follow a successful cart creation.
                    cartId = data.getString("cart_id");

                    SQLiteDatabase db = AppDatabaseHelper.getInstance(getContext()).getWritableDatabase();
                    CartDao cartDao = new CartDao();
                    cartDao.saveCartId(db, cartId);
                    loadOrderTypeBadges(cartId);
                } catch (JSONException e) {
                    // A reply without cart_id is treated as a network failure by wrapping the JSON
                    // error in an IOException.
                    onNetworkError(new IOException(e));
                }
            }
        }.setApiPath(APIConstants.APIPath.CREATE_CART)
                .setParams(params)
                .execute();
    }

    /**
     * Posts the chosen order type for the current cart and calls the callback with the cart_subid
     * in the reply; callers always pass a non-null callback.
     */
    private void setOrderType(String orderType, final TransitionCallback callback) {
        Intent intent = getIntent();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cart_id", cartId));
        params.add(new BasicNameValuePair("order_type_id", orderType));
        // Missing intent extras are sent as -1; for example, with no templateId extra the
        // template_id parameter is "-1".
        params.add(new BasicNameValuePair("design_id", Long.toString(intent.getLongExtra("designId", -1))));
        params.add(new BasicNameValuePair("template_id", Long.toString(intent.getLongExtra("templateId", -1))));
        params.add(new BasicNameValuePair("paper_type", Integer.toString(intent.getIntExtra("paperType", -1))));
        params.add(new BasicNameValuePair("paper_price", Integer.toString(intent.getIntExtra("price", -1))));

        new ApiPostTask<Void>(this, getSupportFragmentManager()) {
            @Override
            protected void onSuccess(JSONObject data) {
                try {
                    // If the reply lacks cart_subid the callback never runs and the error goes to
                    // the network-error path instead.
                    long cartSubId = data.getLong("cart_subid");
                    callback.onCartSubIdReceived(cartSubId);
                } catch (JSONException e) {
                    onNetworkError(new IOException(e));
                }
            }
        }.setApiPath(APIConstants.APIPath.SET_ORDERTYPE)
                .setParams(params)
                .execute();
    }

    /**
     * Shows each badge image on the button that matches its order-type sequence number, loading
     * the image with Glide.
     */
    private void showOrderTypeBadges(List<OrderTypeBadge> badges) {
        for (OrderTypeBadge badge : badges) {
            // Badges without an image value are skipped and their image views are left unchanged.
            if (TextUtils.isEmpty(badge.getOrderTypeBadge())) {
                continue;
            }

            int imageResourceId = 0;

            // Only sequences 1, 3 and 4 map to a badge view; every other value keeps zero and is
            // skipped below.
            switch (badge.getOrderTypeSeq()) {
                case 1:
                    imageResourceId = R.id.image_badge_delivery_to_home;
                    break;
                case 2:
                    break;
                case 3:
                    imageResourceId = R.id.image_badge_send_to_sns_friends;
                    break;
                case 4:
                    imageResourceId = R.id.image_badge_send_by_sms_or_email;
                    break;
                default:
                    break;
            }

            if (0 == imageResourceId) {
                continue;
            }

            // A missing view in the current layout is ignored instead of failing.
            ImageView imageView = (ImageView) findViewById(imageResourceId);
            if (null != imageView) {
                Glide.with(this)
                        .load(badge.getOrderTypeBadge())
                        .into(imageView);
            }
        }
    }

    /**
     * Called with the server's cart sub id once the order type is accepted, to open the screen
     * that fits that type.
     */
    private interface TransitionCallback {
        void onCartSubIdReceived(long subId);
    }
}
