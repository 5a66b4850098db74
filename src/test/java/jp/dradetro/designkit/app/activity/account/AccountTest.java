/*
 * Exercises the account screens under Robolectric, reached through StubDevice: log-out, the
 * settings summary, the account, sender-address and receipt editors, and member registration. Each
 * test first gets an ApiClient in a known state, either a new member or a session only, before
 * building the activity. It waits with StubDevice.waitFor for asynchronous loads and drives the
 * form through its views. It then checks the activity's result code and reads the saved data back
 * through the API. StubDevice.release runs after every test so that device state does not carry
 * over.
 */
package jp.dradetro.designkit.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import jp.dradetro.designkit.HDKApplication;
import jp.dradetro.designkit.R;
import jp.dradetro.designkit.StubDevice;
import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.dialog.account.ConfirmLogoutDialog;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ApiClient;
import unnamed.ApiTask;
import unnamed.EntityTable;
import unnamed.LoginConstants;
import unnamed.MainDatabaseHelper;

/** J58-J62 and J65: log out, the settings overview and its three editors, member registration; against the stub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HDKApplication.class)
public class AccountTest {
    private HDKApplication app;

    @Before
    public void setUp() {
        app = (HDKApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StubDevice.release();
    }

    /**
     * Reads a view's current text as a String; the id must name a TextView, or the cast fails.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** The first line of text under the view, where the forms show their errors. */
    private static String firstText(View v) {
        // The search is depth-first in child order. The first TextView found wins even when its
        // text is empty, and null comes back only if the subtree holds no TextView at all.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private JSONObject userData(ApiClient api) throws Exception {
        return api.request(APIPath.USER_DATA);
    }

    @Test
    public void logOutEndsTheSessionAndClearsTheCartAndSignInCookies() throws Exception {
        // newMember gives a signed-in member. This is checked up front so that loggedIn turning
        // false later proves the log-out.
        ApiClient api = StubDevice.newMember(app);
        assertTrue(api.getAccount().loggedIn);
        SQLiteDatabase db = MainDatabaseHelper.getInstance(app).getWritableDatabase();
        // A cart entry and an auto-login cookie are planted so that the log-out has something to
        // clear in both places.
        new EntityTable(0).saveCartEntry(db, "C100", 2);
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(LoginConstants.AUTHN_URLS[0], "cookie.autologin.login=1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The email field fills only after the settings load, so the log-out event reaches a fully
        // loaded screen.
        StubDevice.waitFor(() -> !text(settings, R.id.text_email).isEmpty());

        // the drawer's log-out confirmed
        EventBus.getDefault().post(ConfirmLogoutDialog.ConfirmLogoutSelection.LOGOUT);
        // The session must end first, and then Home must be started; peeking before getting makes
        // the waited-for intent the one that is consumed and checked.
        StubDevice.waitFor(() -> !api.getAccount().loggedIn);
        StubDevice.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The cart entry saved above must be gone after the log-out.
        assertNull(new EntityTable(0).findCart(db));
        String left = cookies.getCookie(LoginConstants.AUTHN_URLS[0]);
        // The cookie may be removed outright (null) or rewritten without the auto-login pair, and
        // both count as cleared.
        assertTrue(left == null || !left.contains("cookie.autologin.login=1"));
    }

    @Test
    public void settingsShowTheAccountAndCloseWithoutALogin() throws Exception {
        ApiClient api = StubDevice.newMember(app);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StubDevice.waitFor(() -> !text(settings, R.id.text_email).isEmpty());
        // The email shown must equal user_info.email as the server returns it now.
        assertEquals(userData(api).getJSONObject("user_info").getString("email"), text(settings, R.id.text_email));
        // The first sender line must start with the postal mark 〒 and end with the member's name,
        // so postcode and name share one line.
        assertTrue(text(settings, R.id.text_sender_1).startsWith("〒"));
        assertTrue(text(settings, R.id.text_sender_1).endsWith("郵便花子"));

        // After register, the device no longer holds this logged-in member, and a settings screen
        // opened then must finish on its own.
        StubDevice.register(app);
        SettingActivity signedOut = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StubDevice.waitFor(signedOut::isFinishing);
    }

    @Test
    public void accountInformationIsCheckedThenSaved() throws Exception {
        ApiClient api = StubDevice.newMember(app);
        EditAccountActivity edit = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        StubDevice.waitFor(() -> !text(edit, R.id.my_edit_account_email).isEmpty());
        // The birth-date button is filled by the same load as the email.
        assertFalse(text(edit, R.id.Button_select_birth).isEmpty());

        // System.nanoTime makes the address unique, so it cannot match one already stored.
        String email = "new" + System.nanoTime() + "@example.com";
        type(edit, R.id.my_edit_account_email, email);
        edit.findViewById(R.id.Button_save_account).performClick();
        // Saving with only the email changed must stop at the confirmation mismatch, shown as the
        // first text in the form's scroll view, and leave the editor open.
        assertEquals(edit.getString(R.string.msg_email_confirm_mismatch), firstText(edit.findViewById(R.id.ScrollView_form)));
        assertFalse(edit.isFinishing());

        type(edit, R.id.my_edit_account_email_confirm, email);
        edit.findViewById(R.id.Button_save_account).performClick();
        StubDevice.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The server's user_info must now hold the new address, not just the screen.
        assertEquals(email, userData(api).getJSONObject("user_info").getString("email"));

        // An account answer that could not be read (null) closes the editor.
        EditAccountActivity unread = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        // onResult(null) is fed to an ApiTask bound to the editor, with 0 as its last argument as
        // it stands.
        new ApiTask(unread, unread, unread.getSupportFragmentManager(), 0).onResult(null);
        assertTrue(unread.isFinishing());
    }

    @Test
    public void theCompanySenderIsSavedWithTheOthers() throws Exception {
        ApiClient api = StubDevice.newMember(app);
        // With senderType 1 the editor opens on the company form: Fragment2 is shown and Fragment1
        // is hidden.
        EditSenderAddressActivity edit = Robolectric.buildActivity(EditSenderAddressActivity.class,
                new Intent(app, EditSenderAddressActivity.class).putExtra("senderType", 1)).setup().get();
        View home = edit.findViewById(R.id.Fragment1);
        // The wait is on the hidden home form's last name, which shows that the load fills both
        // forms, not only the visible one.
        StubDevice.waitFor(() -> !text(edit, R.id.Fragment1, R.id.last_name_edit_text).isEmpty());
        View company = edit.findViewById(R.id.Fragment2);
        assertEquals(View.VISIBLE, company.getVisibility());
        assertEquals(View.GONE, home.getVisibility());

        // the visible form is checked first
        edit.findViewById(R.id.Button_save).performClick();
        // With the company form still empty, saving must not finish.
        assertFalse(edit.isFinishing());

        // the home sender of a new ID has a name only: its address is filled in as well
        type(home, R.id.postcode_edit_text, "530-0001");
        type(home, R.id.address_01_edit_text, "大阪市北区");
        type(home, R.id.address_02_edit_text, "梅田1-1");
        type(company, R.id.last_name_edit_text, "会社");
        type(company, R.id.first_name_edit_text, "一郎");
        type(company, R.id.postcode_edit_text, "100-0005");
        type(company, R.id.pref_spinner, "東京都");
        type(company, R.id.address_01_edit_text, "千代田区");
        type(company, R.id.address_02_edit_text, "丸の内1-1");
        edit.findViewById(R.id.Button_save).performClick();
        StubDevice.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JSONObject senders = api.request(APIPath.USER_SENDER);
        // USER_SENDER must return both senders, with the company one at index 1.
        assertEquals(2, senders.getJSONArray("user_sender").length());
        assertEquals("会社", senders.getJSONArray("user_sender").getJSONObject(1).getString("last_name"));
    }

    /**
     * This overload looks inside a container first, so the same field id can be read from either
     * sender fragment.
     */
    private static String text(Activity a, int container, int id) {
        return ((TextView) a.findViewById(container).findViewById(id)).getText().toString();
    }

    /**
     * This overload types into a given root view, so that identical ids in the two fragments can
     * be told apart.
     */
    private static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    @Test
    public void theReceiptAddressIsLookedUpCheckedAndSaved() throws Exception {
        ApiClient api = StubDevice.newMember(app);
        EditReceiptActivity edit = Robolectric.buildActivity(EditReceiptActivity.class).setup().get();
        // Typing starts only once the init progress bar is no longer visible.
        StubDevice.waitFor(() -> edit.findViewById(R.id.progressBar_init).getVisibility() != View.VISIBLE);
        type(edit, R.id.my_edit_receipt_last_name, "領収");
        type(edit, R.id.my_edit_receipt_first_name, "太郎");
        type(edit, R.id.my_edit_receipt_post_number, "530-0001");
        edit.findViewById(R.id.Button_select_receipt_zipcode).performClick();
        StubDevice.waitFor(() -> text(edit, R.id.my_edit_receipt_address1).equals("大阪市北区"));
        assertEquals("大阪府", text(edit, R.id.Button_select_prefecture));

        // address line 1 takes 23 characters at most
        type(edit, R.id.my_edit_receipt_address2, "千代田1-1");
        // This line is 24 characters: three times 千代田区 plus 千代田 (7 each, 21) and a final 千代田 (3).
        // That is one over the limit, so saving must show an error text and not finish.
        type(edit, R.id.my_edit_receipt_address1, "千代田区千代田千代田区千代田千代田区千代田千代田");
        edit.findViewById(R.id.Button_save).performClick();
        assertFalse(firstText(edit.findViewById(R.id.ScrollView_form)).isEmpty());
        assertFalse(edit.isFinishing());

        type(edit, R.id.my_edit_receipt_address1, "千代田区");
        edit.findViewById(R.id.Button_save).performClick();
        StubDevice.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JSONObject receipt = api.request(APIPath.USER_RECEIPT).getJSONObject("user_receipt");
        assertEquals("領収", receipt.getString("last_name"));
        assertEquals("千代田区", receipt.getString("address1"));
        assertEquals("大阪府", receipt.getString("address_pref"));
    }

    @Test
    public void membershipIsRegisteredOnlyAfterAgreeingAndWithEveryField() throws Exception {
        // withSession gives a session with no member. The new Yubin ID is then signed in on that
        // session with password9, so registration starts from an ID that has no membership yet.
        ApiClient api = StubDevice.withSession(app);
        String email = StubDevice.newYubinId("登録");
        StubDevice.signIn(api.getSessionId(), email, "password9");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        StubDevice.waitFor(() -> text(register, R.id.username).equals(email));
        // A Yubin ID answer that could not be read (null) prefills nothing.
        new ApiTask(register, register, register.getSupportFragmentManager(), 6).onResult(null);
        // The null answer, passed with 6 as the task's last argument, must leave the prefilled
        // email in place.
        assertEquals(email, text(register, R.id.username));
        // Register stays disabled until the terms toggle is clicked.
        assertFalse(register.findViewById(R.id.button_register).isEnabled());
        register.findViewById(R.id.toggle_agree_terms).performClick();
        assertTrue(register.findViewById(R.id.button_register).isEnabled());

        type(register, R.id.username, "");
        register.findViewById(R.id.button_register).performClick();
        // An empty username must make username_error visible and keep the screen open.
        assertEquals(View.VISIBLE, register.findViewById(R.id.username_error).getVisibility());
        assertFalse(register.isFinishing());

        type(register, R.id.username, email);
        register.findViewById(R.id.button_register).performClick();
        StubDevice.waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Registration must finish with OK and leave the account logged in with the Yubin ID's
        // email.
        assertTrue(api.getAccount().loggedIn);
        assertEquals(email, userData(api).getJSONObject("user_info").getString("email"));
    }
}
