/*
 * Builds address registration requests for the cart and address-book web API. Each public method
 * serialises its input into JSON text with JsonStreamWriter over a StringWriter and closes the
 * writer. It then posts that text as the address_data form field through the shared ApiClient to
 * one APIPath endpoint, together with cart identifiers where a CartItem is given and type or mode
 * fields. The JSON text is read with sw.toString() only after the outermost object is ended and
 * the writer closed. Single-record methods return the server's JSONObject, while the batch and SNS
 * methods discard it.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import jp.veltevo.nengacore.json.JsonStreamWriter;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.FacebookFriend;
import jp.veltevo.nengacore.model.gson.IAddressee;
import jp.veltevo.nengacore.model.gson.MixiFriend;
import jp.veltevo.nengacore.model.gson.OrderAddressee;
import jp.veltevo.nengacore.model.gson.SnsFriend;
import jp.veltevo.nengacore.model.gson.TwitterFriend;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * アドレス登録APIクラス
 *
 */
public final class AddressRequestBuilder {

  /**
   * The client shared by every request. Each call passes -1, -1 as its last two arguments, and
   * their meaning is set by ApiClient.
   */
  public final ApiClient client;

  /**
   * インスタンスを作成します。
   * @param client ApiClientのインスタンス
   *
   */
  public AddressRequestBuilder(ApiClient client) {
    // Stored without a null check, so a null client fails only when a request is sent.
    this.client = client;
  }

  /**
   * 「直接入力」でアドレスを登録します。
   * @param item カート情報
   * @param contact アドレス情報
   * @return APIレスポンス
   */
  public JSONObject sendDirectInput(CartItem item, OrderAddressee contact) throws IOException {

    // Writes one flat object with the name, address, company and four sets of joint-name fields
    // from the OrderAddressee. telno is the only optional key: it is added only when non-empty, so
    // an empty phone number is left out rather than written.
    StringWriter sw = new StringWriter();
    JsonStreamWriter jw = new JsonStreamWriter(sw);
    jw.beginObject();
    jw.name("last_name").value(contact.getLastName());
    jw.name("first_name").value(contact.getFirstName());
    jw.name("last_name_ruby").value(contact.getLastNameRuby());
    jw.name("first_name_ruby").value(contact.getFirstNameRuby());
    jw.name("honorific").value(contact.getHonorific());
    jw.name("post_code1").value(contact.getPostalCode1());
    jw.name("post_code2").value(contact.getPostalCode2());
    jw.name("address_pref").value(contact.getAddressPrefecture());
    jw.name("address1").value(contact.getAddress1());
    jw.name("address2").value(contact.getAddress2());
    jw.name("address3").value(contact.getAddress3());
    jw.name("company_name").value(contact.getCompanyName());
    jw.name("company_department").value(contact.getCompanyDepartment());
    jw.name("company_post").value(contact.getCompanyPost());
    jw.name("join_last_name1").value(contact.getJoinLastName1());
    jw.name("join_first_name1").value(contact.getJoinFirstName1());
    jw.name("join_honorific1").value(contact.getJoinHonorific1());
    jw.name("join_company_post1").value(contact.getJoinCompanyPost1());
    jw.name("join_last_name2").value(contact.getJoinLastName2());
    jw.name("join_first_name2").value(contact.getJoinFirstName2());
    jw.name("join_honorific2").value(contact.getJoinHonorific2());
    jw.name("join_company_post2").value(contact.getJoinCompanyPost2());
    jw.name("join_last_name3").value(contact.getJoinLastName3());
    jw.name("join_first_name3").value(contact.getJoinFirstName3());
    jw.name("join_honorific3").value(contact.getJoinHonorific3());
    jw.name("join_company_post3").value(contact.getJoinCompanyPost3());
    jw.name("join_last_name4").value(contact.getJoinLastName4());
    jw.name("join_first_name4").value(contact.getJoinFirstName4());
    jw.name("join_honorific4").value(contact.getJoinHonorific4());
    jw.name("join_company_post4").value(contact.getJoinCompanyPost4());
    if (!TextUtils.isEmpty(contact.getTelno())) {
      jw.name("telno").value(contact.getTelno());
    }
    jw.endObject();
    jw.close();

    // The form fields are cart_id and order_type_id as given, cart_subid as the decimal text of
    // the long, and the finished JSON under address_data.
    List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
    nvps.add(new BasicNameValuePair("cart_id", item.getCartId()));
    nvps.add(new BasicNameValuePair("cart_subid", Long.toString(item.getCartSubId())));
    nvps.add(new BasicNameValuePair("order_type_id", item.getOrderTypeId()));
    nvps.add(new BasicNameValuePair("address_data", sw.toString()));

    JSONObject json = this.client.request(APIPath.ADDRESS_DIRECT_INPUT, nvps, -1, -1);

    return json;
  }

  /**
   * 「電話帳/Email」でアカウントデータをアドレンに登録します。（単体登録）
   * @param item カート情報
   * @param addressType アドレス種別
   * @param addressee アドレス情報
   * @return APIレスポンス
   */
  public JSONObject sendMailInput(CartItem item, String addressType, OrderAddressee addressee) throws IOException {

    // Wraps the single addressee in a one-element address_data array inside an outer object. This
    // is the same shape sendMailInputBatch builds, and both post to ADDRESS_MAIL_INPUT.
    StringWriter sw = new StringWriter();
    JsonStreamWriter jw = new JsonStreamWriter(sw);
    jw.beginObject();

    jw.name("address_data").beginArray();
    jw.beginObject();
    jw.name("last_name").value(addressee.getLastName());
    jw.name("first_name").value(addressee.getFirstName());
    jw.name("last_name_ruby").value(addressee.getLastNameRuby());
    jw.name("first_name_ruby").value(addressee.getFirstNameRuby());
    jw.name("email").value(addressee.getEmail());
    jw.name("telno1").value(addressee.getTelno1());
    jw.name("telno2").value(addressee.getTelno2());
    jw.name("telno3").value(addressee.getTelno3());
    jw.endObject();
    jw.endArray();

    jw.endObject();
    jw.close();

    List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
    nvps.add(new BasicNameValuePair("cart_id", item.getCartId()));
    nvps.add(new BasicNameValuePair("cart_subid", Long.toString(item.getCartSubId())));
    nvps.add(new BasicNameValuePair("order_type_id", item.getOrderTypeId()));
    nvps.add(new BasicNameValuePair("address_data", sw.toString()));
    nvps.add(new BasicNameValuePair("address_type", addressType));

    JSONObject json = this.client.request(APIPath.ADDRESS_MAIL_INPUT, nvps, -1, -1);
    return json;
  }

  /**
   * 「電話帳/Email」でアカウントデータをアドレンに登録します。（複数登録）
   * @param item カート情報
   * @param addressType アドレス種別
   * @param contacts 電話帳リスト
   */
  public void sendMailInputBatch(CartItem item, String addressType, List<ContactItem> contacts) throws IOException {

    // Builds one address_data array entry per contact, normalising names and splitting phone
    // numbers. Unlike sendMailInput, the response of the request is not returned.
    StringWriter sw = new StringWriter();
    JsonStreamWriter jw = new JsonStreamWriter(sw);
    jw.beginObject();

    jw.name("address_data").beginArray();

    for (ContactItem contact : contacts) {

      // Name and ruby fields come from the Contact returned by getListener, while the email or
      // phone value and book_id come from the ContactItem itself.
      Contact newsItem = contact.getListener();

      jw.beginObject();

      // 氏名
      String lastName = newsItem.lastName;
      String firstName = newsItem.firstName;
      String lastNameRuby = newsItem.lastNameRuby;
      String firstNameRuby = newsItem.firstNameRuby;

      // 最大15文字まで
      if (!TextUtils.isEmpty(lastName) && lastName.length() > 15) {
        // Each name part is cut to its first 15 UTF-16 chars; for example, a 20-char lastName
        // keeps indices 0 to 14. Null or empty values are left as they are.
        lastName = lastName.substring(0, 15);
      }
      if (!TextUtils.isEmpty(firstName) && firstName.length() > 15) {
        firstName = firstName.substring(0, 15);
      }
      if (!TextUtils.isEmpty(lastNameRuby) && lastNameRuby.length() > 15) {
        lastNameRuby = lastNameRuby.substring(0, 15);
      }
      if (!TextUtils.isEmpty(firstNameRuby) && firstNameRuby.length() > 15) {
        firstNameRuby = firstNameRuby.substring(0, 15);
      }

      // 氏名を出力
      if (!TextUtils.isEmpty(lastName)) {
        // When a last name exists, first_name is also written, as an empty string if it is
        // missing.
        jw.name("last_name").value(lastName);
        if (!TextUtils.isEmpty(firstName)) {
          jw.name("first_name").value(firstName);
        } else {
          jw.name("first_name").value("");
        }
      } else {
        if (!TextUtils.isEmpty(firstName)) {
          // When only a first name exists, it is moved into last_name and first_name is sent
          // empty. For example, firstName "Taro" gives last_name "Taro" and first_name "".
          jw.name("last_name").value(firstName);
          jw.name("first_name").value("");
        }
      }

      // 性と名が無いときともにスペースで区切って入れる
      if (TextUtils.isEmpty(lastName) && TextUtils.isEmpty(firstName)) {

        // 名前全部
        String fullName = newsItem.fullName;
        // Reached only when both name parts are empty, so no name key has been written yet; this
        // branch falls back to fullName. If fullName is empty too, the entry gets no last_name or
        // first_name key at all.
        if (!TextUtils.isEmpty(fullName)) {

          // ２つまで文字列を分割する
          @SuppressWarnings("RegExpRedundantEscape")
          String[] arr = fullName.replaceAll("^\\s+", "")
                                 .replaceAll("\\s+$", "")
                                 .split("\\s+", 2);

          // 名前を取得
          lastName = arr[0];
          // Whitespace is trimmed at both ends, then the text is split at the first run of
          // whitespace into at most two parts: "  Yamada  Taro Jr " gives "Yamada" and "Taro Jr".
          // A single word leaves firstName null. A fullName of only spaces trims to "", which
          // gives lastName "" and firstName null.
          firstName = (arr.length==2)? arr[1] : null;

          // 最大15文字まで
          if (!TextUtils.isEmpty(lastName) && lastName.length() > 15) {
            // The cap is applied again because these values were derived after the first 15-char
            // cap ran.
            lastName = lastName.substring(0, 15);
          }
          if (!TextUtils.isEmpty(firstName) && firstName.length() > 15) {
            firstName = firstName.substring(0, 15);
          }

          // 名前を出力
          jw.name("last_name").value(lastName);
          // Unlike the branch above, firstName here may be null and is written as it is.
          jw.name("first_name").value(firstName);
        }
      }

      // フリガナ
      if (!TextUtils.isEmpty(lastNameRuby)) {
        // The ruby keys are always present, with an empty string when the value is missing.
        jw.name("last_name_ruby").value(lastNameRuby);
      } else {
        jw.name("last_name_ruby").value("");
      }
      if (!TextUtils.isEmpty(firstNameRuby)) {
        jw.name("first_name_ruby").value(firstNameRuby);
      } else {
        jw.name("first_name_ruby").value("");
      }

      // メールアドレス
      if (contact instanceof ContactRow) {
        // Email rows send their value as email and get no phone keys.
        ContactRow contactRow = (ContactRow) contact;
        jw.name("email").value(contactRow.value);
      }

      // 電話番号
      else if (contact instanceof PhoneEntry) {

        // 電話番号
        String phoneNumber = ((PhoneEntry)contact).value;
        String[] telnos = null;
        if (phoneNumber != null) {

          // ハイフンを削る
          String noneHyphone = phoneNumber.replaceAll("\\-", "");

          // 電話番号に分解
          telnos = new String[3];
          // Uses a fixed 3-4-4 split of the first 11 chars: "090-1234-5678" becomes "09012345678",
          // then "090", "1234" and "5678". Characters past index 10 are dropped. A string shorter
          // than 11 chars makes substring throw StringIndexOutOfBoundsException, which aborts the
          // whole batch before any request is sent.
          telnos[0] = noneHyphone.substring(0, 3);
          telnos[1] = noneHyphone.substring(3, 7);
          telnos[2] = noneHyphone.substring(7, 11);
        }

        // 取れなかった場合は次へ
        if (telnos == null) {
          // A null phone number closes the entry without phone keys or book_id and moves on to the
          // next contact. The entry stays in the array with only its name and ruby keys.
          jw.endObject();
          continue;
        }
        jw.name("telno1").value(telnos[0]);
        jw.name("telno2").value(telnos[1]);
        jw.name("telno3").value(telnos[2]);
      }

      // 電話帳ID
      jw.name("book_id").longValue(contact.getId());

      jw.endObject();
    }

    jw.endArray();

    jw.endObject();
    jw.close();

    List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
    nvps.add(new BasicNameValuePair("cart_id", item.getCartId()));
    nvps.add(new BasicNameValuePair("cart_subid", Long.toString(item.getCartSubId())));
    nvps.add(new BasicNameValuePair("order_type_id", item.getOrderTypeId()));
    nvps.add(new BasicNameValuePair("address_data", sw.toString()));
    nvps.add(new BasicNameValuePair("address_type", addressType));

    // The response is discarded, so the caller only learns of failure through an exception thrown
    // by request.
    this.client.request(APIPath.ADDRESS_MAIL_INPUT, nvps, -1, -1);
  }

  /**
   * 注文種別に応じたアドレス情報を登録します。
   * @param item カート情報
   * @param addressType アドレス種別
   * @param contact アドレス情報
   * @param mode モード（"regist" など）
   * @return APIレスポンス
   */
  public JSONObject sendAddressSendParse(CartItem item, String addressType, OrderAddressee contact, String mode) throws IOException {

    // The JSON shape depends on the cart's order type, checked in order: address, then SNS, then
    // mail. An order type that matches none of these produces an empty object {}, and the request
    // is still sent.
    StringWriter sw = new StringWriter();
    JsonStreamWriter jw = new JsonStreamWriter(sw);
    jw.beginObject();
    String orderTypeId = item.getOrderTypeId();

    if (HashUtils.isAddressOrderType(orderTypeId)) {
      jw.name("last_name").value(contact.getLastName());
      jw.name("first_name").value(contact.getFirstName());
      jw.name("last_name_ruby").value(contact.getLastNameRuby());
      jw.name("first_name_ruby").value(contact.getFirstNameRuby());
      jw.name("honorific").value(contact.getHonorific());
      jw.name("post_code1").value(contact.getPostalCode1());
      jw.name("post_code2").value(contact.getPostalCode2());
      jw.name("address_pref").value(contact.getAddressPrefecture());
      jw.name("address1").value(contact.getAddress1());
      jw.name("address2").value(contact.getAddress2());
      jw.name("address3").value(contact.getAddress3());
      jw.name("company_name").value(contact.getCompanyName());
      jw.name("company_department").value(contact.getCompanyDepartment());
      jw.name("company_post").value(contact.getCompanyPost());
      jw.name("join_last_name1").value(contact.getJoinLastName1());
      jw.name("join_first_name1").value(contact.getJoinFirstName1());
      jw.name("join_honorific1").value(contact.getJoinHonorific1());
      jw.name("join_company_post1").value(contact.getJoinCompanyPost1());
      jw.name("join_last_name2").value(contact.getJoinLastName2());
      jw.name("join_first_name2").value(contact.getJoinFirstName2());
      jw.name("join_honorific2").value(contact.getJoinHonorific2());
      jw.name("join_company_post2").value(contact.getJoinCompanyPost2());
      jw.name("join_last_name3").value(contact.getJoinLastName3());
      jw.name("join_first_name3").value(contact.getJoinFirstName3());
      jw.name("join_honorific3").value(contact.getJoinHonorific3());
      jw.name("join_company_post3").value(contact.getJoinCompanyPost3());
      jw.name("join_last_name4").value(contact.getJoinLastName4());
      jw.name("join_first_name4").value(contact.getJoinFirstName4());
      jw.name("join_honorific4").value(contact.getJoinHonorific4());
      jw.name("join_company_post4").value(contact.getJoinCompanyPost4());

      // In any mode other than "regist", including a null mode, the existing record is identified
      // by address_list_no and address_no. In "regist" mode both keys are left out.
      if (!"regist".equals(mode)) {
        jw.name("address_list_no").intValue(contact.getAddressListNo());
        jw.name("address_no").longValue(contact.getAddressNo());
      }

    } else if (HashUtils.isSnsOrderType(orderTypeId)) {
      // The SNS and mail shapes always include address_no, whatever the mode.
      jw.name("address_no").longValue(contact.getAddressNo());
      jw.name("nickname").value(contact.getNickname());
      jw.name("twitter_account").value(contact.getTwitterAccount());
      jw.name("mixi_id").value(contact.getMixiId());
      jw.name("facebook_id").value(contact.getFacebookId());
      jw.name("profile_image_url").value(contact.getProfileImageUrl());

    } else if (HashUtils.isMailOrderType(orderTypeId)) {
      jw.name("address_no").longValue(contact.getAddressNo());
      jw.name("last_name").value(contact.getLastName());
      jw.name("first_name").value(contact.getFirstName());
      jw.name("last_name_ruby").value(contact.getLastNameRuby());
      jw.name("first_name_ruby").value(contact.getFirstNameRuby());
      jw.name("email").value(contact.getEmail());
      jw.name("telno1").value(contact.getTelno1());
      jw.name("telno2").value(contact.getTelno2());
      jw.name("telno3").value(contact.getTelno3());
    }

    jw.endObject();
    jw.close();

    List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
    nvps.add(new BasicNameValuePair("cart_id", item.getCartId()));
    nvps.add(new BasicNameValuePair("cart_subid", Long.toString(item.getCartSubId())));
    nvps.add(new BasicNameValuePair("order_type_id", item.getOrderTypeId()));
    nvps.add(new BasicNameValuePair("address_data", sw.toString()));
    // Unlike the direct-input and mail requests, this request also carries mode as its own form
    // field.
    nvps.add(new BasicNameValuePair("mode", mode));
    nvps.add(new BasicNameValuePair("address_type", addressType));

    JSONObject json = this.client.request(APIPath.ADDRESS_SEND_PARSE, nvps, -1, -1);

    return json;
  }

  /**
   * 「Social」データをアドレスに登録します。
   * @param item カート情報
   * @param addressType アドレス種別
   * @param friends アドレス情報
   */
  public void sendSnsInput(CartItem item, String addressType, List<SnsFriend> friends) throws IOException {

    // Writes one array entry per friend: nickname, then one ID key chosen by the friend's concrete
    // class, then the two URLs. A friend of any other SnsFriend subclass gets no ID key.
    StringWriter sw = new StringWriter();
    JsonStreamWriter jw = new JsonStreamWriter(sw);
    jw.beginObject();
    jw.name("address_data").beginArray();

    for (SnsFriend friend : friends) {
      jw.beginObject();

      // 表示名
      jw.name("nickname").value(friend.getDisplayName());

      // ID
      if (friend instanceof TwitterFriend) {
        jw.name("twitter_account").value(friend.getId());
      } else if (friend instanceof FacebookFriend) {
        jw.name("facebook_id").value(friend.getId());
      } else if (friend instanceof MixiFriend) {
        jw.name("mixi_id").value(friend.getId());
      }

      // URL
      jw.name("profileUrl").value(friend.getProfileUrl());
      // These keys use camelCase, while sendAddressSendParse sends the image URL under
      // profile_image_url.
      jw.name("thumbnailUrl").value(friend.getProfileImageUrl());

      jw.endObject();
    }

    jw.endArray();

    jw.endObject();
    jw.close();

    List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
    nvps.add(new BasicNameValuePair("cart_id", item.getCartId()));
    nvps.add(new BasicNameValuePair("cart_subid", Long.toString(item.getCartSubId())));
    nvps.add(new BasicNameValuePair("order_type_id", item.getOrderTypeId()));
    nvps.add(new BasicNameValuePair("address_data", sw.toString()));
    nvps.add(new BasicNameValuePair("address_type", addressType));

    // The response is discarded, as in sendMailInputBatch.
    this.client.request(APIPath.ADDRESS_SNS_INPUT, nvps, -1, -1);
  }

  /**
   * アドレス帳にアドレスを登録します。
   * @param contact アドレス情報
   * @param mode モード（"regist" など）
   * @return APIレスポンス
   */
  public JSONObject sendAddressParse(IAddressee contact, String mode) throws IOException {

    // Builds the same flat address object as sendDirectInput, but from any IAddressee and without
    // telno. No cart fields are sent, because this targets the address book and not a cart item.
    StringWriter sw = new StringWriter();
    JsonStreamWriter jw = new JsonStreamWriter(sw);
    jw.beginObject();
    jw.name("last_name").value(contact.getLastName());
    jw.name("first_name").value(contact.getFirstName());
    jw.name("last_name_ruby").value(contact.getLastNameRuby());
    jw.name("first_name_ruby").value(contact.getFirstNameRuby());
    jw.name("honorific").value(contact.getHonorific());
    jw.name("post_code1").value(contact.getPostalCode1());
    jw.name("post_code2").value(contact.getPostalCode2());
    jw.name("address_pref").value(contact.getAddressPrefecture());
    jw.name("address1").value(contact.getAddress1());
    jw.name("address2").value(contact.getAddress2());
    jw.name("address3").value(contact.getAddress3());
    jw.name("company_name").value(contact.getCompanyName());
    jw.name("company_department").value(contact.getCompanyDepartment());
    jw.name("company_post").value(contact.getCompanyPost());
    jw.name("join_last_name1").value(contact.getJoinLastName1());
    jw.name("join_first_name1").value(contact.getJoinFirstName1());
    jw.name("join_honorific1").value(contact.getJoinHonorific1());
    jw.name("join_company_post1").value(contact.getJoinCompanyPost1());
    jw.name("join_last_name2").value(contact.getJoinLastName2());
    jw.name("join_first_name2").value(contact.getJoinFirstName2());
    jw.name("join_honorific2").value(contact.getJoinHonorific2());
    jw.name("join_company_post2").value(contact.getJoinCompanyPost2());
    jw.name("join_last_name3").value(contact.getJoinLastName3());
    jw.name("join_first_name3").value(contact.getJoinFirstName3());
    jw.name("join_honorific3").value(contact.getJoinHonorific3());
    jw.name("join_company_post3").value(contact.getJoinCompanyPost3());
    jw.name("join_last_name4").value(contact.getJoinLastName4());
    jw.name("join_first_name4").value(contact.getJoinFirstName4());
    jw.name("join_honorific4").value(contact.getJoinHonorific4());
    jw.name("join_company_post4").value(contact.getJoinCompanyPost4());
    // address_no identifies the existing record whenever mode is anything but "regist", including
    // null.
    if (!"regist".equals(mode)) {
      jw.name("address_no").longValue(contact.getAddressNo());
    }
    // address_type is fixed to "ADDRESS" and sent twice: once inside the JSON and once as a form
    // field.
    jw.name("address_type").value("ADDRESS");
    jw.endObject();
    jw.close();

    List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
    nvps.add(new BasicNameValuePair("address_data", sw.toString()));
    nvps.add(new BasicNameValuePair("mode", mode));
    nvps.add(new BasicNameValuePair("address_type", "ADDRESS"));

    JSONObject json = this.client.request(APIPath.ADDRESS_PARSE, nvps, -1, -1);

    return json;
  }
}
