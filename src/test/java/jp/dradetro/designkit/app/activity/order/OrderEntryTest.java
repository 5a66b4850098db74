/*
 * Drives the order flow from the terms page to the cart, one screen per test, with Robolectric
 * against a local stub server. Each test builds its screen with a CartItem prepared through the
 * signed-in ApiClient. It then works the views and checks the next started activity, the screen's
 * result code, or what the server now holds, read back through the same client. Setup starts a
 * fresh server, signs in and saves a design before every test, and teardown stops that server. The
 * contacts tests share pickContacts and the FakeContacts provider, and the SNS test uses
 * signInToSns to post the sign-in form over plain HTTP.
 */
package jp.dradetro.designkit.app.activity.order;

import static jp.dradetro.designkit.app.activity.order.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.webkit.WebView;
import android.widget.ListView;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.design.OrderTermsActivity;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.Addressee;
import jp.veltevo.nengacore.model.gson.OrderAddressee;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;
import unnamed.AddressRequestBuilder;
import unnamed.ApiClient;
import unnamed.EntityTable;
import unnamed.FontSelectedEvent;
import unnamed.PostcardTypeSelectedEvent;

/**
 * The order from the choice of how to send to the cart (J30-J38), against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderEntryTest {
    /**
     * The server of the current test, started in signIn and stopped in stopServer, so no cart or
     * addressee data carries over from one test to the next.
     */
    private StubServer server;
    /**
     * Client signed in against this test's server. Tests use it both to prepare carts and
     * addressees without going through the screens, and to read back what a screen sent.
     */
    private ApiClient api;
    /**
     * Id of the design saved for template 1001 in setup. It is passed as the "designId" extra and
     * to newCartItem, and the terms test expects it to reach the next screen unchanged.
     */
    private long designId;

    /**
     * The order of the steps matters: the client can only sign in once the server runs, and the
     * design is saved with that signed-in client.
     */
    @Before
    public void signIn() throws Exception {
        server = StubServer.start(0);
        api = signedIn(server);
        designId = saveDesign(api, 1001);
    }

    @After
    public void stopServer() {
        // Clearing "hdk.server" as well keeps this test's server setting from reaching the next
        // test, which starts a server of its own.
        server.stop();
        System.clearProperty("hdk.server");
    }

    /** J29: the terms page loads; "next" works only while "agree" is selected and passes the design on. */
    @Test
    public void termsMustBeAgreedBeforeOrdering() {
        // The extras are what the terms screen is expected to pass on; the test later reads back
        // designId, templateId and price from the started intent.
        Intent intent = new Intent(app(), OrderTermsActivity.class).putExtra("designId", designId)
                .putExtra("templateId", 1001L).putExtra("paperType", 0).putExtra("price", 98);
        OrderTermsActivity terms = Robolectric.buildActivity(OrderTermsActivity.class, intent).setup().get();
        WebView page = (WebView) terms.findViewById(R.id.web_view);
        // The expected address is the stub server's URL plus "/" plus the terms path, so the page
        // must be loaded from the running server and not from a fixed host.
        assertEquals(server.url() + "/" + APIConstants.WebViewURLPath.PRINTSERVICE_TERMS.getPath(), shadowOf(page).getLastLoadedUrl());
        View agree = terms.findViewById(R.id.button_agree);
        View next = terms.findViewById(R.id.button_next);
        // "agree" acts as a toggle. The first click enables "next", the second disables it again,
        // and the third enables it before "next" is clicked.
        assertFalse(next.isEnabled());
        agree.performClick();
        assertTrue(next.isEnabled());
        agree.performClick();
        assertFalse(next.isEnabled());
        agree.performClick();
        next.performClick();

        // The intent of the activity the terms screen started; it must name
        // SelectOrderTypeActivity and carry the same design, template and price.
        Intent order = shadowOf(terms).getNextStartedActivity();
        assertEquals(SelectOrderTypeActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(designId, order.getLongExtra("designId", -1));
        assertEquals(1001L, order.getLongExtra("templateId", -1));
        assertEquals(98, order.getIntExtra("price", -1));
    }

    /** J30: the cart is made on entry; a choice adds the design to it and opens the addressees. */
    @Test
    public void choosingHowToSendCreatesTheCartItem() {
        Intent intent = new Intent(app(), SelectOrderTypeActivity.class).putExtra("designId", designId)
                .putExtra("templateId", 1001L).putExtra("paperType", 0).putExtra("price", 98);
        ActivityController<SelectOrderTypeActivity> screen = Robolectric.buildActivity(SelectOrderTypeActivity.class, intent).setup();
        // The cart id is set after setup returns, so the test waits for it and then requires the
        // same id in the cart stored locally through EntityTable(0).
        runUntil(() -> screen.get().cartId != null);
        assertEquals(screen.get().cartId, new EntityTable(0).findCart(db()).cartId);

        // The no_print_address choice must yield order type "direct_address", in the cart made on
        // entry, with a positive sub id taken from the server.
        screen.get().findViewById(R.id.no_print_address).performClick();
        CartItem item = started(SelectAddresseeActivity.class).get().getCartItem();
        assertEquals("direct_address", item.getOrderTypeId());
        assertEquals(screen.get().cartId, item.getCartId());
        assertTrue(item.getCartSubId() > 0);
    }

    /**
     * J31: addressees are entered one by one; a form with an empty required field is refused and
     * nothing is sent; the entered ones are kept in the server's cart and listed.
     */
    @Test
    public void postalAddresseesAreEnteredAndListed() throws Exception {
        // The item is made directly through the API, so this test starts at the addressee list
        // without the earlier screens.
        CartItem item = newCartItem(api, designId, "direct_address");
        ActivityController<SelectAddresseeActivity> list = open(SelectAddresseeActivity.class, item);
        settle();
        // With no addressees yet, "next" stays disabled.
        assertFalse(list.get().nextButton.isEnabled());

        add(list.get(), R.id.button_input_addressee);
        ActivityController<EditAddresseeActivity> form = started(EditAddresseeActivity.class);
        // Every field is filled except the first name, so saving must show that field's message in
        // the error view and leave the form open.
        fillAddressee(form.get(), "山田", "");
        form.get().findViewById(R.id.regist_common_destlist).performClick();
        runUntil(() -> form.get().findViewById(R.id.errorScrollView).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) form.get().findViewById(R.id.errorScrollView)).getText().toString().contains("名を入力してください。"));
        assertFalse(form.get().isFinishing());

        // With both names given, the same form saves and finishes with RESULT_OK.
        fillAddressee(form.get(), "山田", "太郎");
        form.get().findViewById(R.id.regist_common_destlist).performClick();
        runUntil(() -> form.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form.get()).getResultCode());

        add(list.get(), R.id.button_input_addressee);
        ActivityController<EditAddresseeActivity> second = started(EditAddresseeActivity.class);
        fillAddressee(second.get(), "佐藤", "花子");
        // The postal lookup for 530-0001 must fill the prefecture and the first address line from
        // the stub server. The test waits for the prefecture, then checks the address line.
        text(second.get(), R.id.dest_postal_code_input, "530-0001");
        second.get().findViewById(R.id.addrFromPostButton).performClick();
        runUntil(() -> "大阪府".equals(((TextView) second.get().findViewById(R.id.dest_pref_select)).getText().toString()));
        assertEquals("大阪市北区", ((TextView) second.get().findViewById(R.id.dest_address_1_input)).getText().toString());
        second.get().findViewById(R.id.regist_common_destlist).performClick();
        runUntil(() -> second.get().isFinishing());

        // The result is handed to the list by hand. The test then waits for two rows, the second,
        // at index 1, being the one filled from the postal lookup.
        shadowOf(list.get()).receiveResult(new Intent(app(), EditAddresseeActivity.class), Activity.RESULT_OK, new Intent());
        runUntil(() -> list.get().adapter.getCount() == 2);
        assertTrue(list.get().nextButton.isEnabled());
        assertEquals("大阪府", ((OrderAddressee) list.get().adapter.addressees.get(1)).getAddressPrefecture());
    }

    /**
     * J31 rule: with two addressees of the same name, "next" first warns and marks the rows; a
     * second "next" goes on to the sender.
     */
    @Test
    public void duplicatedAddresseesAreWarnedOnce() throws Exception {
        // Two addressees with the same name are stored on the server before the list opens.
        CartItem item = newCartItem(api, designId, "direct_address");
        addAddressee(api, item, "山田", "太郎");
        addAddressee(api, item, "山田", "太郎");
        ActivityController<SelectAddresseeActivity> list = open(SelectAddresseeActivity.class, item);
        runUntil(() -> list.get().adapter.getCount() == 2);

        // The first "next" must show the dialog tagged "AlertDuplicatedAddresseesDialog", set the
        // adapter's warning flag and mark row 0 as activated.
        list.get().nextButton.performClick();
        runUntil(() -> list.get().getSupportFragmentManager().findFragmentByTag("AlertDuplicatedAddresseesDialog") != null);
        assertTrue(list.get().adapter.showAlertDuplicatedAddressee);
        assertTrue(list.get().adapter.getView(0, null, list.get().addresseeList).isActivated());

        // A second "next" no longer stops at the warning: the sender screen opens with an item
        // that prints the addressee.
        list.get().nextButton.performClick();
        assertTrue(started(EditSenderAddressActivity.class).get().getCartItem().isPrintAddressee());
    }

    /** J35: the sender is entered, saved on the item, and the font and type choice opens. */
    @Test
    public void senderIsSavedOnTheItem() throws Exception {
        CartItem item = newCartItem(api, designId, "direct_address");
        addAddressee(api, item, "山田", "太郎");
        // The flag is set on the local copy because the sender screen receives this item as it
        // stands.
        item.setPrintAddressee(true);
        ActivityController<EditSenderAddressActivity> screen = open(EditSenderAddressActivity.class, item);
        runUntil(() -> screen.get().registerButton.isEnabled());
        // Runs one second of main-looper time, so that delayed posts run before both buttons are
        // checked as shown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(screen.get().registerButton.isShown() && screen.get().printButton.isShown());
        screen.get().findViewById(R.id.senderAddressPrivateTab).performClick();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.senderAddressPrivate).getVisibility());
        // The form of the sender type now selected, after the private tab was clicked.
        View form = screen.get().getSenderFragment(screen.get().senderType).getView();
        text(form, R.id.last_name_edit_text, "鈴木");
        text(form, R.id.first_name_edit_text, "一郎");
        text(form, R.id.postcode_edit_text, "100-0001");
        // Entering a postcode starts an address lookup; the test waits until the first address
        // line has been filled before it sets the remaining fields.
        runUntil(() -> ((TextView) form.findViewById(R.id.address_01_edit_text)).length() > 0);
        text(form, R.id.pref_spinner, "東京都");
        text(form, R.id.address_02_edit_text, "2-2");
        // A postal code without a hyphen on another tab goes to the server with the rest; emptied again, the sender is saved.
        View company = screen.get().getSenderFragment(1).getView();
        text(company, R.id.postcode_edit_text, "1000001");
        // The first save is made while the company tab holds the unhyphenated postcode. settle
        // lets that request finish before the postcode is cleared and the second save is made.
        screen.get().registerButton.performClick();
        settle();
        text(company, R.id.postcode_edit_text, "");
        screen.get().registerButton.performClick();

        CartItem next = started(SelectFontAndTypeActivity.class).get().getCartItem();
        assertTrue(next.isPrintSender());
        // The sender is read back from the server through GET_SENDER; the message of the assertion
        // is the whole reply, so a failure shows it.
        String sender = api.request(APIPath.GET_SENDER, cartParams(item), -1, -1).toString();
        assertTrue(sender, sender.contains("鈴木"));
    }

    /** J36: font and postcard type are chosen, saved, and the preview opens. */
    @Test
    public void fontAndTypeAreSavedAndThePreviewOpens() throws Exception {
        CartItem item = newCartItem(api, designId, "direct_address");
        addAddressee(api, item, "山田", "太郎");
        // completeItem prepares the rest of the item on the server, so this screen opens with a
        // finished addressee list.
        completeItem(api, item);
        item.setPrintAddressee(true);
        item.setPrintSender(true);
        ActivityController<SelectFontAndTypeActivity> screen = open(SelectFontAndTypeActivity.class, item);
        runUntil(() -> screen.get().submitButton.isEnabled());
        // The font and postcard type are posted on the default EventBus, as the pickers would,
        // with font 2 and type "NY_PLAIN".
        FontSelectedEvent font = new FontSelectedEvent();
        font.fontFace = 2;
        EventBus.getDefault().post(font);
        PostcardTypeSelectedEvent type = new PostcardTypeSelectedEvent();
        type.postcardId = "NY_PLAIN";
        EventBus.getDefault().post(type);
        screen.get().submitButton.performClick();

        started(PreviewPostcardsActivity.class);
        String detail = api.request(APIPath.GET_CART_DETAIL, cartParams(item), -1, -1).toString();
        // Font 2 is accepted as either a JSON string or a JSON number in the cart detail.
        assertTrue(detail, detail.contains("\"font_id\":\"2\"") || detail.contains("\"font_id\":2"));
        assertTrue(detail, detail.contains("NY_PLAIN"));
    }

    /** J37: one card per addressee is previewed; adding to cart opens the cart with the item. */
    @Test
    public void previewListsACardPerAddresseeAndAddsToTheCart() throws Exception {
        // Two addressees, so the preview must hold two cards, one per addressee.
        CartItem item = newCartItem(api, designId, "direct_address");
        addAddressee(api, item, "山田", "太郎");
        addAddressee(api, item, "佐藤", "花子");
        completeItem(api, item);
        ActivityController<PreviewPostcardsActivity> screen = open(PreviewPostcardsActivity.class, item);
        runUntil(() -> screen.get().adapter.getCount() == 2);

        screen.get().findViewById(R.id.orderButton).performClick();
        ActivityController<OrderConfirmationActivity> cart = started(OrderConfirmationActivity.class);
        runUntil(() -> cart.get().currentCart != null);
        // The cart holds one detail and the local cart quantity is 1: the item counts once, not
        // once per addressee.
        assertEquals(1, cart.get().currentCart.getCartDetails().size());
        assertEquals(1, new EntityTable(0).findCart(db()).quantity);
    }

    /** J32: Add offers the address book; the entries checked there are added to the item's addressees. */
    @Test
    public void addresseesArePickedFromTheAddressBook() throws Exception {
        // Two address book entries are registered with "regist". They differ only in last name and
        // its kana reading, with the same Tokyo address for both.
        for (String[] name : new String[][] {{"佐藤", "サトウ"}, {"青木", "アオキ"}}) {
            OrderAddressee entry = new OrderAddressee();
            entry.setLastName(name[0]);
            entry.setFirstName("花子");
            entry.setLastNameRuby(name[1]);
            entry.setHonorific("様");
            entry.setPostalCode1("100");
            entry.setPostalCode2("0001");
            entry.setAddressPrefecture("東京都");
            entry.setAddress1("千代田区千代田");
            entry.setAddress2("3-3");
            new AddressRequestBuilder(api).sendAddressParse(entry, "regist");
        }
        CartItem item = newCartItem(api, designId, "direct_address");
        ActivityController<SelectAddresseeActivity> list = open(SelectAddresseeActivity.class, item);
        add(list.get(), R.id.button_select_from_addressbook);
        ActivityController<SelectFromAddressbookActivity> book = started(SelectFromAddressbookActivity.class);
        runUntil(() -> book.get().adapter.getCount() == 2);
        // The test expects the entries in kana order. アオキ comes before サトウ, so 青木 is row 0 even
        // though it was registered second.
        assertEquals("青木", ((Addressee) book.get().adapter.getItem(0)).getLastName());
        // The kana index enables only the sections that have rows.
        assertEquals(java.util.Arrays.asList("あ", "さ"), book.get().indexView.enableSections);

        // Both rows are clicked, so both entries are checked before "next step".
        for (int i = 0; i < 2; i++) {
            View row = book.get().adapter.getView(i, null, book.get().addressList);
            book.get().addressList.performItemClick(row, i, book.get().adapter.getItemId(i));
        }
        book.get().findViewById(R.id.button_next_step).performClick();
        runUntil(() -> book.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(book.get()).getResultCode());
        // The book's own intent is handed to the list as the request, with RESULT_OK; the list
        // must then show both picked entries.
        shadowOf(list.get()).receiveResult(book.getIntent(), Activity.RESULT_OK, new Intent());
        runUntil(() -> list.get().adapter.getCount() == 2);
    }

    /** J33: an e-mail addressee is entered (a bad address is refused) and kept on the item. */
    @Test
    public void emailAddresseeIsEntered() throws Exception {
        // An e-mail item, so the form asks for an address instead of a postal one.
        CartItem item = newCartItem(api, designId, "direct_email");
        ActivityController<EditEmailActivity> form = open(EditEmailActivity.class, item);
        text(form.get(), R.id.edit_last_name, "山田");
        text(form.get(), R.id.edit_first_name, "太郎");
        // An address without "@" must be refused. The form stays open and its submit menu stays
        // visible.
        text(form.get(), R.id.edit_email, "not-an-address");
        form.get().findViewById(R.id.button_submit).performClick();
        settle();
        assertFalse(form.get().isFinishing());
        assertEquals(View.VISIBLE, form.get().findViewById(R.id.menu_submit).getVisibility());

        text(form.get(), R.id.edit_email, "yamada@example.com");
        form.get().findViewById(R.id.button_submit).performClick();
        runUntil(() -> form.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form.get()).getResultCode());
        // After a valid address the server's send list for the item must contain it.
        String list = api.request(APIPath.ADDRESS_SEND_LIST, cartParams(item), -1, -1).toString();
        assertTrue(list, list.contains("yamada@example.com"));
    }

    /** J33: phone numbers are picked from the phone's contacts and sent as SMS addressees. */
    @Test
    public void contactsArePickedForSms() throws Exception {
        // One row because only one contact has a mobile number. The sent list must hold that
        // contact's last name and the last digits "5678" of that number.
        String sent = pickContacts("direct_sms", 1);
        assertTrue(sent, sent.contains("山田") && sent.contains("5678"));
    }

    /** J33: the e-mail addresses of two contacts are picked; both are sent. */
    @Test
    public void contactsArePickedForEmail() throws Exception {
        // Two rows because both contacts have an e-mail address, and both addresses must be sent.
        String sent = pickContacts("direct_email", 2);
        assertTrue(sent, sent.contains("taro@example.com") && sent.contains("hanako@example.com"));
    }

    /** J33: on the first visit the contacts screen asks for the contacts permission. */
    @Test
    public void contactsPermissionIsAskedOnTheFirstVisit() throws Exception {
        // Unlike pickContacts, no permission is granted, so the screen must request READ_CONTACTS
        // as its first permission.
        ActivityController<SelectContactsActivity> screen = open(SelectContactsActivity.class, newCartItem(api, designId, "direct_sms"));
        settle();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** The contacts screen of a new item of the order type lists this many rows; each is shown and picked, then next: the server's addressee list. */
    private String pickContacts(String orderType, int rows) throws Exception {
        // The permission is granted first so the screen reads contacts without asking. The fake
        // provider is registered at the contacts authority before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        CartItem item = newCartItem(api, designId, orderType);
        ActivityController<SelectContactsActivity> screen = open(SelectContactsActivity.class, item);
        ListView list = (ListView) screen.get().findViewById(R.id.orderAddresseeList);
        // The test waits for the adapter to exist and to hold exactly the expected number of rows.
        // settle then lets the rows be laid out, so getChildAt returns them.
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        settle();
        for (int i = 0; i < rows; i++) {
            // Each toggle must be shown with a height above zero before it is clicked, so a row
            // laid out without room for its toggle fails here.
            View toggle = list.getChildAt(i).findViewById(R.id.contact_toggle);
            assertTrue("row " + i + " shows its toggle", toggle.isShown() && toggle.getHeight() > 0);
            toggle.performClick();
        }
        // Every clicked row must count as checked, and "next" must then be enabled.
        assertEquals(rows, list.getCheckedItemCount());
        View next = screen.get().findViewById(R.id.nextButton);
        assertTrue(next.isEnabled());
        next.performClick();
        runUntil(() -> screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        return api.request(APIPath.ADDRESS_SEND_LIST, cartParams(item), -1, -1).toString();
    }

    /**
     * The phone's contacts: 山田 太郎 with a mobile and a landline number (only the mobile is
     * listed) and an e-mail address, and 佐藤 花子 with an e-mail address only.
     */
    public static class FakeContacts extends ContentProvider {
        /**
         * Returning true reports that the provider started.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(args[0])) {
                // Name rows hold a contact id, last and first name, their kana readings and a
                // display name. Ids 7 and 8 are the contact ids the phone and e-mail rows point
                // to.
                cursor.addRow(new Object[] {7L, "山田", "太郎", "ヤマダ", "タロウ", "山田 太郎"});
                cursor.addRow(new Object[] {8L, "佐藤", "花子", "サトウ", "ハナコ", "佐藤 花子"});
            } else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(args[0])) {
                // Contact 7 has a mobile and a home number. The SMS test expects one row, so only
                // the mobile may be listed.
                cursor.addRow(new Object[] {11L, 7L, "09012345678", CommonDataKinds.Phone.TYPE_MOBILE, null});
                cursor.addRow(new Object[] {12L, 7L, "0312345678", CommonDataKinds.Phone.TYPE_HOME, null});
            } else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(args[0])) {
                // Each contact has one e-mail address, one home and one work, so the e-mail test
                // lists two rows.
                cursor.addRow(new Object[] {21L, 7L, "taro@example.com", CommonDataKinds.Email.TYPE_HOME, null});
                cursor.addRow(new Object[] {22L, 8L, "hanako@example.com", CommonDataKinds.Email.TYPE_WORK, null});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No type is reported for any URI.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not stored: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** J34: after the SNS sign-in page the friends are listed; the chosen ones become addressees. */
    @Test
    public void snsFriendsAreChosen() throws Exception {
        // An item sent to SNS friends. Opening the friends list must start the sign-in screen at
        // once.
        CartItem item = newCartItem(api, designId, "direct_twitter");
        ActivityController<SelectSnsAddresseeActivity> friends = open(SelectSnsAddresseeActivity.class, item);
        ActivityController<LoginSnsActivity> login = started(LoginSnsActivity.class);
        // The WebView is looked up by a raw resource id.
        WebView page = (WebView) login.get().findViewById(2131297342);
        // The URL from signInToSns is handed to the sign-in screen as the next page to load, which
        // must finish it with RESULT_OK.
        login.get().shouldOverrideUrlLoading(page, signInToSns(shadowOf(page).getLastLoadedUrl()));
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());

        // The sign-in result is handed to the friends list by hand, after which friends must be
        // listed.
        shadowOf(friends.get()).receiveResult(login.getIntent(), Activity.RESULT_OK, new Intent());
        runUntil(() -> friends.get().adapter.getCount() > 0);
        // The first friend is picked and confirmed; the sender screen opens, and the server must
        // report exactly one addressee.
        friends.get().listView.performItemClick(null, 0, 0);
        friends.get().findViewById(R.id.confirm).performClick();
        started(EditSenderAddressActivity.class);
        String sent = api.request(APIPath.ADDRESS_SEND_LIST, cartParams(item), -1, -1).toString();
        assertTrue(sent, sent.contains("\"address_count\":1"));
    }

    /** The SNS sign-in page posted as the user would; the page the WebView is sent to next. */
    private static String signInToSns(String pageUrl) throws Exception {
        // The sid and back_url of the loaded page are copied into the form, URL-encoded. If either
        // is missing, getQueryParameter returns null and URLEncoder.encode throws, failing the
        // test.
        Uri page = Uri.parse(pageUrl);
        String form = "account=taro&password=secret&sid=" + URLEncoder.encode(page.getQueryParameter("sid"), "UTF-8")
                + "&back_url=" + URLEncoder.encode(page.getQueryParameter("back_url"), "UTF-8");
        // The form is posted to the page's scheme, authority and path, without the page's query.
        HttpURLConnection post = (HttpURLConnection) new URL(page.getScheme() + "://" + page.getAuthority() + page.getPath()).openConnection();
        // Redirects are not followed, so the 302 status and its Location header can be read here.
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(302, post.getResponseCode());
        return new URL(new URL(pageUrl), post.getHeaderField("Location")).toString();
    }

    /** Add on the addressee list, then the sheet's choice (type, or the address book). */
    private static void add(SelectAddresseeActivity list, int choice) {
        // Add opens the sheet tagged "InputOrSelectAddresseeDialog". The test waits for it, then
        // clicks the given choice inside the sheet's own view.
        list.findViewById(R.id.addButton).performClick();
        runUntil(() -> list.getSupportFragmentManager().findFragmentByTag("InputOrSelectAddresseeDialog") != null);
        list.getSupportFragmentManager().findFragmentByTag("InputOrSelectAddresseeDialog").requireView().findViewById(choice).performClick();
    }

    /**
     * Fills every addressee field with the same Tokyo address, so only the names vary; an empty
     * first name is how a test makes the form refuse to save.
     */
    private static void fillAddressee(Activity form, String lastName, String firstName) {
        text(form, R.id.dest_last_name_input, lastName);
        text(form, R.id.dest_first_name_input, firstName);
        text(form, R.id.dest_honorific_select, "様");
        text(form, R.id.dest_postal_code_input, "100-0001");
        text(form, R.id.dest_pref_select, "東京都");
        text(form, R.id.dest_address_1_input, "千代田区千代田");
        text(form, R.id.dest_address_2_input, "1-1");
    }

    /**
     * Sets a view's text by id in an activity. The view must be a TextView, or the cast throws
     * ClassCastException.
     */
    static void text(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /**
     * Same as the activity form, for views inside a fragment's root view, such as the sender
     * forms.
     */
    static void text(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }
}
