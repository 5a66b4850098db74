/*
 * Lets the user edit three sender records, types 0, 1 and 2, shown as the home, company and other
 * tabs, and save all of them in one request. onCreate builds one SenderFragment per type for the
 * matching container, reads the starting tab from the intent, and then calls loadSenders to fill
 * each fragment from the server. The senderType field controls both updateSenderTabs, which shows
 * a single container, and submitSender. submitSender validates only the selected fragment and may
 * warn once about surname-only joint names. It then posts the bundles of all three fragments under
 * suffixed keys and returns RESULT_OK when the post succeeds.
 */
package jp.dradetro.designkit.app.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import e5.ApiListTask;
import e5.ApiPostTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.AlertJoinLastNameOnlyDialog;
import jp.veltevo.nengacore.model.gson.UserSender;
import jp.veltevo.nengacore.model.gson.UserSenders;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.CartWebApi;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import t4.ValidationErrorDialog;

import u5.BundleUtils;
import u5.PrefectureOptions;

import z4.SenderFragment;

import r4.BaseActivity;

/**
 * 差出人情報変更画面Activity
 * 
 */
public class EditSenderAddressActivity extends BaseActivity implements
    View.OnClickListener {

  /**
   * 現在選択されている差出人タイプ
   */
  private int senderType = 0;

  /**
   * 差出人タブのボタン
   */
  private View homeButton;
  /**
   * Tab buttons for types 1 and 2. Together with homeButton, their selected state is cleared and
   * set only in updateSenderTabs.
   */
  private View companyButton;
  private View otherButton;

  /**
   * 連名の警告を最後に表示したときの差出人情報
   */
  private int lastSenderType;
  /**
   * Copy of the bundle that last triggered the joint-name warning, kept with lastSenderType. It
   * stays null until the first warning, so the first surname-only submit always warns; comparing
   * against it lets a second press with unchanged input reach the server.
   */
  private Bundle lastSenderBundle;

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // ソフトキーボードを常に非表示にする
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    setContentView(R.layout.activity_account_edit_sender_address);

    // The type given to each fragment must match its container here, because findSenderFragment
    // maps 0, 1 and 2 back to these same container ids.
    FragmentTransaction transaction = getSupportFragmentManager().m();
    transaction.b(
        R.id.fragment_container_home, createSenderFragment(0));
    transaction.b(
        R.id.fragment_container_company, createSenderFragment(1));
    transaction.b(
        R.id.fragment_container_other, createSenderFragment(2));
    transaction.g();

    // Intentから差出人の種類を取得する
    Intent intent = getIntent();
    if (intent != null) {
      // A missing extra falls back to 0. A value outside 0..2 leaves no tab selected in
      // updateSenderTabs, while findSenderFragment treats it as home.
      senderType = intent.getIntExtra("senderType", 0);
    }

    // 差出人ボタンをリスナーに登録
    homeButton = findViewById(R.id.button_sender_home);
    companyButton = findViewById(R.id.button_sender_company);
    otherButton = findViewById(R.id.button_sender_other);
    homeButton.setOnClickListener(this);
    companyButton.setOnClickListener(this);
    otherButton.setOnClickListener(this);

    findViewById(R.id.button_back).setOnClickListener(this);
    findViewById(R.id.button_decide).setOnClickListener(this);

    // Must run after the three buttons are assigned, since updateSenderTabs dereferences each of
    // them.
    updateSenderTabs();

    loadSenders();
  }

  /**
   * 差出人用のSenderFragmentを生成する。
   * 
   * @param senderType 差出人種類
   * @return SenderFragment
   */
  private Fragment createSenderFragment(int senderType) {
    // フラグメントを生成し、差出人種類を設定
    Bundle bundle = new Bundle();
    // The type travels to the fragment in its arguments bundle under the key senderType.
    bundle.putInt("senderType", senderType);
    Fragment fragment = new SenderFragment();
    fragment.setArguments(bundle);

    return fragment;
  }

  /**
   * 差出人フラグメントを取得する。
   * 
   * @param senderType 差出人種類
   * @return 該当する差出人フラグメント
   */
  private SenderFragment findSenderFragment(int senderType) {
    int fragmentContainerId;
    switch (senderType) {
      case 0:
      // Any type other than 1 or 2, negatives included, resolves to the home container.
      default:
        fragmentContainerId = R.id.fragment_container_home;
        break;
      case 1:
        fragmentContainerId = R.id.fragment_container_company;
        break;
      case 2:
        fragmentContainerId = R.id.fragment_container_other;
        break;
    }
    return (SenderFragment) getSupportFragmentManager()
        .findFragmentById(fragmentContainerId);
  }

  /**
   * サーバから取得した差出人情報を画面に渡す。
   * 
   * @param senderType 差出人種類
   * @param sender 差出人情報
   */
  private void fillSenderFragment(int senderType, UserSender sender) {
    SenderFragment f = findSenderFragment(senderType);
    if (f != null) {
      f.setUserSender(sender);
    }
  }

  /**
   * 差出人情報を取得する。
   */
  private void loadSenders() {
    // The loading layer view is passed to the task together with the fragment manager. onError or
    // onSuccess runs after doInBackground finishes.
    new ApiListTask<Void, UserSenders>(this, getSupportFragmentManager(), findViewById(R.id.layout_loading_layer)) {

      @Override
      protected void onError(WebAPIException e) {
        // エラーメッセージを表示
        String[] errorMessages = new String[] { getString(R.string.form_error_api_default) };
        ValidationErrorDialog dialog = new ValidationErrorDialog();
        Bundle args = new Bundle();
        args.putStringArray("errorMessages", errorMessages);
        dialog.setArguments(args);
        dialog.showDialog(getSupportFragmentManager(), "ValidationErrorDialog");
      }

      @Override
      protected UserSenders doInBackground(Void... params)
          throws IOException {
        // The fetch uses the session from getApiSession, and an IOException propagates from here
        // to the task.
        return new CartWebApi(getActivity(), getApiSession()).getUserSenders();
      }

      @Override
      protected void onSuccess(UserSenders result) {
        // Each type is looked up on its own. A type with no record on the server gives null, and
        // its fragment is left unchanged; for example, a user with only a home sender gets only
        // fragment 0 filled.
        UserSender homeSender = result.getUserSenderBySenderType(0);
        UserSender companySender = result.getUserSenderBySenderType(1);
        UserSender otherSender = result.getUserSenderBySenderType(2);
        if (homeSender != null) {
          fillSenderFragment(0, homeSender);
        }
        if (companySender != null) {
          fillSenderFragment(1, companySender);
        }
        if (otherSender != null) {
          fillSenderFragment(2, otherSender);
        }
      }

    }.execute();
  }

  /**
   * 差出人タブの表示状態の更新
   */
  private void updateSenderTabs() {
    homeButton.setSelected(false);
    companyButton.setSelected(false);
    otherButton.setSelected(false);

    View homeContainer = findViewById(R.id.fragment_container_home);
    View companyContainer = findViewById(R.id.fragment_container_company);
    View otherContainer = findViewById(R.id.fragment_container_other);

    // Only type 2 handles otherContainer itself and returns early. Types 0 and 1 break out and
    // reach the final line, which hides it.
    switch (senderType) {
      case 0:
        homeButton.setSelected(true);
        homeContainer.setVisibility(View.VISIBLE);
        companyContainer.setVisibility(View.GONE);
        break;
      case 1:
        companyButton.setSelected(true);
        homeContainer.setVisibility(View.GONE);
        companyContainer.setVisibility(View.VISIBLE);
        break;
      case 2:
        otherButton.setSelected(true);
        homeContainer.setVisibility(View.GONE);
        companyContainer.setVisibility(View.GONE);
        otherContainer.setVisibility(View.VISIBLE);
        return;
      // An unknown type returns with every button deselected and the container visibility
      // unchanged.
      default:
        return;
    }

    otherContainer.setVisibility(View.GONE);
  }

  /**
   * 編集後の差出人情報をAPIで更新する。
   */
  private void submitSender() {
    // 選択されている差出人領域の入力確認
    SenderFragment selectedFragment = findSenderFragment(senderType);
    // Only the visible tab is validated, and the other two fragments are sent as they are.
    if (!selectedFragment.validate()) {
      return; // 入力チェックでエラーが存在
    }

    // 姓のみの連名があれば、同じ入力内容で初回のみ警告を表示
    Bundle senderBundle = selectedFragment.getSenderBundle();
    // Warns when a joint-name slot has a surname but no given name, unless this tab and this exact
    // input already triggered the warning. Example: on tab 1, joinLastName1 is filled and
    // joinFirstName1 is empty. The first press records type 1 and a copy of the bundle, then shows
    // the dialog. A second press with nothing changed finds the same type and an equal bundle, so
    // it falls through to the submit branch.
    if (hasIncompleteJoinName(senderBundle) &&
        (lastSenderType != senderType ||
        lastSenderBundle == null ||
        !BundleUtils.equalBundles(lastSenderBundle, senderBundle))) {
      lastSenderType = senderType;
      // A clone is stored, so the saved snapshot is a separate Bundle object from the one just
      // read.
      lastSenderBundle = (Bundle) senderBundle.clone();
      new AlertJoinLastNameOnlyDialog().show(getSupportFragmentManager(), "AlertJoinLastNameOnlyDialog");
    } else {
      // 全差出人分の送信
      List<NameValuePair> params = new ArrayList<>();
      // print_sender carries the selected tab, but all three senders are sent. The suffixes _0, _1
      // and _2 keep their keys apart; for example, the company sender's surname goes out as
      // last_name_1.
      params.add(new BasicNameValuePair("print_sender", Integer.toString(senderType)));
      appendSenderParams(params, findSenderFragment(0).getSenderBundle(), "_0");
      appendSenderParams(params, findSenderFragment(1).getSenderBundle(), "_1");
      appendSenderParams(params, findSenderFragment(2).getSenderBundle(), "_2");

      new ApiPostTask<Void>(this, getSupportFragmentManager()) {
        // The error messages go to the fragment of whichever tab senderType names when the error
        // arrives.
        @Override
        protected void onError(WebAPIException e) {
          // エラーメッセージ表示
          findSenderFragment(senderType).showErrorMessages(e.getMessages());
        }

        @Override
        protected void onSuccess(JSONObject result) {
          // RESULT_OK tells the caller that the senders were saved.
          setResult(Activity.RESULT_OK);
          finish();
        }
      }.setApiPath(APIConstants.APIPath.USER_SENDER_UPDATE).setParams(params).execute();
    }
  }

  /**
   * 名が未入力で姓のみ入力された連名があるかを判定する。
   * 
   * @param senderBundle 差出人情報Bundle
   * @return boolean
   */
  private boolean hasIncompleteJoinName(Bundle senderBundle) {
    // The four slots are checked in order, and the first slot with a surname but an empty given
    // name returns true. TextUtils.isEmpty treats null as empty, so a missing surname key never
    // triggers it.
    if (!TextUtils.isEmpty(senderBundle.getString("joinLastName1")) &&
        TextUtils.isEmpty(senderBundle.getString("joinFirstName1"))) {
      return true;
    }
    if (!TextUtils.isEmpty(senderBundle.getString("joinLastName2")) &&
        TextUtils.isEmpty(senderBundle.getString("joinFirstName2"))) {
      return true;
    }
    if (!TextUtils.isEmpty(senderBundle.getString("joinLastName3")) &&
        TextUtils.isEmpty(senderBundle.getString("joinFirstName3"))) {
      return true;
    }
    if (!TextUtils.isEmpty(senderBundle.getString("joinLastName4")) &&
        TextUtils.isEmpty(senderBundle.getString("joinFirstName4"))) {
      return true;
    }
    return false;
  }

  /**
   * Apiの差出人送信パラメータを追加する。
   * 
   * @param params 追加先の送信パラメータリスト
   * @param senderBundle 差出人情報Bundle
   * @param senderSuffix 差出人種類の文字列接尾辞
   */
  private void appendSenderParams(List<NameValuePair> params,
      Bundle senderBundle, String senderSuffix) {
    // 氏名
    params.add(new BasicNameValuePair("last_name" + senderSuffix, senderBundle
        .getString("lastName")));
    params.add(new BasicNameValuePair("first_name" + senderSuffix, senderBundle
        .getString("firstName")));
    // 住所情報
    String postalCode = senderBundle.getString("postalCode");
    if (!TextUtils.isEmpty(postalCode)) {
      // The postal code is expected as two parts around a hyphen; for example, 123-4567 becomes
      // post_code1 123 and post_code2 4567. The limit of 2 keeps any further hyphen in the second
      // part, and an empty or missing code adds neither key.
      String[] postalSegments = postalCode.split("\\-", 2);
      params.add(new BasicNameValuePair("post_code1" + senderSuffix, postalSegments[0]));
      params.add(new BasicNameValuePair("post_code2" + senderSuffix, postalSegments[1]));
    }

    String addressPrefecture = senderBundle.getString("addressPrefecture");
    // The prefecture is stored as display text and converted to an id through
    // PrefectureOptions.findId with the prefecture_ids and prefecture_options arrays. A result of
    // -1 still sends the key, with an empty value, rather than leaving it out.
    int prefectureId = PrefectureOptions.findId(getResources(), addressPrefecture,
        R.array.prefecture_ids, R.array.prefecture_options);
    if (prefectureId != -1) {
      params.add(new BasicNameValuePair("address_pref_id" + senderSuffix, Integer
          .toString(prefectureId)));
    } else {
      params.add(new BasicNameValuePair("address_pref_id" + senderSuffix, ""));
    }
    params.add(new BasicNameValuePair("address1" + senderSuffix, senderBundle
        .getString("address1")));
    params.add(new BasicNameValuePair("address2" + senderSuffix, senderBundle
        .getString("address2")));
    params.add(new BasicNameValuePair("address3" + senderSuffix, senderBundle
        .getString("address3")));

    // 法人情報
    if (senderBundle.containsKey("companyName")) {
      // Company fields are sent only when the bundle has a companyName key, so a fragment without
      // one adds no company keys at all.
      params.add(new BasicNameValuePair("company_name" + senderSuffix, senderBundle
          .getString("companyName")));
      params.add(new BasicNameValuePair("company_department" + senderSuffix, senderBundle
          .getString("companyDepartment")));
      params.add(new BasicNameValuePair("company_post" + senderSuffix, senderBundle
          .getString("companyPost")));
    }
    // 連名情報
    if (senderBundle.containsKey("joinLastName1")) {
      // Each joint-name pair is sent only if its surname key exists, and the given name goes with
      // it even when it is empty.
      params.add(new BasicNameValuePair("join_last_name1" + senderSuffix,
          senderBundle.getString("joinLastName1")));
      params.add(new BasicNameValuePair("join_first_name1" + senderSuffix,
          senderBundle.getString("joinFirstName1")));
    }
    if (senderBundle.containsKey("joinLastName2")) {
      params.add(new BasicNameValuePair("join_last_name2" + senderSuffix,
          senderBundle.getString("joinLastName2")));
      params.add(new BasicNameValuePair("join_first_name2" + senderSuffix,
          senderBundle.getString("joinFirstName2")));
    }
    if (senderBundle.containsKey("joinLastName3")) {
      params.add(new BasicNameValuePair("join_last_name3" + senderSuffix,
          senderBundle.getString("joinLastName3")));
      params.add(new BasicNameValuePair("join_first_name3" + senderSuffix,
          senderBundle.getString("joinFirstName3")));
    }
    if (senderBundle.containsKey("joinLastName4")) {
      params.add(new BasicNameValuePair("join_last_name4" + senderSuffix,
          senderBundle.getString("joinLastName4")));
      params.add(new BasicNameValuePair("join_first_name4" + senderSuffix,
          senderBundle.getString("joinFirstName4")));
    }
  }

  @Override
  public void onClick(View v) {
    // Tab buttons only change senderType and redraw the tabs. Nothing is submitted or reloaded,
    // and input on the other tabs stays in their fragments.
    switch (v.getId()) {
      case R.id.button_decide:
        submitSender();
        break;

      case R.id.button_back:
        finish();
        break;

      case R.id.button_sender_home:
        senderType = 0;
        updateSenderTabs();
        break;
      case R.id.button_sender_company:
        senderType = 1;
        updateSenderTabs();
        break;
      case R.id.button_sender_other:
        senderType = 2;
        updateSenderTabs();
        break;
      default:
        break;
    }
  }

}
