/*
 * Checks the address book screens and their list adapter while signed in through SignedInMember,
 * with the server's address list emptied before each test. Entries are made directly with
 * AddressRequestBuilder through save. Screens are built with Robolectric and driven through their
 * views and dialogs. Outcomes are read from the activity result and from the server list fetched
 * with WebApiClient. The last three tests save nothing and look only at the adapter and an empty
 * form: the kana sort, the section index and the row markings.
 */
package jp.dradetro.designkit.app.activity.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.dradetro.designkit.AppHost;
import jp.dradetro.designkit.R;
import jp.dradetro.designkit.SignedInMember;
import jp.dradetro.designkit.StubDevice;
import jp.veltevo.nengacore.model.gson.Addressee;
import jp.veltevo.nengacore.webapi.WebApiClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AddressRequestBuilder;
import unnamed.AddresseeListAdapter;
import unnamed.AddresseeListFragment;
import unnamed.ApiClient;

/**
 * The address book (J45-J48) against the stub server, signed in as a member: browsing in kana
 * order, an entry's detail, adding and editing through the form, deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressbookTest {
    /**
     * Set before each test: the application context and the signed-in member's client used by
     * every server call in this class.
     */
    private Context context;
    private ApiClient api;

    @AfterClass
    public static void release() {
        // Release runs once after the whole class, so the StubDevice state stays in place between
        // this class's tests.
        StubDevice.release();
    }

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        api = SignedInMember.signIn(context);
        // Every saved entry is sent with "remove", so each test starts from an empty list; the
        // exact-list assertions depend on this.
        for (Object saved : new WebApiClient(context, api).getAddressList(0)) {
            new AddressRequestBuilder(api).sendAddressParse((Addressee) saved, "remove");
        }
    }

    /**
     * Builds a full entry with a fixed first name, honorific and Tokyo address and registers it
     * with "regist". It copies the returned address_no back so that later edits and deletes target
     * the same record.
     */
    private Addressee save(String lastName, String lastNameRuby) throws Exception {
        Addressee a = new Addressee();
        a.setLastName(lastName);
        a.setFirstName("太郎");
        a.setLastNameRuby(lastNameRuby);
        a.setFirstNameRuby("たろう");
        a.setHonorific("様");
        a.setPostalCode1("100");
        a.setPostalCode2("0001");
        a.setAddressPrefecture("東京都");
        a.setAddress1("千代田区");
        a.setAddress2("千代田1-1");
        a.setAddressNo(new AddressRequestBuilder(api).sendAddressParse(a, "regist").getLong("address_no"));
        return a;
    }

    /**
     * Last names in the order the server returns them.
     */
    private List<String> lastNamesOnServer() {
        List<String> names = new ArrayList<>();
        for (Object saved : new WebApiClient(context, api).getAddressList(0)) {
            names.add(((Addressee) saved).getLastName());
        }
        return names;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void j45_theListShowsTheEntriesInKanaOrderAndATapOpensOne() throws Exception {
        // ワタナベ is in katakana while the others are in hiragana, and the list must still order by
        // reading, putting 渡辺 last.
        save("渡辺", "ワタナベ");
        save("阿部", "あべ");
        save("加藤", "かとう");
        AddressbookListActivity activity = Robolectric.buildActivity(AddressbookListActivity.class).setup().get();
        AddresseeListFragment list = (AddresseeListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.addressbook_list_container);
        // The list loads asynchronously, so the test waits until the adapter holds all three
        // entries.
        AppHost.runUntil(() -> list.adapter.getCount() == 3, 15_000);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.adapter.getCount(); i++) {
            rows.add(((TextView) list.adapter.getView(i, null, list.listView).findViewById(R.id.addressee_row_name)).getText().toString());
        }
        assertEquals(Arrays.asList("阿部\u3000太郎", "加藤\u3000太郎", "渡辺\u3000太郎"), rows);

        // Clicking position 1 (加藤 after sorting) must open the detail with that entry in the
        // addressee extra.
        list.listView.performItemClick(null, 1, list.adapter.getItemId(1));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddresseeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("加藤", ((Addressee) detail.getSerializableExtra("addressee")).getLastName());
    }

    @Test
    public void j46_theDetailShowsTheEntryAndTheServersMessageAndOpensTheForm() throws Exception {
        Addressee addressee = save("阿部", "あべ");
        // These fields are changed only on the local object, which the detail receives through its
        // intent, so the company, joint name and status message shown come from it.
        addressee.setCompanyName("阿部商事");
        addressee.setJoinLastName1("阿部");
        addressee.setJoinFirstName1("花？子");
        addressee.setStatusCode(2);
        addressee.setStatusMessage("住所を確認してください。");
        AddresseeDetailActivity activity = Robolectric.buildActivity(AddresseeDetailActivity.class,
                new Intent(context, AddresseeDetailActivity.class).putExtra("addressee", addressee)).setup().get();

        assertEquals("阿部\u3000太郎", text(activity, R.id.addressee_detail_text_name));
        assertEquals("あべ\u3000たろう", text(activity, R.id.addressee_detail_text_name_ruby));
        assertEquals("東京都 千代田区 千代田1-1", text(activity, R.id.addressee_detail_text_address));
        assertEquals("阿部商事", text(activity, R.id.addressee_detail_text_company));
        // With this company set, the company division row stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.addressee_detail_myaddress_company_division).getVisibility());
        assertEquals("住所を確認してください。", text(activity, R.id.addressee_detail_text_error_message));
        // The server's status message is shown and made visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addressee_detail_text_error_message).getVisibility());
        // a character the service could not read ("？") shows in the warning colour
        assertEquals(activity.getResources().getColor(R.color.text_negative_weak),
                ((TextView) activity.findViewById(R.id.addressee_detail_text_senderlist_name1)).getCurrentTextColor());

        activity.findViewById(R.id.addressee_detail_button_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditAddresseeActivity.class.getName(), edit.getComponent().getClassName());
        // An OK result from the form must close the detail too.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void j47_aNewEntryWithItsPostcodesAddressIsSavedAndListed() throws Exception {
        ActivityController<EditAddresseeActivity> controller = Robolectric.buildActivity(EditAddresseeActivity.class).setup();
        EditAddresseeActivity activity = controller.get();
        type(activity, R.id.editAddressee_normal_et_lastname, "佐藤");
        type(activity, R.id.editAddressee_normal_et_firstname, "花子");
        type(activity, R.id.editAddressee_normal_et_lastnameruby, "さとう");
        type(activity, R.id.editAddressee_normal_et_firstnameruby, "はなこ");
        // Seven digits typed must show as 530-0001, so the form inserts the hyphen itself.
        type(activity, R.id.editAddressee_normal_et_postalcode, "5300001");
        assertEquals("530-0001", text(activity, R.id.editAddressee_normal_et_postalcode));

        activity.findViewById(R.id.editAddressee_normal_btn_fetchaddress).performClick();
        AppHost.runUntil(() -> text(activity, R.id.editAddressee_normal_et_address1).equals("大阪市北区"), 15_000);
        assertEquals("大阪府", text(activity, R.id.justText_selectPrefecture));
        assertEquals("梅田", text(activity, R.id.editAddressee_normal_et_address2));

        activity.findViewById(R.id.justText_selectHonorific_normal).performClick();
        AppHost.settle(200);
        AlertDialog honorifics = (AlertDialog) ShadowDialog.getLatestDialog();
        // The honorific choice is an AlertDialog list, and item 0 must put 様 in the field.
        shadowOf(honorifics).clickOnItem(0);
        AppHost.settle(200);
        assertEquals("様", text(activity, R.id.justText_selectHonorific_normal));

        activity.findViewById(R.id.editAddressee_normal_btn_save).performClick();
        AppHost.runUntil(activity::isFinishing, 15_000);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Addressee saved = (Addressee) shadowOf(activity).getResultIntent().getSerializableExtra("addressee");
        // The saved entry comes back in the result intent with status code 1.
        assertEquals(1, saved.getStatusCode());

        assertEquals(Arrays.asList("佐藤"), lastNamesOnServer());
        Addressee onServer = (Addressee) new WebApiClient(context, api).getAddressList(0).get(0);
        assertEquals("大阪府", onServer.getAddressPrefecture());
        assertEquals("大阪市北区", onServer.getAddress1());
        assertEquals("様", onServer.getHonorific());
        // The server keeps the postcode in two parts, and joined they give the digits without the
        // hyphen.
        assertEquals("5300001", onServer.getPostalCode1() + onServer.getPostalCode2());
    }

    @Test
    public void j47_anEditedEntryKeepsItsNumberAndAnEmptyNameIsRefusedByTheForm() throws Exception {
        Addressee addressee = save("阿部", "あべ");
        EditAddresseeActivity activity = Robolectric.buildActivity(EditAddresseeActivity.class,
                new Intent(context, EditAddresseeActivity.class).putExtra("addressee", addressee)).setup().get();
        // An existing entry's postcode parts 100 and 0001 show joined as 100-0001.
        assertEquals("100-0001", text(activity, R.id.editAddressee_normal_et_postalcode));

        type(activity, R.id.editAddressee_normal_et_lastname, "");
        activity.findViewById(R.id.editAddressee_normal_btn_save).performClick();
        // An empty last name must put an error text containing 姓 into the normal form and keep the
        // form open and visible.
        AppHost.runUntil(() -> text(activity, R.id.normalForm).contains("姓"), 15_000);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.normalForm).getVisibility());

        type(activity, R.id.editAddressee_normal_et_lastname, "安部");
        activity.findViewById(R.id.editAddressee_normal_btn_save).performClick();
        AppHost.runUntil(activity::isFinishing, 15_000);
        assertEquals(Arrays.asList("安部"), lastNamesOnServer());
        // Editing updates the same record: the one entry left keeps the address number that save
        // received.
        assertEquals(addressee.getAddressNo(), ((Addressee) new WebApiClient(context, api).getAddressList(0).get(0)).getAddressNo());
    }

    @Test
    public void j48_aDeletedEntryIsGoneFromTheServerAndTheFormReportsIt() throws Exception {
        Addressee addressee = save("阿部", "あべ");
        save("加藤", "かとう");
        EditAddresseeActivity activity = Robolectric.buildActivity(EditAddresseeActivity.class,
                new Intent(context, EditAddresseeActivity.class).putExtra("addressee", addressee)).setup().get();

        // Delete asks first, and only the positive button of the latest dialog goes on with the
        // removal.
        activity.findViewById(R.id.editAddressee_normal_btn_delete).performClick();
        AppHost.settle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(activity::isFinishing, 15_000);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries deleted=true, and only the other entry is left on the server.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("deleted", false));
        assertEquals(Arrays.asList("加藤"), lastNamesOnServer());
    }

    @Test
    public void aNewEntryHasNothingToDelete() {
        EditAddresseeActivity activity = Robolectric.buildActivity(EditAddresseeActivity.class).setup().get();
        // A form opened without an addressee extra hides delete and titles itself for adding.
        assertEquals(View.GONE, activity.findViewById(R.id.editAddressee_normal_btn_delete).getVisibility());
        assertEquals("宛先を追加", text(activity, R.id.editAddressee_tv_header_title));
    }

    @Test
    public void kanaOrderAndIndex() {
        List<Addressee> entries = new ArrayList<>();
        // Smith is given an empty reading.
        for (String[] e : new String[][] {{"後藤", "ごとう"}, {"青木", "アオキ"}, {"Smith", ""}, {"小川", "おがわ"}, {"渡辺", "わたなべ"}}) {
            Addressee a = new Addressee();
            a.setLastName(e[0]);
            a.setLastNameRuby(e[1]);
            entries.add(a);
        }
        AddresseeListAdapter adapter = new AddresseeListAdapter(context, context, new ArrayList<>());
        // The adapter starts empty, and addAll must put the unsorted entries into kana order.
        adapter.addAll(entries);
        List<String> order = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            order.add(((jp.veltevo.nengacore.model.gson.Addressee) adapter.getItem(i)).getLastName());
        }
        // katakana reads as hiragana, a voiced kana sits with its row, no reading comes last
        assertEquals(Arrays.asList("青木", "小川", "後藤", "渡辺", "Smith"), order);
        // Sorted, 青木 and 小川 fall under あ, 後藤 under か, 渡辺 under わ and Smith under 他. Section 1
        // starts at position 2 (後藤), and section 2 holds no entry, hence -1. Position 3 (渡辺) maps
        // to section 9 although わ is only third in getNonEmptySections, so section numbers count
        // every row, empty ones included.
        assertEquals(Arrays.asList("あ", "か", "わ", "他"), adapter.getNonEmptySections());
        assertEquals(2, adapter.getPositionForSection(1));
        assertEquals(-1, adapter.getPositionForSection(2));
        assertEquals(9, adapter.getSectionForPosition(3));
    }

    @Test
    public void anEntryTheServerCouldNotUseIsMarkedInTheList() {
        Addressee a = new Addressee();
        a.setLastName("阿部");
        a.setStatusCode(2);
        a.setStatusMessage("住所が不明です。");
        // An entry with status code 2 and a message must show its error text in the row while the
        // address and the check mark are hidden.
        AddresseeListAdapter adapter = new AddresseeListAdapter(context, context, new ArrayList<>(Arrays.asList(a)));
        View row = adapter.getView(0, null, new android.widget.ListView(context));
        assertEquals(View.VISIBLE, row.findViewById(R.id.addressee_row_error).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.addressee_row_address).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.addressee_row_check).getVisibility());
        assertNotNull(((TextView) row.findViewById(R.id.addressee_row_error)).getText());
    }
}
