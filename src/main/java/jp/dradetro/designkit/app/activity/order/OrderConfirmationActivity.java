/*
 * Shows the shopping cart for review before checkout and lets the user edit it: item rows with
 * postcard previews, delivery, posting and mourning dates, coupon, per-item prices, discounts and
 * the total. onResume registers the activity on the EventBus and calls loadCart, which starts
 * CartLoadTask for the cart id stored in the local database. updateView rebuilds every section
 * from a Cart, or shows the empty message when there is none. Taps go through onClick, which opens
 * dialogs or child activities; dialog choices come back as EventBus events to the @Subscribe
 * handlers, which start cart update tasks. The loading and reloadPending flags keep cart loads
 * from overlapping.
 */
package jp.dradetro.designkit.app.activity.order;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.dialog.order.BackToHomeDialog;
import jp.dradetro.designkit.app.dialog.order.InvalidDeliveryScheduleDialog;
import jp.dradetro.designkit.widget.OrderPageIndicator;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.Cart;
import jp.veltevo.nengacore.model.gson.CartDelivery;
import jp.veltevo.nengacore.model.gson.CartDetail;
import jp.veltevo.nengacore.model.gson.CartDiscount;
import jp.veltevo.nengacore.model.gson.CartHeader;
import jp.veltevo.nengacore.model.gson.CartMourningPosting;
import jp.veltevo.nengacore.model.gson.CartPosting;
import jp.veltevo.nengacore.model.gson.CartShippingAddress;
import jp.veltevo.nengacore.model.gson.DeliverySchedule;
import jp.veltevo.nengacore.model.gson.Sender;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;
import jp.veltevo.nengacore.widget.PostcardImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.ActionRunnable2;
import unnamed.ApiTask;
import unnamed.SimpleBackCallback;
import jp.dradetro.designkit.app.activity.BaseActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.CartCheckTask;
import unnamed.CartItemOptionsDialog;
import unnamed.CartItemEvent;
import unnamed.CartLoadTask;
import unnamed.CartQuantityTask;
import unnamed.CartUpdateTask;
import unnamed.ConfirmDeleteCartItemDialog;
import unnamed.ConfirmDeleteCartItemEvent;
import unnamed.DeliveryScheduleHolder;
import unnamed.EntityDao;
import unnamed.EntityTable;
import unnamed.CartEntry;
import unnamed.ErrorDialog;
import org.greenrobot.eventbus.EventBus;
import unnamed.FormValidator;
import unnamed.HashUtils;
import com.bumptech.glide.RequestBuilder;
import unnamed.InputQuantityDialog;
import unnamed.InputQuantityEvent;
import unnamed.Logger2;
import unnamed.Logger3;
import unnamed.MainDatabaseHelper;
import unnamed.PostcardImageTarget;
import com.bumptech.glide.signature.ObjectKey;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TextJoiner;
import unnamed.ValidationCheck;
import unnamed.ValidationRule;

/**
 * A single click listener serves every tappable view, including rows built at runtime, and onClick
 * branches on the view id; row views carry their CartDetail in the view tag.
 */
public class OrderConfirmationActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_CODE = 0;
    /**
     * The cart that the click handlers, searchAddress and setShipping read. Some handlers check it
     * for null before use, but searchAddress, setShipping and the complete-button branch
     * dereference it directly, so they need a cart to be present.
     */
    public Cart currentCart;
    /**
     * True while a CartLoadTask started by loadCart may still be running; loadCart returns early
     * while it is set.
     */
    public boolean loading = false;
    /**
     * When true, loadCart does nothing; it is cleared by onActivityResult for request code 6 and
     * reset in onCreate.
     */
    public boolean reloadPending = false;
    
    /**
     * Reads the text of an EditText or TextView by id. It returns null if the id is not in the
     * layout (after logging a warning) or if the view is not a TextView, so callers must accept
     * null. An empty field gives "", not null.
     */
    public final String getViewText(int viewId) {
        String result = null;
        final View view = findViewById(viewId);
        if (view != null) {
            if (view instanceof EditText) {
                result = ((EditText) view).getText().toString();
            } else if (view instanceof TextView) {
                result = ((TextView) view).getText().toString();
            }
        } else {
            Logger3.warn("viewId not found in view.");
        }
        return result;
    }
    
    /**
     * Starts an async reload of the cart and its display. A call made while a load is running, or
     * while reloadPending is set, is dropped rather than queued. The onDelete callback is only
     * passed on to CartLoadTask; the no-cart path ignores it.
     */
    public final void loadCart(ActionRunnable2 onDelete) {
        if (reloadPending || loading) {
            return;
        }
        
        // Set before the database lookup so that a second call arriving in the same pass, for
        // example from onResume right after onActivityResult, returns early instead of starting a
        // second task.
        loading = true;
        
        SQLiteDatabase db = MainDatabaseHelper.getInstance(this).getReadableDatabase();
        String cartId = null;
        EntityTable table = new EntityTable(0);
        // The cart id comes only from the local table, so a cart that exists only on the server is
        // not shown here.
        CartEntry cartEntry = table.findCart(db);
        if (cartEntry != null) {
            cartId = cartEntry.cartId;
        }
        // This path leaves loading set to true; only the no-cart branch below resets it here, so
        // it must be cleared when the task finishes or later loads will never start.
        if (cartId != null) {
            CartLoadTask task = new CartLoadTask(this, this, this.getSupportFragmentManager(), findViewById(R.id.order_confirm_scroll_view), onDelete);
            task.execute(new String[] {cartId});
        } else {
            loading = false;
            // With no stored cart id, updateView(null) hides the cart container and shows the
            // empty message.
            updateView(null);
        }
    }
    
    /**
     * Checks that the cart's shipping address has a first postcode part, then starts an ApiTask
     * (mode 4) with that postcode. A missing address or an empty first part shows the error dialog
     * and returns before any request is made.
     */
    public final void searchAddress() {
        CartShippingAddress address = currentCart.getCartHeader().getShippingAddress();
        if (address == null || TextUtils.isEmpty(address.getPostCode1())) {
            ErrorDialog dialog = new ErrorDialog();
            String[] errorMessages = { getString(R.string.error_10006) };

            Bundle args = new Bundle();
            args.putStringArray("errorMessages", errorMessages);
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "ValidationErrorDialog");
            return;
        }
        
        // The two postcode parts are joined and cut to at most five characters. For example "123"
        // + "4567" gives "1234567", which is sent as "12345". A join of five characters or fewer
        // is sent unchanged.
        String postCode = address.getPostCode1() + address.getPostCode2();
        if (postCode.length() > 5) {
            postCode = postCode.substring(0, 5);
        }
        
        ApiTask task = new ApiTask(this, this, this.getSupportFragmentManager(), 4);
        task.execute(new String[]{postCode});
    }

    /**
     * Sends the current shipping address to the SET_SHIPPING endpoint through CartUpdateTask (mode
     * 0). A null schedule leaves out shipping_date and shipping_time; the "specified" delivery
     * button calls it with null, and the delivery-schedule dialog event calls it with the chosen
     * schedule.
     */
    public final void setShipping(DeliverySchedule schedule) {
        // Every address field is copied from the cart header, so this needs currentCart and its
        // shipping address to be non-null.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        CartHeader header = currentCart.getCartHeader();
        CartShippingAddress address = header.getShippingAddress();
        
        params.add(new BasicNameValuePair("cart_id", header.getCartId()));
        params.add(new BasicNameValuePair("last_name", address.getLastName()));
        params.add(new BasicNameValuePair("first_name", address.getFirstName()));
        params.add(new BasicNameValuePair("post_code1", address.getPostCode1()));
        params.add(new BasicNameValuePair("post_code2", address.getPostCode2()));
        params.add(new BasicNameValuePair("address_pref_id", address.getAddressPrefIdString()));
        params.add(new BasicNameValuePair("address1", address.getAddress1()));
        params.add(new BasicNameValuePair("address2", address.getAddress2()));
        params.add(new BasicNameValuePair("address3", address.getAddress3()));
        params.add(new BasicNameValuePair("company_name", address.getCompanyName()));
        params.add(new BasicNameValuePair("company_department", address.getCompanyDepartment()));
        params.add(new BasicNameValuePair("telno", address.getTelno()));
        if (schedule != null) {
            params.add(new BasicNameValuePair("shipping_date", schedule.getDate()));
            params.add(new BasicNameValuePair("shipping_time", schedule.getTime()));
        }
        
        CartUpdateTask task = new CartUpdateTask(this, this, this.getSupportFragmentManager(), 0);
        task.apiPath = APIPath.SET_SHIPPING;
        task.params = params;
        task.execute();
    }
    
    /**
     * Rebuilds the whole screen from a cart. A null cart, or one with no details, shows the empty
     * message and stops. Otherwise it recreates the item rows, price rows and discount rows from
     * scratch, because each list is cleared first. It sets visibility for the delivery address,
     * the three date sections, the shipping price, the discounts and the cart messages, and
     * finally shows the container and hides the progress bar.
     */
    public final void updateView(Cart cart) {
        if (cart == null) {
            findViewById(R.id.order_confirm_container).setVisibility(View.GONE);
            findViewById(R.id.order_confirm_message_empty).setVisibility(View.VISIBLE);
            findViewById(R.id.progress_bar).setVisibility(View.GONE);
            return;
        }
        final List<CartDetail> detailList = cart.getCartDetails();
        if (detailList == null || detailList.size() == 0) {
            findViewById(R.id.order_confirm_container).setVisibility(View.GONE);
            findViewById(R.id.order_confirm_message_empty).setVisibility(View.VISIBLE);
            findViewById(R.id.progress_bar).setVisibility(View.GONE);
            return;
        }

        final ViewGroup cartDetailList = (ViewGroup) findViewById(R.id.order_confirm_detail_list);
        // Clearing first keeps a repeated updateView from adding the rows a second time.
        cartDetailList.removeAllViews();

        Display disp = getWindowManager().getDefaultDisplay();
        Point dispSize = new Point();
        disp.getSize(dispSize);
        // Half the screen width, with the height scaled by 1748/1181. For example a 1080 px width
        // gives x = 540 and y = (int) (540 × 1748 / 1181) = 799.
        dispSize.x = (int) ((float) dispSize.x / 2f);
        dispSize.y = (int) ((float) dispSize.x * 1748f / 1181f);

        // 商品一覧
        for (int i = 0; i < detailList.size(); i++) {
            final CartDetail detail = detailList.get(i);
            final View row = getLayoutInflater().inflate(R.layout.order_confirm_detail_row,
                    cartDetailList, false);

            // The first row hides its delimiter so that a separator only appears between rows.
            if (i == 0) {
                row.findViewById(R.id.order_confirm_row_delimiter).setVisibility(View.GONE);
            }
            ((TextView) row.findViewById(R.id.order_confirm_detail_row_label)).setText(getString(
                    R.string.order_confirm_detail_row_label, i + 1));

            // The menu button carries its CartDetail in the tag; onClick reads it back to build
            // the CartItem for CartItemOptionsDialog.
            row.findViewById(R.id.order_confirm_detail_menu).setOnClickListener(this);
            row.findViewById(R.id.order_confirm_detail_menu).setTag(detail);

            PostcardImageView senderView = ((PostcardImageView) row
                    .findViewById(R.id.order_confirm_detail_postcard_sender));
            PostcardImageView designView = (PostcardImageView) row
                    .findViewById(R.id.order_confirm_detail_postcard_design);

            if (!TextUtils.isEmpty(detail.getSenderUrl())) {
                // Disk caching is off and the signature is the current time, so Glide treats each
                // load as a new key and fetches the image again on every updateView.
                RequestBuilder request = (RequestBuilder) ((RequestBuilder) Glide.with(this).load(detail.getSenderUrl())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)).signature(new ObjectKey(System.currentTimeMillis()));
                request.into(new PostcardImageTarget(senderView));
            }
            if (!TextUtils.isEmpty(detail.getDesignUrl())) {
                // Designs flagged as landscape are drawn rotated by 90 degrees.
                designView.setImageRotation(detail.isDesignLandscape() ? 90 : 0);
                RequestBuilder request = (RequestBuilder) ((RequestBuilder) Glide.with(this).load(detail.getDesignUrl())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)).signature(new ObjectKey(System.currentTimeMillis()));
                request.into(new PostcardImageTarget(designView));
            }

            int deliveryMessageId = 0;
            String orderTypeId = detail.getOrderTypeId();
            // Picks the delivery message for the order type. SNS types are checked with HashUtils
            // after the fixed ids. An unknown type leaves the id at 0, which is still passed to
            // setText.
            if ("delivery_address".equals(orderTypeId) || "delivery_noaddress".equals(orderTypeId)) {
                deliveryMessageId = R.string.message_30004;
            } else if ("direct_address".equals(orderTypeId)) {
                deliveryMessageId = R.string.message_30006;
            } else if (HashUtils.isSnsOrderType(orderTypeId)) {
                deliveryMessageId = R.string.message_30007;
            } else if ("direct_sms".equals(orderTypeId)) {
                deliveryMessageId = R.string.message_30008;
            } else if ("direct_email".equals(orderTypeId)) {
                deliveryMessageId = R.string.message_30009;
            }
            ((TextView) row.findViewById(R.id.order_confirm_detail_row_type)).setText(deliveryMessageId);

            // Rows whose addresses are not printed ("delivery_noaddress", or print address type 3)
            // get the not-printed label and an editable quantity. Other rows show a fixed
            // quantity.
            boolean wrote = "delivery_noaddress".equals(detail.getOrderTypeId())
                    || detail.getPrintAddressType() == 3;
            ((TextView) row.findViewById(R.id.order_confirm_detail_row_status))
                    .setText(wrote ? R.string.designkit_order_not_printed
                            : R.string.designkit_order_printed);

            // Printed rows show the quantity as plain text. Not-printed rows hide that label and
            // show quantity_label2 instead, which is tagged with the detail and opens
            // InputQuantityDialog from onClick.
            if (!wrote) {
                ((TextView) row.findViewById(R.id.order_confirm_detail_quantity)).setText(getString(
                        R.string.message_10005, detail.getQuantity()));
            } else {
                row.findViewById(R.id.order_confirm_detail_quantity_label).setVisibility(View.GONE);

                TextView labelView = (TextView) row.findViewById(R.id.order_confirm_detail_quantity_label2);
                labelView.setVisibility(View.VISIBLE);
                labelView.setTag(detail);
                labelView.setOnClickListener(this);
                // A zero quantity leaves the tappable label blank instead of showing 0. The
                // complete button then reports error_40001 for that item.
                if (detail.getQuantity() > 0) {
                    labelView.setText(getString(R.string.message_10005, detail.getQuantity()));
                } else {
                    labelView.setText(null);
                }
            }

            cartDetailList.addView(row);
        }

        CartHeader header = cart.getCartHeader();

        if (header.getShippingFlag() == 1) {
            findViewById(R.id.order_confirm_delivery_address_row).setVisibility(View.VISIBLE);

            CartShippingAddress address = header.getShippingAddress();
            TextView shipAddressView = ((TextView) findViewById(R.id.order_confirm_delivery_address));
            if (address != null && !TextUtils.isEmpty(address.getLastName())) {
                shipAddressView.setText(TextJoiner.join(
                        EntityDao.findNameByValue(getResources(),
                                address.getAddressPrefId(),
                                R.array.prefecture_values,
                                R.array.prefectures),
                        address.getAddress1(),
                        address.getAddress2(),
                        address.getAddress3()));
                // Setting the view selected is what allows a TextView with marquee ellipsizing to
                // scroll its text.
                shipAddressView.setSelected(true);
            }
        } else {
            findViewById(R.id.order_confirm_delivery_address_row).setVisibility(View.GONE);
        }

        LayoutInflater inflater = getLayoutInflater();
        CartDelivery delivery = header.getDelivery();
        CartPosting posting = header.getPosting();
        CartMourningPosting mourning = header.getMourning();
        CartShippingAddress shippingAddress = header.getShippingAddress();

        TextView deliveryDateText = (TextView) findViewById(R.id.order_confirm_delivery_date_text);
        LinearLayout deliveryAnnotations = (LinearLayout) findViewById(R.id.order_confirm_delivery_date_annotation);
        TextView postingDateText = (TextView) findViewById(R.id.order_confirm_posting_date_text);
        LinearLayout postingAnnotations = (LinearLayout) findViewById(R.id.order_confirm_posting_date_annotation);
        TextView mourningDateText = (TextView) findViewById(R.id.order_confirm_mourning_date_text);
        LinearLayout mourningAnnotations = (LinearLayout) findViewById(R.id.order_confirm_mourning_date_annotation);

        // "Specified" means the shipping address already has a shipping date. The delivery section
        // then shows that date and time instead of the server's delivery date text.
        boolean specified = shippingAddress != null && !TextUtils.isEmpty(shippingAddress.getShippingDate());
        String deliveryDate = delivery != null ? delivery.getDeliveryDate() : null;
        String postingDate = posting != null ? posting.getPostingDate() : null;
        String mourningDate = mourning != null ? mourning.getMourningDate() : null;

        // The delivery section is shown only when the server sent a delivery date; when it did
        // not, any user-specified shipping date is not displayed either.
        if (!TextUtils.isEmpty(deliveryDate)) {
            if (specified) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPANESE);
                SimpleDateFormat sdf2 = new SimpleDateFormat(getString(R.string.time_django_date_format),
                        Locale.JAPANESE);
                
                String date = shippingAddress.getShippingDate();
                try {
                    // The shipping date is reparsed from yyyy-MM-dd into the resource date format.
                    // On a parse error the raw string is kept and only logged. The shipping time
                    // and a suffix string are then appended.
                    date = sdf2.format(sdf1.parse(date));
                } catch (ParseException e) {
                    Logger2.error(e.getMessage(), e);
                }
                date += " " + shippingAddress.getShippingTime() + getString(R.string.order_delivery_date_time);
                
                deliveryDateText.setText(date);
            } else {
                deliveryDateText.setText(deliveryDate);
            }
            // Annotation lists are cleared before adding, so repeated updates do not duplicate
            // them.
            deliveryAnnotations.removeAllViews();
            for (String annotation : delivery.getDeliveryAnnotations()) {
                addAnnotation(inflater, deliveryAnnotations, annotation);
            }
            
            // Chooses one of three delivery buttons. With a named address and a date, the
            // "specified" button is shown (it calls setShipping(null)). With a named address but
            // no date, the plain action is shown. Without a named address, the "unspecified"
            // action is shown. Both of the last two call searchAddress.
            if (shippingAddress != null && !TextUtils.isEmpty(shippingAddress.getLastName())) {
                if (!TextUtils.isEmpty(shippingAddress.getShippingDate())) {
                    findViewById(R.id.order_confirm_delivery_action).setVisibility(View.GONE);
                    findViewById(R.id.order_confirm_delivery_action_unspecified).setVisibility(View.GONE);
                    findViewById(R.id.order_confirm_delivery_action_specified).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.order_confirm_delivery_action).setVisibility(View.VISIBLE);
                    findViewById(R.id.order_confirm_delivery_action_unspecified).setVisibility(View.GONE);
                    findViewById(R.id.order_confirm_delivery_action_specified).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.order_confirm_delivery_action).setVisibility(View.GONE);
                findViewById(R.id.order_confirm_delivery_action_unspecified).setVisibility(View.VISIBLE);
                findViewById(R.id.order_confirm_delivery_action_specified).setVisibility(View.GONE);
            }

            findViewById(R.id.order_confirm_delivery_date).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.order_confirm_delivery_date).setVisibility(View.GONE);
        }

        // The posting and mourning sections follow the same rule as delivery: each is visible only
        // when its date string is non-empty, and its annotations are rebuilt each time.
        if (!TextUtils.isEmpty(postingDate)) {
            postingDateText.setText(postingDate);
            postingAnnotations.removeAllViews();
            for (String annotation : posting.getPostingAnnotations()) {
                addAnnotation(inflater, postingAnnotations, annotation);
            }
            
            findViewById(R.id.order_confirm_posting_date).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.order_confirm_posting_date).setVisibility(View.GONE);
        }
        
        if (!TextUtils.isEmpty(mourningDate)) {
            mourningDateText.setText(mourningDate);
            mourningAnnotations.removeAllViews();
            for (String annotation : mourning.getMourningAnnotations()) {
                addAnnotation(inflater, mourningAnnotations, annotation);
            }
            
            findViewById(R.id.order_confirm_mourning_date).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.order_confirm_mourning_date).setVisibility(View.GONE);
        }
        
        TextView couponCodeInput = (TextView) findViewById(R.id.order_confirm_coupon_code);
        String couponCode = header.getCartApplyCoupon();
        if (!TextUtils.isEmpty(couponCode)) {
            // The first eight leading digits are split with hyphens, e.g. "12345678ABCD" becomes
            // "1234-5678-ABCD". A code with fewer than eight leading digits is shown unchanged.
            couponCodeInput.setText(couponCode.replaceFirst("^(\\d{4})(\\d{4})", "$1-$2-"));
        } else {
            couponCodeInput.setText(null);
        }

        // 商品毎の金額一覧
        ViewGroup priceDetailList = (ViewGroup) findViewById(R.id.price_detail_list);
        // One price row per item, in the same order and with the same 1-based numbering as the
        // item rows above.
        priceDetailList.removeAllViews();
        for (int i = 0; i < detailList.size(); i++) {
            CartDetail detail = detailList.get(i);
            View row = getLayoutInflater().inflate(R.layout.price_detail_row, cartDetailList, false);

            ((TextView) row.findViewById(R.id.order_confirm_detail_row_label))
                    .setText(getString(R.string.price_detail_item_row_label, i + 1));
            
            ((TextView) row.findViewById(R.id.order_confirm_detail_item_subprice)).setText(getString(
                    R.string.order_confirm_detail_subprice)
                    + getString(R.string.order_confirm_price, detail.getCartSubtotalPrice()));

            ((TextView) row.findViewById(R.id.order_confirm_detail_paper_category)).setText(detail.getTemplateName());
            ((TextView) row.findViewById(R.id.order_confirm_detail_paper_type))
                    .setText(detail.getPaperType() == 0 ? R.string.order_confirm_detail_paper_type_standard
                            : R.string.order_confirm_detail_paper_type_picture);
            ((TextView) row.findViewById(R.id.order_confirm_detail_paper_quantity)).setText(getString(
                    R.string.message_10005, detail.getQuantity()));
            ((TextView) row.findViewById(R.id.order_confirm_detail_paper_price)).setText(getString(
                    R.string.order_confirm_price, detail.getPaperPrice()));

            ((TextView) row.findViewById(R.id.order_confirm_detail_postcard_quantity)).setText(getString(
                    R.string.message_10005, detail.getQuantity()));
            ((TextView) row.findViewById(R.id.order_confirm_detail_postcard_price)).setText(getString(
                    R.string.order_confirm_price, detail.getPostcardPrice()));

            priceDetailList.addView(row);
        }

        // These two flags decide whether the minus-price section is shown at all.
        boolean shippingPriceExists = false;
        boolean minusDiscountExists = false;
        // The shipping price row appears only for a price above zero.
        if (header.getCartShippingPrice() > 0) {
            TextView shippingPriceView = (TextView) findViewById(R.id.order_confirm_shipping_price);
            shippingPriceView
                    .setText(getString(R.string.order_confirm_price, header.getCartShippingPrice()));
            shippingPriceExists = true;
            findViewById(R.id.price_shipping_tr).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.price_shipping_tr).setVisibility(View.GONE);
        }

        ViewGroup discountTable = (ViewGroup) findViewById(R.id.discount_table_tbody);
        // Discount rows are rebuilt on each update.
        discountTable.removeAllViews();
        Collection<CartDiscount> discounts = header.getCartDiscounts();
        if (discounts != null) {
            CartDiscount discount;
            // The update clause sets minusDiscountExists after each loop body, so it becomes true
            // as soon as one discount row is added and stays false for an empty collection.
            for (Iterator<CartDiscount> i = discounts.iterator(); i.hasNext(); minusDiscountExists = true) {
                discount = i.next();
                String type = header.getDiscountType(discount);

                View row = getLayoutInflater().inflate(R.layout.discount_table_row, discountTable, false);

                final TextView discountName = ((TextView) row.findViewById(R.id.discount_name));
                final TextView discountQuantity = ((TextView) row.findViewById(R.id.discount_quantity));
                final TextView discountPrice = ((TextView) row.findViewById(R.id.discount_price));
                final TextView discountEmpty = ((TextView) row.findViewById(R.id.discount_empty));

                discountName.setText(discount.getCartDiscountName());

                discountPrice.setText(getString(R.string.order_confirm_minus_price, discount.getCartDiscountPrice()));
                // A quantity is shown only for non-coupon discounts with a positive quantity;
                // coupon discounts never show one.
                if (!"coupon".equals(type) && discount.getCartDiscountQuantity() > 0) {
                    discountQuantity.setText(getString(R.string.message_10005, discount.getCartDiscountQuantity()));
                    discountQuantity.setVisibility(View.VISIBLE);
                } else {                
                    discountQuantity.setVisibility(View.GONE);
                }

                if ("large".equals(type)) {
                }
                discountEmpty.setVisibility(View.GONE);

                discountTable.addView(row);
            }
        }

        // The minus-price section is hidden only when there is neither a shipping price nor any
        // discount.
        if (!shippingPriceExists && !minusDiscountExists) {
            findViewById(R.id.order_confirm_minus_price).setVisibility(View.GONE);
        } else {
            findViewById(R.id.order_confirm_minus_price).setVisibility(View.VISIBLE);
        }

        TextView totalPriceView = (TextView) findViewById(R.id.order_confirm_total_price);
        totalPriceView.setText(getString(R.string.order_confirm_total_price) + getString(R.string.order_confirm_price,
                header.getCartTotalPrice()));

        final TextView cartMessage1 = ((TextView) findViewById(R.id.order_confirm_message1));
        final TextView cartMessage2 = ((TextView) findViewById(R.id.order_confirm_message2));
        // Each cart message is shown only when non-empty; otherwise its view is hidden, so no
        // blank space is left.
        if (!TextUtils.isEmpty(header.getCartMessage1())) {
            cartMessage1.setText(header.getCartMessage1());
            cartMessage1.setVisibility(View.VISIBLE);
        } else {
            cartMessage1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(header.getCartMessage2())) {
            cartMessage2.setText(header.getCartMessage2());
            cartMessage2.setVisibility(View.VISIBLE);
        } else {
            cartMessage2.setVisibility(View.GONE);
        }

        findViewById(R.id.order_confirm_container).setVisibility(View.VISIBLE);
        findViewById(R.id.order_confirm_message_empty).setVisibility(View.GONE);
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }
    
    /**
     * Inflates one annotation row into the container. Line breaks are written in the string either
     * as a yen sign followed by n, or as a literal backslash followed by n. Both become real
     * newlines, e.g. "A\\nB" shows on two lines.
     */
    public static void addAnnotation(LayoutInflater inflater, LinearLayout container, String annotation) {
        annotation = annotation.replaceAll("\u00A5n", "\n").replaceAll("\\\\n", "\n");
        
        ViewGroup listItem = (ViewGroup) inflater.inflate(R.layout.delivery_date_annotation, container, false);
        TextView annotationText = (TextView) listItem.findViewById(R.id.annotation_text);
        annotationText.setText(annotation);
        container.addView(listItem);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 (preview), 2 (delivery destination) and 3 (coupon) reload the cart only
        // when the child activity returned RESULT_OK. Because onActivityResult runs before
        // onResume, this load sets loading and the later onResume call returns early.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                case 2:
                case 3:
                    loadCart(null);
                    break;
            }
        }
        
        // Request code 6 clears reloadPending whatever the result code, so loadCart can run again.
        if (requestCode == 6) {
            reloadPending = false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.order_confirm_detail_menu) {
            CartDetail cartDetail = (CartDetail) v.getTag();
            // The item menu dialog is only offered when a cart is loaded. It receives a CartItem
            // built from the cart id and the row's sub id and order type, and the choice comes
            // back as a CartItemEvent.
            if (cartDetail != null && currentCart != null) {
                CartHeader header = currentCart.getCartHeader();
                CartItemOptionsDialog dialog = new CartItemOptionsDialog();
                Bundle args = new Bundle();
                CartItem cartItem = new CartItem();
                cartItem.setCartId(header.getCartId());
                cartItem.setCartSubId(cartDetail.getCartSubId());
                cartItem.setOrderTypeId(cartDetail.getOrderTypeId());
                args.putSerializable("cartItem", cartItem);
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "OrderItemMenuDialog");
            }
        } else if (id == R.id.order_confirm_detail_quantity_label2) {
            CartDetail cartDetail = (CartDetail) v.getTag();
            if (cartDetail != null) {
                // The quantity dialog also gets the current quantity, and the entered value
                // returns as an InputQuantityEvent.
                InputQuantityDialog dialog = new InputQuantityDialog();
                CartHeader header = currentCart.getCartHeader();
                Bundle args = new Bundle();
                CartItem cartItem = new CartItem();
                cartItem.setCartId(header.getCartId());
                cartItem.setCartSubId(cartDetail.getCartSubId());
                cartItem.setOrderTypeId(cartDetail.getOrderTypeId());
                args.putSerializable("cartItem", cartItem);
                args.putInt("quantity", cartDetail.getQuantity());
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "InputQuantityDialog");
            }
        } else if (id == R.id.order_confirm_delivery_address) {
            if (currentCart != null) {
                CartHeader header = currentCart.getCartHeader();
                Intent intent = new Intent(this, EditDeliveryDestinationActivity.class);
                intent.putExtra("cartId", header.getCartId());
                // The default shipping address is passed only if the header has one; request code
                // 2 reloads the cart on RESULT_OK.
                Sender sender = header.getDefaultShippingAddress();
                if (sender != null) {
                    intent.putExtra("defaultShippingAddress", sender);
                }
                startActivityForResult(intent, 2);
            }
        } else if (id == R.id.order_confirm_delivery_action || id == R.id.order_confirm_delivery_action_unspecified) {
            searchAddress();
        } else if (id == R.id.order_confirm_delivery_action_specified) {
            setShipping(null);
        } else if (id == R.id.order_confirm_coupon_code) {
            if (currentCart != null) {
                CartHeader header = currentCart.getCartHeader();
                Intent intent = new Intent(this, InputCouponCodeActivity.class);
                intent.putExtra("cartId", header.getCartId());
                intent.putExtra("couponCode", header.getCartApplyCoupon());
                startActivityForResult(intent, 3);
            }
        } else if (id == R.id.order_confirm_header_arrow_right) {
            // Leaving with items in the cart asks for confirmation through BackToHomeDialog. With
            // no cart or an empty cart it goes home directly.
            if (currentCart != null) {
                List<CartDetail> detailList = currentCart.getCartDetails();
                if (detailList != null && detailList.size() != 0) {
                    new BackToHomeDialog().show(getSupportFragmentManager(), "BackToHomeDialog");
                    return;
                }
            }
            
            returnToHome();
        } else if (id == R.id.order_confirm_footer_arrow_left || id == R.id.order_confirm_footer_home_icon) {
            returnToHome();
        } else if (id == R.id.order_confirm_footer_complete_button) {
            // Collects every error before showing any of them, so the user sees all problems in
            // one dialog. Only when none are found does CartCheckTask run for the cart id.
            List<CartDetail> cartDetails = currentCart.getCartDetails();
            ArrayList<String> errorMessages = new ArrayList<String>();
            if (cartDetails != null) {
                for (CartDetail cartDetail : cartDetails) {
                    // Each zero-quantity item would give the same message, so it is added only
                    // once however many items have quantity 0.
                    if (cartDetail.getQuantity() == 0) {
                        String errorMessage = getString(R.string.error_40001);
                        if (!errorMessages.contains(errorMessage)) {
                            errorMessages.add(errorMessage);
                        }
                    }
                }

                CartHeader header = currentCart.getCartHeader();
                // When shipping is required, a missing address or an empty last name adds
                // error_10007.
                if (header.getShippingFlag() == 1) {
                    CartShippingAddress address = header.getShippingAddress();
                    if (address == null) {
                        errorMessages.add(getString(R.string.error_10007));
                    } else {
                        if (TextUtils.isEmpty(address.getLastName())) {
                            errorMessages.add(getString(R.string.error_10007));
                        }
                    }
                }
                
                String fromName = getViewText(R.id.order_confirm_from_name);
                String fromMail = getViewText(R.id.order_confirm_from_mail);
                
                // Both sender fields are trimmed, then checked as required, with a ValidationCheck
                // of rule_max_length and 5, and at most 255 characters.
                FormValidator validator = new FormValidator(this);
                validator.rules = new ValidationRule[] { ValidationRule.trimmed()};
                validator.add(R.string.label_sender_name, fromName,
                        ValidationRule.required(),
                        new ValidationCheck(R.string.rule_max_length, 5, new String[0]),
                        ValidationRule.maxLength(255)
                );
                validator.add(R.string.label_sender_mail, fromMail,
                        ValidationRule.required(),
                        new ValidationCheck(R.string.rule_max_length, 5, new String[0]),
                        ValidationRule.maxLength(255)
                );
                if (validator.hasErrors()) {
                    errorMessages.addAll(Arrays.asList(validator.getErrors()));
                } else {
                    // The name-and-mail comparison runs only when validation passed. With both
                    // values non-empty, two values that are not equal add error_10403.
                    if (!TextUtils.isEmpty(fromName) && !TextUtils.isEmpty(fromMail)) {
                        if (!fromName.equals(fromMail)) {
                            errorMessages.add(getString(R.string.error_10403));
                        }
                    }
                }
                if (errorMessages.size() > 0) {
                    ErrorDialog errorDialog = new ErrorDialog();
                    Bundle args = new Bundle();
                    String[] errors = errorMessages.toArray(new String[errorMessages.size()]);
                    args.putStringArray("errorMessages", errors);
                    errorDialog.setArguments(args);
                    errorDialog.show(getSupportFragmentManager(), "ValidationErrorDialog");
                } else {
                    CartCheckTask task = new CartCheckTask(this, this, getSupportFragmentManager());
                    task.execute(new String[] {currentCart.getCartHeader().getCartId()});
                }
            }
        } else if (id == R.id.order_confirm_footer_exit_button) {
            new BackToHomeDialog().show(getSupportFragmentManager(), "BackToHomeDialog");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);      
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.order_confirm_layout);

        // Only the fixed views are wired here; the row menu and quantity labels get their listener
        // when updateView builds each row.
        findViewById(R.id.order_confirm_delivery_address).setOnClickListener(this);
        findViewById(R.id.order_confirm_delivery_action_unspecified).setOnClickListener(this);
        findViewById(R.id.order_confirm_delivery_action_specified).setOnClickListener(this);
        findViewById(R.id.order_confirm_delivery_action).setOnClickListener(this);
        findViewById(R.id.order_confirm_coupon_code).setOnClickListener(this);
        findViewById(R.id.order_confirm_header_arrow_right).setOnClickListener(this);
        findViewById(R.id.order_confirm_footer_arrow_left).setOnClickListener(this);
        findViewById(R.id.order_confirm_footer_home_icon).setOnClickListener(this);
        findViewById(R.id.order_confirm_footer_complete_button).setOnClickListener(this);
        findViewById(R.id.order_confirm_footer_exit_button).setOnClickListener(this);
        
        // Both flags start cleared so that the first onResume can load the cart.
        loading = false;
        reloadPending = false;
        
        // 戻るボタンの処理を登録する
        getOnBackPressedDispatcher().addCallback(this, new SimpleBackCallback(true, 0));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Unregistering in onPause and registering in onResume means the @Subscribe handlers only
        // receive dialog events while this screen is in the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        
        OrderPageIndicator pageIndicator = (OrderPageIndicator) findViewById(R.id.order_confirm_page_indicator);
        // Marks this screen as page 5 of the order page indicator.
        pageIndicator.setCurrentPage(5);
        pageIndicator.refresh();
        
        findViewById(R.id.order_confirm_header_arrow_right).requestFocus();
        // The cart is reloaded every time the screen resumes, including after child activities
        // started with startActivity, which return no result.
        loadCart(null);
    }
    
    /**
     * Returns to HomeActivity; CLEAR_TOP removes the activities above an existing HomeActivity in
     * the task, and the switch uses the fade transition.
     */
    public final void returnToHome() {
        final Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Subscribe
    public void onEnterOrderItemMenuDialog(CartItemEvent event) {
        int action = event.action;
        CartItem item = event.item;
        Intent intent = null;
        // Action 1 opens the preview with request code 1, so a RESULT_OK return reloads the cart.
        // Action 2 opens the addressee editor for the order type. Action 3 asks to confirm
        // deletion.
        if (action == 1) {
            intent = new Intent(OrderConfirmationActivity.this, PreviewPostcardsActivity.class);
            intent.putExtra("cartItem", item);
            intent.putExtra("fromConfirmation", true);
            startActivityForResult(intent, 1);
        } else if (action == 2) {
            String orderTypeId = item.getOrderTypeId();
            // Address-based types and mail types open SelectAddresseeActivity,
            // "delivery_noaddress" opens SelectFontAndTypeActivity, and SNS types open the SNS
            // addressee screen with confirmItemDelete set. SNS is checked before mail, and any
            // other type only logs a warning and opens nothing.
            if ("delivery_address".equals(orderTypeId)) {
                intent = new Intent(this, SelectAddresseeActivity.class);
                intent.putExtra("cartItem", item);
            } else if ("delivery_noaddress".equals(orderTypeId)) {
                intent = new Intent(this, SelectFontAndTypeActivity.class);
                intent.putExtra("cartItem", item);
            } else if ("direct_address".equals(orderTypeId)) {
                intent = new Intent(this, SelectAddresseeActivity.class);
                intent.putExtra("cartItem", item);
            } else if (HashUtils.isSnsOrderType(orderTypeId)) {
                intent = new Intent(this, SelectSnsAddresseeActivity.class);
                intent.putExtra("cartItem", item);
                intent.putExtra("confirmItemDelete", true);
            } else if (!HashUtils.isMailOrderType(orderTypeId)) {
                Logger3.warn("unknown orderTypeId : " + orderTypeId);
            } else {
                intent = new Intent(this, SelectAddresseeActivity.class);
                intent.putExtra("cartItem", item);
            }
            if (intent != null) {
                startActivity(intent);
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            }
        } else if (action == 3) {
            ConfirmDeleteCartItemDialog dialog = new ConfirmDeleteCartItemDialog();
            Bundle args = new Bundle();
            args.putSerializable("cartItem", item);
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "ConfirmDeleteCartItemDialog");
        }
    }

    @Subscribe
    public void onEnterConfirmDeleteCartItemDialog(ConfirmDeleteCartItemEvent event) {
        // Deletes one cart detail, identified by cart id and sub id, through the
        // DELETE_CART_DETAIL endpoint (CartUpdateTask mode 2).
        CartItem cartItem = event.item;
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
        params.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));
        
        CartUpdateTask task = new CartUpdateTask(this, this, this.getSupportFragmentManager(), 2);
        task.apiPath = APIPath.DELETE_CART_DETAIL;
        task.params = params;
        task.execute();
    }
    
    @Subscribe
    public void onEnterSelectDeliveryScheduleDialog(DeliveryScheduleHolder holder) {
        // The chosen delivery schedule is sent together with the current shipping address.
        setShipping(holder.schedule);
    }
    
    @Subscribe
    public void onEnterInvalidDeliveryScheduleDialog(InvalidDeliveryScheduleDialog.InvalidDeliveryScheduleSelection selection) {
        // An invalid schedule choice restarts the postcode lookup, which leads back to schedule
        // selection.
        searchAddress();
    }
    
    @Subscribe
    public void onEnterInputQuantityDialog(InputQuantityEvent event) {
        CartItem item = event.item;
        // Not-printed items send the new quantity straight to SET_QUANTITY (CartUpdateTask mode
        // 1). Every other order type hands the item and the event to CartQuantityTask.
        if ("delivery_noaddress".equals(item.getOrderTypeId())) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("cart_id", item.getCartId()));
            params.add(new BasicNameValuePair("cart_subid", Long.toString(item.getCartSubId())));
            params.add(new BasicNameValuePair("quantity", Integer.toString(event.quantity)));
            CartUpdateTask task = new CartUpdateTask(this, this, this.getSupportFragmentManager(), 1);
            task.apiPath = APIPath.SET_QUANTITY;
            task.params = params;
            task.execute();
        } else {
            CartQuantityTask task = new CartQuantityTask(this, this, this.getSupportFragmentManager(), event);
            task.execute(new CartItem[] {item});
        }
    }
    
    @Subscribe
    public void onEnterBackToHomeDialog(BackToHomeDialog.BackToHomeSelection selection) {
        // Only OK goes home; any other selection leaves the screen as it is.
        switch (selection) {
            case OK:
                returnToHome();
                break;
            
            default:
                break;
        }
    }

    @Override
    public final String getResumeScreenName() {
        // The fixed screen name "cart" is returned to the BaseActivity when the screen resumes.
        return "cart";
    }
}
