/*
 * Shows every postcard in the current cart item as a list row with its address side, design side
 * and addressee name, and lets the user edit, delete or add addressees before going on to order
 * confirmation. Cart details load through loadCartDetails into PreviewAdapter, and user actions
 * either start editing activities with request codes or post cart APIs. Each return through
 * onActivityResult calls updateCartDetail, which posts the cart detail and then reloads the list,
 * so every edit ends in a fresh load. Methods annotated with l4.h_2 take dialog event or selection
 * objects and turn them into these API calls or activity launches.
 */
package jp.dradetro.designkit.app.order;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bus.BusProvider;

import com.bumptech.glide.Glide;

import event.ChangeListPositionEvent;

import image.ImageTarget;

import task.ApiListTask;
import task.ApiPostTask;
import task.ApiTask;

import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.order.ConfirmDeleteAddresseeDialog2;
import jp.dradetro.designkit.app.dialog.order.ExpandPreviewDialog;
import jp.dradetro.designkit.app.dialog.order.InputOrSelectAddresseeDialog$InputOrSelectAddresseeSelection;
import jp.dradetro.designkit.app.dialog.order.InputOrSelectEmailDialog;
import jp.dradetro.designkit.app.dialog.order.InputOrSelectPhoneNumberDialog;
import jp.dradetro.designkit.app.dialog.order.PreviewMenuDialog;
import jp.dradetro.designkit.widget.OrderPageIndicator;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.OrderTypeHelper;
import jp.veltevo.nengacore.model.gson.CartItemDetail;
import jp.veltevo.nengacore.model.gson.OrderAddressee;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.CartWebApi;
import jp.veltevo.nengacore.webapi.DocumentWebApi;
import jp.veltevo.nengacore.widget.AttentionMaskLayer;
import jp.veltevo.nengacore.widget.PostcardImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PreviewPostcardsActivity extends BaseOrderActivity implements View.OnClickListener {

    private ListView listView;
    private PreviewAdapter adapter;

    /**
     * Set in onCreate from the "fromConfirmation" extra; after the last postcard is deleted it
     * decides between finishing back to the caller and opening order confirmation.
     */
    private boolean fromConfirmation = false;

    /**
     * Created in onCreate and used by the adapter to post the help-layer setup 100 ms after the
     * first row is bound.
     */
    private Handler handler;

    @Override
    protected String getScreenName() {
        // Only five order types have a screen name; "direct_mixi", "direct_facebook", "direct_sms"
        // and any unknown type give null.
        String orderTypeId = getCartItem().getOrderTypeId();

        if ("delivery_address".equals(orderTypeId)) {
            return "confirm_finish_delivery_address";
        }

        if ("delivery_noaddress".equals(orderTypeId)) {
            return "confirm_finish_delivery_noaddress";
        }

        if ("direct_address".equals(orderTypeId)) {
            return "confirm_finish_direct";
        }

        if ("direct_twitter".equals(orderTypeId)) {
            return "confirm_finish_twitter";
        }

        if ("direct_email".equals(orderTypeId)) {
            return "confirm_finish_mail";
        }

        return null;
    }

    @Override
    protected String getApiPath() {
        // Maps each of the eight order types to its output path, for example "direct_sms" to
        // "/tel/output/"; an unknown type gives null.
        String orderTypeId = getCartItem().getOrderTypeId();

        if ("delivery_address".equals(orderTypeId)) {
            return "/delivery/print/output/";
        }

        if ("delivery_noaddress".equals(orderTypeId)) {
            return "/delivery/noprint/output/";
        }

        if ("direct_address".equals(orderTypeId)) {
            return "/direct/output/";
        }

        if ("direct_twitter".equals(orderTypeId)) {
            return "/twitter/output/";
        }

        if ("direct_mixi".equals(orderTypeId)) {
            return "/mixi/output/";
        }

        if ("direct_facebook".equals(orderTypeId)) {
            return "/facebook/output/";
        }

        if ("direct_sms".equals(orderTypeId)) {
            return "/tel/output/";
        }

        if ("direct_email".equals(orderTypeId)) {
            return "/mail/output/";
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_preview_postcards);

        handler = new Handler();

        listView = (ListView) findViewById(R.id.listview);

        // The help layer is looked up only while the preference is still false; otherwise it stays
        // null and the adapter skips the help setup entirely.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean helpShown = pref.getBoolean("helpOrderPreviewPostcardsConfirmed", false);

        AttentionMaskLayer attentionMaskLayer = null;
        if (!helpShown) {
            attentionMaskLayer = (AttentionMaskLayer) findViewById(R.id.help_layer);
            attentionMaskLayer.setOnDismissAttentionMaskLayerListener(new AttentionMaskLayer.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The flag is written only when the user dismisses the layer, so leaving the
                    // screen without dismissing shows the help again next time.
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(PreviewPostcardsActivity.this);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("helpOrderPreviewPostcardsConfirmed", true);
                    editor.apply();
                }
            });
        }

        adapter = new PreviewAdapter(this, this, attentionMaskLayer);
        listView.setAdapter(adapter);

        findViewById(R.id.button_order).setOnClickListener(this);
        findViewById(R.id.button_back).setOnClickListener(this);

        Intent intent = getIntent();
        // Opened from confirmation, the screen hides the order button and page indicator, so the
        // only ways out are back and deleting.
        if (intent != null && intent.getBooleanExtra("fromConfirmation", false)) {
            findViewById(R.id.button_order).setVisibility(View.GONE);
            findViewById(R.id.layout_indicator_container).setVisibility(View.GONE);
            fromConfirmation = true;
        }

        // The first load runs after the adapter is attached, so its onSuccess can add the footer
        // and fill the rows.
        loadCartDetails();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 9 and 10 are the addressee edit and design-message edit launched from the
        // preview menu; after a successful edit Glide's memory cache is cleared so stale renders
        // are not reused.
        if ((requestCode == 9 || requestCode == 10) && resultCode == Activity.RESULT_OK) {
            Glide.get(this).clearMemory();
        }
        // Runs on every return, including cancels, so the list is re-posted and reloaded each
        // time.
        updateCartDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().l(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().j(this);

        OrderPageIndicator opi = findViewById(R.id.view_page_indicator);
        opi.setPage(4, 5);
        opi.update();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, matching the back button in
        // onClick.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.image_design_side:
            case R.id.image_address_side: {
                int side;
                // Side 1 is the address side and side 2 the design side; these are the values
                // passed to ExpandPreviewDialog as "side".
                if (id == R.id.image_address_side) {
                    side = 1;
                } else {
                    side = 2;
                }

                // The tag is the row position set in getView, so this is the index into the
                // adapter's items.
                int position = (int) v.getTag();
                showExpandPreview(position, side);
                break;
            }
            case R.id.button_do_edit: {
                PreviewMenuDialog d = new PreviewMenuDialog();

                Bundle arguments = new Bundle();
                arguments.putSerializable("cartItem", getCartItem());
                // getView tags the edit button with the row's CartItemDetail, which the menu
                // dialog receives here.
                arguments.putSerializable("cartItemDetail", (CartItemDetail) v.getTag());
                d.setArguments(arguments);

                d.show(getSupportFragmentManager(), "PreviewMenuDialog");
                break;
            }
            case R.id.button_add_addressee: {
                addAddressee();
                break;
            }
            case R.id.button_order: {
                // 注文確定へすすむ
                trackEvent("add_to_cart", null);

                addToCart();
                break;
            }
            case R.id.button_back:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @l4.h_2
    public void onEnterEditOrderAddresseeCommand(final PreviewMenuDialog.EditOrderAddresseeEvent event) {
        // Fetches the addressees for the row's address list number in the background, then opens
        // the editor that matches the order type with the first one.
        new ApiTask<Integer, List<OrderAddressee>>(this, getSupportFragmentManager()) {
            @Override
            protected List<OrderAddressee> runInBackground(Integer... params) {
                CartWebApi api = new CartWebApi(getContext(), getApiClient());
                return api.getOrderAddressees(getCartItem(), params[0]);
            }

            @Override
            protected void onSuccess(List<OrderAddressee> result) {
                // An empty result does nothing; with several addressees only the first is passed
                // on.
                if (result.size() > 0) {
                    // APIから取得したOrderAddresseeをEditの各アクティビティに渡す
                    Class<?> destActivity = null;
                    final String orderTypeId = event.cartItemDetail.getOrderTypeId();
                    if (OrderTypeHelper.isAddressOrderType(orderTypeId)) {
                        destActivity = EditAddresseeActivity.class;
                    } else if ("direct_sms".equals(orderTypeId)) {
                        destActivity = EditPhoneNumberActivity.class;
                    } else if ("direct_email".equals(orderTypeId)) {
                        destActivity = EditEmailActivity.class;
                    }

                    // An order type that none of the three branches matches throws instead of
                    // starting an activity.
                    if (destActivity == null) {
                        throw new IllegalStateException("Unknown orderTypeId " + orderTypeId);
                    }

                    Intent intent = new Intent(PreviewPostcardsActivity.this, destActivity);
                    intent.putExtra("cartItem", getCartItem());
                    intent.putExtra("orderAddressee", result.get(0));

                    // Request code 9 makes onActivityResult clear the Glide memory cache before
                    // the reload.
                    startActivityForResult(intent, 9);
                    overridePendingTransition(R.anim.slide_up, R.anim.stay);
                }
            }
        }.execute(event.cartItemDetail.getAddressListNo());
    }

    @l4.h_2
    public void onEnterEditDesignMessageCommand(PreviewMenuDialog.EditDesignMessageEvent event) {
        final CartItemDetail cartItemDetail = event.cartItemDetail;
        // The design-message editor needs a document id, which is looked up from cart id, sub id,
        // address list number and design id before the activity starts.
        new ApiTask<CartItemDetail, Long>(this, getSupportFragmentManager()) {
            @Override
            protected Long runInBackground(CartItemDetail... params) {
                CartItem cartItem = getCartItem();
                CartItemDetail cartItemDetail = params[0];
                DocumentWebApi d = new DocumentWebApi(getContext(), getApiClient());
                return d.getDocument(
                        cartItem.getCartId(), cartItem.getCartSubId(),
                        cartItemDetail.getAddressListNo(), cartItemDetail.getDesignId()).getId();
            }

            @Override
            protected void onSuccess(Long result) {
                Intent intent = new Intent(PreviewPostcardsActivity.this, EditDesignMessageActivity.class);
                intent.putExtra("cartItem", getCartItem());
                intent.putExtra("cartItemDetail", cartItemDetail);
                intent.putExtra("documentId", result);
                // Request code 10 makes onActivityResult clear the Glide memory cache before the
                // reload.
                startActivityForResult(intent, 10);
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
            }
        }.execute(cartItemDetail);
    }

    @l4.h_2
    public void onEnterDeleteOrderAddresseeCommand(PreviewMenuDialog.DeleteAddresseeSelectEvent event) {
        ConfirmDeleteAddresseeDialog2 d = new ConfirmDeleteAddresseeDialog2();

        Bundle arguments = new Bundle();
        arguments.putSerializable("cartItemDetail", event.cartItemDetail);
        // True when this is the only postcard, so the dialog is told that deleting it also removes
        // the cart item; the confirmed handler makes the same count check.
        arguments.putBoolean("withCartItem", adapter.getCount() == 1);
        d.setArguments(arguments);

        d.show(getSupportFragmentManager(), "ConfirmDeleteAddresseeDialog");
    }

    @l4.h_2
    public void onEnterDeleteOrderAddresseeConfirmedCommand(ConfirmDeleteAddresseeDialog2.DeleteAddresseeConfirmedEvent event) {
        // With one row left, the whole cart item is deleted instead of just the addressee, since
        // no postcards would remain.
        boolean deleteCartItem = adapter.getCount() == 1;

        if (deleteCartItem) {
            deleteCartItem(new OnCompleteListener() {
                @Override
                public void onComplete() {
                    // From confirmation the screen returns OK to its caller; otherwise it moves
                    // forward to order confirmation.
                    if (fromConfirmation) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        openOrderConfirmation();
                    }
                }
            });
        } else {
            CartItem cartItem = getCartItem();
            CartItemDetail cartItemDetail = event.cartItemDetail;

            // The address list number picks which addressee of this cart item the delete post
            // removes.
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
            params.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));
            params.add(new BasicNameValuePair("address_list_no", Integer.toString(cartItemDetail.getAddressListNo())));

            new ApiPostTask<Void>(this, getSupportFragmentManager()) {
                @Override
                protected void onSuccess(JSONObject result) {
                    // After the delete, updateCartDetail posts the cart detail and then reloads,
                    // so the removed row disappears.
                    updateCartDetail();
                }
            }.setPath(APIConstants.APIPath.DELETE_ADDRESS_SEND_LIST).setParams(params).execute();
        }
    }

    @l4.h_2
    public void onEnterChangeListPosition(ChangeListPositionEvent event) {
        listView.setSelection(event.position);
    }

    @l4.h_2
    public void onEnterInputOrSelectAddressee(InputOrSelectAddresseeDialog$InputOrSelectAddresseeSelection selection) {
        // resultCode is passed as the request code: 1 for manual entry, 2 for picking from the
        // address book; any other selection starts nothing.
        int resultCode = 1;
        Intent intent;
        switch (selection) {
            case INPUT_ADDRESSEE:
                intent = new Intent(this, EditAddresseeActivity.class);
                break;
            case SELECT_FROM_ADDRESSBOOK:
                intent = new Intent(this, SelectFromAddressbookActivity.class);
                resultCode = 2;
                break;
            default:
                return;
        }

        intent.putExtra("cartItem", getCartItem());
        startActivityForResult(intent, resultCode);
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    @l4.h_2
    public void onEnterInputOrSelectPhoneNumber(InputOrSelectPhoneNumberDialog.InputOrSelectPhoneNumberSelection selection) {
        Intent intent;
        int resultCode;
        // Request code 4 is manual phone entry and 3 is contacts, which the email handler also
        // uses for its contacts choice.
        switch (selection) {
            case INPUT_PHONE_NUMBER:
                intent = new Intent(this, EditPhoneNumberActivity.class);
                intent.putExtra("cartItem", getCartItem());
                resultCode = 4;
                break;
            case SELECT_FROM_CONTACTS:
                intent = new Intent(this, SelectContactsActivity.class);
                intent.putExtra("cartItem", getCartItem());
                resultCode = 3;
                break;
            default:
                return;
        }

        startActivityForResult(intent, resultCode);
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    @l4.h_2
    public void onEnterInputOrSelectEmail(InputOrSelectEmailDialog.InputOrSelectEmailSelection selection) {
        Intent intent;
        int resultCode;
        // Request code 5 is manual email entry and 3 is contacts, shared with the phone-number
        // handler.
        switch (selection) {
            case INPUT_EMAIL:
                intent = new Intent(this, EditEmailActivity.class);
                intent.putExtra("cartItem", getCartItem());
                resultCode = 5;
                break;
            case SELECT_FROM_CONTACTS:
                intent = new Intent(this, SelectContactsActivity.class);
                intent.putExtra("cartItem", getCartItem());
                resultCode = 3;
                break;
            default:
                return;
        }

        startActivityForResult(intent, resultCode);
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    private void addAddressee() {
        final CartItem cartItem = getCartItem();

        // Address order types open the addressee editor directly with request code 1, the same
        // code as the dialog's manual-entry choice.
        if (OrderTypeHelper.isAddressOrderType(cartItem.getOrderTypeId())) {
            final Intent intent = new Intent(this, EditAddresseeActivity.class);
            intent.putExtra("cartItem", getCartItem());
            startActivityForResult(intent, 1);
        } else if ("direct_email".equals(cartItem.getOrderTypeId())) {
            // 入力 / アドレス帳から選択ダイアログ
            InputOrSelectEmailDialog d = new InputOrSelectEmailDialog();
            d.show(getSupportFragmentManager(), "InputOrSelectEmailDialog");
            // Email and SMS return early because they only show a dialog; its selection handler
            // starts the activity and plays the transition itself.
            return;
        } else if ("direct_sms".equals(cartItem.getOrderTypeId())) {
            // 入力 / 連絡先から選択ダイアログ
            InputOrSelectPhoneNumberDialog d = new InputOrSelectPhoneNumberDialog();
            d.show(getSupportFragmentManager(), "InputOrSelectPhoneNumberDialog");
            return;
        } else if (OrderTypeHelper.isSnsOrderType(cartItem.getOrderTypeId())) {
            final Intent intent = new Intent(this, SelectSnsAddresseeActivity.class);
            intent.putExtra("showAsModal", true);
            intent.putExtra("authenticated", true);
            intent.putExtra("cartItem", cartItem);
            startActivityForResult(intent, 6);
        } else {
            // Any other order type adds nothing and skips the transition.
            return;
        }

        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    /**
     * Posts the cart id and sub id to the cart-detail path and reloads the rows only after that
     * post succeeds, so the list reflects the server state after any change.
     */
    private void updateCartDetail() {
        CartItem cartItem = getCartItem();

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
        params.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));

        new ApiPostTask<Void>(this, getSupportFragmentManager()) {
            @Override
            protected void onSuccess(JSONObject result) {
                loadCartDetails();
            }
        }.setPath(APIConstants.APIPath.SET_CART_DETAIL).setParams(params).execute();
    }

    private void loadCartDetails() {
        final CartItem cartItem = getCartItem();

        // The loading layer view is passed to the list task while the details are fetched in the
        // background.
        new ApiListTask<CartItem, List<CartItemDetail>>(this, getSupportFragmentManager(), findViewById(R.id.layout_loading_layer)) {
            @Override
            protected List<CartItemDetail> runInBackground(CartItem... params) {
                return new CartWebApi(getContext(), getApiClient()).getCartItemDetails(params[0]);
            }

            @Override
            protected void onSuccess(List<CartItemDetail> result) {

                // 「住所印刷なし」は編集不可
                boolean editable = !"delivery_noaddress".equals(getCartItem().getOrderTypeId());

                // 1件のみで印刷タイプが3の場合も編集不可
                if (editable && result != null) {
                    // For example, a cart with a single postcard whose print address type is 3
                    // becomes read-only: no edit buttons and no add footer.
                    if (result.size() == 1 && result.get(0).getPrintAddressType() == 3) {
                        editable = false;
                    }
                }

                // The add-addressee footer is added once, checked by the footer count, and the
                // adapter is set again so the list is rebuilt with the footer included.
                if (editable && listView.getFooterViewsCount() == 0) {
                    View footerView = getLayoutInflater().inflate(R.layout.listfooter_order_preview_postcards, listView, false);
                    footerView.findViewById(R.id.button_add_addressee).setOnClickListener(PreviewPostcardsActivity.this);
                    listView.addFooterView(footerView);
                    listView.setAdapter(adapter);
                }

                adapter.setEditable(editable);
                // A null result becomes an empty list so getCount and getView never see null.
                adapter.setItems(result != null ? result : new ArrayList<CartItemDetail>());
                // Rows are redrawn because setEditable alone does not notify the list.
                listView.invalidateViews();
            }
        }.execute(cartItem);
    }

    private void addToCart() {
        // Posts the cart detail on the background thread and, on success, opens order confirmation
        // without reloading this list.
        new ApiTask<Void, Integer>(this, getSupportFragmentManager()) {
            @Override
            protected Integer runInBackground(Void... params) {
                CartItem cartItem = getCartItem();

                List<NameValuePair> ps = new ArrayList<>();
                ps.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
                ps.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));
                getApiClient()
                        .post(APIConstants.APIPath.SET_CART_DETAIL, ps);
                return null;
            }

            @Override
            protected void onSuccess(Integer result) {
                openOrderConfirmation();
            }
        }.execute();
    }

    private void showExpandPreview(int initialPage, int initialSide) {

        ExpandPreviewDialog d = new ExpandPreviewDialog();

        Bundle arguments = new Bundle();
        arguments.putInt("position", initialPage);
        arguments.putInt("side", initialSide);
        // The adapter's current items and signature go to the dialog so it can page through the
        // same postcards, starting at the tapped row and side.
        arguments.putSerializable("cartItemDetails", (ArrayList<CartItemDetail>) adapter.getItems());
        arguments.putLong("signature", adapter.signature);
        d.setArguments(arguments);

        d.show(getSupportFragmentManager(), "ExpandPreviewPostcardDialog");
    }

    private void openOrderConfirmation() {
        // Started without a request code, so its return does not go through onActivityResult.
        Intent intent = new Intent(this, OrderConfirmationActivity.class);
        startActivity(intent);
    }

    /**
     * Holds a row's views and the image targets still loading into it, so a recycled row can
     * cancel those loads before it is reused.
     */
    private static class PreviewViewHolder {
        ImageView snsProfile;
        TextView nameText;
        Button editButton;

        PostcardImageView addressImage;
        PostcardImageView designImage;

        ImageTarget addressTarget;
        ImageTarget designTarget;

        View addresseeContainer;
    }

    /**
     * Binds each CartItemDetail to a row with both postcard sides, the addressee name and the edit
     * button, and sets up the first-launch help on row 0.
     */
    private class PreviewAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        private List<CartItemDetail> items;
        /**
         * Starts true and is replaced on each load; it controls edit-button visibility and whether
         * the help is set up.
         */
        private boolean editable;

        private View.OnClickListener clickListener;
        /**
         * A time stamp renewed on every notifyDataSetChanged and given to each image request's
         * signature, so a change in the list yields a new value for images whose URLs stay the
         * same.
         */
        private long signature;

        /**
         * Null when the help was already dismissed; getView's posted runnable sets it to null
         * after the first setup, so the setup runs once per adapter.
         */
        private AttentionMaskLayer helpLayer;

        public PreviewAdapter(Context context, View.OnClickListener clickListener, AttentionMaskLayer helpLayer) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.clickListener = clickListener;
            this.editable = true;
            this.helpLayer = helpLayer;
            this.items = new ArrayList<>();
        }

        public List<CartItemDetail> getItems() {
            return items;
        }

        public void setItems(List<CartItemDetail> items) {
            // The list is kept as given; showExpandPreview later casts it to ArrayList.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions, such as the footer's, return null instead of throwing.
            if (position < 0 || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            CartItemDetail details = items.get(position);

            final PreviewViewHolder viewHolder;
            // New rows get a holder and click listeners once; onClick tells them apart by view id.
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_order_preview_postcards, parent, false);

                viewHolder = new PreviewViewHolder();
                viewHolder.snsProfile = (ImageView) view.findViewById(R.id.image_sns_profile);
                viewHolder.nameText = (TextView) view.findViewById(R.id.text_addressee_name);
                viewHolder.editButton = (Button) view.findViewById(R.id.button_do_edit);
                viewHolder.addressImage = (PostcardImageView) view.findViewById(R.id.image_address_side);
                viewHolder.designImage = (PostcardImageView) view.findViewById(R.id.image_design_side);

                viewHolder.addressImage.setOnClickListener(clickListener);
                viewHolder.designImage.setOnClickListener(clickListener);
                viewHolder.editButton.setOnClickListener(clickListener);

                viewHolder.addresseeContainer = view.findViewById(R.id.layout_addressee_container);

                view.setTag(viewHolder);
            } else {
                viewHolder = (PreviewViewHolder) view.getTag();
                // Pending loads are cleared first, so an image still loading for the row's old
                // position cannot land after the new one is bound.
                Glide.with(context.getApplicationContext()).clear(viewHolder.snsProfile);

                if (viewHolder.addressTarget != null) {
                    Glide.with(context.getApplicationContext()).clear(viewHolder.addressTarget);
                    viewHolder.addressTarget = null;
                }

                if (viewHolder.designTarget != null) {
                    Glide.with(context.getApplicationContext()).clear(viewHolder.designTarget);
                    viewHolder.designTarget = null;
                }
            }

            // リサイクル前のほうが何か映っている可能性があるので初期化
            viewHolder.snsProfile.setImageResource(0);
            viewHolder.addressImage.setImageDrawable(null);
            viewHolder.designImage.setImageDrawable(null);

            if (!TextUtils.isEmpty(details.getProfileImageUrl())) {
                Glide.with(context.getApplicationContext())
                        .load(details.getProfileImageUrl())
                        .into(viewHolder.snsProfile);
                viewHolder.snsProfile.setVisibility(View.VISIBLE);
            } else {
                viewHolder.snsProfile.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(details.getSenderUrl())) {
                // The target is kept in the holder so a later recycle can clear this load.
                viewHolder.addressTarget = new ImageTarget(viewHolder.addressImage);
                Glide.with(context.getApplicationContext())
                        .load(details.getSenderUrl())
                        .diskCacheStrategy(f1.j_2.b)
                        .signature(new y1.b_2(signature))
                        .into(viewHolder.addressTarget);
            }

            if (!TextUtils.isEmpty(details.getDesignUrl())) {
                int rotation = 0;
                // Landscape designs are turned 90 degrees to fit the row; portrait designs are
                // reset to 0 since the view may be recycled.
                if (details.isDesignLandscape()) {
                    rotation = 90;
                }
                viewHolder.designImage.setImageRotation(rotation);

                viewHolder.designTarget = new ImageTarget(viewHolder.designImage);
                Glide.with(context.getApplicationContext())
                        .load(details.getDesignUrl())
                        .diskCacheStrategy(f1.j_2.b)
                        .signature(new y1.b_2(signature))
                        .into(viewHolder.designTarget);
            }

            String addresseeName;
            // A last name builds "last first"; with no last name the nickname is used, which may
            // also be empty.
            if (!TextUtils.isEmpty(details.getLastName())) {
                addresseeName = details.getLastName() + " " + details.getFirstName();
            } else {
                addresseeName = details.getNickname();
            }

            // The honorific is added when there is a name or a profile image; for example, last
            // name "A", first name "B" and an empty honorific give "A B" plus the default
            // honorific string, and a profile image with no name gives the honorific alone.
            if (!TextUtils.isEmpty(addresseeName) || !TextUtils.isEmpty(details.getProfileImageUrl())) {
                String honorific = details.getHonorific();
                if (TextUtils.isEmpty(honorific)) {
                    honorific = context.getString(R.string.label_honorific_default);
                }

                // A null name becomes an empty string here so the result is never "null" followed
                // by the honorific.
                addresseeName = (addresseeName == null ? "" : addresseeName) + honorific;
            }

            if (!TextUtils.isEmpty(addresseeName)) {
                viewHolder.nameText.setText(addresseeName);
                viewHolder.addresseeContainer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.addresseeContainer.setVisibility(View.GONE);
            }

            // These tags are what onClick reads: the detail for the edit menu and the position for
            // the expanded preview.
            viewHolder.editButton.setTag(details);
            viewHolder.addressImage.setTag(position);
            viewHolder.designImage.setTag(position);

            if (editable) {
                viewHolder.editButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.editButton.setVisibility(View.GONE);
            }

            // Help points at row 0's edit button and only while rows are editable and the help is
            // still pending.
            if (editable && helpLayer != null && position == 0) {
                final View helpImage = view.findViewById(R.id.image_help);
                final View helpText = view.findViewById(R.id.help_layer_text);
                final View helpArrow = view.findViewById(R.id.help_layer_arrow);

                helpLayer.setHighlightView(viewHolder.editButton);
                helpLayer.setAttentionView(helpImage);
                helpLayer.setTransmitHighlightViewTouch(false);

                // The 100 ms delay lets the row be laid out first; row 0 can be bound several
                // times before any posted run fires.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // an earlier posted run may already have shown the help layer
                        if (helpLayer == null) {
                            return;
                        }

                        helpLayer.setAnimatorProvider(
                                new AttentionMaskLayer.AnimatorProvider() {
                                    @Override
                                    public Animator createAnimator(final ViewGroup mask, Animator.AnimatorListener listener) {
                                        Context c = getApplicationContext();

                                        Animator maskAnimator = AnimatorInflater.loadAnimator(c, R.animator.help_layer);
                                        maskAnimator.setTarget(mask);

                                        Animator textAnimator = AnimatorInflater.loadAnimator(c, R.animator.help_layer_text);
                                        textAnimator.setTarget(helpText);

                                        Animator arrowAnimator = AnimatorInflater.loadAnimator(c, R.animator.help_layer_arrow_down);
                                        arrowAnimator.setTarget(helpArrow);

                                        AnimatorSet animatorSet = new AnimatorSet();
                                        animatorSet.playTogether(maskAnimator, textAnimator, arrowAnimator);
                                        // All three animators start together after a 300 ms delay;
                                        // only the text animator carries the layer's listener.
                                        animatorSet.setStartDelay(300);

                                        textAnimator.addListener(listener);

                                        return animatorSet;
                                    }
                                }
                        );

                        helpLayer = null;

                    }
                }, 100);
            }

            return view;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // The stamp is renewed after super notifies, so every data change, including setItems,
            // gives the image requests a new signature.
            signature = System.currentTimeMillis();
        }
    }
}
