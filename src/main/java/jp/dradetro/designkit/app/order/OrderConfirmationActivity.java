/*
 * Shows the order confirmation screen for a locally remembered cart, and runs the checks that come
 * before payment. loadCart reads the cart id from the local database and fetches the cart, a
 * default shipping address and, for logged-in users, user data on a background task. It then
 * stores the cart in the cart field, and renderCart and its helpers build the detail cards,
 * delivery dates, fees, discounts and total. Edits go either to other screens started for a
 * result, or to dialogs whose selections come back through event bus subscribers. Those
 * subscribers post to the web API and call reloadCart. Two flags, loadingCart and
 * paymentInProgress, are shared by loadCart, proceedToPurchase and onActivityResult: they stop
 * loads from overlapping, and they keep loads from replacing the cart once fixing has started. The
 * subscribers work only between onResume and onPause, because the activity registers with the bus
 * in onResume and unregisters in onPause.
 */
package jp.dradetro.designkit.app.order;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.HomeActivity;
import jp.dradetro.designkit.app.dialog.order.BackToHomeDialog;
import jp.dradetro.designkit.app.dialog.order.CartMergedDialog;
import jp.dradetro.designkit.app.dialog.order.CartQuantityErrorDialog;
import jp.dradetro.designkit.app.dialog.order.ConfirmDeleteCartItemDialog;
import jp.dradetro.designkit.app.dialog.order.InputQuantityDialog;
import jp.dradetro.designkit.app.dialog.order.InvalidDeliveryScheduleDialog;
import jp.dradetro.designkit.app.dialog.order.OrderItemMenuDialog;
import jp.dradetro.designkit.app.dialog.order.SelectDeliveryScheduleDialog;
import jp.dradetro.designkit.widget.OrderPageIndicator;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.OrderTypeHelper;
import jp.veltevo.nengacore.model.gson.Cart;
import jp.veltevo.nengacore.model.gson.CartDelivery;
import jp.veltevo.nengacore.model.gson.CartDetail;
import jp.veltevo.nengacore.model.gson.CartDiscount;
import jp.veltevo.nengacore.model.gson.CartHeader;
import jp.veltevo.nengacore.model.gson.CartItemDetail;
import jp.veltevo.nengacore.model.gson.CartMourningPosting;
import jp.veltevo.nengacore.model.gson.CartPosting;
import jp.veltevo.nengacore.model.gson.CartShippingAddress;
import jp.veltevo.nengacore.model.gson.DeliverySchedule;
import jp.veltevo.nengacore.model.gson.OrderSender;
import jp.veltevo.nengacore.model.gson.Sender;
import jp.veltevo.nengacore.model.gson.UserData;
import jp.veltevo.nengacore.model.gson.UserInfo;
import jp.veltevo.nengacore.model.gson.UserSender;
import jp.veltevo.nengacore.model.gson.UserSenders;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.ApiSession;
import jp.veltevo.nengacore.webapi.CartWebApi;
import jp.veltevo.nengacore.webapi.WebAPIException;
import jp.veltevo.nengacore.widget.PostcardImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import m5.AppDatabaseHelper;
import q5.CartDao;
import q5.CartEntity;
import k4.DbRecord;
import e5.ApiListTask;
import e5.ApiTask;
import e5.ApiPostTask;
import p5.DesignKitImageViewTarget;
import t4.ValidationErrorDialog;
import v5.FormValidator;
import v5.ValidationRules;
import u5.AppLog;
import u5.PrefectureOptions;
import u5.AddressFormatter;
import r5.EventBusProvider;
import l4.Subscribe;
import r4.BaseActivity;

import y1.b_2;

/**
 * Acts as the click listener for every button wired in onCreate, and for the quantity pulldown and
 * item menu button of each card made in createCartDetailView. onClick picks the action by view id.
 */
public class OrderConfirmationActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Carries both results of one background load to onSuccess. userData stays null when the session
   * user is not logged in.
   */
  private static class CartAndUserData {
    public Cart cart;
    public UserData userData;
    public CartAndUserData(Cart cart, UserData userData) {
      this.cart = cart;
      this.userData = userData;
    }
  }

  /**
   * Run by loadCart only after a load ends with a non-null cart that was rendered. The merge path
   * of proceedToPurchase uses it to show its dialog over the freshly loaded cart.
   */
  private interface LoadCallback {
    void onLoaded();
  }

  /**
   * loadingCart keeps loads from overlapping. paymentInProgress is set by fixCart before the
   * FIX_CART post and cleared when fixCart fails or when request 6 (PaymentActivity) returns. While it is set,
   * loads are skipped and late results are dropped.
   */
  private boolean loadingCart = false;
  private boolean paymentInProgress = false;
  /**
   * Last cart accepted by onSuccess. It is null until the first successful load, and it keeps its
   * old value when a load returns no cart or is dropped. selectDeliveryDate, proceedToPurchase,
   * validateCart, saveShippingSchedule and showInputQuantityDialog read it without a null check.
   * showItemMenu, editDeliveryDestination and inputCouponCode return early when it is null.
   */
  private Cart cart;

  /**
   * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing HomeActivity in its task. The
   * flip animation is applied only because overridePendingTransition is called right after
   * startActivity.
   */
  private void returnToHome() {
    Intent homeIntent = new Intent(this, HomeActivity.class);
    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(homeIntent);
    overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
  }
  
  /**
   * Confirmation is asked only when the cart has at least one detail. The dialog's OK answer comes
   * back through onEnterBackToHomeDialog, which then calls returnToHome. A null or empty cart goes
   * home at once.
   */
  private void confirmBackToHome() {
    boolean hasItems = this.cart != null
        && this.cart.getCartDetails() != null
        && this.cart.getCartDetails().size() != 0;
    if (hasItems) {
      new BackToHomeDialog().show(getActivityFragmentManager(), "BackToHomeDialog");
    } else {
      returnToHome();
    }
  }

  /**
   * Inflates one card for a cart detail. The detail is stored as the tag of the menu button and,
   * for cards without a printed addressee, of the quantity pulldown, so that onClick can get it
   * back from the clicked view.
   */
  private View createCartDetailView(CartDetail cartDetail, ViewGroup parent, int index, Point cardSize) {
    View view = getLayoutInflater().inflate(R.layout.parts_order_confirmation_order, parent, false);
    // Only the first card loses its top divider, so dividers appear only between cards.
    if (index == 0) {
      // 先頭のアイテム
      View topBorderView = view.findViewById(R.id.view_border_top);
      topBorderView.setVisibility(View.GONE);
    }
    TextView headerView = (TextView) view.findViewById(R.id.text_detail_header);
    // The header number is 1-based: index 0 is shown as 1, index 2 as 3.
    String headerText = getString(R.string.label_order_confirmation_detail_header, index + 1);
    headerView.setText(headerText);

    View detailEditButton = view.findViewById(R.id.button_order_item_menu);
    detailEditButton.setOnClickListener(this);
    // Read back in onClick under button_order_item_menu, which builds the item menu from it.
    detailEditButton.setTag(cartDetail);

    PostcardImageView addrImg = (PostcardImageView) view.findViewById(R.id.image_address_side);
    PostcardImageView designImg = (PostcardImageView) view.findViewById(R.id.image_design_side);

    // アドレス面の画像
    if (!TextUtils.isEmpty(cartDetail.getSenderUrl())) {
      // The image is requested only when a URL is present. Otherwise the view keeps whatever its
      // layout gives it.
      Glide.
          with(this).
          load(cartDetail.getSenderUrl()).
          e(f1.j_2.b).
          V(new b_2(System.currentTimeMillis())).
          into(new DesignKitImageViewTarget(addrImg));
    }
    // デザイン面の画像
    if (!TextUtils.isEmpty(cartDetail.getDesignUrl())) {
      int rotation = 0;
      // Landscape designs are shown turned by 90 degrees. The rotation is set on the view before
      // the image load starts.
      if (cartDetail.isDesignLandscape()) {
        rotation = 90;
      }
      designImg.setImageRotation(rotation);
      Glide.
          with(this).
          load(cartDetail.getDesignUrl()).
          e(f1.j_2.b).
          V(new b_2(System.currentTimeMillis())).
          into(new DesignKitImageViewTarget(designImg));
    }

    // 注文種別
    TextView orderTypeView = (TextView) view.findViewById(R.id.text_order_type);
    
    final String orderTypeId = cartDetail.getOrderTypeId();
    
    int orderTypeTextId = 0;
    // Order types are tested in this order. The OrderTypeHelper checks come before the literal
    // ids, so any id the helper accepts takes its label, even if it would also match a later
    // literal.
    if (OrderTypeHelper.isDelivery(orderTypeId)) {
      orderTypeTextId = R.string.label_order_order_type_delivery;
    } else if ("direct_address".equals(orderTypeId)) {
      orderTypeTextId = R.string.label_order_order_type_direct;
    } else if (OrderTypeHelper.isSns(orderTypeId)) {
      orderTypeTextId = R.string.label_order_order_type_sns;
    } else if ("direct_sms".equals(orderTypeId)) {
      orderTypeTextId = R.string.label_order_order_type_sms;
    } else if ("direct_email".equals(orderTypeId)) {
      orderTypeTextId = R.string.label_order_order_type_email;
    }

    orderTypeView.setText(orderTypeTextId);
    
    // 事前印刷指定
    TextView printAddresseeView = (TextView) view.findViewById(R.id.text_print_addressee);
    
    // The addressee counts as printed unless the order type is delivery_noaddress or the print
    // address type is 3. For example, delivery_address with type 1 gives yes, and
    // delivery_noaddress gives no whatever its type.
    boolean hasPrintAddressee =
        !"delivery_noaddress".equals(cartDetail.getOrderTypeId()) &&
        cartDetail.getPrintAddressType() != 3;
    
    int printAddresseeTextId;
    printAddresseeTextId = hasPrintAddressee ? R.string.label_order_print_addressee_yes
                                             : R.string.label_order_print_addressee_no;
    printAddresseeView.setText(printAddresseeTextId);

    // 注文枚数
    TextView quantityView;
    String quantityText;
    // With a printed addressee, the quantity is read-only text. Otherwise the fixed block is
    // hidden and a pulldown is shown instead; a tap on it opens InputQuantityDialog through
    // onClick.
    if (hasPrintAddressee) {
      quantityView = (TextView) view.findViewById(R.id.text_quantity);
      quantityText = getString(R.string.format_postcard_quantity, cartDetail.getQuantity());
    } else {
      View fixedQuantityView = view.findViewById(R.id.layout_quantity_fixed_container);
      fixedQuantityView.setVisibility(View.GONE);
      quantityView = (TextView) view.findViewById(R.id.pulldown_quantity);
      quantityView.setVisibility(View.VISIBLE);
      quantityView.setTag(cartDetail);
      quantityView.setOnClickListener(this);
      // A quantity of 0 leaves the pulldown blank (null text). validateCart refuses any detail
      // whose quantity is 0.
      quantityText = cartDetail.getQuantity() > 0 
          ? getString(R.string.format_postcard_quantity, cartDetail.getQuantity()) : null;
    }
    quantityView.setText(quantityText);

    return view;
  }

  private void addDeliveryAnnotation(LayoutInflater inflater, ViewGroup parent, String annotation) {
    // Two escaped line-break forms become real line breaks: a yen sign followed by n, and a
    // literal backslash followed by n. The second pattern is a regex, so the four backslashes
    // match one backslash. For example, the text A, backslash, n, B shows on two lines.
    annotation = annotation.replaceAll("\u00a5n", "\n").replaceAll("\\\\n", "\n");
    
    ViewGroup row = (ViewGroup) inflater.inflate(
        R.layout.parts_order_order_confirmation_delivery_annotation, parent, false);
    TextView annotationView = (TextView) row.findViewById(R.id.text_annotation);
    annotationView.setText(annotation);
    parent.addView(row);
  }

  /**
   * Builds one discount row. The price uses the minus-yen format, and the quantity line depends on
   * the discount type that the cart header reports.
   */
  private View createDiscountView(CartDiscount discount, String discountType, ViewGroup parent) {
    View view = getLayoutInflater().inflate(R.layout.parts_order_confirmation_discount,
                                            parent, false);
    TextView nameView = (TextView) view.findViewById(R.id.text_discount_name);
    TextView quantityView = (TextView) view.findViewById(R.id.text_discount_quantity);
    TextView priceView = (TextView) view.findViewById(R.id.text_discount_price);
    TextView largeNoticeView = (TextView) view.findViewById(R.id.text_discount_large_notice);

    nameView.setText(discount.getCartDiscountName());
    priceView.setText(getString(R.string.format_yen_minus, discount.getCartDiscountPrice()));

    // The quantity line is shown only for types other than coupon that have a quantity above 0. A
    // coupon with quantity 10 hides it; another type with quantity 10 shows it; any type with
    // quantity 0 hides it.
    if (!"coupon".equals(discountType) && discount.getCartDiscountQuantity() > 0) {
      quantityView.setText(
          getString(R.string.format_postcard_quantity, discount.getCartDiscountQuantity()));
      quantityView.setVisibility(View.VISIBLE);
    } else {
      quantityView.setVisibility(View.GONE);
    }

    // 大量注文割引
    largeNoticeView.setVisibility(
        "large".equals(discountType) ? View.GONE : View.GONE);
    return view;
  }

  /**
   * Builds one payment block per detail: a 1-based header, the subtotal, the print fee (template,
   * paper type, quantity, paper price) and the postcard fee (quantity, postcard price).
   */
  private View createPaymentView(CartDetail cartDetail, ViewGroup parent, int index) {
    View view = getLayoutInflater().inflate(R.layout.parts_order_confirmation_payment,
                                            parent, false);
    TextView headerView = (TextView) view.findViewById(R.id.text_detail_header);
    headerView.setText(getString(R.string.label_order_confirmation_payment_detail_header,
                                 index + 1));
    TextView subtotalView = (TextView) view.findViewById(R.id.text_detail_subtotal);
    String subtotalText = getString(R.string.label_subtotal) +
        getString(R.string.format_yen, cartDetail.getCartSubtotalPrice());
    subtotalView.setText(subtotalText);

    TextView fePrintFeeTemplateNameView = (TextView) view.findViewById(R.id.text_print_fee_template_name);
    TextView fePrintFeePaperTypeView = (TextView) view.findViewById(R.id.text_print_fee_paper_type);
    TextView fePrintFeeQuantityView = (TextView) view.findViewById(R.id.text_print_fee_quantity);
    TextView fePrintFeeSubtotalView = (TextView) view.findViewById(R.id.text_print_fee_subtotal);
    TextView fePostcardFeeQuantityView = (TextView) view.findViewById(R.id.text_postcard_fee_quantity);
    TextView fePostcardFeeSubtotalView = (TextView) view.findViewById(R.id.text_postcard_fee_subtotal);

    fePrintFeeTemplateNameView.setText(cartDetail.getTemplateName());
    // Paper type 0 gets the normal label, and every other value gets the photo label.
    int printFeePaperType = cartDetail.getPaperType() == 0 ? 
        R.string.label_print_fee_title_normal : R.string.label_print_fee_title_photo;
    fePrintFeePaperTypeView.setText(printFeePaperType);
    String quantity = getString(R.string.format_postcard_quantity, cartDetail.getQuantity());
    fePrintFeeQuantityView.setText(quantity);
    String printFeeSubtotal = getString(R.string.format_yen, cartDetail.getPaperPrice());
    fePrintFeeSubtotalView.setText(printFeeSubtotal);

    quantity = getString(R.string.format_postcard_quantity, cartDetail.getQuantity());
    fePostcardFeeQuantityView.setText(quantity);
    String postcardFeeSubtotal = getString(R.string.format_yen, cartDetail.getPostcardPrice());
    fePostcardFeeSubtotalView.setText(postcardFeeSubtotal);

    return view;
  }

  /**
   * Opens the editing screen that fits the item's order type. The address types and
   * delivery_noaddress are tested before the helper checks, so isDirect only sees the other direct
   * types. An order type matching none of the branches throws IllegalArgumentException, and the
   * menu subscriber that calls this does not catch it.
   */
  private void openItemEditor(CartItem cartItem) {
    String orderTypeId = cartItem.getOrderTypeId();
    Intent intent;

    if ("delivery_address".equals(orderTypeId) ||
        "direct_address".equals(orderTypeId)) {
      intent = new Intent(this, SelectAddresseeActivity.class);
      intent.putExtra("cartItem", cartItem);
    } else if ("delivery_noaddress".equals(orderTypeId)) {
      intent = new Intent(this, SelectFontAndTypeActivity.class);
      intent.putExtra("cartItem", cartItem);
    } else if (OrderTypeHelper.isSns(orderTypeId)) {
      intent = new Intent(this, SelectSnsAddresseeActivity.class);
      intent.putExtra("cartItem", cartItem);
      // Only the SNS editor is given the confirmItemDelete extra.
      intent.putExtra("confirmItemDelete", true);
    } else if (OrderTypeHelper.isDirect(orderTypeId)) {
      intent = new Intent(this, SelectAddresseeActivity.class);
      intent.putExtra("cartItem", cartItem);
    } else {
      throw new IllegalArgumentException("unknown orderTypeId : " + orderTypeId);
    }

    startActivity(intent);
    overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
  }

  /**
   * Maps an order type to the page path tracked after a load. Any type not listed returns null,
   * and onSuccess then skips trackPageView.
   */
  private String getCheckPath(String orderTypeId) {

    String checkPath = null;

    if ("delivery_address".equals(orderTypeId)) {
      // 事前印刷
      checkPath = "/delivery/print/check/";
    } else if ("delivery_noaddress".equals(orderTypeId)) {
      // 手書き
      checkPath = "/delivery/noprint/check/";
    } else if ("direct_address".equals(orderTypeId)) {
      // 年賀状ダイレクト
      checkPath = "/direct/check/";
    } else if ("direct_twitter".equals(orderTypeId)) {
      // Twitter
      checkPath = "/twitter/check/";
    } else if ("direct_mixi".equals(orderTypeId)) {
      // mixi
      checkPath = "/mixi/check/";
    } else if ("direct_facebook".equals(orderTypeId)) {
      // Facebook
      checkPath = "/facebook/check/";
    } else if ("direct_sms".equals(orderTypeId)) {
      // SMS
      checkPath = "/tel/check/";
    } else if ("direct_email".equals(orderTypeId)) {
      // Email
      checkPath = "/mail/check/";
    }
  
    return checkPath;
  }
  
  /**
   * Throws when the id is not in the current layout. EditText is a TextView subclass, so it is
   * tested first, but both branches read getText. Any other view type gives null.
   */
  private String getViewText(int viewId) {
    View view = findViewById(viewId);
    if (view == null) {
      throw new IllegalArgumentException("viewId not found in view.");
    }
    
    if (view instanceof EditText) {
      return ((EditText) view).getText().toString(); 
    } else if (view instanceof TextView) {
      return ((TextView) view).getText().toString();
    }
    return null;
  }
  
  /**
   * Sizes postcard images from the screen width. The width is half the display width, and the
   * height is that half-width scaled by 1748/1181.
   */
  private Point getCardImageSize() {
    
    // ポストカード画像のサイズ調整
    Display disp = getWindowManager().getDefaultDisplay();
    Point dispPoint = new Point();
    disp.getSize(dispPoint);
    
    // Worked through for a display 1080 pixels wide: x becomes 540, then 540*1748 is computed in
    // int, giving 943920. Dividing by 1181.0f gives about 799.25, which the cast turns into y =
    // 799.
    dispPoint.x = (int) (dispPoint.x / 2.0f);
    dispPoint.y = (int) (dispPoint.x * 1748 / 1181.0f);
    
    return dispPoint;
  }
  
  /**
   * Loads without a callback. It is called on every resume, after each successful edit post, and
   * when a child screen returns RESULT_OK.
   */
  private void reloadCart() {
    loadCart(null);
  }

  /**
   * Skips the load entirely while payment is in progress or another load is running; a skipped
   * call never runs its callback. Otherwise it looks up the stored cart id and either shows the
   * empty screen or starts the background fetch.
   */
  private void loadCart(final LoadCallback callback) {
    // 決済中はロードしない
    if (paymentInProgress) {
      return;
    }

    // ロード中は何もしない
    if (loadingCart) {
      return;
    }
    // Set before any work. The task's onPostExecute, or the no-cart path below, clears it again.
    this.loadingCart = true;

    // A readable database is enough for this lookup. The callbacks open the writable database to
    // save, update or delete the record.
    final SQLiteDatabase db = AppDatabaseHelper.getInstance(this).getReadableDatabase();
    CartEntity cartEntity = new CartDao().findCart(db);
    String cartId = null;
    if (cartEntity != null) {
      cartId = cartEntity.getCartId();
    }

    // No task runs on this path, so nothing would reach onPostExecute; the guard must be cleared
    // here, or every later load would be skipped.
    if (cartId == null) {
      this.loadingCart = false;
      renderCart(null);
      return;
    }

    // The loading-layer view is passed to the task together with the fragment manager. runTask
    // does all the web calls, and the overrides below run with its result.
    new ApiListTask<String, CartAndUserData>(this, getActivityFragmentManager(), findViewById(R.id.layout_loading_layer)) {
      @Override
      protected CartAndUserData runTask(String... params) throws IOException {
        String cartId = params[0];
        ApiSession session = getApiSession();
        CartWebApi cartApi = new CartWebApi(getContext(), session);
        
        Cart cart = null;
        // If the first getCart fails, the cart is released and fetched once more. A second failure
        // is not caught here and ends the task through onWebApiError.
        try {
          cart = cartApi.getCart(cartId);
        } catch (WebAPIException e) {
          // カート取得失敗時はカートの解放を行う
          releaseCart(cartId);
          // リトライ
          cart = cartApi.getCart(cartId);
        }

        // 配送先が未設定の場合はデフォルトの配送先を探す
        boolean needDefaultShippingAddress = false;
        CartHeader cartHeader = cart.getCartHeader();
        // A default address is searched for only when the cart needs a shipping address (flag 1)
        // and has none, or has one with an empty last name.
        if (cartHeader.getShippingFlag() == 1) {
          // 配送先アドレスが設定されていない
          CartShippingAddress cartShippingAddress = cartHeader.getShippingAddress();
          if (cartShippingAddress == null || TextUtils.isEmpty(cartShippingAddress.getLastName())) {
            needDefaultShippingAddress = true;
          }
        }
        if (needDefaultShippingAddress) {
          // カートから最後のアドレス注文を探す
          boolean hasDefault = false;
          List<CartDetail> details = cart.getCartDetails();
          if (details != null) {
            // The details are copied before reversing, so the cart's own list keeps its order, and
            // the newest detail is tried first. With details A address, B noaddress, C sns, C is
            // tried, then A, and B is skipped. Each detail tried costs one getOrderSender call,
            // and the search stops at the first sender with a last name.
            List<CartDetail> reverseList = new ArrayList<CartDetail>(details);
            Collections.reverse(reverseList);
            for (CartDetail detail : reverseList) {
              // 手書きの場合は宛先がないのでチェック対象とならない
              if ("delivery_noaddress".equals(detail.getOrderTypeId())) {
                continue;
              }
              CartItem item = new CartItem();
              item.setCartId(params[0]);
              item.setCartSubId(detail.getCartSubId());
              item.setOrderTypeId(detail.getOrderTypeId());
              OrderSender sender = cartApi.getOrderSender(item);
              if (sender != null && !TextUtils.isEmpty(sender.getLastName())) {
                cartHeader.setDefaultShippingAddress(sender);
                hasDefault = true;
                break;
              }
            }
          }
          // カートにない場合、会員情報を確認する
          if (!hasDefault && session.getUser().isLoggedIn()) {
            // Member senders are tried only when no detail gave a sender and the user is logged
            // in. Sender types 0, 1 and 2 are tried in that order, and the first with a last name
            // wins. With no match, no default is set, and editDeliveryDestination then sends no
            // defaultShippingAddress.
            UserSenders senders = cartApi.getUserSenders();
            int[] senderTypeIds = new int[]{0, 1, 2};
            for (int i = 0; i < senderTypeIds.length; i++) {
              UserSender userSender = senders.getUserSenderBySenderType(senderTypeIds[i]);
              if (userSender != null && !TextUtils.isEmpty(userSender.getLastName())) {
                cartHeader.setDefaultShippingAddress(userSender);
                break;
              }
            }
          }          
        }
        
        UserData userData = null;
        // User data is fetched only for logged-in sessions. onSuccess uses it to fill both email
        // fields.
        if (session.getUser().isLoggedIn()) {
          userData = cartApi.getUserData();
        }
        
        return new CartAndUserData(cart, userData);
      }

      // Posts only the cart id to RELEASE_CART. The response is ignored, and a failure here ends
      // runTask before the retry.
      private void releaseCart(String cartId) throws IOException {
        ApiSession session = getApiSession();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cart_id", cartId));
        session.post(APIConstants.APIPath.RELEASE_CART, params);
      }

      // Deletes the stored cart record, so the next loadCart takes the no-cart path and shows the
      // empty screen.
      @Override
      protected void onWebApiError(WebAPIException e) {
        // カート情報をクリアする
        SQLiteDatabase db = AppDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        CartDao dao = new CartDao();        
        DbRecord cartEntity = dao.findCart(db);
        if (cartEntity != null) {
          cartEntity.delete(db);
        }
      }
      // Clears the guard set in loadCart, after super has run. It is the only place where a
      // started task clears it.
      @Override
      protected void onPostExecute(CartAndUserData result) {
        super.onPostExecute(result);
        loadingCart = false;
      }
      
      @Override
      protected void onSuccess(CartAndUserData result) {
        
        Cart cart = result.cart;
        // A null cart shows the empty screen but leaves the cart field and the stored record
        // unchanged.
        if (cart == null) {
          renderCart(null);
          return;
        }

        // fixCart may have set paymentInProgress while this load was running. In that case the
        // result is dropped, so neither the field, the stored id nor the screen is replaced, and
        // the callback does not run.
        if (paymentInProgress) { return; }

        String cartId = null;
        int detailCount = 0;
        
        OrderConfirmationActivity.this.cart = result.cart;

        CartHeader cartHeader = OrderConfirmationActivity.this.cart.getCartHeader();
        if (cartHeader != null) {
          cartId = cartHeader.getCartId();
        }
        if (OrderConfirmationActivity.this.cart.getCartDetails() != null) {
          detailCount = OrderConfirmationActivity.this.cart.getCartDetails().size();
        }

        // The stored record is saved with the latest id and detail count. A blank id deletes the
        // record, so the next load takes the no-cart path.
        SQLiteDatabase db = AppDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        CartDao cartDao = new CartDao();
        if (!TextUtils.isEmpty(cartId)) {
          cartDao.saveCart(db, cartId, detailCount);
        } else {
          cartDao.deleteCart(db);
        }

        // Only the last detail's order type is tracked. For example, a cart whose last detail is
        // delivery_noaddress tracks /delivery/noprint/check/.
        if (detailCount > 0) {
          CartDetail lastCartDetail = cart.getCartDetails().get(detailCount - 1);
          if (lastCartDetail != null) {
            String checkPath = getCheckPath(lastCartDetail.getOrderTypeId());
            if (checkPath != null) {
              OrderConfirmationActivity.this.trackPageView(checkPath);
            }
          }
        }

        // The email fields are filled after rendering and on every successful load, which replaces
        // anything the user typed when member data has user info.
        renderCart(result.cart);

        UserData userData = result.userData;
        if (userData != null) {
          UserInfo userInfo = userData.getUserInfo();
          if (userInfo != null) {
            // メールアドレス取得
            setTextOfView(R.id.edittext_email, userInfo.getEmail());
            setTextOfView(R.id.edittext_email_verify, userInfo.getEmail());
          }
        }
        
        // Runs only when the load got this far: a non-null cart that was rendered, with no payment
        // in progress.
        if (callback != null) {
          callback.onLoaded();
        }
      }
    }.execute(cartId);
  }

  /**
   * Needs a shipping address with a first postcode part; otherwise it shows an error and makes no
   * call. The schedules found for the postcode go to SelectDeliveryScheduleDialog, whose choice
   * comes back through onEnterSelectDeliveryScheduleDialog and saveShippingSchedule.
   */
  private void selectDeliveryDate() {
    CartShippingAddress cartShippingAddress = cart.getCartHeader().getShippingAddress();
    if (cartShippingAddress == null || TextUtils.isEmpty(cartShippingAddress.getPostCode1())) {
      ValidationErrorDialog dialog = new ValidationErrorDialog();
      Bundle bundle = new Bundle();
      bundle.putStringArray("errorMessages", new String[]{
          getString(R.string.dialog_message_order_fix_delivery_addresss) });
      dialog.setArguments(bundle);
      dialog.show(getActivityFragmentManager(), "ValidationErrorDialog");
      return;
    }

    // 郵便番号は先頭5桁まで使用する
    String postCode = cartShippingAddress.getPostCode1() + cartShippingAddress.getPostCode2();
    // The two postcode parts are joined and cut to their first 5 characters. For example, 123 and
    // 4567 give 1234567, which is cut to 12345; a 4-character join is kept whole.
    if (postCode.length() > 5) {
      postCode = postCode.substring(0, 5);
    }
    
    new ApiTask<String, List<DeliverySchedule>>(this, getActivityFragmentManager()) {
      @Override
      protected List<DeliverySchedule> runTask(String... params) {
        String postCode = params[0];
        ApiSession session = getApiSession();
        CartWebApi cartWebApi = new CartWebApi(getContext(), session);
        List<DeliverySchedule> scheduleList = cartWebApi.getDeliverySchedules(postCode);
        return scheduleList;
      }
      @Override
      protected void onSuccess(List<DeliverySchedule> result) {
        // A null or empty schedule list means no date can be chosen, and only the error dialog is
        // shown.
        if (result != null && result.size() > 0) {
          SelectDeliveryScheduleDialog dialog = new SelectDeliveryScheduleDialog();
          Bundle bundle = new Bundle();
          // The cast holds only when getDeliverySchedules returns an ArrayList, because
          // putSerializable needs a Serializable list.
          bundle.putSerializable("scheduleList", (ArrayList<DeliverySchedule>) result);
          dialog.setArguments(bundle);
          dialog.showDialog(getActivityFragmentManager(), "SelectDeliveryScheduleDialog");
        } else {
          ValidationErrorDialog dialog = new ValidationErrorDialog();
          Bundle bundle = new Bundle();
          bundle.putStringArray("errorMessages", new String[] {
              getString(R.string.dialog_message_order_cant_specify_delivery_date) });
          dialog.setArguments(bundle);
          dialog.show(getActivityFragmentManager(), "ValidationErrorDialog");
        }
      }
    }.execute(postCode);
  }

  /**
   * Validates the form on the device first. The background task then runs, in order, the delivery
   * schedule check, the quantity check, the user cart check and cart fixing. It stops at the first
   * step that ends the flow and returns that step's result code.
   */
  private void proceedToPurchase() {
    // 入力内容を確認する
    if (!validateCart()) {
      return;
    }

    new ApiTask<String, Integer>(this, getActivityFragmentManager()) {
      private String cartId;
      private String errorMessage = null;

      @Override
      protected Integer runTask(String... params) throws IOException {
        // Starts as the header's cart id. checkUserCart and fixCart replace it when the server
        // returns a new id, and onSuccess passes the latest value to PaymentActivity.
        cartId = params[0];
        ApiSession session = getApiSession();

        // 配送日時確認
        if (!isDeliveryScheduleValid(session)) {
          return RUN_INVALID_DELIVERY_SCHEDULE;
        }

        // カート枚数チェック
        if (!checkCartQuantity(session)) {
          return RUN_CART_QUANTITY;
        }

        // ユーザーカート確認
        session.prepareSession();
        // A merge flag of 1 stops the flow before fixing. onSuccess then reloads the merged cart
        // instead of opening payment.
        if (checkUserCart(session)) {
          // マージ成立
          return RUN_MERGE_COMPLETE;
        }

        // カートを確定する
        boolean fixed = false;
        // fixCart sets paymentInProgress before it posts. If it throws, finally clears the flag so
        // loads can run again, and the exception still leaves runTask.
        try {
          fixCart(session);
          fixed = true;
        } finally {
          if (!fixed) {
            paymentInProgress = false;
          }
        }

        return RUN_FIX_CART;
      }

      // Returns true without any call when there is no shipping address, or when the date or the
      // time is empty. Otherwise it fetches the schedules for the 5-character postcode and needs
      // an exact match on both date and time.
      private boolean isDeliveryScheduleValid(ApiSession session) {
        CartShippingAddress shippingAddress = cart.getCartHeader().getShippingAddress();
        if (shippingAddress == null) {
          return true;
        }

        String shippingDate = shippingAddress.getShippingDate();
        String shippingTime = shippingAddress.getShippingTime();
        if (TextUtils.isEmpty(shippingDate) || TextUtils.isEmpty(shippingTime)) {
          // 配送時間の指定なし
          return true;
        }

        // 郵便番号は先頭5桁まで使用する
        String postCode = shippingAddress.getPostCode1() + shippingAddress.getPostCode2();
        if (postCode.length() > 5) {
          postCode = postCode.substring(0, 5);
        }

        CartWebApi api = new CartWebApi(getContext(), session);
        List<DeliverySchedule> scheduleList = api.getDeliverySchedules(postCode);

        // The stored date uses dashes (yyyy-MM-dd) but is compared in the slash form (yyyy/MM/dd).
        // If parsing fails, the error is logged and the original string is compared.
        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);
        
        try {
          shippingDate = format.format(srcFormat.parse(shippingDate));
        } catch (ParseException e) {
          AppLog.errorWithTag("BaseActivity", e.getMessage(), e);
        }
        
        // 配送希望日時が指定可能日時リストに含まれるか確認
        for (DeliverySchedule schedule : scheduleList) {
          // Both the date and the time must match the same schedule entry; a matching date with a
          // different time does not count.
          if (shippingDate.equals(schedule.getDate()) &&
              shippingTime.equals(schedule.getTime())) {
            return true;
          }
        }

        return false;
      }

      // The server rejects a quantity by throwing WebAPIException. Its message is kept in
      // errorMessage and shown by CartQuantityErrorDialog in onSuccess.
      private boolean checkCartQuantity(ApiSession session) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cart_id", this.cartId));
        try {
          session.post(APIConstants.APIPath.CHECK_CART_QUANTITY, params);

          return true;
        } catch (WebAPIException e) {
          errorMessage = e.getMessage();
          return false;
        }
      }

      /**
       * ユーザカートを確認し、カートIDが変わった場合は保存する
       */
      private boolean checkUserCart(ApiSession session) throws IOException {
        // ユーザカート確認
        List<NameValuePair> params;
        // The response must carry a cart_id, or its error text is thrown as a WebAPIException. A
        // missing merge_enable_flg becomes an IOException. Only a flag of exactly 1 returns true.
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cart_id", cartId));
        JSONObject jsonObj = session.post(APIConstants.APIPath.USER_CART_CHECK, params);

        // エラーチェック
        String tmpCartId = jsonObj.optString("cart_id");
        if (TextUtils.isEmpty(tmpCartId)) {
          throw new WebAPIException(jsonObj.optString("error"), jsonObj);
        }

        // カートIDの変更があるか確認し、ある場合は保存
        if (!tmpCartId.equals(cartId)) {
          // The new id is stored locally before the field is updated, so a later loadCart reads
          // the same id.
          updateCartId(tmpCartId);
          cartId = tmpCartId;
        }

        // マージフラグを確認
        int mergeEnableFlg;
        try {
          mergeEnableFlg = jsonObj.getInt("merge_enable_flg");
        } catch (JSONException e) {
          throw new IOException(e);
        }

        return mergeEnableFlg == 1;
      }

      // Sets paymentInProgress before posting, so a loadCart call made from now on is skipped and
      // a load already in flight drops its result. The email sent is the current text of the email
      // field.
      private void fixCart(ApiSession session) throws IOException {
        paymentInProgress = true;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cart_id", this.cartId));
        params.add(new BasicNameValuePair("email", getViewText(R.id.edittext_email)));
        JSONObject jsonObj = session.post(APIConstants.APIPath.FIX_CART, params);
        String tmpCartId = jsonObj.optString("cart_id");
        // A response without cart_id counts as a failure. The error text is thrown, and the
        // finally block in runTask clears paymentInProgress.
        if (TextUtils.isEmpty(tmpCartId)) {
          throw new WebAPIException(jsonObj.optString("error"), jsonObj);
        }
        // カートIDの変更があるか確認し、ある場合は保存
        if (!tmpCartId.equals(this.cartId)) {
          updateCartId(tmpCartId);
          this.cartId = tmpCartId;
        }
      }

      // Rewrites the cart id of the stored cart record, which is where loadCart reads the id from.
      private void updateCartId(String cartId) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        new CartDao().updateCartId(db, cartId);
      }

      // Only one case returns without acting: a runTask that threw ends elsewhere and never
      // reaches here. RUN_FIX_CART opens payment, RUN_MERGE_COMPLETE reloads, and the two error
      // codes show their dialogs.
      @Override
      protected void onSuccess(Integer result) {

        boolean needLoadCart = false;

        if (result == RUN_INVALID_DELIVERY_SCHEDULE) {
          // 配送日時不正
          ScrollView scrollView =
              (ScrollView) findViewById(R.id.layout_cart_container);
          View deliverDateView =
              findViewById(R.id.layout_delivery_date_root);
          // The scroll runs first. The dialog is posted 300 ms later so that it appears after the
          // scroll has started. Its answer calls selectDeliveryDate again through
          // onEnterInvalidDeliveryScheduleDialog.
          scrollView.smoothScrollTo(0, deliverDateView.getTop());

          Handler handler = new Handler();
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              InvalidDeliveryScheduleDialog dialog = new InvalidDeliveryScheduleDialog();
              dialog.showDialog(getActivityFragmentManager(), "InvalidDeliveryScheduleDialog");
            }
          }, 300);

          return;

        } else if (result == RUN_CART_QUANTITY) {
          // カート枚数エラー
          CartQuantityErrorDialog dialog = new CartQuantityErrorDialog();
          // errorMessage was set in checkCartQuantity on the background run and is only read here.
          Bundle bundle = new Bundle();
          bundle.putString("message", errorMessage);
          dialog.setArguments(bundle);
          dialog.showDialog(getActivityFragmentManager(), "CartQuantityErrorDialog");
          return;

        } else if (result == RUN_MERGE_COMPLETE) {
          // The cart was not fixed, so paymentInProgress is still false, and the loadCart below is
          // not skipped for that reason.
          needLoadCart = true;
        }

        if (!needLoadCart) {
          // Request code 6 keeps paymentInProgress set until onActivityResult sees that code come
          // back, whatever the result code.
          Intent intent = new Intent(OrderConfirmationActivity.this, PaymentActivity.class);
          intent.putExtra("cartId", this.cartId);
          startActivityForResult(intent, 6);
          overridePendingTransition(R.anim.slide_up, R.anim.stay);
        } else {
          // 会員カートとマージ済みのカート情報をロードする
          loadCart(new LoadCallback() {
            @Override
            public void onLoaded() {
              // Shown only if the reload gets through its guards and succeeds; a skipped or failed
              // load shows no dialog.
              new CartMergedDialog()
                .showDialog(getActivityFragmentManager(), "CartMergedDialog");
            }
          });
        }
      }

      // Result codes for runTask, compared only within this task.
      private static final int RUN_CART_QUANTITY = 1;
      private static final int RUN_MERGE_COMPLETE = 3;
      private static final int RUN_FIX_CART = 4;
      private static final int RUN_INVALID_DELIVERY_SCHEDULE = 5;
    }.execute(cart.getCartHeader().getCartId());
  }

  /**
   * Sends the whole current shipping address again, with the chosen date and time, and reloads on
   * success. It needs a loaded cart with a shipping address. Both buttons that lead here without a
   * dialog are shown by renderDeliveryInfo only when the address has a last name.
   */
  private void saveShippingSchedule(final DeliverySchedule schedule) {
    List<NameValuePair> params = new ArrayList<NameValuePair>();

    CartHeader cartHeader = cart.getCartHeader();
    CartShippingAddress cartShippingAddress = cartHeader.getShippingAddress();

    params.add(new BasicNameValuePair("cart_id", cartHeader.getCartId()));
    params.add(new BasicNameValuePair("last_name", cartShippingAddress.getLastName()));
    params.add(new BasicNameValuePair("first_name", cartShippingAddress.getFirstName()));
    params.add(new BasicNameValuePair("post_code1", cartShippingAddress.getPostCode1()));
    params.add(new BasicNameValuePair("post_code2", cartShippingAddress.getPostCode2()));
    params.add(new BasicNameValuePair("address_pref_id", cartShippingAddress.getAddressPrefIdString()));
    params.add(new BasicNameValuePair("address1", cartShippingAddress.getAddress1()));
    params.add(new BasicNameValuePair("address2", cartShippingAddress.getAddress2()));
    params.add(new BasicNameValuePair("address3", cartShippingAddress.getAddress3()));
    params.add(new BasicNameValuePair("company_name", cartShippingAddress.getCompanyName()));
    params.add(new BasicNameValuePair("company_department", cartShippingAddress.getCompanyDepartment()));
    params.add(new BasicNameValuePair("telno", cartShippingAddress.getTelno()));

    // A null schedule, as sent by the reset button, posts the address without shipping_date and
    // shipping_time.
    if (schedule != null) {
      params.add(new BasicNameValuePair("shipping_date", schedule.getDate()));
      params.add(new BasicNameValuePair("shipping_time", schedule.getTime()));
    }

    new ApiPostTask<Void>(this, getActivityFragmentManager()) {
      @Override
      protected void onSuccess(JSONObject result) {
        reloadCart();
      }
    }.setPath(APIConstants.APIPath.SET_SHIPPING).setParams(params).execute();
  }

  /**
   * Throws when the id is not in the layout, and ignores views that are not TextViews. The email
   * EditTexts qualify as TextViews.
   */
  private void setTextOfView(int viewId, String text) {
    View view = findViewById(viewId);
    if (view == null) {
      throw new IllegalArgumentException("viewId not found in view.");
    }
    if (view instanceof TextView) {
      ((TextView) view).setText(text);
    }
  }
  
  /**
   * Only asks. The delete is posted by onEnterConfirmDeleteCartItemDialog once the dialog answers
   * with the same CartItem.
   */
  private void confirmDeleteItem(CartItem cartItem) {
    ConfirmDeleteCartItemDialog dialog = new ConfirmDeleteCartItemDialog();
    Bundle bundle = new Bundle();
    bundle.putSerializable("cartItem", cartItem);
    dialog.setArguments(bundle);
    dialog.show(getActivityFragmentManager(), "ConfirmDeleteCartItemDialog");
  }

  /**
   * The dialog gets a CartItem built from the header's cart id and the detail, together with the
   * current quantity as its starting value. The entered value comes back through
   * onEnterInputQuantityDialog.
   */
  private void showInputQuantityDialog(CartDetail cartDetail) {
    InputQuantityDialog dialog = new InputQuantityDialog();
    CartHeader cartHeader = this.cart.getCartHeader();

    Bundle arguments = new Bundle();
    CartItem cartItem = new CartItem();
    cartItem.setCartId(cartHeader.getCartId());
    cartItem.setCartSubId(cartDetail.getCartSubId());
    cartItem.setOrderTypeId(cartDetail.getOrderTypeId());
    arguments.putSerializable("cartItem", cartItem);
    arguments.putInt("quantity", cartDetail.getQuantity());

    dialog.setArguments(arguments);
    dialog.show(getActivityFragmentManager(), "InputQuantityDialog");
  }

  /**
   * The menu carries a CartItem for the chosen detail. Menu codes 1 to 3 are handled in
   * onEnterOrderItemMenuDialog.
   */
  private void showItemMenu(CartDetail cartDetail) {
    if (cart == null) {
      return;
    }

    CartHeader cartHeader = cart.getCartHeader();
    OrderItemMenuDialog dialog = new OrderItemMenuDialog();
    Bundle bundle = new Bundle();
    CartItem cartItem = new CartItem();
    cartItem.setCartId(cartHeader.getCartId());
    cartItem.setCartSubId(cartDetail.getCartSubId());
    cartItem.setOrderTypeId(cartDetail.getOrderTypeId());
    bundle.putSerializable("cartItem", cartItem);
    dialog.setArguments(bundle);
    dialog.show(getActivityFragmentManager(), "OrderItemMenuDialog");
  }

  private void editDeliveryDestination() {
    if (cart == null) { return; }

    CartHeader cartHeader = cart.getCartHeader();
    Intent intent = new Intent(this, EditDeliveryDestinationActivity.class);
    intent.putExtra("cartId", cartHeader.getCartId());
    // The default shipping address found during loadCart is passed on only when one was found.
    Sender defaultShipping = cartHeader.getDefaultShippingAddress();
    if (defaultShipping != null) {
      intent.putExtra("defaultShippingAddress", defaultShipping);
    }
    // Request code 2 triggers reloadCart in onActivityResult when the result is RESULT_OK.
    startActivityForResult(intent, 2);
  }

  private void inputCouponCode() {
    if (cart == null) { return; }

    CartHeader cartHeader = cart.getCartHeader();
    Intent intent = new Intent(this, InputCouponCodeActivity.class);
    intent.putExtra("cartId", cartHeader.getCartId());
    intent.putExtra("couponCode", cartHeader.getCartApplyCoupon());
    // Request code 3: a RESULT_OK result reloads the cart, so the applied coupon and prices are
    // refreshed.
    startActivityForResult(intent, 3);
  }

  /**
   * The parameter shadows the cart field and is only read. A cart with at least one detail fills
   * every section; a null cart, a null list or an empty list shows the empty screen instead.
   */
  private void renderCart(Cart cart) {
    List<CartDetail> cartDetailList;
    if (cart != null && (cartDetailList = cart.getCartDetails()) != null &&
        cartDetailList.size() != 0) {
      // カート詳細
      ViewGroup container = (ViewGroup) findViewById(R.id.layout_cart_detail_container);
      // Each container is cleared before it is filled, so a reload replaces the views rather than
      // adding to them.
      container.removeAllViews();

      Point imgSize = getCardImageSize();

      for (int i = 0; i < cartDetailList.size(); i++) {
        View cartDetailView = createCartDetailView(cartDetailList.get(i), container, i, imgSize);
        container.addView(cartDetailView);
      }

      // 配送先アドレス
      CartHeader cartHeader = cart.getCartHeader();
      // Flag 1 shows the destination block. The button text is set only when the address has a
      // last name; otherwise the button keeps its earlier text.
      if (cartHeader.getShippingFlag() == 1) { // 配送先アドレス入力フラグ
        findViewById(R.id.layout_delivery_destination_container).setVisibility(View.VISIBLE);

        CartShippingAddress shippingAddress = cartHeader.getShippingAddress();
        TextView deliveryDestinationButton = (TextView) findViewById(R.id.button_delivery_destination);
        if (shippingAddress != null && !TextUtils.isEmpty(shippingAddress.getLastName())) {
          String shippingAddressText = AddressFormatter.format(
              PrefectureOptions.getOptionLabel(getResources(),
                                               shippingAddress.getAddressPrefId(),
                                               R.array.prefecture_ids,
                                               R.array.prefecture_options),
              shippingAddress.getAddress1(),
              shippingAddress.getAddress2(),
              shippingAddress.getAddress3());
          deliveryDestinationButton.setText(shippingAddressText);
          deliveryDestinationButton.setSelected(true);
        }

      } else {
        findViewById(R.id.layout_delivery_destination_container).setVisibility(View.GONE);
      }

      renderDeliveryInfo(cartHeader);

      TextView inputCouponCodeButton = (TextView) findViewById(R.id.button_input_coupon_code);
      String couponCode = cartHeader.getCartApplyCoupon();
      // When a coupon starts with 8 digits, they are split as 4-4 with dashes after each group.
      // For example, 123456789012 becomes 1234-5678-9012. Other codes are unchanged, and an empty
      // code clears the text.
      String couponCodeText = !TextUtils.isEmpty(couponCode) ? couponCode.replaceFirst("^(\\d{4})(\\d{4})", "$1-$2-") : null;
      inputCouponCodeButton.setText(couponCodeText);

      // お支払い明細
      ViewGroup paymentContainer = (ViewGroup) findViewById(R.id.layout_payment_detail_container);
      paymentContainer.removeAllViews();

      for (int i = 0; i < cartDetailList.size(); i++) {
        View detailView = createPaymentView(cartDetailList.get(i), container, i);
        paymentContainer.addView(detailView);
      }
      
      // The divider above fees and discounts is shown only when there is a shipping fee above 0 or
      // at least one discount.
      boolean hasFee = false;
      
      if (cartHeader.getCartShippingPrice() > 0) {
        hasFee = true;
        findViewById(R.id.layout_delivery_fee_container).setVisibility(View.VISIBLE);
        TextView deliveryFeeTextView = (TextView) findViewById(R.id.text_delivery_fee);
        deliveryFeeTextView.setText(getString(R.string.format_yen, cartHeader.getCartShippingPrice()));
      } else {
        findViewById(R.id.layout_delivery_fee_container).setVisibility(View.GONE);
      }

      container = (ViewGroup) findViewById(R.id.layout_discount_container);
      container.removeAllViews();

      boolean hasDiscount = false;
      Collection<CartDiscount> discountCollection = cartHeader.getCartDiscounts();
      if (discountCollection != null) {
        for (CartDiscount discount : discountCollection) {
          // The type reported by the header for each discount decides whether createDiscountView
          // shows its quantity line.
          String discountType = cartHeader.getDiscountType(discount);
          container.addView(createDiscountView(discount, discountType, container));
          hasDiscount = true;
        }
      }
      
      if (!hasFee && !hasDiscount) {
        findViewById(R.id.view_border_for_delivery_fee_discounts).setVisibility(View.GONE);
      } else {
        findViewById(R.id.view_border_for_delivery_fee_discounts).setVisibility(View.VISIBLE);
      }

      TextView totalPriceTextView = (TextView) findViewById(R.id.text_total_price);
      String totalPriceText = getString(R.string.label_total_price) +
          getString(R.string.format_yen, cartHeader.getCartTotalPrice());
      totalPriceTextView.setText(totalPriceText);

      TextView message1TextView = (TextView) findViewById(R.id.text_cart_message1);
      TextView message2TextView = (TextView) findViewById(R.id.text_cart_message2);

      if (!TextUtils.isEmpty(cartHeader.getCartMessage1())) {
        message1TextView.setText(cartHeader.getCartMessage1());
        message1TextView.setVisibility(View.VISIBLE);
      } else {
        message1TextView.setVisibility(View.GONE);
      }
      if (!TextUtils.isEmpty(cartHeader.getCartMessage2())) {
        message2TextView.setText(cartHeader.getCartMessage2());
        message2TextView.setVisibility(View.VISIBLE);
      } else {
        message2TextView.setVisibility(View.GONE);
      }

      // Exactly one of the cart container and the empty container is visible after either branch.
      findViewById(R.id.layout_cart_container).setVisibility(View.VISIBLE);
      findViewById(R.id.layout_cart_empty_container).setVisibility(View.GONE);
    } else {
      findViewById(R.id.layout_cart_container).setVisibility(View.GONE);
      findViewById(R.id.layout_cart_empty_container).setVisibility(View.VISIBLE);
    }

    findViewById(R.id.layout_cart_closed_container).setVisibility(View.GONE);
  }

  /**
   * Fills three date sections: delivery, new-year posting and mourning posting. Each is shown only
   * when its date text is non-empty, and each clears its annotation list before adding rows, so
   * reloads do not duplicate them.
   */
  private void renderDeliveryInfo(CartHeader cartHeader) {
    
    LayoutInflater inflater = getLayoutInflater();

    CartDelivery delivery = cartHeader.getDelivery();
    CartPosting posting = cartHeader.getPosting();
    CartMourningPosting mourningPosting = cartHeader.getMourning();
    CartShippingAddress shippingAddress = cartHeader.getShippingAddress();
    
    TextView deliveryScheduleDateTextView =  (TextView) findViewById(R.id.delivery_schedule_date);
    ViewGroup deliveryAnnotationsContainer =
        (LinearLayout) findViewById(R.id.layout_delivery_annotations_container);
    
    TextView postingScheduleTextView =  (TextView) findViewById(R.id.posting_nenga_date);
    ViewGroup postingAnnotationsContainer = 
        (LinearLayout) findViewById(R.id.layout_posting_nenga_annotations_container);
    
    TextView postingOtherTextView = (TextView) findViewById(R.id.posting_other_date);
    ViewGroup postingOtherAnnotationsContainer = 
        (LinearLayout) findViewById(R.id.layout_posting_other_annotations_container);

    // A date the user has chosen replaces the server's delivery text.
    boolean shippingDateExists = shippingAddress != null && 
        !TextUtils.isEmpty(shippingAddress.getShippingDate());

    
    String deliveryDateText = null;
    String postingDateText = null;
    String mournPostingDateText = null;

    if (delivery != null) {
      deliveryDateText = delivery.getDeliveryDate();
    }
    if (posting != null) {
      postingDateText = posting.getPostingDate();
    }
    if (mourningPosting != null) {
      mournPostingDateText = mourningPosting.getMourningDate();
    }

    // 到着希望日時
    if (!TextUtils.isEmpty(deliveryDateText)) {
      // The chosen date is reformatted with the date format resource, then followed by the time
      // and the "specified" label. If parsing fails, the raw date is used.
      if (shippingDateExists) {
        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPANESE);
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.format_date_yyyy_mm_dd),
                                                       Locale.JAPANESE);
        String shippingDate = shippingAddress.getShippingDate();
        try {
          shippingDate = format.format(srcFormat.parse(shippingDate));
        } catch (ParseException e) {
          AppLog.error(e.getMessage(), e);
        }
        deliveryDateText = shippingDate + " " +
            shippingAddress.getShippingTime() + getString(R.string.label_shipping_date_specified);
      }

      deliveryScheduleDateTextView.setText(deliveryDateText);

      deliveryAnnotationsContainer.removeAllViews();
      for (String annotation : delivery.getDeliveryAnnotations()) {
        addDeliveryAnnotation(inflater, deliveryAnnotationsContainer, annotation);
      }

      // 到着希望日のボタンの状態設定
      if (shippingAddress == null || TextUtils.isEmpty(shippingAddress.getLastName())) {
        // Without a named address, the inactive button is shown. It still calls
        // selectDeliveryDate, which then shows the address error. With a chosen date, only reset
        // is shown; otherwise only the specify button is shown.
        findViewById(R.id.button_specify_delivery_date).setVisibility(View.GONE);
        findViewById(R.id.button_specify_delivery_date_inactive).setVisibility(View.VISIBLE);
        findViewById(R.id.button_reset_delivery_date).setVisibility(View.GONE);
      } else {
        if (!TextUtils.isEmpty(shippingAddress.getShippingDate())) {
          findViewById(R.id.button_specify_delivery_date).setVisibility(View.GONE);
          findViewById(R.id.button_specify_delivery_date_inactive).setVisibility(View.GONE);
          findViewById(R.id.button_reset_delivery_date).setVisibility(View.VISIBLE);
        } else {
          findViewById(R.id.button_specify_delivery_date).setVisibility(View.VISIBLE);
          findViewById(R.id.button_specify_delivery_date_inactive).setVisibility(View.GONE);
          findViewById(R.id.button_reset_delivery_date).setVisibility(View.GONE);
        }
      }

      findViewById(R.id.layout_delivery_date_container).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.layout_delivery_date_container).setVisibility(View.GONE);
    }

    // 投函希望日時(年賀状)
    if (!TextUtils.isEmpty(postingDateText)) {
      // The posting section does not depend on the chosen shipping date.
      postingScheduleTextView.setText(postingDateText);

      postingAnnotationsContainer.removeAllViews();

      for (String annotation : posting.getPostingAnnotations()) {
        addDeliveryAnnotation(inflater, postingAnnotationsContainer, annotation);
      }
      
      findViewById(R.id.layout_posting_nenga_date_container).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.layout_posting_nenga_date_container).setVisibility(View.GONE);
    }
    
    // 投函希望日時(喪中)
    if (!TextUtils.isEmpty(mournPostingDateText)) {
      
      // Same pattern as posting, using the mourning date and annotations.
      postingOtherTextView.setText(mournPostingDateText);
      
      postingOtherAnnotationsContainer.removeAllViews();
      
      for (String annotation : mourningPosting.getMourningAnnotations()) {
        addDeliveryAnnotation(inflater, postingOtherAnnotationsContainer, annotation);
      }
      
      findViewById(R.id.layout_posting_other_date_container).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.layout_posting_other_date_container).setVisibility(View.GONE);
    }
  }
  
  /**
   * Collects messages in a fixed order: zero quantity, missing shipping address, email rules, then
   * email mismatch. All of them are shown in one dialog. A null detail list returns false with no
   * dialog.
   */
  private boolean validateCart() {
    List<CartDetail> details = cart.getCartDetails();
    List<String> errorMessages = new ArrayList<String>();

    if (details != null) {
      // Quantity
      for (CartDetail detail : details) {
        if (detail.getQuantity() == 0) {
          String errorMessage = getString(R.string.dialog_message_order_cart_validation_quantity);
          // Added once however many details are 0. For example, three details with quantity 0 give
          // a single message.
          if (!errorMessages.contains(errorMessage)) {
            errorMessages.add(errorMessage);
          }
        }
      }

      CartHeader header = cart.getCartHeader();

      // Shipping address
      if (header.getShippingFlag() == 1) {
        // Checked only when the header asks for a shipping address (flag 1). An address with an
        // empty last name counts as missing, as in renderCart.
        CartShippingAddress shippingAddress = header.getShippingAddress();
        if (shippingAddress == null || TextUtils.isEmpty(shippingAddress.getLastName())) {
          errorMessages.add(getString(R.string.dialog_message_order_cart_validation_shipping));
        }
      }

      // Email
      String emailValue = getViewText(R.id.edittext_email);
      // Both fields must be present, be valid email addresses and be at most 255 characters long.
      String emailVerifyValue = getViewText(R.id.edittext_email_verify);

      final FormValidator validator = new FormValidator(this);
      validator.addCommonRule(ValidationRules.commonRule());
      validator.validate(R.string.form_field_email_for_contact, emailValue,
                              ValidationRules.required(),
                              ValidationRules.mailAddress(),
                              ValidationRules.maxLength(255));
      validator.validate(R.string.form_field_email_verify_for_contact, emailVerifyValue,
                              ValidationRules.required(),
                              ValidationRules.mailAddress(),
                              ValidationRules.maxLength(255));

      // The mismatch message is added only when both fields pass their rules. So two differing but
      // valid addresses give exactly one message, while an invalid field gives only that field's
      // rule messages.
      if (validator.hasErrors()) {
        errorMessages.addAll(Arrays.asList(validator.getErrorMessages()));
      } else if (!TextUtils.isEmpty(emailValue) &&
                 !TextUtils.isEmpty(emailVerifyValue) &&
                 !emailValue.equals(emailVerifyValue)) {
        errorMessages.add(getString(R.string.form_error_mail_address_notequal));
      }


    }

    if (details == null) {
      return false;
    }

    if (errorMessages.size() > 0) {
      ValidationErrorDialog dialog = new ValidationErrorDialog();
      Bundle bundle = new Bundle();
      String[] stringArray = new String[errorMessages.size()];
      bundle.putStringArray("errorMessages", errorMessages.toArray(stringArray));
      dialog.setArguments(bundle);
      dialog.show(getActivityFragmentManager(), "ValidationErrorDialog");
      return false;
    } 

    return true;
  }
  
  @Override
  protected String getScreenName() {
    return "cart";
  }

  /**
   * Codes 1 (preview), 2 (destination) and 3 (coupon) reload only on RESULT_OK. onActivityResult
   * runs before onResume, so the reload in onResume is skipped while this load is in flight.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == 1
          || requestCode == 2
          || requestCode == 3) {
        reloadCart();
      }
    }

    // Any return from payment clears the flag, whatever its result code. The reload in onResume
    // that follows can then run.
    if (requestCode == 6) {
      paymentInProgress = false;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The keyboard stays hidden when the screen opens, even though it has email fields.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    setContentView(R.layout.activity_order_order_confirmation);

    findViewById(R.id.button_delivery_destination).setOnClickListener(this);
    findViewById(R.id.button_specify_delivery_date).setOnClickListener(this);
    findViewById(R.id.button_specify_delivery_date_inactive).setOnClickListener(this);
    findViewById(R.id.button_reset_delivery_date).setOnClickListener(this);
    findViewById(R.id.button_input_coupon_code).setOnClickListener(this);
    findViewById(R.id.button_home).setOnClickListener(this);
    findViewById(R.id.button_back_to_home).setOnClickListener(this);
    findViewById(R.id.button_back_to_home_closed).setOnClickListener(this);
    findViewById(R.id.button_proceed_to_purchase).setOnClickListener(this);
    findViewById(R.id.button_make_other).setOnClickListener(this);

    // Both guards start cleared. The first load comes from onResume, not from here.
    loadingCart = false;
    paymentInProgress = false;
  }
  
  /**
   * Back is ignored on purpose. The screen is left through the home buttons, the payment screen or
   * the edit screens.
   */
  @Override
  public void onBackPressed() {
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.button_home:
      confirmBackToHome();
      break;
    // Both back-to-home buttons go home at once, without the confirmation that button_home asks
    // for when the cart has items.
    case R.id.button_back_to_home:
      // FALLTHROUGH
    case R.id.button_back_to_home_closed:
      returnToHome();
      break;
    case R.id.button_proceed_to_purchase:
      proceedToPurchase();
      break;
    case R.id.button_delivery_destination:
      editDeliveryDestination();
      break;
    case R.id.button_input_coupon_code:
      inputCouponCode();
      break;
    case R.id.button_specify_delivery_date:
    case R.id.button_specify_delivery_date_inactive:
      selectDeliveryDate();
      break;
    case R.id.button_reset_delivery_date:
      saveShippingSchedule(null);
      break;
    // Always asks for confirmation, whatever the cart holds.
    case R.id.button_make_other:
      BackToHomeDialog dialog = new BackToHomeDialog();
      dialog.showDialog(getActivityFragmentManager(), "BackToHomeDialog");
      break;
    // Both tagged cases read the CartDetail stored in createCartDetailView, and do nothing when
    // the tag is missing.
    case R.id.pulldown_quantity:
      CartDetail cartDetail = (CartDetail) v.getTag();
      if (cartDetail != null) {
        showInputQuantityDialog(cartDetail);
      }
      break;
    case R.id.button_order_item_menu:
      CartDetail cartDetail2 = (CartDetail) v.getTag();
      if (cartDetail2 != null) { showItemMenu(cartDetail2); }
      break;
    }
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    // After this, the subscribers below get no dialog results until onResume registers the
    // activity again.
    EventBusProvider.getInstance().unregister(this);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    
    // Registered before reloadCart, so the subscribers are active whenever the screen is.
    EventBusProvider.getInstance().register(this);
    
    OrderPageIndicator indicator = (OrderPageIndicator) findViewById(R.id.view_page_indicator);
    // This screen is page 5 of 5 in the order flow.
    indicator.setPage(5, 5);
    indicator.refresh();

    // Focus goes to the home button instead of an email field.
    findViewById(R.id.button_home).requestFocus();
    // Reloads on every resume, including returns from child screens. The loadingCart and
    // paymentInProgress guards skip it when needed.
    reloadCart();
  }

  // ----------------------------------------------------- //
  //   Event bus subscribers                               //
  // ----------------------------------------------------- //
  
  @Subscribe
  public void onEnterBackToHomeDialog(BackToHomeDialog.BackToHomeSelection sender) {
    // Only OK goes home; every other choice does nothing.
    switch (sender) {
    case OK:
      returnToHome();
      break;
    default:
      return;
    }
  }
  
  /**
   * Posts the cart id and sub id of the confirmed item to DELETE_CART_DETAIL, and reloads once the
   * post succeeds.
   */
  @Subscribe
  public void onEnterConfirmDeleteCartItemDialog(ConfirmDeleteCartItemDialog.ConfirmDeleteCartItemSelection sender) {
    CartItem cartItem = sender.cartItem;
    
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
    params.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));

    new ApiPostTask<Void>(this, getActivityFragmentManager()) {
      @Override
      protected void onSuccess(JSONObject result) {
        reloadCart();
      }
    }.setPath(APIConstants.APIPath.DELETE_CART_DETAIL).setParams(params).execute();
  }
  
  @Subscribe
  public void onEnterInputQuantityDialog(final InputQuantityDialog.InputQuantitySelection sender) {
    final CartItem cartItem = sender.cartItem;
    final String orderTypeId = cartItem.getOrderTypeId();
    
    // Handwritten orders post the quantity directly. Every other order type first looks up the
    // item's address list number.
    if ("delivery_noaddress".equals(orderTypeId)) {

      // 手書き
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
      params.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));
      params.add(new BasicNameValuePair("quantity", Integer.toString(sender.quantity)));

      new ApiPostTask<Void>(this, getActivityFragmentManager()) {
        @Override
        protected void onSuccess(JSONObject result) {
          reloadCart();
        }

        // SET_QUANTITY can return code 2 as a normal response. Here that case is turned into a
        // WebAPIException, so onSuccess and the reload are skipped.
        @Override
        protected JSONObject runTask(Void... params) throws WebAPIException {
          JSONObject result = super.runTask(params);
          // The error field may be one string or an array of strings. For example, code 2 with an
          // error array of two strings gives two messages, and turns on showing them.
          if (result.optInt("code", 0) == 2) {
            List<String> errorMessages = new ArrayList<String>();
            Object resultErrorMessages = result.opt("error");
            if (resultErrorMessages != null) {
              if (resultErrorMessages instanceof String) {
                errorMessages.add((String) resultErrorMessages);
              } else if (resultErrorMessages instanceof JSONArray) {
                JSONArray errorsJson = (JSONArray) resultErrorMessages;
                for (int i = 0; i < errorsJson.length(); i++) {
                  errorMessages.add(errorsJson.optString(i));
                }
              }
            }

            // When no message came back, a fixed text is used and showing messages is not turned
            // on.
            if (errorMessages.size() == 0) {
              errorMessages.add("API ERROR");
            } else {
              setShowErrorMessages(true);
            }

            throw new WebAPIException(errorMessages, result);
          }

          return result;
        }
      }.setPath(APIConstants.APIPath.SET_QUANTITY).setParams(params).execute();

      return;
    }
    
    // Non-handwritten items send the address list number of their first item detail along with the
    // quantity.
    new ApiTask<CartItem, JSONObject>(this, getActivityFragmentManager()) {
      @Override
      protected JSONObject runTask(CartItem... params) throws IOException {
        final CartItem cartItem = params[0];
        ApiSession session = getApiSession();
        CartWebApi cartWebApi = new CartWebApi(getContext(), session);
        List<CartItemDetail> cartItemDetailList = cartWebApi.getCartItemDetails(cartItem);
        int addressListNo = 0;
        // An item with no details sends address_list_no 0.
        if (cartItemDetailList.size() != 0) {
          addressListNo = cartItemDetailList.get(0).getAddressListNo();
        }
        
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
        postParams.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));
        postParams.add(new BasicNameValuePair("quantity", Integer.toString(sender.quantity)));
        postParams.add(new BasicNameValuePair("address_list_no", Integer.toString(addressListNo)));

        return session.post(
            APIConstants.APIPath.SET_QUANTITY, postParams);
      }
      @Override
      protected void onSuccess(JSONObject result) {
        reloadCart();
      }
    }.execute(cartItem);
  }
  
  @Subscribe
  public void onEnterInvalidDeliveryScheduleDialog(InvalidDeliveryScheduleDialog.InvalidDeliveryScheduleSelection sender) {
    selectDeliveryDate();
  }
  
  @Subscribe
  public void onEnterOrderItemMenuDialog(OrderItemMenuDialog.OrderItemMenuSelection sender) {
    // Code 1 opens the preview with request code 1, which reloads on RESULT_OK. Code 2 opens the
    // editor, and code 3 asks before deleting. Any other code is ignored.
    switch (sender.menuCode) {
    case 1:
      Intent intent = new Intent(this, PreviewPostcardsActivity.class);
      intent.putExtra("cartItem", sender.cartItem);
      intent.putExtra("fromConfirmation", true);
      startActivityForResult(intent, 1);
      break;
    case 2:
      openItemEditor(sender.cartItem);
      break;
    case 3:
      confirmDeleteItem(sender.cartItem);
      break;
    }
  }

  /**
   * The chosen schedule is saved together with the current address, then the cart is reloaded.
   */
  @Subscribe
  public void onEnterSelectDeliveryScheduleDialog(SelectDeliveryScheduleDialog.SelectDeliveryScheduleSelection sender) {
    saveShippingSchedule(sender.schedule);
  }
}
