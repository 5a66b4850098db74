/*
 * Checks the Yubin ID sign-in and sign-up screens, which show their pages in a WebView. It calls
 * the WebViewClient's shouldOverrideUrlLoading with the URLs that the server's sign-in answers
 * yield. Each test starts from a session made by StubDevice.withSession. StubDevice.signIn posts
 * credentials on that session and gives back the next page URL, or null when they are refused. The
 * activity's reaction to that URL is then asserted through its result or the activity it starts
 * for a result.
 */
package jp.dradetro.designkit.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.dradetro.designkit.HDKApplication;
import jp.dradetro.designkit.R;
import jp.dradetro.designkit.StubDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ApiClient;

/** J63 sign in with a Yubin ID and J64 create one: the sign-in pages in the web view, the app's own login check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HDKApplication.class)
public class LoginTest {
    private HDKApplication app;
    /**
     * This client is session-only and made before each test; its session id is the one signIn
     * posts on.
     */
    private ApiClient api;

    @Before
    public void setUp() {
        app = (HDKApplication) RuntimeEnvironment.getApplication();
        api = StubDevice.withSession(app);
    }

    @After
    public void tearDown() {
        StubDevice.release();
    }

    private static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.webview);
    }

    private static WebViewClient client(Activity a) {
        // The client is taken from the Robolectric shadow, so the tests call its URL hook directly
        // instead of loading pages.
        return shadowOf(web(a)).getWebViewClient();
    }

    @Test
    public void theRightPasswordSignsInAndTheLoginEndsWithOk() throws Exception {
        LoginYubinIdActivity login = Robolectric.buildActivity(LoginYubinIdActivity.class).setup().get();
        // The first page loaded is the authenticate page for as=yuubin carrying the session id.
        assertTrue(shadowOf(web(login)).getLastLoadedUrl().contains("/saml/module.php/core/authenticate.php?as=yuubin&sid="));

        // a wrong password: the sign-in page answers with its error and the screen stays
        assertNull(StubDevice.signIn(api.getSessionId(), "taro@example.com", "wrong"));
        // False for the authenticate URL means the web view loads it itself, so its error page
        // stays and the screen does not finish.
        assertFalse(client(login).shouldOverrideUrlLoading(web(login), StubDevice.server().url()
                + "/saml/module.php/core/authenticate.php"));
        assertFalse(login.isFinishing());

        String page = StubDevice.signIn(api.getSessionId(), "taro@example.com", "password1");
        assertTrue(page.contains("/yuubin_user_exist.php?sid="));
        // The user-exist URL is taken over by the app (true), which then must finish with
        // RESULT_OK and leave the account logged in.
        assertTrue(client(login).shouldOverrideUrlLoading(web(login), page));
        StubDevice.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(api.getAccount().loggedIn);
    }

    @Test
    public void anIdWithoutMembershipGoesOnToMemberRegistration() throws Exception {
        LoginYubinIdActivity login = Robolectric.buildActivity(LoginYubinIdActivity.class).setup().get();
        // A freshly made Yubin ID has no membership, so the sign-in answers with the user-notexist
        // page.
        String page = StubDevice.signIn(api.getSessionId(), StubDevice.newYubinId("郵便"), "password9");
        assertTrue(page.contains("/yuubin_user_notexist.php"));
        assertTrue(client(login).shouldOverrideUrlLoading(web(login), page));
        // RegisterActivity is started for a result, and the login alone must not mark the account
        // logged in.
        StubDevice.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent register = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertFalse(api.getAccount().loggedIn);
    }

    @Test
    public void theLoginLinkOfTheRegisterPageOpensTheLoginAndItsResultIsForwarded() throws Exception {
        RegisterYubinIdActivity register = Robolectric.buildActivity(RegisterYubinIdActivity.class).setup().get();
        assertTrue(shadowOf(web(register)).getLastLoadedUrl().endsWith("/saml/register.php"));
        StubDevice.newYubinId("郵便"); // the page's answer to the sign-up links to yuubin://app/login
        assertTrue(client(register).shouldOverrideUrlLoading(web(register), "yuubin://app/login"));
        Intent login = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(LoginYubinIdActivity.class.getName(), login.getComponent().getClassName());

        // An OK from the login must be passed on: the register screen finishes with RESULT_OK as
        // well.
        shadowOf(register).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
    }
}
