/*
 * Shows a scrollable preview of the postcards in the current cart item and lets the user enlarge
 * one side, open a per-postcard menu, change or delete addressees, add the item to the cart, or
 * cancel. onCreate builds the list adapter, hides the order button when the screen is opened from
 * confirmation, and starts an asynchronous load for the cart item. Later refreshes go through
 * sendCartDetail, which onActivityResult calls whenever another screen returns. Dialog choices and
 * list actions arrive as EventBus events, so they are handled only while the activity is
 * registered between onResume and onPause. Two methods map the order type id to screen path
 * strings.
 */
package jp.dradetro.designkit.app.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.order.InputOrSelectAddresseeDialog;
import jp.dradetro.designkit.app.dialog.order.InputOrSelectEmailDialog;
import jp.dradetro.designkit.app.dialog.order.InputOrSelectPhoneNumberDialog;
import jp.dradetro.designkit.widget.OrderPageIndicator;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.CartItemDetail;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;
import jp.veltevo.nengacore.widget.AttentionMaskLayer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.PostcardOrderTask;
import unnamed.AddToCartTask;
import unnamed.PreviewPostcardsAdapter;
import unnamed.ExpandPreviewPostcardDialog;
import org.greenrobot.eventbus.Subscribe;
import unnamed.HashUtils;
import unnamed.ActionCallback;
import unnamed.CartItemHolder;
import org.greenrobot.eventbus.EventBus;
import unnamed.EditDesignMessageCommand;
import unnamed.PageSelectedEvent;
import unnamed.EditOrderAddresseeCommand;
import unnamed.ApiLoadTask;
import unnamed.PreviewMenuDialog;
import unnamed.BaseOrderActivity;
import unnamed.PreviewPostcardsCallback;
import unnamed.DeleteOrderAddresseeConfirmedCommand;
import unnamed.ConfirmDeleteAddresseeDialog;
import unnamed.PreviewPostcardsCallbacks;

/**
 * 注文するはがきのプレビュー一覧を表示する。
 */
public class PreviewPostcardsActivity extends BaseOrderActivity implements View.OnClickListener {
    /**
     * Created in onCreate on the main thread, so the no-argument constructor binds it to that
     * thread's looper.
     */
    public Handler handler;
    public ListView         listView;
    /**
     * Holds cartItemDetails and signature, which the enlarge dialog and both delete handlers read.
     * Its list size decides whether removing an addressee removes the whole cart item.
     */
    public PreviewPostcardsAdapter   adapter;
    public static final int INITIAL_VALUE      = 0;
    public boolean fromConfirmation = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_postcards);

        handler = new Handler();

        listView = (ListView) findViewById(R.id.list);

        // Stays null once the tutorial flag has been set, and is then passed to the adapter as
        // null.
        AttentionMaskLayer attentionMaskLayer = null;

        // チュートリアル表示チェック
        if (!PreferenceManager
                .getDefaultSharedPreferences(this)
                .getBoolean(
                        "helpOrderPreviewPostcardsConfirmed", false)) {
            // 初回のみチュートリアルを表示
            attentionMaskLayer = (AttentionMaskLayer) findViewById(R.id.maskLayer);
            // Only reached on the first visit, because the flag is read with a default of false.
            attentionMaskLayer.setOnDismissAttentionMaskLayerListener(new PreviewPostcardsCallbacks(this));
        }

        adapter = new PreviewPostcardsAdapter(this, this, this, attentionMaskLayer);
        listView.setAdapter(adapter);

        this.findViewById(R.id.orderButton).setOnClickListener(this);
        this.findViewById(R.id.cancelButton).setOnClickListener(this);

        // A missing intent or a missing extra leaves both buttons visible, since the extra
        // defaults to false.
        Intent intent = this.getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra("fromConfirmation", false)) {
                // With only the cancel button left, the screen can review the postcards but not
                // add them to the cart.
                findViewById(R.id.orderButton).setVisibility(View.GONE);
                findViewById(R.id.block_above_buttons).setVisibility(View.GONE);
                fromConfirmation = true;
            }
        }

        // The load runs asynchronously with the current cart item as its argument, so the list is
        // filled after onCreate returns.
        new ApiLoadTask(this, this, getSupportFragmentManager(), findViewById(R.id.wrapper), 12).execute(getCartItem());

        // Registering with this activity as lifecycle owner ties the back callback to its
        // lifecycle, so the dispatcher drops it when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 29));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with EventBus.getDefault().unregister(this) in onPause. Keep both calls in the same resume and pause pair
        // so the registration never outlives the visible activity.
        EventBus.getDefault().register(this);
        final OrderPageIndicator pageIndicator = (OrderPageIndicator) findViewById(R.id.order_page_indicator);
        // Marks this step as page 4 of the order flow indicator. refresh is called afterwards to
        // apply it, and runs again on every resume.
        pageIndicator.setCurrentPage(4);
        pageIndicator.refresh();
    }

    @Override
    public final void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 9 or 10 clears Glide's memory cache, so the
        // refreshed previews are not drawn from bitmaps cached earlier. For example, request code
        // 1 with RESULT_OK skips the clear but still refreshes.
        if ((requestCode == 9
                || requestCode == 10)
                && resultCode == Activity.RESULT_OK) {
            // Glideのメモリキャッシュをクリア
            Glide.get(this).clearMemory();

        }
        // Runs for every request code and result, including cancelled ones, so the cart detail is
        // sent again after any screen returns.
        sendCartDetail();
    }

    /**
     * Order types not listed here, such as "direct_sms", "direct_mixi" and "direct_facebook",
     * return null even though getScreenName maps them.
     */
    @Override
    public final String getResumeScreenName() {
        // Comparing the literal against the id means a null order type falls through every branch
        // and returns null instead of throwing.
        String orderTypeId = getCartItem().getOrderTypeId();
        String path = null;

        if ("delivery_address".equals(orderTypeId)) {
            // 宛名あり印刷
            path = "confirm_finish_delivery_address";

        } else if ("delivery_noaddress".equals(orderTypeId)) {
            // 宛名なし印刷
            path = "confirm_finish_delivery_noaddress";

        } else if ("direct_address".equals(orderTypeId)) {
            // 差出あり投函
            path = "confirm_finish_direct";

        } else if ("direct_twitter".equals(orderTypeId)) {
            // Twitter
            path = "confirm_finish_twitter";

        } else if ("direct_email".equals(orderTypeId)) {
            // Eメール
            path = "confirm_finish_mail";
        }

        return path;
    }

    /**
     * SET_CART_DETAIL APIを呼ぶ。
     */
    public final void sendCartDetail() {
        CartItem cartItem = getCartItem();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // POST パラメータを設定
        params.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
        // The sub id is a long and all POST values are strings, so it is sent in decimal form; for
        // example, 3 becomes "3".
        params.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));

        // The last argument is 0 here and 1 in the delete-addressee handler, so one callback class
        // serves both requests. apiPath and params must be set before execute.
        PreviewPostcardsCallback setCartDetailTask =
                new PreviewPostcardsCallback(this, this, getSupportFragmentManager(), 0);
        setCartDetailTask.apiPath = APIPath.SET_CART_DETAIL;
        setCartDetailTask.params = params;
        setCartDetailTask.execute();
    }

    public final void showExpandPreview(int numberImageView, int side) {
        ExpandPreviewPostcardDialog dialog = new ExpandPreviewPostcardDialog();
        Bundle args = new Bundle();
        args.putInt("position", numberImageView);
        args.putInt("side", side);
        // The cast requires the adapter's list to be an ArrayList at runtime, because the bundle
        // needs a Serializable value. Any other List type throws ClassCastException.
        args.putSerializable("cartItemDetails", (ArrayList<CartItemDetail>) adapter.cartItemDetails);
        args.putLong("signature", adapter.signature);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "ExpandPreviewPostcardDialog");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The front image maps to side 1 and the back to side 2. The view tag must be an Integer
        // holding the postcard's position. For example, tapping a back image tagged 3 opens the
        // enlarged preview at position 3, side 2.
        if (id == R.id.image_preview_front || id == R.id.image_preview_back) {
            int side;
            if (id == R.id.image_preview_front) {
                side = 1;
            } else {
                side = 2;
            }
            int numberItem = (int) view.getTag();
            showExpandPreview(numberItem, side);
            return;
        }

        if (id == R.id.size_preview) {
            PreviewMenuDialog dialog = new PreviewMenuDialog();
            Bundle args = new Bundle();
            args.putSerializable("cartItem", getCartItem());
            // The tapped row carries its own CartItemDetail as its tag, and the menu receives it
            // together with the whole cart item.
            args.putSerializable("cartItemDetail", (CartItemDetail) view.getTag());
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "PreviewMenuDialog");
            return;
        }

        if (id == R.id.btnChangeAddressee) {
            CartItem cartItem = getCartItem();
            // Branches are tested in order: address types, then email, then SMS, then SNS types.
            // Any order type that matches none of them does nothing.
            if (HashUtils.isAddressOrderType(cartItem.getOrderTypeId())) {
                // 宛名入力・選択画面に遷移
                Intent intent = new Intent(this, EditAddresseeActivity.class);
                intent.putExtra("cartItem", getCartItem());
                // Uses request code 1, the same code as the INPUT_ADDRESSEE choice, so both
                // results are handled alike when they return.
                this.startActivityForResult(intent, 1);
                this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);

            } else if ("direct_email".equals(cartItem.getOrderTypeId())) {
                // メールアドレス　入力・選択ダイアログ
                InputOrSelectEmailDialog dialog = new InputOrSelectEmailDialog();
                dialog.show(getSupportFragmentManager(), "InputOrSelectEmailDialog");

            } else if ("direct_sms".equals(cartItem.getOrderTypeId())) {
                // 電話番号入力・選択ダイアログ
                InputOrSelectPhoneNumberDialog dialog = new InputOrSelectPhoneNumberDialog();
                dialog.show(getSupportFragmentManager(), "InputOrSelectPhoneNumberDialog");

            } else if (HashUtils.isSnsOrderType(cartItem.getOrderTypeId())) {
                // SNS宛先選択画面に遷移
                Intent intent = new Intent(this, SelectSnsAddresseeActivity.class);
                intent.putExtra("showAsModal", true);
                intent.putExtra("authenticated", true);
                intent.putExtra("cartItem", cartItem);
                this.startActivityForResult(intent,
                        6);
                this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
            }
            return;
        }

        if (id == R.id.orderButton) {
            logEvent("add_to_cart", null);

            // カート追加
            new AddToCartTask(this, this, this.getSupportFragmentManager()).execute();


        } else if (id == R.id.cancelButton) {
            // Cancel reports RESULT_OK rather than RESULT_CANCELED, so the caller sees a
            // successful result.
            this.setResult(Activity.RESULT_OK);
            this.finish();
            return;
        }
    }

    @Override
    public final String getScreenName() {
        // Eight order type ids are mapped here. Any other id, or null, returns null.
        String orderTypeId = getCartItem().getOrderTypeId();
        String path = null;
        if ("delivery_address".equals(orderTypeId)) {
            // 宛名あり印刷
            path = "/delivery/print/output/";

        } else if ("delivery_noaddress".equals(orderTypeId)) {
            // 宛名なし印刷
            path = "/delivery/noprint/output/";

        } else if ("direct_address".equals(orderTypeId)) {
            // 差出あり投函
            path = "/direct/output/";

        } else if ("direct_twitter".equals(orderTypeId)) {
            // Twitter
            path = "/twitter/output/";

        } else if ("direct_mixi".equals(orderTypeId)) {
            // mixi
            path = "/mixi/output/";

        } else if ("direct_facebook".equals(orderTypeId)) {
            // Facebook
            path = "/facebook/output/";

        } else if ("direct_sms".equals(orderTypeId)) {
            // SMS
            path = "/tel/output/";

        } else if ("direct_email".equals(orderTypeId)) {
            // Eメール
            path = "/mail/output/";
        }

        return path;
    }

    @Subscribe
    public void onEnterDeleteOrderAddresseeConfirmedCommand(DeleteOrderAddresseeConfirmedCommand command) {
        // 最後の1件の場合はカートアイテムごと削除
        if (this.adapter.cartItemDetails.size() == 1) {
            deleteCartItem(new PreviewPostcardsCallbacks(this));
            return;
        }
        CartItemDetail cartItemDetail = command.cartItemDetail;

        CartItem cartItem = getCartItem();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
        params.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));
        // address_list_no selects which addressee row the server removes from the send list.
        params.add(new BasicNameValuePair("address_list_no", Integer.toString(cartItemDetail.getAddressListNo())));

        PreviewPostcardsCallback deleteOrderAddresseeTask =
                new PreviewPostcardsCallback(this, this, getSupportFragmentManager(), 1);
        deleteOrderAddresseeTask.apiPath = APIPath.DELETE_ADDRESS_SEND_LIST;
        deleteOrderAddresseeTask.params = params;
        deleteOrderAddresseeTask.execute();
    }

    @Subscribe
    public void onEnterEditDesignMessageCommand(EditDesignMessageCommand command) {
        // The detail is passed both to the task's constructor and to execute, with mode 1.
        // Addressee edits use mode 0.
        CartItemDetail cartItemDetail = command.cartItem;

        new PostcardOrderTask(this, this, getSupportFragmentManager(), cartItemDetail,
                1)
                .execute(cartItemDetail);
    }

    @Subscribe
    public void onEnterEditOrderAddresseeCommand(EditOrderAddresseeCommand command) {
        // Unlike the message edit, this passes the whole command to the constructor and executes
        // with only the address list number.
        new PostcardOrderTask(this, this, getSupportFragmentManager(), command,
                0)
                .execute(command.cartItemDetail.getAddressListNo());

    }

    @Subscribe
    public void onEnterDeleteOrderAddresseeCommand(CartItemHolder command) {
        CartItemDetail cartItemDetail = command.cartItem;

        // 削除対象が最後の1件かどうか
        boolean withCartItem = adapter.cartItemDetails.size() == 1;

        ConfirmDeleteAddresseeDialog dialog = new ConfirmDeleteAddresseeDialog();
        Bundle args = new Bundle();
        args.putSerializable("cartItemDetail", cartItemDetail);
        args.putBoolean("withCartItem", withCartItem);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "ConfirmDeleteAddresseeDialog");
    }

    @Subscribe
    public void onEnterInputOrSelectEmail(InputOrSelectEmailDialog.InputOrSelectEmailSelection selection) {
        Intent intent;
        // Enum constants without a case do nothing. Both contact-selection paths, here and for
        // phone numbers, use request code 3.
        switch (selection) {
            case INPUT_EMAIL:
                // メールアドレス入力画面へ
                intent = new Intent(this, EditEmailActivity.class);
                intent.putExtra("cartItem", getCartItem());
                this.startActivityForResult(intent, 5);
                this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                break;

            case SELECT_FROM_CONTACTS:
                // 連絡先から選択する場合
                intent = new Intent(this, SelectContactsActivity.class);
                intent.putExtra("cartItem", getCartItem());
                this.startActivityForResult(intent, 3);
                this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                break;

        }
    }

    @Subscribe
    public void onEnterInputOrSelectPhoneNumber(InputOrSelectPhoneNumberDialog.InputOrSelectPhoneNumberSelection
                                                        selection) {
        Intent intent;
        switch (selection) {
            case INPUT_PHONE_NUMBER:
                // 電話番号入力画面へ

                intent = new Intent(this, EditPhoneNumberActivity.class);
                intent.putExtra("cartItem", getCartItem());
                // Request code 4 is used for phone-number entry, while email entry uses 5.
                this.startActivityForResult(intent, 4);
                this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);

                break;

            case SELECT_FROM_CONTACTS:
                // 連絡先から選択する場合
                intent = new Intent(this, SelectContactsActivity.class);
                intent.putExtra("cartItem", getCartItem());
                this.startActivityForResult(intent, 3);
                this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                break;

        }
    }

    @Subscribe
    public void onEnterInputOrSelectAddressee(InputOrSelectAddresseeDialog.InputOrSelectAddresseeSelection
                                                      selection) {
        Intent intent;
        switch (selection) {
            case INPUT_ADDRESSEE:
                // 宛名入力画面へ

                intent = new Intent(this, EditAddresseeActivity.class);
                intent.putExtra("cartItem", getCartItem());
                this.startActivityForResult(intent, 1);
                this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                break;

            case SELECT_FROM_ADDRESSBOOK:
                // アドレス帳から選択する場合
                intent = new Intent(this, SelectFromAddressbookActivity.class);
                intent.putExtra("cartItem", getCartItem());
                // Request code 2 is used only for choosing from the address book.
                this.startActivityForResult(intent, 2);
                this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                break;

        }
    }

    @Subscribe
    public void onEnterChangeListPosition(PageSelectedEvent event) {
        // Scrolls the list to the position carried by the event, keeping the list in step with the
        // page selected elsewhere.
        listView.setSelection(event.position);
    }


}
