/*
 * Lets the user choose and submit a greeting-card sender in one of three tabs: home (0), company
 * (1) or other (2). Each tab is a ui.SenderFragment in its own container. onCreate adds the three
 * fragments and keeps both submit buttons disabled until loadSenderData has finished, whether it
 * succeeds or fails. On success, loadSenderData fills the fragments with the cart's current sender
 * and, for logged-in users, their saved senders. submitSender checks the visible tab, may warn
 * once about joint names that have a last name only, posts the choice, and then opens
 * SelectFontAndTypeActivity. The senderType field is read by tab switching, loading, the footer,
 * submission and error display.
 */
package jp.dradetro.designkit.app.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.AlertJoinLastNameOnlyDialog;
import jp.dradetro.designkit.widget.OrderPageIndicator;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.OrderSender;
import jp.veltevo.nengacore.model.gson.UserSender;
import jp.veltevo.nengacore.model.gson.UserSenders;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.ApiSession;
import jp.veltevo.nengacore.webapi.CartWebApi;
import jp.veltevo.nengacore.webapi.WebAPIException;
import jp.veltevo.nengacore.widget.SoftKeyboardDetectableLinearLayout;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import dialog.ValidationErrorDialog;

import task.ApiListTask;
import task.ApiTask;

import user.UserSession;

import util.BundleUtil;
import util.PrefectureOptions;

/**
 * 差出人情報の変更画面
 *
 */
public class EditSenderAddressActivity extends BaseOrderActivity implements View.OnClickListener {
  
  /**
   * Only 0, 1 and 2 select a tab and container. The value 3 appears only in requests, as "don't
   * print", and is never stored here. The default 1 keeps the company tab shown until loaded order
   * data replaces it.
   */
  private int senderType = 1; // 0:自宅(個人),1:企業,2:その他
  private View footerView;
  /**
   * Used only to delay footer visibility changes by 100 ms after the soft keyboard opens or
   * closes.
   */
  private Handler handler;
  
  /**
   * Both buttons are disabled in onCreate and enabled again by each outcome of loadSenderData, so
   * submitting cannot start before the load ends.
   */
  private View decideButton;
  private View dontPrintButton;
  
  /** 連名の名が未入力の警告を最後に表示した時の入力内容と差出人種別 */
  private Bundle lastAlertBundle;
  /**
   * Together with lastAlertBundle, this lets the joint-name warning show once per unchanged input.
   * Because lastAlertBundle starts null, the first incomplete submit always shows the dialog, even
   * though this field starts at 0.
   */
  private int lastAlertSenderType;
  
  @Override
  protected String getSenderPath() {
    // Any order type not listed, including a null id, falls through to null.
    String type = getCartItem().getOrderTypeId();
    if ("delivery_address".equals(type)) {
      return "/delivery/print/sender/";
    } else if ("direct_address".equals(type)) {
      return "/direct/sender/";
    } else if ("direct_twitter".equals(type)) {
      return "/twitter/sender/";
    } else if ("direct_mixi".equals(type)) {
      return "/mixi/sender/";
    } else if ("direct_facebook".equals(type)) {
      return "/facebook/sender/";
    } else if ("direct_sms".equals(type)) {
      return "/tel/sender/";
    } else if ("direct_email".equals(type)) {
      return "/mail/sender/";
    } else {
      return null;
    }
  }
  
  /**
   * 登録した相出人情報を、どこの導線から登録したか
   */
  @Override
  protected String getRegistFrom() {
    // Only four order types map to a value here. The mixi, facebook and sms types, which do have
    // paths in getSenderPath, return null.
    String type = getCartItem().getOrderTypeId();
    if ("delivery_address".equals(type)) {
      return "regist_from_delivery_address";
    } else if ("direct_address".equals(type)) {
      return "regist_from_direct";
    } else if ("direct_twitter".equals(type)) {
      return "regist_from_twitter";
    } else if ("direct_email".equals(type)) {
      return "regist_from_mail";
    } else {
      return null;
    }
  }
  
  @Override
  public void onClick(View view) {
    // Tab buttons change senderType first, then refresh container visibility and the footer, then
    // close the keyboard.
    final int id = view.getId();
    switch (id) {
      case R.id.button_back:
        finish();
        break;
      case R.id.button_decide:
        submitSender(false);
        break;
      case R.id.button_dont_print_sender:
        submitSender(true);
        break;
      case R.id.button_sender_home:
        senderType = 0;
        updateSenderTabs();
        hideKeyboard();
        break;
      case R.id.button_sender_company:
        senderType = 1;
        updateSenderTabs();
        hideKeyboard();
        break;
      case R.id.button_sender_other:
        senderType = 2;
        updateSenderTabs();
        hideKeyboard();
        break;
      default:
    }
    
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setContentView(R.layout.activity_order_edit_sender_address);
    handler = new Handler();
    
    // One transaction adds the three fragments with senderType arguments 0, 1 and 2.
    // findSenderFragment later finds them again by these same container ids.
    FragmentTransaction ft = u().m();
    ft.b(R.id.fragment_container_home, createSenderFragment(0));
    ft.b(R.id.fragment_container_company, createSenderFragment(1));
    ft.b(R.id.fragment_container_other, createSenderFragment(2));
    ft.g();
    
    footerView = findViewById(R.id.layout_footer_container);
    decideButton = findViewById(R.id.button_decide);
    dontPrintButton = findViewById(R.id.button_dont_print_sender);
    // Enabled again only by the load callbacks below.
    decideButton.setEnabled(false);
    dontPrintButton.setEnabled(false);
    decideButton.setOnClickListener(this);
    dontPrintButton.setOnClickListener(this);
    findViewById(R.id.button_back).setOnClickListener(this);
    SoftKeyboardDetectableLinearLayout root = (SoftKeyboardDetectableLinearLayout) findViewById(R.id.layout_root);
    root.setOnSoftKeyboardStateChangeListener(new SoftKeyboardDetectableLinearLayout.SoftKeyboardStateListener() {
      @Override
      public void onStateChanged(final boolean shown) {
        // キーボードが閉じたあと、フッター(決定ボタン等)を表示する
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (shown) {
              footerView.setVisibility(View.GONE);
            } else {
              showFooter();
            }
          }
        }, 100);
      }
    });
    // At this point senderType is still 1, so the company tab shows first. The load below may
    // switch to another tab.
    updateSenderTabs();
    loadSenderData();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    
    OrderPageIndicator pageIndicator = (OrderPageIndicator) findViewById(R.id.view_page_indicator);
    pageIndicator.setPosition(2, 5);
    pageIndicator.refresh();
  }
  
  /** 各種データをAPIからダウンロードする */
  private void loadSenderData() {
    // doRequest always fetches the cart's order sender but fetches saved senders only for a
    // logged-in user. For guests, result.userSenders stays null and the saved-sender binding in
    // onSuccess is skipped.
    new ApiListTask<Void, SenderResult>(this, u(), findViewById(R.id.layout_loading_layer)) {
      @Override
      protected SenderResult doRequest(Void... params) throws IOException {
        ApiSession session = getApiSession();
        UserSession userSession = session.getUserSession();
        CartWebApi cartWebApi = new CartWebApi(getContext(), session);
        SenderResult result = new SenderResult();
        result.orderSender = cartWebApi.getOrderSender(getCartItem());
        if (userSession.isLoggedIn()) {
          result.userSenders = cartWebApi.getUserSenders();
        }
        return result;
      }
      
      @Override
      protected void onSuccess(SenderResult result) {
        // Saved senders are bound per type first. The order sender is bound afterwards, so when
        // both target the same tab, the order's data is applied last.
        UserSenders savedSenders = result.userSenders;
        if (savedSenders != null) {
          UserSender personalSend = savedSenders.getUserSenderBySenderType(0);
          UserSender companySend = savedSenders.getUserSenderBySenderType(1);
          UserSender otherSend = savedSenders.getUserSenderBySenderType(2);
          if (personalSend != null) {
            bindUserSender(0, personalSend);
          }
          if (companySend != null) {
            bindUserSender(1, companySend);
          }
          if (otherSend != null) {
            bindUserSender(2, otherSend);
          }
        }
        OrderSender orderSender = result.orderSender;
        if (orderSender != null) {
          int type = orderSender.getPrintSender();
          // A print_sender outside 0 to 2, such as 3, leaves the current tab and senderType
          // unchanged and binds nothing.
          if (type == 1
              || type == 0
              || type == 2) {
            senderType = type;
            updateSenderTabs();
            bindOrderSender(senderType, orderSender);
          }
        }
        decideButton.setEnabled(true);
        dontPrintButton.setEnabled(true);
      }
      
      @Override
      protected void onApiError(WebAPIException e) {
        // The dialog shows a fixed generic message rather than the messages carried by the
        // exception.
        String message = EditSenderAddressActivity.this.getString(R.string.form_error_api_default);
        ValidationErrorDialog dialog = new ValidationErrorDialog();
        Bundle args = new Bundle();
        args.putStringArray("errorMessages", new String[] {
            message
        });
        dialog.setArguments(args);
        dialog.showDialog(EditSenderAddressActivity.this.u(), "ValidationErrorDialog");
        decideButton.setEnabled(true);
        dontPrintButton.setEnabled(true);
      }
      
      @Override
      protected void onNetworkError(IOException e) {
        super.onNetworkError(e);
        decideButton.setEnabled(true);
        dontPrintButton.setEnabled(true);
      }
    }.execute();
    
  }
  
  /**
   * 差出人選択完了、もしくは「差出人情報を印字しない」を選択した時
   * 
   * @param dontPrint 「差出人情報を印字しない」を選択したかどうか
   */
  private void submitSender(boolean dontPrint) {
    // Works on the currently visible tab. If its fragment cannot be found, the submit is silently
    // dropped.
    Fragment fragment = findSenderFragment(senderType);
    if (!(fragment instanceof ui.SenderFragment)) {
      return;
    }
    
    Bundle senderParams = ((ui.SenderFragment) fragment).getInputValues();
    
    // Choosing "don't print" skips both validation and the joint-name warning.
    if (!dontPrint) {
      if (!((ui.SenderFragment) fragment).validate()) {
        return;
      }
      if (hasIncompleteJoinName(senderParams)) {
        // The warning appears when the tab or the input differs from the last warned snapshot. For
        // example, joint last name 1 filled with its first name blank shows the dialog; tapping
        // again without edits sends the data; editing any field shows it again. The snapshot is
        // cloned into a separate Bundle.
        if (lastAlertSenderType != senderType
            || lastAlertBundle == null
            || !BundleUtil.isEqual(lastAlertBundle, senderParams)) {
          this.lastAlertSenderType = senderType;
          this.lastAlertBundle = (Bundle) senderParams.clone();
          new AlertJoinLastNameOnlyDialog().show(u(), "AlertJoinLastNameOnlyDialog");
          return;
        }
      }
    }
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    CartItem cartItem = getCartItem();
    params.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
    params.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));
    // "Don't print" sends only the cart ids and print_sender 3. Otherwise the tab number and all
    // the fields follow.
    if (dontPrint) {
      params.add(new BasicNameValuePair("print_sender", Integer.toString(3)));
    } else {
      params.add(new BasicNameValuePair("print_sender", Integer.toString(senderType)));
      params.add(new BasicNameValuePair("last_name", senderParams.getString("lastName")));
      params.add(new BasicNameValuePair("first_name", senderParams.getString("firstName")));
      String postalCode = senderParams.getString("postalCode");
      if (!TextUtils.isEmpty(postalCode)) {
        // The code is split at the first hyphen only, so "123-4567" gives post_code1 "123" and
        // post_code2 "4567".
        String[] cod = postalCode.split("\\-", 2);
        params.add(new BasicNameValuePair("post_code1", cod[0]));
        params.add(new BasicNameValuePair("post_code2", cod[1]));
      } else {
        params.add(new BasicNameValuePair("post_code1", ""));
        params.add(new BasicNameValuePair("post_code2", ""));
      }
      final String prefName = senderParams.getString("addressPrefecture");
      int prefId = PrefectureOptions.findId(getResources(), prefName, R.array.prefecture_ids, R.array.prefecture_options);
      params.add(new BasicNameValuePair("address_pref_id", Integer.toString(prefId)));
      params.add(new BasicNameValuePair("address1", senderParams.getString("address1")));
      params.add(new BasicNameValuePair("address2", senderParams.getString("address2")));
      params.add(new BasicNameValuePair("address3", senderParams.getString("address3")));
      // Company fields and joint-name slots 1 to 4 are sent only when the fragment's bundle
      // contains those keys.
      if (senderParams.containsKey("companyName")) {
        params.add(new BasicNameValuePair("company_name", senderParams.getString("companyName")));
        params.add(new BasicNameValuePair("company_department", senderParams.getString("companyDepartment")));
        params.add(new BasicNameValuePair("company_post", senderParams.getString("companyPost")));
      }
      
      if (senderParams.containsKey("joinLastName1")) {
        params.add(new BasicNameValuePair("join_last_name1", senderParams.getString("joinLastName1")));
        params.add(new BasicNameValuePair("join_first_name1", senderParams.getString("joinFirstName1")));
      }
      if (senderParams.containsKey("joinLastName2")) {
        params.add(new BasicNameValuePair("join_last_name2", senderParams.getString("joinLastName2")));
        params.add(new BasicNameValuePair("join_first_name2", senderParams.getString("joinFirstName2")));
      }
      if (senderParams.containsKey("joinLastName3")) {
        params.add(new BasicNameValuePair("join_last_name3", senderParams.getString("joinLastName3")));
        params.add(new BasicNameValuePair("join_first_name3", senderParams.getString("joinFirstName3")));
      }
      if (senderParams.containsKey("joinLastName4")) {
        params.add(new BasicNameValuePair("join_last_name4", senderParams.getString("joinLastName4")));
        params.add(new BasicNameValuePair("join_first_name4", senderParams.getString("joinFirstName4")));
      }
    }
    
    // Builds the saved-sender payload from all three tabs, suffixed _0, _1 and _2, whichever tab
    // is chosen and even for "don't print". Each lookup is cast and used without a null check.
    List<NameValuePair> userSenderParams = new ArrayList<NameValuePair>();
    userSenderParams.add(new BasicNameValuePair("print_sender", Integer.toString(3)));
    appendSenderParams(userSenderParams, ((ui.SenderFragment) findSenderFragment(0)).getInputValues(), "_0");
    appendSenderParams(userSenderParams, ((ui.SenderFragment) findSenderFragment(1)).getInputValues(), "_1");
    appendSenderParams(userSenderParams, ((ui.SenderFragment) findSenderFragment(2)).getInputValues(), "_2");
    
    // Runs with two lists: params[0] is the cart's sender and params[1] is the saved-sender
    // payload. The saved-sender update is posted only for a logged-in user, its result is ignored,
    // and only the SET_SENDER result reaches onSuccess.
    new ApiTask<List<NameValuePair>, JSONObject>(this, u()) {
      
      @Override
      protected JSONObject doRequest(List<NameValuePair>... params) {
        ApiSession session = getApiSession();
        JSONObject result = session.post(APIConstants.APIPath.SET_SENDER, params[0]);
        UserSession userSession = session.getUserSession();
        if (userSession.isLoggedIn()) {
          session.post(APIConstants.APIPath.USER_SENDER_UPDATE, params[1]);
        }
        return result;
      }
      
      @Override
      protected void onApiError(WebAPIException e) {
        // Reads senderType when the error arrives and shows the server's messages on that tab's
        // fragment.
        Fragment fragment = findSenderFragment(senderType);
        if (fragment instanceof ui.SenderFragment) {
          ((ui.SenderFragment) fragment).showErrorMessages(e.getMessages());
        }
      }
      
      @Override
      protected void onSuccess(JSONObject result) {
        Intent intent = new Intent(EditSenderAddressActivity.this, SelectFontAndTypeActivity.class);
        CartItem item = getCartItem();
        // The cart item records whether a sender will be printed before it is passed on. This
        // activity is not finished, so returning from the next screen comes back here.
        item.setPrintSender(!dontPrint);
        intent.putExtra("cartItem", item);
        startActivity(intent);
      }
    }
      .execute(params, userSenderParams);
  }
  
  /**
   * Appends one tab's fields with the suffix added to each key; for example, suffix "_1" gives
   * "last_name_1". Unlike submitSender, empty postal codes are omitted, and a code with no hyphen
   * is kept whole: "1234567" gives post_code1 "1234567" and post_code2 "".
   */
  private void appendSenderParams(List<NameValuePair> params, Bundle bundle, String suffix) {
    params.add(new BasicNameValuePair("last_name" + suffix, bundle.getString("lastName")));
    params.add(new BasicNameValuePair("first_name" + suffix, bundle.getString("firstName")));
    String postalCode = bundle.getString("postalCode");
    if (!TextUtils.isEmpty(postalCode)) {
      String[] cod = postalCode.split("\\-", 2);
      params.add(new BasicNameValuePair("post_code1" + suffix, cod[0]));
      params.add(new BasicNameValuePair("post_code2" + suffix, cod.length > 1 ? cod[1] : ""));
    }
    final String prefName = bundle.getString("addressPrefecture");
    int prefId = PrefectureOptions.findId(getResources(), prefName, R.array.prefecture_ids, R.array.prefecture_options);
    // A result of -1 from findId is sent as an empty string rather than as "-1".
    if (prefId != -1) {
      params.add(new BasicNameValuePair("address_pref_id" + suffix, Integer.toString(prefId)));
    } else {
      params.add(new BasicNameValuePair("address_pref_id" + suffix, ""));
    }
    params.add(new BasicNameValuePair("address1" + suffix, bundle.getString("address1")));
    params.add(new BasicNameValuePair("address2" + suffix, bundle.getString("address2")));
    params.add(new BasicNameValuePair("address3" + suffix, bundle.getString("address3")));
    if (bundle.containsKey("companyName")) {
      params.add(new BasicNameValuePair("company_name" + suffix, bundle.getString("companyName")));
      params.add(new BasicNameValuePair("company_department" + suffix, bundle.getString("companyDepartment")));
      params.add(new BasicNameValuePair("company_post" + suffix, bundle.getString("companyPost")));
    }
    
    if (bundle.containsKey("joinLastName1")) {
      params.add(new BasicNameValuePair("join_last_name1" + suffix, bundle.getString("joinLastName1")));
      params.add(new BasicNameValuePair("join_first_name1" + suffix, bundle.getString("joinFirstName1")));
    }
    if (bundle.containsKey("joinLastName2")) {
      params.add(new BasicNameValuePair("join_last_name2" + suffix, bundle.getString("joinLastName2")));
      params.add(new BasicNameValuePair("join_first_name2" + suffix, bundle.getString("joinFirstName2")));
    }
    if (bundle.containsKey("joinLastName3")) {
      params.add(new BasicNameValuePair("join_last_name3" + suffix, bundle.getString("joinLastName3")));
      params.add(new BasicNameValuePair("join_first_name3" + suffix, bundle.getString("joinFirstName3")));
    }
    if (bundle.containsKey("joinLastName4")) {
      params.add(new BasicNameValuePair("join_last_name4" + suffix, bundle.getString("joinLastName4")));
      params.add(new BasicNameValuePair("join_first_name4" + suffix, bundle.getString("joinFirstName4")));
    }
  }
  
  /**
   * 連名で姓だけが入力され、名が空のものがあるかどうか
   * 
   * @param bundle 入力内容
   * @return 名が空の連名があればtrue
   */
  private boolean hasIncompleteJoinName(Bundle bundle) {
    // Checks joint-name slots 1 to 4 in order and returns on the first slot with a last name but
    // no first name. TextUtils.isEmpty treats null as empty, so an absent slot has an empty last
    // name and never triggers.
    if (!TextUtils.isEmpty(bundle.getString("joinLastName1"))
        && TextUtils.isEmpty(bundle.getString("joinFirstName1"))) {
      return true;
    }
    if (!TextUtils.isEmpty(bundle.getString("joinLastName2"))
        && TextUtils.isEmpty(bundle.getString("joinFirstName2"))) {
      return true;
    }
    if (!TextUtils.isEmpty(bundle.getString("joinLastName3"))
        && TextUtils.isEmpty(bundle.getString("joinFirstName3"))) {
      return true;
    }
    return !TextUtils.isEmpty(bundle.getString("joinLastName4"))
        && TextUtils.isEmpty(bundle.getString("joinFirstName4"));
  }
  
  /**
   * この画面で利用する共通Fragmentを作成する。
   * 
   * @param type 差出人種別
   * @return Fragment
   */
  private Fragment createSenderFragment(int type) {
    // The fragment receives its tab number through the "senderType" argument.
    Bundle arguments = new Bundle();
    arguments.putInt("senderType", type);
    Fragment fragment = new ui.SenderFragment();
    fragment.setArguments(arguments);
    return fragment;
  }
  
  /**
   * Fragmentを取得する。
   * 
   * @param type 差出人種別
   * @return Fragment
   */
  private ui.SenderFragment findSenderFragment(int type) {
    // Any type outside 0 to 2 falls back to the home container. The result is null if no fragment
    // has been attached there yet.
    int containerId = R.id.fragment_container_home;
    
    switch (type) {
      case 0:
        containerId = R.id.fragment_container_home;
        break;
      case 1:
        containerId = R.id.fragment_container_company;
        break;
      case 2:
        containerId = R.id.fragment_container_other;
        break;
    }
    
    return (ui.SenderFragment) u().i0(containerId);
    
  }
  
  /**
   * 各種差出人データを選択画面へ表示
   * 
   * @param type 差出人種別
   * @param sender 差出人データ
   */
  private void bindOrderSender(int type, OrderSender sender) {
    // Binding is skipped when the fragment is not found.
    ui.SenderFragment fragment = findSenderFragment(type);
    if (fragment != null) {
      fragment.setOrderSender(sender);
    }
  }
  
  /**
   * 保存済み差出人データを選択画面へ表示
   * 
   * @param type 差出人種別
   * @param userSender 保存済み差出人データ
   */
  private void bindUserSender(int type, UserSender userSender) {
    ui.SenderFragment fragment = findSenderFragment(type);
    if (fragment != null) {
      fragment.setUserSender(userSender);
    }
  }
  
  /**
   * 各種通信の結果(差出人データ)
   * 
   */
  private static class SenderResult {
    
    /**
     * Stays null for guests, because only logged-in users fetch saved senders.
     */
    public UserSenders userSenders;
    /**
     * Always requested, but onSuccess still checks it for null.
     */
    public OrderSender orderSender;
  }
  
  /**
   * 画面下部分に固定されたフッターを表示
   */
  private void showFooter() {
    // Only ever makes the footer visible; hiding it is done by the keyboard listener.
    if (footerView == null) {
      return;
    }
    Fragment fragment = findSenderFragment(senderType);
    if (fragment == null) {
      return;
    }
    footerView.setVisibility(View.VISIBLE);
  }
  
  /**
   * 各種差出人のタブを更新して表示
   */
  private void updateSenderTabs() {
    View homeFragment = findViewById(R.id.fragment_container_home);
    View companyFragment = findViewById(R.id.fragment_container_company);
    View otherFragment = findViewById(R.id.fragment_container_other);
    // Exactly one container is shown for 0, 1 or 2. Any other value leaves visibility as it was,
    // although showFooter still runs.
    switch (senderType) {
      case 0:
        homeFragment.setVisibility(View.VISIBLE);
        companyFragment.setVisibility(View.GONE);
        otherFragment.setVisibility(View.GONE);
        break;
      case 1:
        homeFragment.setVisibility(View.GONE);
        companyFragment.setVisibility(View.VISIBLE);
        otherFragment.setVisibility(View.GONE);
        break;
      case 2:
        homeFragment.setVisibility(View.GONE);
        companyFragment.setVisibility(View.GONE);
        otherFragment.setVisibility(View.VISIBLE);
        break;
      default:
    }
    
    showFooter();
  }
  
  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) this
      .getSystemService(Context.INPUT_METHOD_SERVICE);
    // Uses footerView's window token, so this requires onCreate to have assigned footerView.
    imm.hideSoftInputFromWindow(footerView.getWindowToken(), 0);
  }
}
