/*
 * Turns answers from an ApiClient into model objects. Each getter builds name-value parameters,
 * has the requester fetch JSON text for an APIPath, and decodes it with Gson, usually after
 * picking one named member out of the top-level object. A JsonSyntaxException raised inside a
 * getter's try block is logged and becomes a null return. The scan-history and
 * unconfirmed-addressee getters also keep their last result as a serialized file in the app cache.
 * That file is reused when the caller passes back the result's timestamp. readCache and writeCache
 * hold the file handling that these two share.
 */
package jp.veltevo.nengacore.webapi;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.Cart;
import jp.veltevo.nengacore.model.gson.CartShippingAddress;
import jp.veltevo.nengacore.model.gson.InputWaitingScanHistories;
import jp.veltevo.nengacore.model.gson.OrderSender;
import jp.veltevo.nengacore.model.gson.ScanHistoryDetail;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddressee;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddresseeHeader;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddressees;
import jp.veltevo.nengacore.model.gson.UserData;
import jp.veltevo.nengacore.model.gson.UserSenders;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.ErrorLogger;
import unnamed.ApiClient;

/**
 * このクラスでは、APIClientから受け取ったJSONのデコードを行います。
 */
public final class WebApiClient {
	/**
	 * Performs each request for an APIPath; every method here that contacts the API goes through
	 * this one instance.
	 */
	public final ApiClient requester;

	/**
	 * Used in the shown code only for its cache directory, by readCache and writeCache.
	 */
	public final Context context;

	public WebApiClient(Context context, ApiClient requester) {
		this.context = context;
		this.requester = requester;
	}

	/**
	 * Uses an ApiClient of its own on the same context.
	 */
	public WebApiClient(Context context) {
		this(context, new ApiClient(context));
	}

	/**
	 * The checked answer as text, for callers that decode it themselves.
	 */
	public final String fetch(APIConstants.APIPath path) {
		// An empty list is passed rather than null, so the request carries no fields.
		return this.requester.request(path, new ArrayList<BasicNameValuePair>());
	}

	/**
	 * params is handed over as is; callers build the BasicNameValuePair entries themselves, the
	 * same way the getters below do.
	 */
	public final String fetchWithParameters(APIConstants.APIPath path, List params) {
		return this.requester.request(path, params);
	}

	/**
	 * Makes the same call as request below, with -1 for both trailing arguments; the two differ
	 * only in that this one declares no checked exceptions.
	 */
	public final JSONObject post(APIConstants.APIPath path, List params) {
		return this.requester.request(path, params, -1, -1);
	}

	/**
	 * Callers of this variant must handle IOException and WebAPIException.
	 */
	public final JSONObject request(APIConstants.APIPath path, List params) throws IOException, WebAPIException {
		return this.requester.request(path, params, -1, -1);
	}

	/**
	 * APIを用いてカート情報を取得
	 *
	 * @param cartId カートID
	 */
	public final Cart getCart(String cartId) {
		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.GET_CART;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		// cart_id is the only field sent. The whole answer, not one member of it, is decoded as
		// the Cart below.
		params.add(new BasicNameValuePair("cart_id", cartId));

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		Gson g = new Gson();

		// Only JSON syntax errors are caught; they are logged and fall through to the null return
		// after the block.
		try {
			return g.fromJson(json, Cart.class);
		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
		}

		return null;
	}

	/**
	 * APIを用いてカート情報を取得
	 *
	 * @param cartDetail カート詳細データ
	 */
	public final List getCartDetails(CartItem cartDetail) {
		final List cartDetails;

		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.GET_CART_DETAIL;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("cart_id", cartDetail.getCartId()));
		params.add(new BasicNameValuePair("cart_subid", Long.toString(cartDetail.getCartSubId())));

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		Gson g = new Gson();
		JsonParser p = new JsonParser();

		try {
			// The answer must be a JSON object. Its cart_sub_lists member is decoded as a list; if
			// that member is absent, get returns null and Gson yields null rather than an empty
			// list.
			JsonObject data = (JsonObject) p.parse(json);
			JsonElement details = data.get("cart_sub_lists");
			cartDetails = g.fromJson(details, new GsonDataManager.CartListType().getType());

		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}

		// JSONパース結果を返却
		return cartDetails;
	}

	/**
	 * APIを用いてFacebook連携済み友達一覧を取得
	 *
	 * @param cartDetail カート詳細データ
	 */
	public final List getFacebookFriends(CartItem cartDetail) {
		final List friendsList;

		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.FACEBOOK_FRIENDS;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("cart_id", cartDetail.getCartId()));
		params.add(new BasicNameValuePair("cart_subid", Long.toString(cartDetail.getCartSubId())));

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		Gson g = new Gson();
		JsonParser p = new JsonParser();
		// Parsing happens before the try, so a JsonSyntaxException from malformed text reaches the
		// caller; only errors from the decoding inside the block are logged.
		JsonElement parsed = p.parse(json);

		try {
			JsonObject data = (JsonObject) parsed;
			JsonElement details = data.get("facebook_friends");
			// The facebook_friends member is decoded with the list type from GsonDataManager, so
			// the element class is chosen there.
			friendsList = g.fromJson(details, new GsonDataManager.FacebookListType().getType());

		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}

		// JSONパース結果を返却
		return friendsList;
	}

	/**
	 * APIを用いてmixi連携済み管理名一覧を取得
	 *
	 * @param cartDetail カート詳細データ
	 */
	public final List getMixiFriends(CartItem cartDetail) {
		final List friendsList;

		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.MIXI_FRIENDS;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("cart_id", cartDetail.getCartId()));
		params.add(new BasicNameValuePair("cart_subid", Long.toString(cartDetail.getCartSubId())));

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		Gson g = new Gson();
		JsonParser p = new JsonParser();

		try {
			JsonObject data = (JsonObject) p.parse(json);
			JsonElement details = data.get("mixi_friends");
			friendsList = g.fromJson(details, new GsonDataManager.MixiListType().getType());

		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}

		// JSONパース結果を返却
		return friendsList;
	}

	/**
	 * APIを用いて注文されたカート履歴(ヘッダー情報)を取得
	 */
	public final List getOrderHeaders() {
		final List headers;

		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.GET_ORDER_HEADER;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		Gson g = new Gson();
		JsonParser p = new JsonParser();
		// As in getFacebookFriends, malformed text fails here, outside the try.
		JsonElement parsed = p.parse(json);

		try {
			JsonObject data = (JsonObject) parsed;
			JsonElement details = data.get("order_headers");
			// An absent or non-array order_headers member yields an empty list. Unlike the other
			// list getters, this one returns null only on a syntax error.
			if (details != null && details.isJsonArray()) {
				headers = g.fromJson(details, new GsonDataManager.OrderHeaderType().getType());
			} else {
				headers = new ArrayList<>();
			}

		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}

		// JSONパース結果を返却
		return headers;
	}

	/**
	 * APIを用いて商品バッジ情報取得
	 */
	public final List getOrderTypeBadges() {
		final List orderTypes;

		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.GET_ORDERTYPE_BADGE;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		final Gson g = new Gson();
		final JsonParser p = new JsonParser();

		try {
			final JsonObject data = (JsonObject) p.parse(json);
			// The key is written Order_Types, unlike the snake_case keys used elsewhere; it must
			// match the server's key exactly.
			JsonElement details = data.get("Order_Types");
			orderTypes = g.fromJson(details, new GsonDataManager.OrderTypeListType().getType());
		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}

		// JSONパース結果を返却
		return orderTypes;
	}

	/**
	 * APIを用いて定型文一覧を取得
	 *
	 * @param id テンプレートID
	 */
	public final Map getPhrases(long id) {
		final Map phreses;

		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.PHRASE_LIST;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("template_id", Long.toString(id)));

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		final Gson g = new Gson();
		final JsonParser p = new JsonParser();

		try {
			final JsonObject data = (JsonObject) p.parse(json);
			JsonElement details = data.get("phrase");
			// The phrase member is decoded into a Map through PhraseListType; if the member is
			// missing, the result is null.
			phreses = g.fromJson(details, new GsonDataManager.PhraseListType().getType());

		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}

		// JSONパース結果を返却
		return phreses;
	}

	/**
	 * APIを用いてポストカードの一覧を取得
	 *
	 * @param cartDetail カート詳細データ
	 */
	public final List getPostcardTypes(CartItem cartDetail) {
		final List ret;

		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.GET_POSTCARD_TYPE;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("cart_id", cartDetail.getCartId()));
		params.add(new BasicNameValuePair("cart_subid", Long.toString(cartDetail.getCartSubId())));

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		Gson g = new Gson();
		JsonParser p = new JsonParser();
		JsonElement parsed = p.parse(json);

		try {
			JsonObject data = (JsonObject) parsed;
			JsonElement details = data.get("postcard_types");
			ret = g.fromJson(details, new GsonDataManager.PostcardInfoListType().getType());

		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}

		// JSONパース結果を返却
		return ret;
	}

	/**
	 * APIを用いて印刷時の差出人情報を取得
	 *
	 * @param cartDetail カート詳細データ
	 */
	public final OrderSender getSender(CartItem cartDetail) {
		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.GET_SENDER;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("cart_id", cartDetail.getCartId()));
		params.add(new BasicNameValuePair("cart_subid", Long.toString(cartDetail.getCartSubId())));

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		Gson g = new Gson();

		// Decoding is not inside a try here, so a JsonSyntaxException reaches the caller instead
		// of being logged.
		OrderSender result = g.fromJson(json, OrderSender.class);
		// A print-sender value of -1 becomes a null result, so callers receive null both for that
		// marker and for no sender data.
		if (result.getPrintSender() == -1) {
			return null;
		}

		// JSONパース結果を返却
		return result;
	}

	/**
	 * APIを用いてカートに設定された送り先(お届け先)情報を取得
	 *
	 * @param cartId カートID
	 */
	public final CartShippingAddress getShippingAddress(String cartId) {
		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.GET_SHIPPING;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("cart_id", cartId));

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		Gson g = new Gson();

		try {
			return g.fromJson(json, CartShippingAddress.class);
		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}

	/**
	 * APIを用いて指定郵便番号における配送可能日一覧を取得
	 *
	 * @param postCode 郵便番号
	 */
	public final List getShippingEnableDates(String postCode) {
		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.GET_SHIPPING_ENABLE_DATE;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		// The postal code goes out exactly as given; the list of dates comes back in the schedule
		// member.
		params.add(new BasicNameValuePair("post_code", postCode));

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		Gson g = new Gson();

		JsonParser p = new JsonParser();

		try {
			JsonObject data = (JsonObject) p.parse(json);
			JsonElement details = data.get("schedule");
			// The decoded list is returned straight from the try; a missing schedule member gives
			// null.
			return g.fromJson(details, new GsonDataManager.ShippingEnableDateListType().getType());
		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}

	/**
	 * APIを用いてtwitter連携済み管理名一覧を取得
	 *
	 * @param cartDetail カート詳細データ
	 */
	public final List getTwitterFriends(CartItem cartDetail) {
		final List friendsList;

		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.TWITTER_FRIENDS;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("cart_id", cartDetail.getCartId()));
		params.add(new BasicNameValuePair("cart_subid", Long.toString(cartDetail.getCartSubId())));

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		Gson g = new Gson();
		JsonParser p = new JsonParser();
		JsonElement parsed = p.parse(json);

		try {
			JsonObject data = (JsonObject) parsed;
			JsonElement details = data.get("twitter_friends");
			friendsList = g.fromJson(details, new GsonDataManager.TwitterListType().getType());
		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}

		// JSONパース結果を返却
		return friendsList;
	}

	/**
	 * APIを用いてユーザー情報を取得
	 */
	public final UserData getUserData() {
		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.USER_DATA;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		Gson g = new Gson();

		try {
			return g.fromJson(json, UserData.class);
		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}

	/**
	 * APIを用いて差出人一覧を取得
	 */
	public final UserSenders getUserSenders() {
		final UserSenders ret;

		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.USER_SENDER;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		final Gson g = new Gson();

		try {
			ret = g.fromJson(json, UserSenders.class);
		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}

		// JSONパース結果を返却
		return ret;
	}

	/**
	 * APIを用いて住所録一覧を取得
	 *
	 * @param sentFlag 送付済みフラグ
	 */
	public final List getAddressList(int sentFlag) {
		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.ADDRESS_LIST;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		// offset 0 with num 10000 asks for up to 10000 entries, starting at the first, in one
		// request.
		params.add(new BasicNameValuePair("offset", Integer.toString(0)));
		params.add(new BasicNameValuePair("num", Integer.toString(10000)));
		// sentFlag is sent as decimal text; for example, 1 becomes "1".
		params.add(new BasicNameValuePair("flg_sent", Integer.toString(sentFlag)));

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		Gson g = new Gson();

		JsonParser p = new JsonParser();
		JsonElement parsed = p.parse(json);

		try {
			JsonObject data = (JsonObject) parsed;
			JsonElement details = data.get("address");
			// The elements are decoded as AddressListCType here, while getAddressListForCart
			// decodes the same path with AddressListNData.
			return g.fromJson(details, new GsonDataManager.AddressListCType().getType());
		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}

	/**
	 * APIを用いてカートに対する住所録一覧を取得
	 *
	 * @param sentFlag   送付済みフラグ
	 * @param cartDetail カート詳細データ
	 */
	public final List getAddressListForCart(int sentFlag, CartItem cartDetail) {
		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.ADDRESS_LIST;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("offset", Integer.toString(0)));
		params.add(new BasicNameValuePair("num", Integer.toString(10000)));
		params.add(new BasicNameValuePair("flg_sent", Integer.toString(sentFlag)));
		// The cart keys and, below, address_type narrow the same ADDRESS_LIST request that
		// getAddressList makes.
		params.add(new BasicNameValuePair("cart_id", cartDetail.getCartId()));
		params.add(new BasicNameValuePair("cart_subid", Long.toString(cartDetail.getCartSubId())));
		params.add(new BasicNameValuePair("address_type", "ADDRESS"));

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		Gson g = new Gson();

		JsonParser p = new JsonParser();
		JsonElement parsed = p.parse(json);

		try {
			JsonObject data = (JsonObject) parsed;
			JsonElement details = data.get("address");
			return g.fromJson(details, new GsonDataManager.AddressListNData().getType());
		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}

	/**
	 * 入力待ちスキャン履歴を取得 (タイムスタンプが一致すればキャッシュを返す)
	 *
	 * @param timestamp キャッシュのタイムスタンプ (-1 の場合は常にAPIから取得)
	 */
	public final InputWaitingScanHistories getInputWaitingScanHistories(long timestamp) {
		// Worked case: a call with -1 skips the file, fetches, stamps the result with the current
		// time (say 1000) and writes it. A later call with 1000 returns the stored copy without a
		// request, and a call with 999 fetches again and overwrites it.
		if (timestamp != -1) {
			InputWaitingScanHistories cached = (InputWaitingScanHistories) this.readCache("input-waitings.dat");
			// A missing or unreadable file, or one with a different stamp, falls through to a
			// fresh request.
			if (cached != null && cached.getTimestamp() == timestamp) {
				return cached;
			}
		}

		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.AS_SCAN_INPUTWAITING_LIST;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("offset", Integer.toString(0)));
		params.add(new BasicNameValuePair("num", Integer.toString(10000)));

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		Gson g = new Gson();

		JsonParser p = new JsonParser();
		// Malformed text fails here, before the try, and is not logged by this method.
		JsonElement parsed = p.parse(json);

		List histories;
		try {
			JsonObject data = (JsonObject) parsed;
			JsonElement details = data.get("results");
			// results holds the list; if the member is absent, the list is null and is still
			// wrapped and cached.
			histories = g.fromJson(details, new GsonDataManager.InputWaitingScanHistoryListType().getType());
		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}

		// The new result is stamped with the current time; a caller must pass that stamp back
		// later to get the cached copy.
		InputWaitingScanHistories ret = new InputWaitingScanHistories(System.currentTimeMillis(), histories);
		// The cache file is replaced on each fresh fetch. A write failure is only logged, and the
		// fetched result is still returned.
		writeCache("input-waitings.dat", ret);

		return ret;
	}

	/**
	 * APIを用いて送付先一覧を取得
	 *
	 * @param addressListNo 住所録番号 (-1 の場合は指定なし)
	 * @param cartDetail    カート詳細データ
	 */
	public final List getAddressSendList(int addressListNo, CartItem cartDetail) {
		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.ADDRESS_SEND_LIST;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("cart_id", cartDetail.getCartId()));
		params.add(new BasicNameValuePair("cart_subid", Long.toString(cartDetail.getCartSubId())));
		// The order type comes from the cart item, alongside its two cart keys.
		params.add(new BasicNameValuePair("order_type_id", cartDetail.getOrderTypeId()));
		// The sort is fixed: regist_date with rule "0".
		params.add(new BasicNameValuePair("sort_param", "regist_date"));
		params.add(new BasicNameValuePair("sort_rule", "0"));

		// -1 leaves address_list_no out of the request altogether.
		if (addressListNo != -1) {
			params.add(new BasicNameValuePair("address_list_no", Integer.toString(addressListNo)));
		}

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		Gson g = new Gson();

		JsonParser p = new JsonParser();
		JsonElement parsed = p.parse(json);

		try {
			JsonObject data = (JsonObject) parsed;
			JsonElement details = data.get("address_list");
			// The address_list member is decoded with AddressSendListType; if it is absent, the
			// result is null.
			return g.fromJson(details, new GsonDataManager.AddressSendListType().getType());
		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}

	/**
	 * APIを用いてスキャン履歴一覧を取得
	 */
	public final List getScanHistories() {
		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.AS_SCAN_HISTORY;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		// This uses the same single-page request as the address lists: offset 0, up to 10000
		// entries.
		params.add(new BasicNameValuePair("offset", Integer.toString(0)));
		params.add(new BasicNameValuePair("num", Integer.toString(10000)));

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		Gson g = new Gson();

		JsonParser p = new JsonParser();
		JsonElement parsed = p.parse(json);

		try {
			JsonObject data = (JsonObject) parsed;
			JsonElement details = data.get("results");
			return g.fromJson(details, new GsonDataManager.ScanHistoryListType().getType());
		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}

	/**
	 * APIを用いてスキャン履歴の詳細を取得
	 *
	 * @param fileId ファイルID
	 */
	public final ScanHistoryDetail getScanHistoryDetail(int fileId) {
		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.AS_SCAN_HISTORY_DETAIL;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		// file_id is sent as decimal text; the whole answer is decoded as one ScanHistoryDetail.
		params.add(new BasicNameValuePair("file_id", Integer.toString(fileId)));

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		Gson g = new Gson();

		try {
			return g.fromJson(json, ScanHistoryDetail.class);
		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}

	/**
	 * 未確認の宛先一覧を取得 (タイムスタンプが一致すればキャッシュを返す)
	 *
	 * @param timestamp キャッシュのタイムスタンプ (-1 の場合は常にAPIから取得)
	 */
	public final UnconfirmedAddressees getUnconfirmedAddressees(long timestamp) {
		// Works like getInputWaitingScanHistories, but with its own cache file, so the two caches
		// never overwrite each other.
		if (timestamp != -1) {
			UnconfirmedAddressees cached = (UnconfirmedAddressees) this.readCache("unconfirmed-addressee.dat");
			if (cached != null && cached.getTimestamp() == timestamp) {
				return cached;
			}
		}
		// WEB API
		APIConstants.APIPath path = APIConstants.APIPath.AS_SCAN_UNCONFIRM_LIST;

		// 送信データ設定
		ArrayList<BasicNameValuePair> params = new ArrayList<>();

		// JSON 取得
		String json = this.requester.request(path, params);

		// JSONパース
		Gson g = new Gson();

		JsonParser p = new JsonParser();
		JsonElement parsed = p.parse(json);

		List<UnconfirmedAddresseeHeader> confirmedAddressees;
		try {
			JsonObject data = (JsonObject) parsed;
			JsonElement details = data.get("results");
			// results is decoded as a list of header groups, each holding its own addressees.
			confirmedAddressees = g.fromJson(details, new GsonDataManager.UnconfirmedAddresseeHeaderListType()
					.getType());

			// 各宛先にヘッダーの入力完了日を設定
			for (UnconfirmedAddresseeHeader confirmed : confirmedAddressees) {
				// Copies each header's input-complete date string onto every addressee in that
				// header, so each addressee carries the date itself. The copy runs inside the try,
				// after decoding.
				for (UnconfirmedAddressee unconfirmedAddressee  : confirmed.getUnconfirmedAddressees()) {
					unconfirmedAddressee.setInputCompleteDate(confirmed.getInputCompleteDateString());
				}
			}

		} catch (JsonSyntaxException ex) {
			ErrorLogger.log(ex);
			return null;
		}

		// Stamped with the current time and written to the cache, in the same way as the
		// input-waiting histories.
		UnconfirmedAddressees ret = new UnconfirmedAddressees(System.currentTimeMillis(), confirmedAddressees);
		writeCache("unconfirmed-addressee.dat", ret);

		return ret;
	}

	/**
	 * キャッシュディレクトリから直列化されたオブジェクトを読み込む
	 */
	public final Object readCache(String filename) {
		// Cache files live in a gson-cache folder under the context's cache directory; the folder
		// is created here if missing, even when only reading follows.
		File cache_dir = this.context.getCacheDir();
		File app_cache_dir = new File(cache_dir, "gson-cache");
		if (!app_cache_dir.exists()) app_cache_dir.mkdirs();
		File dat = new File(app_cache_dir, filename);

		// No file means no cache: null is returned without an attempt to read.
		if (!dat.exists()) return null;

		Object retval = null;
		try (FileInputStream fileIn = new FileInputStream(dat);
			 ObjectInputStream in = new ObjectInputStream(fileIn)) {
			// Whatever single object was serialized is returned as a plain Object; the caller
			// casts it to the type it expects.
			Object obj = in.readObject();
			retval = obj;

			in.close();
		} catch (IOException | ClassNotFoundException e) {
			// Read failures, including a stored class that cannot be found, are logged and leave
			// retval null, so callers treat them as a cache miss.
			Logger2.error("GsonDataManager", e.getMessage(), e);
		}

		return retval;
	}

	/**
	 * オブジェクトを直列化してキャッシュディレクトリに書き込む
	 */
	public final void writeCache(String filename, Serializable obj) {
		// Resolves the same gson-cache folder as readCache, so a name written here is found there.
		File cache_dir = this.context.getCacheDir();
		File app_cache_dir = new File(cache_dir, "gson-cache");
		if (!app_cache_dir.exists()) app_cache_dir.mkdirs();
		File dat = new File(app_cache_dir, filename);

		// FileOutputStream truncates an existing file, so each write replaces the previous cache
		// entry with that name.
		try (FileOutputStream fileOut = new FileOutputStream(dat);
			 ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
			// obj must be Serializable throughout; the stream writes the whole object graph
			// reachable from it.
			out.writeObject(obj);
			out.close();
		} catch (IOException e) {
			// Errors are only logged; nothing tells the caller whether the cache was written.
			Logger2.error("GsonDataManager", e.getMessage(), e);
		}
	}
}
