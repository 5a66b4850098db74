/*
 * Runs one of several remote or local loads, picked by taskId, and then writes the result into the
 * screen, fragment or dialog held in owner. runInBackground builds a result object for the chosen
 * id, mostly through a new WebApiClient wrapped around getClient(). onSuccess casts that result
 * back to the type the same id produced and fills lists, form fields, badges and empty views.
 * onApiError and onIoError give a few ids their own handling and pass every other id to the base
 * class. taskId and owner are fixed at construction, and each id only works when owner is the
 * exact class that its branches cast to.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.dradetro.designkit.app.activity.account.EditReceiptActivity;
import jp.dradetro.designkit.app.activity.account.SettingActivity;
import jp.dradetro.designkit.app.activity.design.InputTextActivity;
import jp.dradetro.designkit.app.activity.order.EditDeliveryDestinationActivity;
import jp.dradetro.designkit.app.activity.order.EditSenderAddressActivity;
import jp.dradetro.designkit.app.activity.order.PreviewPostcardsActivity;
import jp.dradetro.designkit.app.activity.order.SelectAddresseeActivity;
import jp.dradetro.designkit.app.activity.order.SelectContactsActivity;
import jp.dradetro.designkit.app.activity.order.SelectFontAndTypeActivity;
import jp.dradetro.designkit.app.activity.order.SelectFromAddressbookActivity;
import jp.dradetro.designkit.app.activity.order.SelectSnsAddresseeActivity;
import jp.dradetro.designkit.app.activity.scan.HistoryListActivity;
import jp.dradetro.designkit.app.activity.scan.InputWaitingListActivity;
import jp.dradetro.designkit.app.activity.scan.UnconfirmedListActivity;
import jp.dradetro.designkit.app.dialog.WebAPIErrorDialog;
import jp.dradetro.designkit.app.dialog.design.SelectHandPrintDialog;
import jp.dradetro.designkit.app.fragment.MyDesignFragment;
import jp.dradetro.designkit.app.fragment.TemplateGridFragment;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.Addressee;
import jp.veltevo.nengacore.model.gson.Cart;
import jp.veltevo.nengacore.model.gson.CartHeader;
import jp.veltevo.nengacore.model.gson.CartItemDetail;
import jp.veltevo.nengacore.model.gson.CartShippingAddress;
import jp.veltevo.nengacore.model.gson.InputWaitingScanHistories;
import jp.veltevo.nengacore.model.gson.OrderAddressee;
import jp.veltevo.nengacore.model.gson.OrderSender;
import jp.veltevo.nengacore.model.gson.PostcardType;
import jp.veltevo.nengacore.model.gson.ScanHistory;
import jp.veltevo.nengacore.model.gson.Sender;
import jp.veltevo.nengacore.model.gson.SnsFriend;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddressees;
import jp.veltevo.nengacore.model.gson.UserInfo;
import jp.veltevo.nengacore.model.gson.UserReceipt;
import jp.veltevo.nengacore.model.gson.UserSender;
import jp.veltevo.nengacore.model.gson.UserSenders;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebAPIException;
import jp.veltevo.nengacore.webapi.WebApiClient;

import org.json.JSONException;

// Runs one of several Web API loads, chosen by taskId, and applies the result to the owning screen.
public final class ApiLoadTask extends BaseApiTask {
    /**
     * Selects the branch in runInBackground, onApiError, onIoError and onSuccess. Each id must
     * stand for the same screen and result type in all four switches, because every branch casts
     * owner and result without checking them first.
     */
    public final int taskId;
    /**
     * Kept as Object so that one task class can serve many screens. Each branch casts it to a
     * concrete activity, fragment or dialog, so pairing an id with the wrong owner throws
     * ClassCastException at that branch's first cast.
     */
    public final Object owner;

    /**
     * Passes a null view to the base class. The five-argument constructor is the one that forwards
     * a view.
     */
    public ApiLoadTask(Object owner, FragmentActivity host, FragmentManager parent, int taskId) {
        super(host, parent, null);
        this.taskId = taskId;
        this.owner = owner;
    }

    private final void ignoreIOException(IOException e) {}

    private final void ignoreWebApiException(WebAPIException e) {}

    /**
     * Returns a different object for each taskId, and onSuccess casts it back under the same id.
     * IOException and WebAPIException are not caught here except where noted, so they leave this
     * method and reach the error hooks. args is read only by the ids that need input: 1, 8, 9, 10,
     * 12 and the default branch.
     */
    @Override
    public final Object runInBackground(Object[] args) throws IOException, WebAPIException {
        switch (this.taskId) {
            case 0:
                // The fragment's current tabIndex chooses which address list is requested.
                // onSuccess later reads the same tabIndex to pick the empty view.
                return new WebApiClient(this.context, getClient()).getAddressList(((AddresseeListFragment) this.owner).tabIndex);

            case 1:
                // args must really be a String[] at runtime, not only hold strings, or this cast
                // fails. Its first element is the only value passed on.
                return new WebApiClient(this.context, getClient()).getShippingAddress(((String[]) args)[0]);

            case 2: {
                UserReceipt receipt = null;
                // Sends a raw request with no parameters instead of going through a WebApiClient
                // helper. The receipt is the "user_receipt" member of the top-level JSON object in
                // the response.
                String json = getClient().request(APIConstants.APIPath.USER_RECEIPT, new ArrayList<>());
                Gson gson = new Gson();
                try {
                    // A response without a "user_receipt" member gives a null JsonElement, which
                    // Gson maps to null. A JsonSyntaxException is logged and also leaves receipt
                    // null, and onSuccess shows nothing for a null receipt.
                    receipt = gson.fromJson(((JsonObject) new JsonParser().parse(json)).get("user_receipt"), UserReceipt.class);
                } catch (JsonSyntaxException e) {
                    ErrorLogger.log(e);
                }
                return receipt;
            }

            case 3: {
                UserSenders senders = null;
                String userSendersJson = getClient().request(APIConstants.APIPath.USER_SENDER, new ArrayList<>());
                Gson g = new Gson();
                try {
                    // Unlike the receipt, the whole response body maps to UserSenders. A syntax
                    // error is logged and returns null, which makes onSuccess return early.
                    senders = g.fromJson(userSendersJson, UserSenders.class);
                } catch (JsonSyntaxException e) {
                    ErrorLogger.log(e);
                }
                return senders;
            }

            case 4: {
                ApiClient client = getClient();
                AccountEntity account = client.getAccount();
                WebApiClient webApi = new WebApiClient(this.context, client);
                // Combines two loads into one result. The order's own sender is always requested
                // for the owner's cart item. The saved user senders are requested only when the
                // account is logged in, so userSenders stays null for guests and onSuccess skips
                // that part.
                OrderSenderSelection selection = new OrderSenderSelection();
                selection.orderSender = webApi.getSender(((EditSenderAddressActivity) this.owner).getCartItem());
                if (account.loggedIn) {
                    selection.userSenders = webApi.getUserSenders();
                }
                return selection;
            }

            case 5: {
                ApiClient favoriteClient = getClient();
                FavoriteSynchronizer favoriteSynchronizer = new FavoriteSynchronizer(this.context, favoriteClient);
                boolean hasChanges;
                try {
                    // Fetches the favorites JSON and applies it to local storage through
                    // FavoriteSynchronizer. The Boolean reports whether anything changed. A
                    // JSONException is logged and yields null instead of a Boolean. The success
                    // handler for this id reloads the grid without reading the result.
                    hasChanges = favoriteSynchronizer.applyRemote(favoriteClient.fetchJson(APIConstants.APIPath.FAVORITE));
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                    return null;
                }
                return hasChanges;
            }

            case 6:
                return new WebApiClient(this.context, getClient()).getScanHistories();

            case 7:
                return new WebApiClient(this.context, getClient()).getOrderHeaders();

            case 8: {
                // args must be a CartEntry[]. Only the cart id of its first entry is used.
                CartEntry cartEntry = ((CartEntry[]) args)[0];
                Cart cart = new WebApiClient(this.context, getClient()).getCart(cartEntry.cartId);
                SQLiteDatabase database = MainDatabaseHelper.getInstance(this.context).getWritableDatabase();
                EntityTable table = new EntityTable(0);
                int itemCount = 0;
                CartHeader header;
                // Keeps the local "cart" table in step with the server. If there is no cart, no
                // header or an empty cart id, every row of the table is deleted and the count
                // stays 0. Otherwise the cart id is saved with its detail count.
                if (cart == null || (header = cart.getCartHeader()) == null || TextUtils.isEmpty(header.getCartId())) {
                    database.delete("cart", null, null);
                } else {
                    // Example: a cart whose detail count is 3 is saved with 3, 3 is returned, and
                    // the success handler shows "3" on the cart badge. A count of 0 hides the
                    // badge.
                    itemCount = cart.getCartDetailsCount();
                    table.saveCartEntry(database, header.getCartId(), itemCount);
                }
                return itemCount;
            }

            case 9:
                // The first argument must be a Long. onSuccess reads the result as a Map of phrase
                // lists keyed by Integer category code.
                return new WebApiClient(this.context, getClient()).getPhrases((Long) args[0]);

            case 10: {
                Object[] ids = args;
                // The id argument is optional. An empty args array sends -1 instead of failing on
                // args[0].
                long value = ids.length > 0 ? ((Long) ids[0]).longValue() : -1L;
                return new WebApiClient(this.context, getClient()).getInputWaitingScanHistories(value);
            }

            case 11: {
                // Syncs the user's design list into local data. The result is always TRUE, because
                // failures leave this method as exceptions, and the success handler then reloads
                // from that local data.
                DocumentDataSynchronizer documentDataSynchronizer = new DocumentDataSynchronizer(this.context, getClient());
                documentDataSynchronizer.syncUserDesignList();
                return Boolean.TRUE;
            }

            case 12:
                // args[0] must be the CartItem whose details are loaded for the postcard preview.
                return new WebApiClient(this.context, getClient()).getCartDetails((CartItem) args[0]);

            case 13:
                // Loads the current send list for the owner's cart item. Its result is a List of
                // OrderAddressee, which onSuccess checks for duplicate names.
                return new WebApiClient(this.context, getClient()).getAddressSendList(-1, ((SelectAddresseeActivity) this.owner).getCartItem());

            case 14:
                // The same send-list call as the addressee screen. Here onSuccess uses each
                // entry's book id to pre-check device contacts.
                return new WebApiClient(this.context, getClient()).getAddressSendList(-1, ((SelectContactsActivity) this.owner).getCartItem());

            case 15: {
                WebApiClient webApi2 = new WebApiClient(this.context, getClient());
                // fontId -1 and postcardId null mark values not yet known. They are replaced only
                // when the cart has at least one detail, and then only from the first detail.
                // onSuccess tests for these markers before using the values.
                FontAndTypeResult result = new FontAndTypeResult();
                result.fontId = -1;
                result.postcardId = null;
                result.postcardTypes = webApi2.getPostcardTypes(((SelectFontAndTypeActivity) this.owner).getCartItem());
                List cartItemDetails = webApi2.getCartDetails(((SelectFontAndTypeActivity) this.owner).getCartItem());
                if (cartItemDetails != null && cartItemDetails.size() > 0) {
                    CartItemDetail detail = (CartItemDetail) cartItemDetails.get(0);
                    result.fontId = detail.getFontId();
                    result.postcardId = detail.getPostcardId();
                }
                return result;
            }

            case 16: {
                WebApiClient webApi3 = new WebApiClient(this.context, getClient());
                AddresseeSearchResult searchResult = new AddresseeSearchResult();
                // Loads the address book for the owner's selected tab. The send list is fetched
                // only while the owner's addressNoOrder is still null, which is until the first
                // success builds it, so later tab changes make one request instead of two.
                searchResult.addresses = webApi3.getAddressListForCart(((SelectFromAddressbookActivity) this.owner).selectedTab, ((SelectFromAddressbookActivity) this.owner).getCartItem());
                if (((SelectFromAddressbookActivity) this.owner).addressNoOrder == null) {
                    searchResult.sendList = webApi3.getAddressSendList(-1, ((SelectFromAddressbookActivity) this.owner).getCartItem());
                }
                return searchResult;
            }

            case 17:
                return new HandprintSynchronizer(this.context, getClient()).syncHandprintList();

            case 18: {
                WebApiClient webApi4 = new WebApiClient(this.context, getClient());
                SelectSnsAddresseeActivity activity = (SelectSnsAddresseeActivity) this.owner;
                CartItem cartItem = activity.getCartItem();
                String orderTypeId = cartItem.getOrderTypeId();
                SnsFriendsResult snsFriendsResult = new SnsFriendsResult();
                // The cart item's order type picks which SNS friend list to request. These three
                // strings are the only ones handled. Any other type logs a warning and returns
                // null without asking for the send list.
                if ("direct_twitter".equals(orderTypeId)) {
                    snsFriendsResult.friends = webApi4.getTwitterFriends(cartItem);
                } else if ("direct_facebook".equals(orderTypeId)) {
                    snsFriendsResult.friends = webApi4.getFacebookFriends(cartItem);
                } else if ("direct_mixi".equals(orderTypeId)) {
                    snsFriendsResult.friends = webApi4.getMixiFriends(cartItem);
                } else {
                    Logger3.warn("Unknown orderTypeId");
                    return null;
                }
                // The send list is loaded after the friends so that onSuccess can pre-select the
                // friends already on the order.
                snsFriendsResult.addressees = webApi4.getAddressSendList(-1, activity.getCartItem());
                return snsFriendsResult;
            }

            case 19: {
                ApiClient client2 = getClient();
                // refreshSession is called before the account is read, so the logged-in check uses
                // the account as it stands after that call.
                client2.refreshSession();
                AccountEntity accountEntity = client2.getAccount();
                if (accountEntity.loggedIn) {
                    WebApiClient webApi5 = new WebApiClient(this.context, client2);
                    // Written with its full name because the imported gson UserInfo has the same
                    // simple name. It holds the user data and the saved senders for the settings
                    // screen.
                    unnamed.UserInfo userDataResult = new unnamed.UserInfo();
                    userDataResult.userData = webApi5.getUserData();
                    userDataResult.userSenders = webApi5.getUserSenders();
                    return userDataResult;
                }
                // A null result makes the settings screen finish in onSuccess.
                return null;
            }

            default: {
                // The default branch takes any id not listed above. It reads from the owner's
                // dataStore instead of building a WebApiClient. Like id 10, the first Long
                // argument is optional and defaults to -1.
                Object[] ids = args;
                long value = ids.length > 0 ? ((Long) ids[0]).longValue() : -1L;
                return ((UnconfirmedListActivity) this.owner).dataStore.getUnconfirmedAddressees(value);
            }
        }
    }

    /**
     * For ids 19, 2, 3 and 4 this shows an ErrorDialog with a single system-error message under
     * the tag "ValidationErrorDialog". Id 4 also re-enables the screen's buttons, id 8 ignores the
     * error, id 18 filters one known message, and every other id uses the base handling.
     */
    @Override
    public void onApiError(WebAPIException e) {
        switch (this.taskId) {
            case 19: {
                // The dialog reads its text from the "errorMessages" string array in its
                // arguments, so even one message is wrapped in a one-element array.
                String[] errorMessages = new String[1];
                SettingActivity activity = (SettingActivity) this.owner;
                errorMessages[0] = activity.getString(R.string.message_system_error);
                ErrorDialog dialog = new ErrorDialog();
                Bundle args = new Bundle();
                args.putStringArray("errorMessages", errorMessages);
                dialog.setArguments(args);
                dialog.show(activity.getSupportFragmentManager(), "ValidationErrorDialog");
                return;
            }
            case 2: {
                String[] errorMessages = new String[1];
                EditReceiptActivity activity = (EditReceiptActivity) this.owner;
                errorMessages[0] = activity.getString(R.string.message_system_error);
                ErrorDialog dialog = new ErrorDialog();
                Bundle args = new Bundle();
                args.putStringArray("errorMessages", errorMessages);
                dialog.setArguments(args);
                dialog.show(activity.getSupportFragmentManager(), "ValidationErrorDialog");
                return;
            }
            case 3: {
                String[] errorMessages = new String[1];
                // This is the account-package EditSenderAddressActivity, not the order-package
                // class imported at the top. Ids 3 and 4 serve these two different screens.
                jp.dradetro.designkit.app.activity.account.EditSenderAddressActivity activity = (jp.dradetro.designkit.app.activity.account.EditSenderAddressActivity) this.owner;
                errorMessages[0] = activity.getString(R.string.message_system_error);
                ErrorDialog dialog = new ErrorDialog();
                Bundle args = new Bundle();
                args.putStringArray("errorMessages", errorMessages);
                dialog.setArguments(args);
                dialog.show(activity.getSupportFragmentManager(), "ValidationErrorDialog");
                return;
            }
            case 4: {
                String[] errorMessages = new String[1];
                EditSenderAddressActivity activity = (EditSenderAddressActivity) this.owner;
                errorMessages[0] = activity.getString(R.string.message_system_error);
                ErrorDialog dialog = new ErrorDialog();
                Bundle args = new Bundle();
                args.putStringArray("errorMessages", errorMessages);
                dialog.setArguments(args);
                dialog.show(activity.getSupportFragmentManager(), "ValidationErrorDialog");
                // Both this path and the success path leave the register and print buttons
                // enabled, so the order sender screen stays usable whichever way the load ends.
                activity.registerButton.setEnabled(true);
                activity.printButton.setEnabled(true);
                return;
            }
            // Cart badge loads end quietly on an API error: no dialog is shown and the badge keeps
            // its current state.
            case 8:
                return;
            case 18: {
                // The server messages are logged joined by commas. When they include exactly "no
                // Mutual follower", no dialog is shown. A null list, or a list without that
                // string, opens WebAPIErrorDialog with the SNS error message. Example: ["no Mutual
                // follower"] only logs, while ["timeout"] opens the dialog.
                List<String> messages = e.getMessages();
                if (messages != null) {
                    Logger2.info("onWebAPIException:".concat(TextJoiner.joinWith(',', (String[]) messages.toArray(new String[0]))));
                }
                if (messages == null || !messages.contains("no Mutual follower")) {
                    WebAPIErrorDialog dialog = new WebAPIErrorDialog();
                    Bundle args = new Bundle();
                    args.putInt("messageId", R.string.message_api_error_sns);
                    dialog.setArguments(args);
                    dialog.show(((SelectSnsAddresseeActivity) this.owner).getSupportFragmentManager(), "WebAPIErrorDialog");
                    return;
                }
                Logger2.info("onWebAPIException: RETURN");
                return;
            }
            default:
                super.onApiError(e);
                return;
        }
    }

    /**
     * Id 4 runs the base handling first and then re-enables the two sender buttons, as its
     * API-error path does. Id 8 ignores I/O errors like its API errors. All other ids use the base
     * handling.
     */
    @Override
    public void onIoError(IOException e) {
        switch (this.taskId) {
            case 4:
                super.onIoError(e);
                (((EditSenderAddressActivity) this.owner).registerButton).setEnabled(true);
                (((EditSenderAddressActivity) this.owner).printButton).setEnabled(true);
                return;
            case 8:
                return;
            default:
                super.onIoError(e);
                return;
        }
    }

    /**
     * result is cast to the type that runInBackground built for the same id. Each branch updates
     * only the owner's views and fields and returns without calling the base class.
     */
    @Override
    public final void onSuccess(Object result) {
        switch (this.taskId) {
            case 19: {
                unnamed.UserInfo userDataResult = (unnamed.UserInfo) result;
                SettingActivity activity = (SettingActivity) this.owner;
                // Null means the account was not logged in after the session refresh, so the
                // settings screen is closed.
                if (userDataResult == null) {
                    activity.finish();
                    return;
                }
                int defaultValue = SettingActivity.DEFAULT_VALUE;
                // The email is shown only when both the user data and its UserInfo are present.
                // Otherwise the text view keeps whatever it held before.
                if (userDataResult.userData != null) {
                    UserInfo userInfo = userDataResult.userData.getUserInfo();
                    if (userInfo != null) {
                        ((TextView) activity.findViewById(R.id.text_email)).setText(userInfo.getEmail());
                    }
                }
                TextView view_snd1 = activity.findViewById(R.id.text_sender_1);
                TextView view_snd2 = activity.findViewById(R.id.text_sender_2);
                TextView view_snd3 = activity.findViewById(R.id.text_sender_3);
                if (userDataResult.userSenders != null) {
                    // Sender types 0, 1 and 2 fill the first, second and third sender text views.
                    // A sender is written only when it exists and its last name is not empty, so a
                    // blank sender leaves its view unchanged.
                    UserSender usr1 = userDataResult.userSenders.getUserSenderBySenderType(0);
                    if (usr1 != null && !TextUtils.isEmpty(usr1.getLastName())) {
                        view_snd1.setText(activity.formatSenderInfo(usr1));
                    }
                    UserSender usr2 = userDataResult.userSenders.getUserSenderBySenderType(1);
                    if (usr2 != null && !TextUtils.isEmpty(usr2.getLastName())) {
                        view_snd2.setText(activity.formatSenderInfo(usr2));
                    }
                    UserSender usr3 = userDataResult.userSenders.getUserSenderBySenderType(2);
                    if (usr3 != null && !TextUtils.isEmpty(usr3.getLastName())) {
                        view_snd3.setText(activity.formatSenderInfo(usr3));
                        return;
                    }
                    return;
                }
                return;
            }
            case 0: {
                // The list contents are replaced, not merged. The result list must not be null,
                // because its size is read below.
                List<Addressee> result_addressees = (List<Addressee>) result;
                AddresseeListFragment fragment = (AddresseeListFragment) this.owner;
                fragment.adapter.clear();
                fragment.adapter.addAll(result_addressees);
                View emptyDefault = fragment.findViewById(R.id.empty);
                View emptyCustom = fragment.findViewById(R.id.empty_custom);
                // Both empty views are hidden first, and then one is attached to the list. With
                // items present, the custom view is attached but stays hidden while the list has
                // rows. An empty first tab (index 0) uses the default empty view, and any other
                // empty tab uses the custom one.
                emptyDefault.setVisibility(View.GONE);
                emptyCustom.setVisibility(View.GONE);
                if (result_addressees.size() > 0) {
                    fragment.listView.setEmptyView(fragment.findViewById(R.id.empty_custom));
                    return;
                } else if (fragment.tabIndex == 0) {
                    fragment.listView.setEmptyView(fragment.findViewById(R.id.empty));
                    return;
                } else {
                    fragment.listView.setEmptyView(fragment.findViewById(R.id.empty_custom));
                    return;
                }
            }
            case 1: {
                CartShippingAddress address = (CartShippingAddress) result;
                // An empty last name from the server means no shipping address is saved. The form
                // is then filled from the "defaultShippingAddress" Sender in the activity's
                // intent. If the intent has none, the form is left untouched.
                if (TextUtils.isEmpty(address.getLastName())) {
                    Sender defaultSender = (Sender) ((EditDeliveryDestinationActivity) this.owner).getIntent().getSerializableExtra("defaultShippingAddress");
                    // For the fallback sender, a prefecture id of 0 shows its stored prefecture
                    // string. Any other id is turned into a label through the address_pref and
                    // address_pref_label resource arrays. The phone field is not set on this path.
                    if (defaultSender != null) {
                        int defaultValue = EditDeliveryDestinationActivity.NO_ID;
                        ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.edit_last_name, defaultSender.getLastName());
                        ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.edit_first_name, defaultSender.getFirstName());
                        ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.edit_post_code, defaultSender.getPostCode1() + "-" + defaultSender.getPostCode2());
                        ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.text_address_pref, defaultSender.getAddressPrefId() != 0 ? EntityDao.findNameByValue(((EditDeliveryDestinationActivity) this.owner).getResources(), defaultSender.getAddressPrefId(), R.array.address_pref, R.array.address_pref_label) : defaultSender.getAddressPrefString());
                        ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.edit_address1, defaultSender.getAddress1());
                        ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.edit_address2, defaultSender.getAddress2());
                        ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.edit_address3, defaultSender.getAddress3());
                        ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.edit_company_name, defaultSender.getCompanyName());
                        ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.edit_company_department, defaultSender.getCompanyDepartment());
                        return;
                    }
                    return;
                }
                // Fills the form from the saved address, including the phone number. The
                // prefecture label always comes from the id lookup. The post code is written as
                // its two parts joined by "-".
                int i = EditDeliveryDestinationActivity.NO_ID;
                ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.edit_last_name, address.getLastName());
                ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.edit_first_name, address.getFirstName());
                ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.edit_post_code, address.getPostCode1() + "-" + address.getPostCode2());
                ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.text_address_pref, EntityDao.findNameByValue(((EditDeliveryDestinationActivity) this.owner).getResources(), address.getAddressPrefId(), R.array.address_pref, R.array.address_pref_label));
                ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.edit_address1, address.getAddress1());
                ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.edit_address2, address.getAddress2());
                ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.edit_address3, address.getAddress3());
                ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.edit_company_name, address.getCompanyName());
                ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.edit_company_department, address.getCompanyDepartment());
                ((EditDeliveryDestinationActivity) this.owner).setViewText(R.id.edit_telno, address.getTelno());
                return;
            }
            case 2: {
                UserReceipt userReceipt = (UserReceipt) result;
                // A null receipt comes from a missing member or a parse error and leaves the form
                // as it was. The auto-input toggle is checked only when getAutoInput() is exactly
                // 1.
                if (userReceipt != null) {
                    int defaultValue = EditReceiptActivity.DEFAULT_VALUE;
                    ((EditReceiptActivity) this.owner).setViewText(R.id.my_edit_receipt_last_name, userReceipt.getLastName());
                    ((EditReceiptActivity) this.owner).setViewText(R.id.my_edit_receipt_first_name, userReceipt.getFirstName());
                    ((EditReceiptActivity) this.owner).setViewText(R.id.my_edit_receipt_post_number, TextJoiner.join('-', userReceipt.getPostCode1(), userReceipt.getPostCode2()));
                    ((EditReceiptActivity) this.owner).setViewText(R.id.Button_select_prefecture, userReceipt.getAddressPrefString());
                    ((EditReceiptActivity) this.owner).setViewText(R.id.my_edit_receipt_address1, userReceipt.getAddress1());
                    ((EditReceiptActivity) this.owner).setViewText(R.id.my_edit_receipt_address2, userReceipt.getAddress2());
                    ((EditReceiptActivity) this.owner).setViewText(R.id.my_edit_receipt_address3, userReceipt.getAddress3());
                    ((ToggleButton) ((EditReceiptActivity) this.owner).findViewById(R.id.ToggleButton_auto_input)).setChecked(userReceipt.getAutoInput() == 1);
                    return;
                }
                return;
            }
            case 3: {
                UserSenders userSenders = (UserSenders) result;
                if (userSenders == null) {
                    return;
                }
                jp.dradetro.designkit.app.activity.account.EditSenderAddressActivity activity3 = (jp.dradetro.designkit.app.activity.account.EditSenderAddressActivity) this.owner;
                // Gives each saved sender type, 0 to 2, to the sender fragment for that type. A
                // missing sender or a fragment that findSenderFragment cannot find is skipped, so
                // the other types still load.
                UserSender usr12 = userSenders.getUserSenderBySenderType(0);
                UserSender usr22 = userSenders.getUserSenderBySenderType(1);
                UserSender usr32 = userSenders.getUserSenderBySenderType(2);
                if (usr12 != null) {
                    int i2 = jp.dradetro.designkit.app.activity.account.EditSenderAddressActivity.DEFAULT_SENDER_TYPE;
                    SenderAddressFragment fragment1 = activity3.findSenderFragment(0);
                    if (fragment1 != null) {
                        fragment1.setUserSender(usr12);
                    }
                }
                if (usr22 != null) {
                    int i3 = jp.dradetro.designkit.app.activity.account.EditSenderAddressActivity.DEFAULT_SENDER_TYPE;
                    SenderAddressFragment fragment2 = activity3.findSenderFragment(1);
                    if (fragment2 != null) {
                        fragment2.setUserSender(usr22);
                    }
                }
                if (usr32 != null) {
                    int i4 = jp.dradetro.designkit.app.activity.account.EditSenderAddressActivity.DEFAULT_SENDER_TYPE;
                    SenderAddressFragment fragment3 = activity3.findSenderFragment(2);
                    if (fragment3 != null) {
                        fragment3.setUserSender(usr32);
                    }
                }
                return;
            }
            case 4: {
                OrderSenderSelection selection = (OrderSenderSelection) result;
                EditSenderAddressActivity activity = (EditSenderAddressActivity) this.owner;
                // Same filling as id 3, but through getSenderFragment on the order screen.
                // userSenders is null for guests, so only the order sender below is applied for
                // them.
                if (selection.userSenders != null) {
                    UserSender userSender1 = selection.userSenders.getUserSenderBySenderType(0);
                    UserSender userSender2 = selection.userSenders.getUserSenderBySenderType(1);
                    UserSender userSender3 = selection.userSenders.getUserSenderBySenderType(2);
                    if (userSender1 != null) {
                        int i1 = EditSenderAddressActivity.DEFAULT_SENDER_TYPE;
                        SenderAddressFragment fragment1 = activity.getSenderFragment(0);
                        if (fragment1 != null) {
                            fragment1.setUserSender(userSender1);
                        }
                    }
                    if (userSender2 != null) {
                        int i2 = EditSenderAddressActivity.DEFAULT_SENDER_TYPE;
                        SenderAddressFragment fragment = activity.getSenderFragment(1);
                        if (fragment != null) {
                            fragment.setUserSender(userSender2);
                        }
                    }
                    if (userSender3 != null) {
                        int i3 = EditSenderAddressActivity.DEFAULT_SENDER_TYPE;
                        SenderAddressFragment fragment4 = activity.getSenderFragment(2);
                        if (fragment4 != null) {
                            fragment4.setUserSender(userSender3);
                        }
                    }
                }
                if (selection.orderSender != null) {
                    OrderSender orderSender = selection.orderSender;
                    int senderType = orderSender.getPrintSender();
                    // The print sender value selects the active tab only when it is 0, 1 or 2. Any
                    // other value skips the form fill completely, but the buttons are still
                    // enabled at the end.
                    if (senderType == 0 || senderType == 1 || senderType == 2) {
                        activity.senderType = senderType;
                        activity.updateTabVisibility();
                        SenderAddressFragment fragment = activity.getSenderFragment(senderType);
                        if (fragment != null) {
                            // getView() is null while the fragment has no view, and then no field
                            // is written. bindView runs before the fields are set so the fragment
                            // is tied to this root view first.
                            View rootView = fragment.getView();
                            if (rootView != null) {
                                fragment.bindView(rootView);
                                SenderAddressFragment.setFieldText(rootView, R.id.last_name_edit_text, orderSender.getLastName());
                                SenderAddressFragment.setFieldText(rootView, R.id.first_name_edit_text, orderSender.getFirstName());
                                SenderAddressFragment.setFieldText(rootView, R.id.postcode_edit_text, TextJoiner.join(orderSender.getPostCode1(), orderSender.getPostCode2()));
                                SenderAddressFragment.setFieldText(rootView, R.id.pref_spinner, EntityDao.findNameByValue(fragment.getResources(), orderSender.getAddressPrefId(), R.array.address_pref, R.array.address_pref_label));
                                SenderAddressFragment.setFieldText(rootView, R.id.address_01_edit_text, orderSender.getAddress1());
                                SenderAddressFragment.setFieldText(rootView, R.id.address_02_edit_text, orderSender.getAddress2());
                                SenderAddressFragment.setFieldText(rootView, R.id.address_03_edit_text, orderSender.getAddress3());
                                // The company block is filled only when the fragment's mode is not
                                // 0. If the name, department and position are all empty, the
                                // three-line company layout is hidden and its add button is shown.
                                // Otherwise the fields are filled and the button is hidden.
                                if (fragment.mode != 0) {
                                    String companyName = orderSender.getCompanyName();
                                    String companyDepartment = orderSender.getCompanyDepartment();
                                    String companyPost = orderSender.getCompanyPost();
                                    if (TextUtils.isEmpty(companyName) && TextUtils.isEmpty(companyDepartment) && TextUtils.isEmpty(companyPost)) {
                                        rootView.findViewById(R.id.company_3line_layout).setVisibility(View.GONE);
                                        rootView.findViewById(R.id.button_company).setVisibility(View.VISIBLE);
                                    } else {
                                        SenderAddressFragment.setFieldText(rootView, R.id.company_name_edit_text, companyName);
                                        SenderAddressFragment.setFieldText(rootView, R.id.company_department_edit_text, companyDepartment);
                                        SenderAddressFragment.setFieldText(rootView, R.id.company_post_edit_text, companyPost);
                                        rootView.findViewById(R.id.company_3line_layout).setVisibility(View.VISIBLE);
                                        rootView.findViewById(R.id.button_company).setVisibility(View.GONE);
                                    }
                                }
                                // Counts the visible joint-name rows. A row is shown when either
                                // its last or first name is non-empty. The add link stays visible
                                // while fewer than all four rows are shown. Example: only rows 1
                                // and 3 filled gives 2, so rows 2 and 4 are hidden and the add
                                // link is visible.
                                int visibleJoinLines = 0;
                                String joinLastName1 = orderSender.getJoinLastName1();
                                String joinFirstName1 = orderSender.getJoinFirstName1();
                                if (!TextUtils.isEmpty(joinLastName1) || !TextUtils.isEmpty(joinFirstName1)) {
                                    SenderAddressFragment.setFieldText(rootView, R.id.join_last_name_edit_text_1, joinLastName1);
                                    SenderAddressFragment.setFieldText(rootView, R.id.join_first_name_edit_text_1, joinFirstName1);
                                    rootView.findViewById(R.id.join_name_layout1).setVisibility(View.VISIBLE);
                                    visibleJoinLines = 0 + 1;
                                } else {
                                    rootView.findViewById(R.id.join_name_layout1).setVisibility(View.GONE);
                                }
                                String joinLastName2 = orderSender.getJoinLastName2();
                                String joinFirstName2 = orderSender.getJoinFirstName2();
                                if (!TextUtils.isEmpty(joinLastName2) || !TextUtils.isEmpty(joinFirstName2)) {
                                    SenderAddressFragment.setFieldText(rootView, R.id.join_last_name_edit_text_2, joinLastName2);
                                    SenderAddressFragment.setFieldText(rootView, R.id.join_first_name_edit_text_2, joinFirstName2);
                                    rootView.findViewById(R.id.join_name_layout2).setVisibility(View.VISIBLE);
                                    visibleJoinLines++;
                                } else {
                                    rootView.findViewById(R.id.join_name_layout2).setVisibility(View.GONE);
                                }
                                String joinLastName3 = orderSender.getJoinLastName3();
                                String joinFirstName3 = orderSender.getJoinFirstName3();
                                if (!TextUtils.isEmpty(joinLastName3) || !TextUtils.isEmpty(joinFirstName3)) {
                                    SenderAddressFragment.setFieldText(rootView, R.id.join_last_name_edit_text_3, joinLastName3);
                                    SenderAddressFragment.setFieldText(rootView, R.id.join_first_name_edit_text_3, joinFirstName3);
                                    rootView.findViewById(R.id.join_name_layout3).setVisibility(View.VISIBLE);
                                    visibleJoinLines++;
                                } else {
                                    rootView.findViewById(R.id.join_name_layout3).setVisibility(View.GONE);
                                }
                                String joinLastName4 = orderSender.getJoinLastName4();
                                String joinFirstName4 = orderSender.getJoinFirstName4();
                                if (!TextUtils.isEmpty(joinLastName4) || !TextUtils.isEmpty(joinFirstName4)) {
                                    SenderAddressFragment.setFieldText(rootView, R.id.join_last_name_edit_text_4, joinLastName4);
                                    SenderAddressFragment.setFieldText(rootView, R.id.join_first_name_edit_text_4, joinFirstName4);
                                    rootView.findViewById(R.id.join_name_layout4).setVisibility(View.VISIBLE);
                                    visibleJoinLines++;
                                } else {
                                    rootView.findViewById(R.id.join_name_layout4).setVisibility(View.GONE);
                                }
                                if (visibleJoinLines < 4) {
                                    rootView.findViewById(R.id.textview_join_name_add).setVisibility(View.VISIBLE);
                                } else {
                                    rootView.findViewById(R.id.textview_join_name_add).setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
                // Runs for every result of this id, including one with neither part filled, so the
                // screen's buttons are always usable once the load succeeds.
                activity.registerButton.setEnabled(true);
                activity.printButton.setEnabled(true);
                return;
            }
            case 5: {
                ((TemplateGridFragment) this.owner).adapter.reload();
                if (((TemplateGridFragment) this.owner).adapter.templates.size() == 0) {
                    ((TemplateGridFragment) this.owner).emptyView.setVisibility(View.VISIBLE);
                } else {
                    ((TemplateGridFragment) this.owner).emptyView.setVisibility(View.GONE);
                }
                ((TemplateGridFragment) this.owner).handler.postDelayed(new DelayedUpdateRunnable(this), 100L);
                return;
            }
            case 6: {
                List<ScanHistory> scanHistories = (List) result;
                HistoryListActivity activity4 = (HistoryListActivity) this.owner;
                // Keeps an existing adapter and only swaps its items. The first load creates the
                // adapter with mode 0 and attaches it to the list. The input-waiting list uses
                // mode 1 for the same adapter class.
                if (activity4.adapter != null) {
                    activity4.adapter.items = scanHistories;
                    activity4.adapter.notifyDataSetChanged();
                    return;
                }
                activity4.adapter = new HistoryListAdapter(this.context, scanHistories, 0);
                activity4.listView.setAdapter(activity4.adapter);
                return;
            }
            case 7: {
                List<Object> orderHeaders = (List) result;
                jp.dradetro.designkit.app.activity.order.HistoryListActivity activity5 = (jp.dradetro.designkit.app.activity.order.HistoryListActivity) this.owner;
                // The history adapter must already exist, because only its items are replaced. The
                // list block or the empty view is shown depending on whether any order headers
                // came back.
                activity5.historyAdapter.items = orderHeaders;
                activity5.historyAdapter.notifyDataSetChanged();
                if (activity5.historyAdapter.items.size() > 0) {
                    activity5.findViewById(R.id.list_block).setVisibility(View.VISIBLE);
                    activity5.findViewById(R.id.empty).setVisibility(View.GONE);
                    return;
                }
                activity5.findViewById(R.id.list_block).setVisibility(View.GONE);
                activity5.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                return;
            }
            case 8: {
                // The badge is updated only while the fragment has a view and that view contains
                // the cart_badge id. A count above 0 is shown as its decimal text, and 0 hides the
                // badge.
                View rootView2 = ((AnalyticsFragment) this.owner).getView();
                if (rootView2 != null) {
                    TextView badge = (TextView) rootView2.findViewById(R.id.cart_badge);
                    if (badge != null) {
                        if (((Integer) result).intValue() > 0) {
                            badge.setText(Integer.toString(((Integer) result).intValue()));
                            badge.setVisibility(View.VISIBLE);
                            return;
                        }
                        badge.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                return;
            }
            case 9: {
                Map categoryMap = (Map) result;
                InputTextActivity activity6 = (InputTextActivity) this.owner;
                // Remembers the category chosen in the old adapter, or -1 if there was none. It
                // then builds a new adapter around the loaded map and selects that category again,
                // so reloading phrases keeps the user's choice.
                int oldCategory = activity6.phraseAdapter != null ? activity6.phraseAdapter.currentCategory : -1;
                PhraseListAdapter phraseAdapter = new PhraseListAdapter();
                phraseAdapter.currentCategory = -1;
                phraseAdapter.inflater = LayoutInflater.from(this.context);
                phraseAdapter.phrasesByCategory = categoryMap;
                phraseAdapter.currentPhrases = new ArrayList<>();
                activity6.phraseAdapter = phraseAdapter;
                phraseAdapter.selectCategory(oldCategory);
                List<CodeMessagePair> categoryList = new ArrayList<>();
                if (activity6.phraseAdapter.phrasesByCategory != null) {
                    Map phrasesMap = activity6.phraseAdapter.phrasesByCategory;
                    // Four fixed pairs with codes 1 to 4, in display order. A pair becomes a
                    // category button only when the map holds a non-empty phrase list under its
                    // code. Example: if only codes 2 and 4 have phrases, two buttons are made, in
                    // that order.
                    CodeMessagePair[] candidates = {new CodeMessagePair(1, "\u30d3\u30b8\u30cd\u30b9"), new CodeMessagePair(2, "\u53cb\u9054"), new CodeMessagePair(3, "\u89aa\u621a"), new CodeMessagePair(4, "\u55aa\u4e2d\u30fb\u5bd2\u4e2d")};
                    for (CodeMessagePair codeMessagePair : candidates) {
                        List phrases = (List) phrasesMap.get(Integer.valueOf(codeMessagePair.code));
                        if (phrases != null && phrases.size() > 0) {
                            categoryList.add(codeMessagePair);
                        }
                    }
                }
                ViewGroup categoryGroup = activity6.findViewById(R.id.category_group);
                if (categoryGroup != null) {
                    int childCount = categoryGroup.getChildCount();
                    int defaultCategory = -1;
                    // Walks the children from last to first and removes every one except the "all"
                    // button. Going backward keeps the remaining indices valid while views are
                    // removed during the loop.
                    while (true) {
                        childCount--;
                        if (childCount < 0) {
                            break;
                        }
                        View childView = categoryGroup.getChildAt(childCount);
                        if (childView.getId() != R.id.button_phrase_all) {
                            categoryGroup.removeView(childView);
                        }
                    }
                    View phraseAllButton = activity6.findViewById(R.id.button_phrase_all);
                    // The "all" button is hidden when the activity's fontAdapter has no items and
                    // shown otherwise. It is the only child kept from the previous load.
                    if (activity6.fontAdapter.items.size() == 0) {
                        phraseAllButton.setVisibility(View.GONE);
                    } else {
                        phraseAllButton.setVisibility(View.VISIBLE);
                    }
                    LayoutInflater inflater = activity6.getLayoutInflater();
                    // defaultCategory takes the category that selectCategory left on the new
                    // adapter. The button whose code matches it is marked selected. Every button's
                    // tag is its pair and its click listener is the activity.
                    if (activity6.phraseAdapter != null) {
                        defaultCategory = activity6.phraseAdapter.currentCategory;
                    }
                    for (CodeMessagePair codeMessagePair : categoryList) {
                        Button button = (Button) inflater.inflate(R.layout.category_button, categoryGroup, false);
                        button.setText(codeMessagePair.message);
                        button.setTag(codeMessagePair);
                        button.setOnClickListener(activity6);
                        categoryGroup.addView(button);
                        if (defaultCategory == codeMessagePair.code) {
                            button.setSelected(true);
                        }
                    }
                    return;
                }
                return;
            }
            case 10: {
                InputWaitingScanHistories histories = (InputWaitingScanHistories) result;
                InputWaitingListActivity activity7 = (InputWaitingListActivity) this.owner;
                if (activity7.adapter != null) {
                    // Same reuse-or-create pattern as the scan history list, with adapter mode 1.
                    // The list block and empty view then follow adapter.isEmpty().
                    activity7.adapter.items = histories.getScanHistories();
                    activity7.adapter.notifyDataSetChanged();
                } else {
                    activity7.adapter = new HistoryListAdapter(this.context, histories.getScanHistories(), 1);
                    activity7.listView.setAdapter(activity7.adapter);
                }
                if (!activity7.adapter.isEmpty()) {
                    activity7.findViewById(R.id.list_block).setVisibility(View.VISIBLE);
                    activity7.findViewById(R.id.empty).setVisibility(View.GONE);
                    return;
                }
                activity7.findViewById(R.id.list_block).setVisibility(View.GONE);
                activity7.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                return;
            }
            // The designs were already synced in the background, so this only reloads the adapter
            // and lets the fragment update its empty view.
            case 11:
                ((MyDesignFragment) this.owner).adapter.reload();
                ((MyDesignFragment) this.owner).updateEmptyView();
                return;
            case 12: {
                List<CartItemDetail> cartItemDetails2 = (List) result;
                PreviewPostcardsActivity activity8 = (PreviewPostcardsActivity) this.owner;
                boolean showFooter = true;
                // The footer with the change-addressee button is hidden for "delivery_noaddress"
                // orders, or when the only detail has print address type 3. Example: two details
                // of type 3 still show the footer, because the check needs exactly one detail.
                if ("delivery_noaddress".equals(activity8.getCartItem().getOrderTypeId()) || (cartItemDetails2 != null && cartItemDetails2.size() == 1 && cartItemDetails2.get(0).getPrintAddressType() == 3)) {
                    showFooter = false;
                }
                // The footer is added once, when the list has none. The adapter is set again after
                // addFooterView so that the list wraps it together with the new footer.
                if (showFooter && activity8.listView.getFooterViewsCount() == 0) {
                    View footer = activity8.getLayoutInflater().inflate(R.layout.preview_list_footer, activity8.listView, false);
                    footer.findViewById(R.id.btnChangeAddressee).setOnClickListener(activity8);
                    activity8.listView.addFooterView(footer);
                    activity8.listView.setAdapter(activity8.adapter);
                }
                activity8.adapter.showFooter = showFooter;
                // A null detail list becomes an empty list, so the adapter never holds null.
                // invalidateViews redraws the rows already on screen as well.
                activity8.adapter.cartItemDetails = cartItemDetails2 != null ? cartItemDetails2 : new ArrayList<CartItemDetail>();
                activity8.adapter.notifyDataSetChanged();
                activity8.listView.invalidateViews();
                return;
            }
            case 13: {
                List<OrderAddressee> addressees = (List) result;
                SelectAddresseeActivity activity9 = (SelectAddresseeActivity) this.owner;
                // Reset on every load of this list.
                activity9.duplicateAlertShown = false;
                AddresseeAdapter adapter = activity9.adapter;
                if (addressees != null) {
                    adapter.addressees = addressees;
                    // Group row indices by full name to flag duplicates
                    Map<String, List<Integer>> personMap = new HashMap<>();
                    for (int i = 0; i < adapter.addressees.size(); i++) {
                        OrderAddressee addressee = (OrderAddressee) adapter.addressees.get(i);
                        String key = addressee.getLastName() + "\t-\t" + addressee.getFirstName();
                        if (!personMap.containsKey(key)) {
                            personMap.put(key, new ArrayList<>());
                        }
                        List<Integer> indices = personMap.get(key);
                        indices.add(i);
                    }
                    for (List<Integer> indices : personMap.values()) {
                        if (indices.size() > 1) {
                            for (int index : indices) {
                                OrderAddressee addressee2 = (OrderAddressee) adapter.addressees.get(index);
                                if (addressee2 != null) {
                                    addressee2.setNameDuplicated(true);
                                }
                            }
                        }
                    }
                }
                // Runs even when the result is null, so the adapter and summary are refreshed
                // against whatever addressees they already held.
                adapter.notifyDataSetChanged();
                activity9.updateSummary();
                return;
            }
            case 14: {
                List<OrderAddressee> addressees2 = (List) result;
                SelectContactsActivity activity10 = (SelectContactsActivity) this.owner;
                // Collects the non-empty book ids in the send list. A contact is checked when its
                // numeric id, written as a decimal string, is in that set. Example: contact id 42
                // matches book id "42". Contacts not in the set are left as they were, not
                // unchecked.
                Set<String> sendListContactIds = new HashSet<>();
                for (OrderAddressee addressee3 : addressees2) {
                    if (!TextUtils.isEmpty(addressee3.getBookId())) {
                        sendListContactIds.add(addressee3.getBookId());
                    }
                }
                int contactCount = activity10.contactAdapter.items.size();
                for (int i2 = 0; i2 < contactCount; i2++) {
                    ContactItem contactItem = (ContactItem) activity10.contactAdapter.getItem(i2);
                    if (sendListContactIds.contains(Long.toString(contactItem.getId()))) {
                        activity10.contactList.setItemChecked(i2, true);
                    }
                }
                // Posted once after all checks are set, so that subscribers to
                // ItemCheckedChangeEvent can recount the selection a single time.
                EventBus.getDefault().post(new ItemCheckedChangeEvent());
                return;
            }
            case 15: {
                FontAndTypeResult fontAndTypeResult = (FontAndTypeResult) result;
                SelectFontAndTypeActivity activity11 = (SelectFontAndTypeActivity) this.owner;
                activity11.postcardTypes = fontAndTypeResult.postcardTypes;
                // A postcard id the activity already holds is kept. The cart's value fills it only
                // when it is empty.
                if (TextUtils.isEmpty(activity11.postcardId)) {
                    activity11.postcardId = fontAndTypeResult.postcardId;
                }
                // Font selection is skipped for "delivery_noaddress" orders. Otherwise -1 means no
                // font yet: the cart's font is used, and 0 when the cart has none too. Example:
                // activity -1 and cart -1 end as font 0. Activity -1 and cart 5 end as 5.
                if (!"delivery_noaddress".equals(activity11.getCartItem().getOrderTypeId()) && activity11.fontFace == -1) {
                    activity11.fontFace = fontAndTypeResult.fontId;
                    if (activity11.fontFace == -1) {
                        activity11.fontFace = 0;
                    }
                }
                // If no postcard is known yet, the first postcard type with both its enable flag
                // and its active flag equal to 1 is chosen. If none matches, postcardId stays
                // empty.
                if (TextUtils.isEmpty(activity11.postcardId)) {
                    Iterator<PostcardType> it = ((List<PostcardType>) activity11.postcardTypes).iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        PostcardType postcardType = it.next();
                        if (postcardType != null && postcardType.getPostcardEnable() == 1 && postcardType.getActiveFlag() == 1) {
                            activity11.postcardId = postcardType.getPostcardId();
                            break;
                        }
                    }
                }
                activity11.updateFontButton();
                activity11.updatePostcardLabel();
                activity11.updatePreviewImage();
                // Enabled only after the types, font and postcard are settled and the button label
                // and preview have been redrawn.
                activity11.submitButton.setEnabled(true);
                return;
            }
            case 16: {
                AddresseeSearchResult searchResult = (AddresseeSearchResult) result;
                SelectFromAddressbookActivity activity12 = (SelectFromAddressbookActivity) this.owner;
                // Built only on the first success, from the send list. It records user address
                // numbers in send-list order, skips entries with -1, and marks each kept number as
                // selected with a null value. Later loads keep the user's changes because
                // addressNoOrder is no longer null.
                if (activity12.addressNoOrder == null && searchResult.sendList != null) {
                    activity12.addressNoOrder = new ArrayList<>();
                    activity12.selectedAddressees = new HashMap<>();
                    for (OrderAddressee sendCheck : (List<OrderAddressee>) searchResult.sendList) {
                        if (sendCheck.getUserAddressNo() != -1) {
                            activity12.addressNoOrder.add(Long.valueOf(sendCheck.getUserAddressNo()));
                            activity12.selectedAddressees.put(sendCheck.getUserAddressNo(), null);
                        }
                    }
                }
                activity12.adapter.clear();
                activity12.adapter.addAll(searchResult.addresses);
                // Same empty-view choice as the addressee list fragment. Items use the custom
                // view, an empty tab 0 uses the default view, and other empty tabs use the custom
                // view.
                View emptyDefault2 = activity12.findViewById(R.id.empty);
                View emptyCustom2 = activity12.findViewById(R.id.empty_custom);
                emptyDefault2.setVisibility(View.GONE);
                emptyCustom2.setVisibility(View.GONE);
                if (searchResult.addresses.size() > 0) {
                    activity12.addressList.setEmptyView(activity12.findViewById(R.id.empty_custom));
                } else if (activity12.selectedTab == 0) {
                    activity12.addressList.setEmptyView(activity12.findViewById(R.id.empty));
                } else {
                    activity12.addressList.setEmptyView(activity12.findViewById(R.id.empty_custom));
                }
                // Re-checks the rows already selected. For each loaded address whose number is in
                // selectedAddressees, a linear search over the adapter finds its position and that
                // row is checked. Example: number 7 at adapter index 3 checks row 3. A number not
                // found gives -1 and is skipped.
                for (Addressee addr : (List<Addressee>) searchResult.addresses) {
                    if (activity12.selectedAddressees.containsKey(addr.getAddressNo())) {
                        AddresseeListAdapter adapter2 = activity12.adapter;
                        long addressNo = addr.getAddressNo();
                        int position = -1;
                        int count = adapter2.items.size();
                        int i3 = 0;
                        while (true) {
                            if (i3 >= count) {
                                break;
                            }
                            if (((Addressee) adapter2.items.get(i3)).getAddressNo() == addressNo) {
                                position = i3;
                                break;
                            }
                            i3++;
                        }
                        if (position != -1) {
                            activity12.addressList.setItemChecked(position, true);
                        }
                    }
                }
                activity12.updateNextButton();
                return;
            }
            case 17: {
                // The stamp pages and indicator are rebuilt only when the sync reported a change.
                // The "no hand prints" view is then shown when the page count is 0 or less, as
                // long as the dialog has a view.
                if (((Boolean) result).booleanValue()) {
                    ((SelectHandPrintDialog) this.owner).adapter.reloadStamps();
                    ((SelectHandPrintDialog) this.owner).pageIndicator.setPageCount(((SelectHandPrintDialog) this.owner).adapter.pageCount);
                    ((SelectHandPrintDialog) this.owner).pageIndicator.setCurrentItem(((SelectHandPrintDialog) this.owner).viewPager.getCurrentItem());
                }
                View rootView3 = ((SelectHandPrintDialog) this.owner).getView();
                if (rootView3 != null) {
                    if (((SelectHandPrintDialog) this.owner).adapter.pageCount <= 0) {
                        rootView3.findViewById(R.id.noHandPrints).setVisibility(View.VISIBLE);
                        return;
                    } else {
                        rootView3.findViewById(R.id.noHandPrints).setVisibility(View.GONE);
                        return;
                    }
                }
                return;
            }
            case 18: {
                SnsFriendsResult friendsResult = (SnsFriendsResult) result;
                SelectSnsAddresseeActivity activity13 = (SelectSnsAddresseeActivity) this.owner;
                SnsFriendAdapter adapter3 = activity13.adapter;
                adapter3.friends = friendsResult.friends;
                // Numbers the friends 0, 1, 2 and so on in the order the server sent them. This
                // happens before applyFilter, so filtering does not change a friend's number.
                int rowNumber = 0;
                for (SnsFriend friend : (List<SnsFriend>) adapter3.friends) {
                    int rowNumber2 = rowNumber;
                    rowNumber = rowNumber2 + 1;
                    friend.setRowNumber(rowNumber2);
                }
                adapter3.applyFilter();
                String orderTypeId = activity13.getCartItem().getOrderTypeId();
                Set<String> sendSnsIds = new HashSet<>();
                if (friendsResult.addressees == null) {
                    activity13.updateSelectionState();
                    return;
                }
                // Each send-list entry gives its SNS id for this order type. The first loaded
                // friend with the same id goes into selectedFriends under that id. Entries with no
                // id or no matching friend are skipped, and updateSelectionState then redraws the
                // selection.
                for (OrderAddressee sendCheck2 : (List<OrderAddressee>) friendsResult.addressees) {
                    String snsId = sendCheck2.getSnsId(orderTypeId);
                    SnsFriendAdapter adapter4 = activity13.adapter;
                    SnsFriend snsFriend = null;
                    if (snsId != null) {
                        Iterator<SnsFriend> it2 = ((List<SnsFriend>) adapter4.friends).iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            }
                            SnsFriend friend2 = it2.next();
                            if (snsId.equals(friend2.getId())) {
                                snsFriend = friend2;
                                break;
                            }
                        }
                    }
                    if (snsFriend != null) {
                        activity13.selectedFriends.put(snsId, snsFriend);
                    }
                }
                activity13.updateSelectionState();
                return;
            }
            default: {
                // The addressees and their timestamp are stored on the activity first, then read
                // back when the adapter is built or refreshed.
                UnconfirmedAddressees addressees2 = (UnconfirmedAddressees) result;
                UnconfirmedListActivity activity14 = (UnconfirmedListActivity) this.owner;
                activity14.addressees = addressees2;
                activity14.cacheTimestamp = ((UnconfirmedAddressees) result).getTimestamp();
                if (activity14.adapter == null) {
                    UnconfirmedAddressees current = activity14.addressees;
                    // The first load builds the adapter. Dates are parsed in the fixed
                    // "yyyy-MM-dd" pattern and shown in the date_format string from resources,
                    // both with the Japan locale. Later loads only replace its headers and
                    // addressees.
                    UnconfirmedAdapter adapter = new UnconfirmedAdapter();
                    adapter.context = this.context;
                    adapter.inflater = LayoutInflater.from(this.context);
                    Locale locale = Locale.JAPAN;
                    adapter.dateParser = new SimpleDateFormat("yyyy-MM-dd", locale);
                    String pattern = this.context.getString(R.string.date_format);
                    adapter.dateFormat = new SimpleDateFormat(pattern, locale);
                    adapter.headers = current.getUnconfirmedAddresseeHeaders();
                    adapter.addressees = current.getUnconfirmedAddressees();
                    activity14.adapter = adapter;
                    activity14.listView.setAdapter(adapter);
                } else {
                    UnconfirmedAddressees current = activity14.addressees;
                    activity14.adapter.headers = current.getUnconfirmedAddresseeHeaders();
                    activity14.adapter.addressees = current.getUnconfirmedAddressees();
                    activity14.adapter.notifyDataSetChanged();
                }
                // The header block and list are shown together, or both hidden in favour of the
                // empty view, depending on whether the adapter has any rows.
                if (!activity14.adapter.isEmpty()) {
                    activity14.findViewById(R.id.header_block).setVisibility(View.VISIBLE);
                    activity14.listView.setVisibility(View.VISIBLE);
                    activity14.findViewById(R.id.empty).setVisibility(View.GONE);
                    return;
                }
                activity14.findViewById(R.id.header_block).setVisibility(View.GONE);
                activity14.listView.setVisibility(View.GONE);
                activity14.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    /**
     * Same as the four-argument constructor, but it forwards the given view to the base class.
     */
    public ApiLoadTask(Object owner, FragmentActivity host, FragmentManager parent, View view, int taskId) {
        super(host, parent, view);
        this.taskId = taskId;
        this.owner = owner;
    }
}
