/*
 * Fetches JSON from the web API through WebApiClient and maps it with Gson into model objects,
 * keeping two result sets in a disk cache. Each public getter builds request parameters and calls
 * client.fetch or fetchWithParameters. It then either decodes the whole body or parses it to a
 * JsonObject and decodes one named field with a generic TypeToken. Gson syntax errors are rethrown
 * as IOException, and methods marked @SneakyThrows raise it without declaring it. The
 * input-waiting scan list and the unconfirmed addressee list are stored as Java-serialized files
 * under the app cache directory with a timestamp, and are returned from there when the caller
 * passes that timestamp back.
 */
package jp.veltevo.nengacore.webapi;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.Addressee;
import jp.veltevo.nengacore.model.gson.Cart;
import jp.veltevo.nengacore.model.gson.CartItemDetail;
import jp.veltevo.nengacore.model.gson.CartShippingAddress;
import jp.veltevo.nengacore.model.gson.DeliverySchedule;
import jp.veltevo.nengacore.model.gson.FacebookFriend;
import jp.veltevo.nengacore.model.gson.InputWaitingScanHistories;
import jp.veltevo.nengacore.model.gson.MixiFriend;
import jp.veltevo.nengacore.model.gson.OrderAddressee;
import jp.veltevo.nengacore.model.gson.OrderHeader;
import jp.veltevo.nengacore.model.gson.OrderSender;
import jp.veltevo.nengacore.model.gson.OrderTypeBadge;
import jp.veltevo.nengacore.model.gson.Phrase;
import jp.veltevo.nengacore.model.gson.PostcardType;
import jp.veltevo.nengacore.model.gson.ScanHistory;
import jp.veltevo.nengacore.model.gson.ScanHistoryDetail;
import jp.veltevo.nengacore.model.gson.TwitterFriend;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddressee;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddresseeHeader;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddressees;
import jp.veltevo.nengacore.model.gson.UserData;
import jp.veltevo.nengacore.model.gson.UserReceipt;
import jp.veltevo.nengacore.model.gson.UserSenders;
import jp.veltevo.nengacore.model.gson.YubinUser;

import unnamed.AppLog;
import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GsonDataManager {
	/**
	 * Only used to locate the app cache directory for saveObject and loadObject.
	 */
	private Context context;
	/**
	 * Performs every HTTP request here; each getter works on the raw JSON string it returns.
	 */
	private WebApiClient client;

	/*
	 * Type tokens of the lists WebApiClient decodes; subclassing keeps the element type at runtime.
	 */
	public static class AddressListCType extends TypeToken<ArrayList<Addressee>> {
	}

	/**
	 * Same element type as AddressListCType, declared as a separate token class.
	 */
	public static class AddressListNData extends TypeToken<ArrayList<Addressee>> {
	}

	public static class AddressSendListType extends TypeToken<ArrayList<OrderAddressee>> {
	}

	public static class CartListType extends TypeToken<ArrayList<CartItemDetail>> {
	}

	public static class FacebookListType extends TypeToken<ArrayList<FacebookFriend>> {
	}

	/**
	 * Decodes the same ScanHistory list shape as ScanHistoryListType.
	 */
	public static class InputWaitingScanHistoryListType extends TypeToken<ArrayList<ScanHistory>> {
	}

	public static class MixiListType extends TypeToken<ArrayList<MixiFriend>> {
	}

	public static class OrderHeaderType extends TypeToken<ArrayList<OrderHeader>> {
	}

	public static class OrderTypeListType extends TypeToken<ArrayList<OrderTypeBadge>> {
	}

	/**
	 * JSON object keys are strings, and Gson converts them to Integer keys through this token, so
	 * a key like "2" becomes the Integer 2.
	 */
	public static class PhraseListType extends TypeToken<Map<Integer, List<Phrase>>> {
	}

	public static class PostcardInfoListType extends TypeToken<ArrayList<PostcardType>> {
	}

	public static class ScanHistoryListType extends TypeToken<ArrayList<ScanHistory>> {
	}

	/**
	 * Declared with the List interface, for which Gson builds an ArrayList when decoding.
	 */
	public static class ShippingEnableDateListType extends TypeToken<List<DeliverySchedule>> {
	}

	public static class TwitterListType extends TypeToken<ArrayList<TwitterFriend>> {
	}

	public static class UnconfirmedAddresseeHeaderListType extends TypeToken<ArrayList<UnconfirmedAddresseeHeader>> {
	}
	
	/**
	 * Both arguments are kept for the object's lifetime; no request or file access happens here.
	 */
	public GsonDataManager(Context context, WebApiClient client) {
		this.context = context;
		this.client = client;
	}
	
	/**
	 * Writes o with Java serialization to a file named path inside the cache directory, replacing
	 * what was there. o must be Serializable at runtime, or writeObject throws
	 * NotSerializableException. Like any other IOException here, that is only logged, so the
	 * caller carries on as if the save worked.
	 */
	private void saveObject(String path, Object o) {
		File file = new File(getCacheDirectory(), path);
		
		try {
			FileOutputStream stream = new FileOutputStream(file);
			try {
				ObjectOutputStream output = new ObjectOutputStream(stream);
				output.writeObject(o);
				// Closing the object stream flushes its buffered bytes to the file; the finally
				// still closes the file stream when writing throws.
				output.close();
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			AppLog.error("GsonDataManager", e.getMessage(), e);
		}
	}
	
	/**
	 * Returns the gson-cache folder inside the app cache directory, creating it on first use. The
	 * mkdirs result is not checked, so a folder that cannot be created shows up later as an
	 * IOException from the file streams.
	 */
	private File getCacheDirectory() {
		File file = new File(context.getCacheDir(), "gson-cache");
		if (!file.exists()) {
			file.mkdirs();
		}
		
		return file;
	}
	
	/**
	 * Returns the deserialized object, or null when the file does not exist, cannot be read, or
	 * names a class that cannot be loaded. Callers cast the result, so a file holding another type
	 * fails there with ClassCastException.
	 */
	private Object loadObject(String path) {
		File file = new File(getCacheDirectory(), path);
		if (!file.exists()) {
			return null;
		}
		
		try {
			FileInputStream stream = new FileInputStream(file);
			try {
				ObjectInputStream input = new ObjectInputStream(stream);
				Object result = input.readObject();
				input.close();
				return result;
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			AppLog.error("GsonDataManager", e.getMessage(), e);
		} catch (ClassNotFoundException e) {
			AppLog.error("GsonDataManager", e.getMessage(), e);
		}
			
		return null;
	}

	/**
	 * Overwrites the same file that getUnconfirmedAddressees reads, so a later call with
	 * a.getTimestamp() returns this object without a request.
	 */
	public void saveUnconfirmedAddressees(UnconfirmedAddressees a) {
		saveObject("unconfirmed-addressee.dat", a);
	}
	
	@SneakyThrows
	public Cart getCart(String cartId) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("cart_id", cartId));

		// Only cart_id is sent; the whole response body is the Cart.
		String json = client.fetchWithParameters(APIConstants.APIPath.GET_CART, parameters);
		Gson gson = new Gson();
		try {
			return gson.fromJson(json, Cart.class);
		} catch (JsonSyntaxException e) {
			// The checked IOException leaves this undeclared method through @SneakyThrows.
			throw new IOException(e);
		}
	}

	@SneakyThrows
	public List getCartDetails(CartItem cartItem) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
		// The sub id is a long and is sent as its decimal text, e.g. 12 becomes "12".
		parameters.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));

		String json = client.fetchWithParameters(APIConstants.APIPath.GET_CART_DETAIL, parameters);
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		try {
			// A body that is valid JSON but not an object makes this cast throw
			// ClassCastException, which the catch below does not handle.
			JsonObject o = (JsonObject)parser.parse(json);
			// Gson returns null when the cart_sub_lists field is absent, so callers may get null
			// instead of an empty list.
			return gson.fromJson(o.get("cart_sub_lists"), 
					new TypeToken<ArrayList<CartItemDetail>>(){}.getType());
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}

	@SneakyThrows
	public List getFacebookFriends(CartItem cartItem) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
		parameters.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));

		String json = client.fetchWithParameters(APIConstants.APIPath.FACEBOOK_FRIENDS, parameters);
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonObject o = (JsonObject)parser.parse(json);
		try {
			// Decodes the facebook_friends array; null when the field is absent.
			return gson.fromJson(o.get("facebook_friends"), 
					new TypeToken<ArrayList<FacebookFriend>>(){}.getType());
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}

	@SneakyThrows
	public List getMixiFriends(CartItem cartItem) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
		parameters.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));

		String json = client.fetchWithParameters(APIConstants.APIPath.MIXI_FRIENDS, parameters);
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		try {
			JsonObject o = (JsonObject)parser.parse(json);
			// Decodes the mixi_friends array; null when the field is absent.
			return gson.fromJson(o.get("mixi_friends"), 
					new TypeToken<ArrayList<MixiFriend>>(){}.getType());
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}

	public List getOrderHeaders() throws IOException {
		// This endpoint takes no parameters and uses plain fetch.
		String json = client.fetch(APIConstants.APIPath.GET_ORDER_HEADER);
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonObject o = (JsonObject)parser.parse(json);
		try {
			JsonElement element = o.get("order_headers");
			
			// Unlike the other list getters, an absent or non-array order_headers yields an empty
			// list rather than null or an error.
			if (element != null && element.isJsonArray()) {
				return gson.fromJson(element, new TypeToken<ArrayList<OrderHeader>>(){}.getType());
			} else {
				return new ArrayList();
			}
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}

	public List getOrderTypeBadges() throws IOException {
		String json = client.fetch(APIConstants.APIPath.GET_ORDERTYPE_BADGE);
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		try {
			JsonObject o = (JsonObject)parser.parse(json);
			// The field name is capitalized, and Gson field lookup by name is case-sensitive.
			return gson.fromJson(o.get("Order_Types"), 
					new TypeToken<ArrayList<OrderTypeBadge>>(){}.getType());
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}

	@SneakyThrows
	public Map getPhrases(long templateId) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// The template id is a long sent as decimal text.
		parameters.add(new BasicNameValuePair("template_id", Long.toString(templateId)));

		String json = client.fetchWithParameters(APIConstants.APIPath.PHRASE_LIST, parameters);
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		try {
			JsonObject o = (JsonObject)parser.parse(json);
			// The phrase object maps numeric keys to phrase arrays, e.g. {"1":[...]} gives a map
			// with Integer key 1.
			return gson.fromJson(o.get("phrase"), 
					new TypeToken<Map<Integer, List<Phrase>>>(){}.getType());
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}

	@SneakyThrows
	public List getPostcardTypes(CartItem cartItem) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
		parameters.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));

		String json = client.fetchWithParameters(APIConstants.APIPath.GET_POSTCARD_TYPE, parameters);
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonObject o = (JsonObject)parser.parse(json);
		try {
			// Decodes the postcard_types array for the given cart and sub id.
			return gson.fromJson(o.get("postcard_types"), 
					new TypeToken<ArrayList<PostcardType>>(){}.getType());
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}

	public OrderSender getSender(CartItem cartItem) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
		parameters.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));

		// The whole body is decoded as the sender; no JsonSyntaxException wrapping is done here.
		String json = client.fetchWithParameters(APIConstants.APIPath.GET_SENDER, parameters);
		Gson gson = new Gson();
		OrderSender sender = gson.fromJson(json, OrderSender.class);
		// A print sender of -1 means no sender is set
		return sender.getPrintSender() == -1 ? null : sender;
	}

	@SneakyThrows
	public CartShippingAddress getShippingAddress(String cartId) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("cart_id", cartId));

		// Only cart_id is sent; the whole body is decoded as the shipping address.
		String json = client.fetchWithParameters(APIConstants.APIPath.GET_SHIPPING, parameters);
		Gson gson = new Gson();
		try {
			return gson.fromJson(json, CartShippingAddress.class);
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}

	@SneakyThrows
	public List getShippingEnableDates(String postCode) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// The postal code is sent as given, with no formatting or checks.
		parameters.add(new BasicNameValuePair("post_code", postCode));

		String json = client.fetchWithParameters(APIConstants.APIPath.GET_SHIPPING_ENABLE_DATE, parameters);
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		try {
			JsonObject o = (JsonObject)parser.parse(json);
			// Decodes the schedule array of delivery dates for that postal code.
			return gson.fromJson(o.get("schedule"), new TypeToken<List<DeliverySchedule>>(){}.getType());
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}

	@SneakyThrows
	public List getTwitterFriends(CartItem cartItem) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
		parameters.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));

		String json = client.fetchWithParameters(APIConstants.APIPath.TWITTER_FRIENDS, parameters);
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonObject o = (JsonObject)parser.parse(json);
		try {
			return gson.fromJson(o.get("twitter_friends"), 
					new TypeToken<ArrayList<TwitterFriend>>(){}.getType());
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}

	public UserData getUserData() throws IOException {
		// The list stays empty, so the request goes through the parameter path with no extra
		// fields.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();

		String json = client.fetchWithParameters(APIConstants.APIPath.USER_DATA, parameters);
		Gson gson = new Gson();
		try {
			return gson.fromJson(json, UserData.class);
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}

	public UserReceipt getUserReceipt() throws IOException {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();

		String json = client.fetchWithParameters(APIConstants.APIPath.USER_RECEIPT, parameters);
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		try {
			JsonObject o = (JsonObject)parser.parse(json);
			// Only the user_receipt object of the body is decoded.
			return gson.fromJson(o.get("user_receipt"), UserReceipt.class);
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}

	public UserSenders getUserSenders() throws IOException {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();

		// The whole body is decoded as UserSenders.
		String json = client.fetchWithParameters(APIConstants.APIPath.USER_SENDER, parameters);
		Gson gson = new Gson();
		try {
			return gson.fromJson(json, UserSenders.class);
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}

	public YubinUser getYubinUser() throws IOException {
		// Uses plain fetch with no parameters, and reads only the user_info object.
		String json = client.fetch(APIConstants.APIPath.GET_YUUBIN_USER);
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonObject o = (JsonObject)parser.parse(json);
		try {
			return gson.fromJson(o.get("user_info"), YubinUser.class);
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}

	@SneakyThrows
	public List getAddressees(int offset, int num, int flgSent) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("offset", Integer.toString(offset)));
		parameters.add(new BasicNameValuePair("num", Integer.toString(num)));
		parameters.add(new BasicNameValuePair("flg_sent", Integer.toString(flgSent)));

		String json = client.fetchWithParameters(APIConstants.APIPath.ADDRESS_LIST, parameters);
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonObject o = (JsonObject)parser.parse(json);
		try {
			return gson.fromJson(o.get("address"), 
					new TypeToken<ArrayList<Addressee>>(){}.getType());
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}

	@SneakyThrows
	public List getCartAddressees(int offset, int num, int flgSent, CartItem cartItem, String addressType) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("offset", Integer.toString(offset)));
		parameters.add(new BasicNameValuePair("num", Integer.toString(num)));
		parameters.add(new BasicNameValuePair("flg_sent", Integer.toString(flgSent)));
		parameters.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
		parameters.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));
		parameters.add(new BasicNameValuePair("address_type", addressType));

		String json = client.fetchWithParameters(APIConstants.APIPath.ADDRESS_LIST, parameters);
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonObject o = (JsonObject)parser.parse(json);
		try {
			return gson.fromJson(o.get("address"), 
					new TypeToken<ArrayList<Addressee>>(){}.getType());
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}
	
	@SneakyThrows
	public InputWaitingScanHistories getInputWaitingScanHistories(long timestamp) {
		// A timestamp of -1 skips the cache; otherwise the cached data is used when its timestamp matches
		if (timestamp != -1L) {
			InputWaitingScanHistories result = (InputWaitingScanHistories)loadObject("input-waitings.dat");
			if (result != null && result.getTimestamp() == timestamp) {
				return result;
			}
		}
		
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// Asks for one page of up to 10000 entries starting at 0, so any entries beyond that count
		// are not returned.
		parameters.add(new BasicNameValuePair("offset", Integer.toString(0)));
		parameters.add(new BasicNameValuePair("num", Integer.toString(10000)));
		
		String json = client.fetchWithParameters(APIConstants.APIPath.AS_SCAN_INPUTWAITING_LIST, parameters);
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonElement e = parser.parse(json);
		List<ScanHistory> scanHistories;
		try {
			JsonObject o = (JsonObject) e;
			scanHistories = gson.fromJson(o.get("results"), new TypeToken<ArrayList<ScanHistory>>(){}.getType());
		} catch (JsonSyntaxException ex) {
			throw new IOException(ex);
		}
		
		// The new timestamp is the current clock time. If this call stamps 5000, a later call with
		// 5000 reads the file, while any other value other than -1 fetches again and overwrites
		// it.
		InputWaitingScanHistories result = new InputWaitingScanHistories(System.currentTimeMillis(), scanHistories);
		// A failed save is only logged; the fresh result is still returned.
		saveObject("input-waitings.dat", result);

		return result;
	}

	/**
	 * Passing -1 leaves address_list_no out of the request.
	 */
	public List getAddressSendList(CartItem cartItem) {
		return getAddressSendListByNumber(cartItem, -1);
	}

	@SneakyThrows
	public List getAddressSendListByNumber(CartItem cartItem, int addressListNo) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
		parameters.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));
		parameters.add(new BasicNameValuePair("order_type_id", cartItem.getOrderTypeId()));
		// Entries are requested sorted by regist_date with sort_rule "0".
		parameters.add(new BasicNameValuePair("sort_param", "regist_date"));
		parameters.add(new BasicNameValuePair("sort_rule", "0"));
		// Only a list number other than -1 is sent, e.g. 3 adds address_list_no "3".
		if (addressListNo != -1) {
			parameters.add(new BasicNameValuePair("address_list_no", Integer.toString(addressListNo)));
		}

		String json = client.fetchWithParameters(APIConstants.APIPath.ADDRESS_SEND_LIST, parameters);
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonObject o = (JsonObject)parser.parse(json);
		try {
			return gson.fromJson(o.get("address_list"), 
					new TypeToken<ArrayList<OrderAddressee>>(){}.getType());
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}
	
	@SneakyThrows
	public List getScanHistories(int offset, int num) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("offset", Integer.toString(offset)));
		parameters.add(new BasicNameValuePair("num", Integer.toString(num)));

		String json = client.fetchWithParameters(APIConstants.APIPath.AS_SCAN_HISTORY, parameters);
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonElement e = parser.parse(json);
		
		try {
			JsonObject o = (JsonObject) e;
			return gson.fromJson(o.get("results"), new TypeToken<ArrayList<ScanHistory>>(){}.getType());
		} catch (JsonSyntaxException ex) {
			throw new IOException(ex);
		}
	}
	
	@SneakyThrows
	public ScanHistoryDetail getScanHistoryDetail(int fileId) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("file_id", Integer.toString(fileId)));

		String json = client.fetchWithParameters(APIConstants.APIPath.AS_SCAN_HISTORY_DETAIL, parameters);
		Gson gson = new Gson();
		try {
			ScanHistoryDetail history = gson.fromJson(json, ScanHistoryDetail.class);
			return history;
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}
	
	public UnconfirmedAddressees getUnconfirmedAddressees(long timestamp) throws IOException {
		// A timestamp of -1 skips the cache; otherwise the cached data is used when its timestamp matches
		if (timestamp != -1L) {
			UnconfirmedAddressees result = (UnconfirmedAddressees)loadObject("unconfirmed-addressee.dat");
			if (result != null && result.getTimestamp() == timestamp) {
				return result;
			}
		}
		
		// Unlike the input-waiting list, this request sends no paging parameters.
		String json = client.fetch(APIConstants.APIPath.AS_SCAN_UNCONFIRM_LIST);
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonElement e = parser.parse(json);
		
		List<UnconfirmedAddresseeHeader> headers;
		try {
			JsonObject o = (JsonObject) e;
			headers = gson.fromJson(o.get("results"), new TypeToken<ArrayList<UnconfirmedAddresseeHeader>>(){}.getType());
		} catch (JsonSyntaxException ex) {
			throw new IOException(ex);
		}
		// Copies each header's input-complete date string onto every addressee under it, so each
		// addressee carries its header's date. A null headers list from an absent results field
		// would fail here.
		for (UnconfirmedAddresseeHeader h : headers) {
			for (UnconfirmedAddressee a : h.getUnconfirmedAddressees()) {
				a.setInputCompleteDate(h.getInputCompleteDateString());
			}
		}

		// Stamped with the current time and written to the cache file, replacing the previous
		// contents.
		UnconfirmedAddressees result = new UnconfirmedAddressees(System.currentTimeMillis(), headers);
		saveObject("unconfirmed-addressee.dat", result);

		return result;
	}
}
